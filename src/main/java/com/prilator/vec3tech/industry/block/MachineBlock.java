/*
 * Provides one block class for several machines. The BlockEntityType supplier given at
 * construction decides which MachineBlockEntity subtype is created and which type the ticker is
 * bound to, and so which serverTick runs. A click opens the block entity's own screen. Replacement
 * by a different block calls dropContents before super.
 */
package com.prilator.vec3tech.industry.block;

import com.prilator.vec3tech.industry.block.entity.MachineBlockEntity;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraftforge.network.NetworkHooks;

import org.jetbrains.annotations.Nullable;

/** Shared block for machines backed by a {@link MachineBlockEntity} of the supplied type. */
public class MachineBlock extends BaseEntityBlock {

    /**
     * Kept as a Supplier and read with get() on each use, so the type does not need to be resolved
     * when the block is constructed.
     */
    private final Supplier<BlockEntityType<? extends MachineBlockEntity>> type;

    public MachineBlock(BlockBehaviour.Properties props,
            Supplier<BlockEntityType<? extends MachineBlockEntity>> type) {
        super(props);
        this.type = type;
    }

    @Override
    public RenderShape m_7514_(BlockState state) { return RenderShape.MODEL; }

    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        // Each placement creates a new entity of whatever type the supplier returns at that
        // moment.
        return type.get().m_155264_(pos, state);
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state,
                                                                  BlockEntityType<T> blockEntityType) {
        // When f_46443_ is set, no ticker is returned.
        if (level.f_46443_) return null;
        // Binding to type.get() types be as a MachineBlockEntity, so the subtype's serverTick
        // runs.
        return m_152132_(blockEntityType, type.get(), (lvl, pos, st, be) -> be.serverTick());
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos,
                                     Player player, InteractionHand hand, BlockHitResult hit) {
        if (level.f_46443_) return InteractionResult.SUCCESS;
        // No screen opens when the entity at pos is absent or not a MachineBlockEntity; CONSUME is
        // returned either way.
        if (level.m_7702_(pos) instanceof MachineBlockEntity be) {
            NetworkHooks.openScreen((ServerPlayer) player, be, pos);
        }
        return InteractionResult.CONSUME;
    }

    @Override
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean moved) {
        // Contents drop only when the block itself changes. This runs before super, so the entity
        // is still found at pos.
        if (!state.m_60713_(newState.m_60734_()) && level.m_7702_(pos) instanceof MachineBlockEntity be) {
            be.dropContents(level, pos);
        }
        super.m_6810_(state, level, pos, newState, moved);
    }
}
