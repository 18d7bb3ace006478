// Stand-in for Minecraft 1.20.1's LevelAccessor: a world that can also schedule ticks.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.material.Fluid;

public interface LevelAccessor extends LevelReader {
    /** Schedules a fluid tick; the stand-in records it and runs no fluid flow. */
    void m_186469_(BlockPos pos, Fluid fluid, int delay);
}
