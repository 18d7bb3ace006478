// Stand-in for Minecraft 1.20.1's BlockEntity (a Forge capability provider): data kept at a block position.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.capabilities.CapabilityProvider;

import org.jetbrains.annotations.Nullable;

public abstract class BlockEntity extends CapabilityProvider<BlockEntity> {
    private final BlockEntityType<?> type;
    protected final BlockPos worldPosition;
    private BlockState blockState;
    @Nullable protected Level f_58857_;
    private boolean removed, changed;

    public BlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(BlockEntity.class);
        this.type = type;
        this.worldPosition = pos;
        this.blockState = state;
    }

    public BlockEntityType<?> getType() { return type; }
    public BlockPos m_58899_() { return worldPosition; }
    public BlockState m_58900_() { return blockState; }
    @Nullable public Level m_58904_() { return f_58857_; }

    public void setLevel(Level level) { f_58857_ = level; }
    public void setBlockState(BlockState state) { blockState = state; }

    /**
     * Only sets a flag here; vanilla setChanged also marks the chunk unsaved and updates
     * neighbouring comparators.
     */
    public void m_6596_() { changed = true; }
    /** Plain: whether m_6596_ was called since the last save. */
    public boolean isChanged() { return changed; }

    public void m_7651_() {
        removed = true;
        invalidateCaps();
    }

    public boolean isRemoved() { return removed; }

    protected void m_183515_(CompoundTag tag) {}

    public void m_142466_(CompoundTag tag) {}

    /** Plain: the saved tag (m_183515_ into a fresh tag). */
    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        m_183515_(tag);
        changed = false;
        return tag;
    }

    public CompoundTag m_5995_() { return new CompoundTag(); }

    @Nullable
    public Packet<ClientGamePacketListener> m_58483_() { return null; }

}
