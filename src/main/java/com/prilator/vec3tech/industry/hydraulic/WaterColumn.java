package com.prilator.vec3tech.industry.hydraulic;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.material.FlowingFluid;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;

/**
 * Water-column queries for the hydraulic machinery: counts a column of falling water
 * upward from a position.
 */
public final class WaterColumn {

    /** Counting stops here. */
    public static final int MAX_HEIGHT = 32;

    private WaterColumn() {}

    public static boolean isWater(FluidState fluid) {
        return !fluid.m_76178_() && fluid.m_76152_().m_6212_(Fluids.f_76193_);
    }

    /** Non-source water whose falling flag is set. */
    public static boolean isFallingWater(FluidState fluid) {
        // Repeats the isWater test, then adds the two flag checks; source water never counts.
        return !fluid.m_76178_()
                && fluid.m_76152_().m_6212_(Fluids.f_76193_)
                && !fluid.m_76170_()
                && fluid.m_61143_(FlowingFluid.f_75947_);
    }

    /**
     * Contiguous falling water directly above {@code topOfMouth}, up to {@link #MAX_HEIGHT}
     * blocks and no higher than the level's top.
     */
    public static int measure(Level level, BlockPos topOfMouth) {
        // The starting position itself is never counted; the cursor moves up before each check.
        BlockPos.MutableBlockPos cursor = topOfMouth.m_122032_();
        int height = 0;
        for (int i = 0; i < MAX_HEIGHT; i++) {
            cursor.m_122184_(0, 1, 0);
            if (cursor.m_123342_() > level.m_151558_()) break;
            // The first block that is not falling water ends the count, so water above a gap is
            // ignored. The result ranges from 0 to 32.
            if (!isFallingWater(level.m_6425_(cursor))) break;
            height++;
        }
        return height;
    }
}
