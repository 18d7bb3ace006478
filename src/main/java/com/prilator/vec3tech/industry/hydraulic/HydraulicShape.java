package com.prilator.vec3tech.industry.hydraulic;

import com.prilator.vec3tech.industry.IndustryRegistry;
import com.prilator.vec3tech.industry.block.entity.HydraulicMotorBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;

/**
 * The hydraulic armature pattern: a flat square centred on the controller, with hydraulic
 * casings on the outer ring and hydraulic motor blocks filling everything inside it.
 * Radius 1 (top-down):
 *
 * <pre>
 *   C C C        C = hydraulic casing
 *   C M C        M = hydraulic motor
 *   C C C
 * </pre>
 *
 * Radius runs from {@link #MIN_RADIUS} to {@link #MAX_RADIUS}, giving a 3x3 up to a 9x9 footprint.
 */
public final class HydraulicShape {

    public static final int MIN_RADIUS = 1;
    public static final int MAX_RADIUS = 4;

    private HydraulicShape() {}

    /** Side length of the square bounding box for a given radius. */
    public static int sizeOf(int radius) {
        // Radius 4 gives 9.
        return radius * 2 + 1;
    }

    /** Columns under an armature of this radius. */
    public static int footprintOf(int radius) {
        // Radius 4 gives 81 columns.
        int size = sizeOf(radius);
        return size * size;
    }

    /**
     * The first radius, smallest up, whose armature is intact around the controller, or 0
     * when none form.
     */
    public static int detect(Level level, BlockPos controller) {
        // Returns on the first match, so a result is always between MIN_RADIUS and MAX_RADIUS, and
        // 0 means no radius in that range formed.
        for (int radius = MIN_RADIUS; radius <= MAX_RADIUS; radius++) {
            if (matches(level, controller, radius)) return radius;
        }
        return 0;
    }

    private static boolean matches(Level level, BlockPos controller, int radius) {
        for (int dx = -radius; dx <= radius; dx++) {
            for (int dz = -radius; dz <= radius; dz++) {
                BlockPos pos = controller.m_7918_(dx, 0, dz);
                // Chebyshev distance from the controller; equal to radius means the outer ring.
                // For radius 4 that is 32 casings around 49 motor blocks, the controller's own
                // block among them. Only the controller's layer is checked.
                boolean onRing = Math.max(Math.abs(dx), Math.abs(dz)) == radius;
                if (onRing) {
                    if (!level.m_8055_(pos).m_60713_(IndustryRegistry.HYDRAULIC_CASING.get())) return false;
                } else if (!level.m_8055_(pos).m_60713_(IndustryRegistry.HYDRAULIC_MOTOR.get())) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * The first formed motor within {@link #MAX_RADIUS} on the same layer whose armature
     * covers this column, or null.
     */
    public static HydraulicMotorBlockEntity findController(BlockGetter level, BlockPos column) {
        // Scans a 9x9 square on one layer and returns the first hit in scan order, not the nearest
        // motor.
        for (int dx = -MAX_RADIUS; dx <= MAX_RADIUS; dx++) {
            for (int dz = -MAX_RADIUS; dz <= MAX_RADIUS; dz++) {
                if (!(level.m_7702_(column.m_7918_(dx, 0, dz)) instanceof HydraulicMotorBlockEntity motor)) continue;
                if (!motor.isFormed()) continue;
                int reach = motor.radius();
                // A motor counts only if its own radius reaches this column.
                if (Math.abs(dx) <= reach && Math.abs(dz) <= reach) return motor;
            }
        }
        return null;
    }
}
