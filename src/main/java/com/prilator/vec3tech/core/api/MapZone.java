package com.prilator.vec3tech.core.api;

import net.minecraft.core.BlockPos;

/**
 * A named, coloured circular zone centred on a placed machine. Add/remove them via
 * {@link MapZones}.
 *
 * @param owner   the machine position (circle centre)
 * @param radius  radius in blocks
 * @param argb    colour
 * @param nameKey lang key for the zone label
 */
public record MapZone(BlockPos owner, int radius, int argb, String nameKey) {

    /**
     * Measured from the block centre in X and Z only; the boundary counts as inside. With owner
     * (0,0) and radius 2, point (2.5, 0.5) has distance 2 and is inside.
     */
    public boolean contains(double worldX, double worldZ) {
        double dx = worldX - (owner.m_123341_() + 0.5);
        double dz = worldZ - (owner.m_123343_() + 0.5);
        return (dx * dx + dz * dz) <= (double) radius * radius;
    }
}
