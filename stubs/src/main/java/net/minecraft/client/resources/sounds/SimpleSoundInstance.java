// Stand-in for Minecraft 1.20.1's SimpleSoundInstance: a sound to play, only recorded.
package net.minecraft.client.resources.sounds;

import net.minecraft.sounds.SoundEvent;

public class SimpleSoundInstance {
    private final SoundEvent sound;
    private final float pitch;

    private SimpleSoundInstance(SoundEvent sound, float pitch) {
        this.sound = sound;
        this.pitch = pitch;
    }

    /**
     * Unlike Minecraft, this sets no volume.
     */
    public static SimpleSoundInstance m_263171_(SoundEvent sound, float pitch) { return new SimpleSoundInstance(sound, pitch); }

    @Override
    public String toString() { return sound + " pitch " + pitch; }
}
