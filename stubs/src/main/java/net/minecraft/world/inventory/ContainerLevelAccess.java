// Stand-in for Minecraft 1.20.1's ContainerLevelAccess: the level and position a menu belongs to.
package net.minecraft.world.inventory;

import java.util.function.BiFunction;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

public interface ContainerLevelAccess {
    /** evaluate: the function's result, or the fallback when it gives null. */
    <T> T m_39299_(BiFunction<Level, BlockPos, T> function, T fallback);

    /** create */
    static ContainerLevelAccess m_39289_(Level level, BlockPos pos) {
        return new ContainerLevelAccess() {
            @Override
            public <T> T m_39299_(BiFunction<Level, BlockPos, T> function, T fallback) {
                T result = function.apply(level, pos);
                return result == null ? fallback : result;
            }
        };
    }
}
