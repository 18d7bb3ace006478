// Stand-in for Minecraft 1.20.1's SoundEvents: the sounds the mod plays, as recorded constants named as the mod names them.
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

public final class SoundEvents {
    private SoundEvents() {}

    public static final SoundEvent f_11736_ = of("f_11736_");
    public static final SoundEvent f_11738_ = of("f_11738_");
    public static final SoundEvent f_11998_ = of("f_11998_");
    public static final SoundEvent f_12275_ = of("f_12275_");
    public static final SoundEvent f_12490_ = of("f_12490_");

    /**
     * Each id is the field's name, not the sound id Minecraft registers.
     */
    private static SoundEvent of(String name) { return new SoundEvent(new ResourceLocation("minecraft", name)); }
}
