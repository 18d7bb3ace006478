// Stand-in for Minecraft 1.20.1's ParticleOptions: what a particle call sends (recorded, never drawn).
package net.minecraft.core.particles;

/**
 * No methods here; Minecraft's ParticleOptions declares getType, writeToNetwork and writeToString.
 */
public interface ParticleOptions {
}
