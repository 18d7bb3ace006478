// Stand-in for Minecraft 1.20.1's ChunkAccess: a 16x16 column of a level, read through the level.
package net.minecraft.world.level.chunk;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;

import org.jetbrains.annotations.Nullable;

/**
 * The heightmap lookup ignores its type and asks the level, where Minecraft reads the chunk's own
 * heightmap.
 */
public abstract class ChunkAccess implements BlockGetter {
    protected final Level level;
    private final ChunkPos pos;

    protected ChunkAccess(Level level, ChunkPos pos) {
        this.level = level;
        this.pos = pos;
    }

    public ChunkPos m_7697_() { return pos; }
    public int m_141937_() { return level.m_141937_(); }

    /** The heightmap's y at a block column: one above its top blocking block. */
    public int m_5885_(Heightmap.Types type, int x, int z) { return level.height(x, z); }

    @Override public BlockState m_8055_(BlockPos p) { return level.m_8055_(p); }
    @Override @Nullable public BlockEntity m_7702_(BlockPos p) { return level.m_7702_(p); }
}
