// Stand-in for Minecraft 1.20.1's SoundEvent: a sound known by its id (played sounds are only recorded).
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

public class SoundEvent {
    private final ResourceLocation location;

    public SoundEvent(ResourceLocation location) { this.location = location; }

    /** Plain. */
    public ResourceLocation getLocation() { return location; }

    @Override
    public String toString() { return location.toString(); }
}
