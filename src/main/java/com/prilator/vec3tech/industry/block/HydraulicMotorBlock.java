/*
 * Defines the hydraulic motor block, which controls a hydraulic structure. It shares the cut-shaft
 * shape and water handling of HydraulicCasingBlock and holds a HYDRAULIC_MOTOR_BE block entity,
 * ticked through serverTick when level.f_46443_ is false. Placement and replacement by a different
 * block both call HydraulicCasingBlock.notifyMotors, which skips this position, so only other
 * motors in range revalidate. A click opens the screen of the motor returned by
 * HydraulicShape.findController, falling back to this block's own entity.
 */
package com.prilator.vec3tech.industry.block;

import com.prilator.vec3tech.industry.IndustryRegistry;
import com.prilator.vec3tech.industry.block.entity.HydraulicMotorBlockEntity;
import com.prilator.vec3tech.industry.hydraulic.HydraulicShape;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.SimpleWaterloggedBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.BooleanOp;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraftforge.network.NetworkHooks;

import org.jetbrains.annotations.Nullable;

/** Hydraulic Motor — the controller of a hydraulic structure. Its block entity is ticked on the
 *  server, and placing or removing it asks nearby motors to revalidate. */
public class HydraulicMotorBlock extends BaseEntityBlock implements SimpleWaterloggedBlock {

    /**
     * Returns the same SHAPE for every state; it is built the same way as the casing's.
     */
    @Override
    public VoxelShape m_5939_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return SHAPE;
    }


    /**
     * The same standard property the casing uses, registered in m_7926_.
     */
    public static final BooleanProperty WATERLOGGED = BlockStateProperties.f_61362_;

    /** Full cube with a 4px square shaft cut through its centre, top to bottom. */
    private static final VoxelShape SHAPE = Shapes.m_83113_(
        Shapes.m_83144_(), Block.m_49796_(6, 0, 6, 10, 16, 10), BooleanOp.f_82685_);

    public HydraulicMotorBlock(BlockBehaviour.Properties props) {
        super(props);
        // Starts dry; m_5573_ chooses the real value at placement.
        this.m_49959_(this.m_49966_().m_61124_(WATERLOGGED, false));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> b) {
        b.m_61104_(WATERLOGGED);
    }

    @Nullable
    @Override
    public BlockState m_5573_(BlockPlaceContext ctx) {
        // Only a fluid whose m_76152_ equals Fluids.f_76193_ at the target position makes the
        // placed motor waterlogged.
        FluidState fluid = ctx.m_43725_().m_6425_(ctx.m_8083_());
        return this.m_49966_().m_61124_(
            WATERLOGGED, fluid.m_76152_() == Fluids.f_76193_);
    }

    @Override
    public FluidState m_5888_(BlockState state) {
        // A waterlogged state reports the m_76068_(false) fluid state; a dry one defers to super.
        return state.m_61143_(WATERLOGGED)
            ? Fluids.f_76193_.m_76068_(false)
            : super.m_5888_(state);
    }

    @Override
    public BlockState m_7417_(BlockState state, Direction dir, BlockState neighbor,
                              LevelAccessor level, BlockPos pos, BlockPos other) {
        if (state.m_61143_(WATERLOGGED)) {
            // While waterlogged, each neighbour change schedules a fluid tick at pos with that
            // fluid's m_6718_ delay.
            level.m_186469_(pos, Fluids.f_76193_, Fluids.f_76193_.m_6718_(level));
        }
        return super.m_7417_(state, dir, neighbor, level, pos, other);
    }

    @Override
    public RenderShape m_7514_(BlockState state) { return RenderShape.MODEL; }

    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        // This is the same type the ticker below is bound to.
        return IndustryRegistry.HYDRAULIC_MOTOR_BE.get().m_155264_(pos, state);
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state,
                                                                  BlockEntityType<T> type) {
        // When f_46443_ is set, no ticker is attached, so serverTick runs on one side only.
        if (level.f_46443_) return null;
        // Passing HYDRAULIC_MOTOR_BE types the lambda's be as the motor entity, so serverTick is
        // called on the motor entity itself.
        return m_152132_(type, IndustryRegistry.HYDRAULIC_MOTOR_BE.get(),
            (lvl, pos, st, be) -> be.serverTick());
    }

    @Override
    public void m_6807_(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean moved) {
        super.m_6807_(state, level, pos, oldState, moved);
        // Uses the casing's helper, which excludes pos, so the new motor itself is not revalidated
        // by this call.
        HydraulicCasingBlock.notifyMotors(level, pos);
    }

    @Override
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean moved) {
        // Captured before super. True when newState is still this block, and in that case no
        // motors are notified.
        boolean wasOurs = state.m_60713_(newState.m_60734_());
        super.m_6810_(state, level, pos, newState, moved);
        if (!wasOurs) HydraulicCasingBlock.notifyMotors(level, pos);
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos,
                                     Player player, InteractionHand hand, BlockHitResult hit) {
        if (level.f_46443_) return InteractionResult.SUCCESS;
        // The motor first asks for the controller of its structure, which may be another motor's
        // entity.
        HydraulicMotorBlockEntity ctrl = HydraulicShape.findController(level, pos);
        if (ctrl == null) {
            // No controller found: fall back to this motor's own block entity.
            if (level.m_7702_(pos) instanceof HydraulicMotorBlockEntity own) ctrl = own;
        }
        // If both lookups fail, nothing opens, yet CONSUME is still returned, whereas the casing
        // returns PASS in that case.
        if (ctrl != null) NetworkHooks.openScreen((ServerPlayer) player, ctrl, ctrl.m_58899_());
        return InteractionResult.CONSUME;
    }
}
