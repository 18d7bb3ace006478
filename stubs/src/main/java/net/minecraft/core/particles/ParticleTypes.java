// Stand-in for Minecraft 1.20.1's ParticleTypes: the particle types the mod sends, as recorded constants named as the mod names them.
package net.minecraft.core.particles;

import net.minecraft.resources.ResourceLocation;

public final class ParticleTypes {
    private ParticleTypes() {}

    public static final SimpleParticleType f_123760_ = of("f_123760_");
    public static final SimpleParticleType f_123797_ = of("f_123797_");
    public static final SimpleParticleType f_123810_ = of("f_123810_");
    public static final SimpleParticleType f_175830_ = of("f_175830_");

    /**
     * The id's path is the field's name, unlike Minecraft's particle ids.
     */
    private static SimpleParticleType of(String name) {
        return new SimpleParticleType(new ResourceLocation("minecraft", name));
    }
}
