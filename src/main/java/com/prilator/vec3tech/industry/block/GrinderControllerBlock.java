/*
 * Defines the grinder controller block, which owns a MOB_FACTORY_BE block entity and drives it. A
 * ticker calls serverTick only when level.f_46443_ is false. A click opens the entity's own
 * screen. Replacement by a different block calls dropContents before super. Placement calls
 * FactoryStructure.notifyControllers the same way the shell blocks do.
 */
package com.prilator.vec3tech.industry.block;

import com.prilator.vec3tech.industry.IndustryRegistry;
import com.prilator.vec3tech.industry.block.entity.MobFactoryBlockEntity;
import com.prilator.vec3tech.industry.factory.FactoryStructure;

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

/** The controller block. Opens the GUI, ticks its block entity on the server and
 *  drops the block entity's contents when broken. */
public class GrinderControllerBlock extends BaseEntityBlock {

    public GrinderControllerBlock(BlockBehaviour.Properties props) {
        super(props);
    }

    @Override
    public RenderShape m_7514_(BlockState state) { return RenderShape.MODEL; }

    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        // This is the same type the ticker below is bound to, so the entity created here is the
        // one that receives serverTick.
        return IndustryRegistry.MOB_FACTORY_BE.get().m_155264_(pos, state);
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state,
                                                                  BlockEntityType<T> type) {
        // When f_46443_ is set, no ticker is returned, so serverTick runs on one side only.
        if (level.f_46443_) return null;
        // Passing MOB_FACTORY_BE as the expected type gives the lambda's be that entity type,
        // which is what makes be.serverTick() resolvable.
        return m_152132_(type, IndustryRegistry.MOB_FACTORY_BE.get(),
            (lvl, pos, st, be) -> be.serverTick());
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos,
                                     Player player, InteractionHand hand, BlockHitResult hit) {
        if (level.f_46443_) return InteractionResult.SUCCESS;
        // If the entity at pos is missing or of another type, the pattern match skips the screen,
        // yet CONSUME is still returned.
        if (level.m_7702_(pos) instanceof MobFactoryBlockEntity be) {
            NetworkHooks.openScreen((ServerPlayer) player, be, pos);
        }
        return InteractionResult.CONSUME;
    }

    @Override
    public void m_6807_(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean moved) {
        super.m_6807_(state, level, pos, oldState, moved);
        // Notifies after super, with no check of oldState.
        FactoryStructure.notifyControllers(level, pos);
    }

    @Override
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean moved) {
        // Contents drop only when the block itself changes; a replacement by another state of this
        // block keeps them. This runs before super, so the block entity is still looked up at pos.
        if (!state.m_60713_(newState.m_60734_()) && level.m_7702_(pos) instanceof MobFactoryBlockEntity be) {
            be.dropContents(level, pos);
        }
        super.m_6810_(state, level, pos, newState, moved);
    }
}
