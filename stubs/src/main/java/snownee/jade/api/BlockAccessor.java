// Stand-in for Jade's BlockAccessor: the looked-at block, its block entity, level, position and server data.
package snownee.jade.api;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;

/**
 * A plain class here, where Jade's BlockAccessor is an interface.
 */
public class BlockAccessor {
    private final Level level;
    private final BlockPos pos;
    private final BlockEntity blockEntity;
    private final CompoundTag serverData;

    public BlockAccessor(Level level, BlockPos pos, CompoundTag serverData) {
        this.level = level;
        this.pos = pos;
        this.blockEntity = level.m_7702_(pos);
        this.serverData = serverData;
    }

    public BlockEntity getBlockEntity() { return blockEntity; }

    public CompoundTag getServerData() { return serverData; }

    public Level getLevel() { return level; }

    public BlockPos getPosition() { return pos; }

    public Block getBlock() { return level.m_8055_(pos).m_60734_(); }
}
