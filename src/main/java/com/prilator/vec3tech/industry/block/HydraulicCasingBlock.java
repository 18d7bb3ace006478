/*
 * Defines a waterloggable hydraulic casing block that holds a HYDRAULIC_CASING_BE block entity.
 * Its shape is a full cube with a vertical 4x4 shaft removed. WATERLOGGED is chosen at placement
 * from the fluid already there, reported through m_5888_, and on neighbour updates it schedules a
 * fluid tick. A click resolves the controlling HydraulicMotorBlockEntity through
 * HydraulicShape.findController and opens that motor's screen. Placement and real removal call
 * notifyMotors, a helper HydraulicMotorBlock also uses, which revalidates motors in a square
 * around the position on the same y level.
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

/** Hydraulic casing — waterloggable part of a hydraulic structure; right-clicking it opens the
 *  GUI of the motor that controls it. */
public class HydraulicCasingBlock extends BaseEntityBlock implements SimpleWaterloggedBlock {

    /**
     * Returns the same SHAPE for every state, so waterlogging does not change it.
     */
    @Override
    public VoxelShape m_5939_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return SHAPE;
    }


    /**
     * The standard waterlogged property; m_7926_ registers it and the constructor defaults it to
     * false.
     */
    public static final BooleanProperty WATERLOGGED = BlockStateProperties.f_61362_;

    /** Full cube with a 4px square shaft cut through its centre, top to bottom. */
    private static final VoxelShape SHAPE = Shapes.m_83113_(
        Shapes.m_83144_(), Block.m_49796_(6, 0, 6, 10, 16, 10), BooleanOp.f_82685_);

    public HydraulicCasingBlock(BlockBehaviour.Properties props) {
        super(props);
        this.m_49959_(this.m_49966_().m_61124_(WATERLOGGED, false));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> b) {
        b.m_61104_(WATERLOGGED);
    }

    @Nullable
    @Override
    public BlockState m_5573_(BlockPlaceContext ctx) {
        // Reads the fluid already at the placement position. The state is waterlogged only when
        // that fluid's m_76152_ equals Fluids.f_76193_; any other fluid, or none, gives false.
        FluidState fluid = ctx.m_43725_().m_6425_(ctx.m_8083_());
        return this.m_49966_().m_61124_(
            WATERLOGGED, fluid.m_76152_() == Fluids.f_76193_);
    }

    @Override
    public FluidState m_5888_(BlockState state) {
        // A waterlogged state reports the fluid state from m_76068_(false); otherwise it falls
        // back to super.
        return state.m_61143_(WATERLOGGED)
            ? Fluids.f_76193_.m_76068_(false)
            : super.m_5888_(state);
    }

    @Override
    public BlockState m_7417_(BlockState state, Direction dir, BlockState neighbor,
                              LevelAccessor level, BlockPos pos, BlockPos other) {
        if (state.m_61143_(WATERLOGGED)) {
            // Each neighbour update while waterlogged schedules a tick of that fluid at pos,
            // delayed by its m_6718_ for this level. The state is returned through super
            // unchanged.
            level.m_186469_(pos, Fluids.f_76193_, Fluids.f_76193_.m_6718_(level));
        }
        return super.m_7417_(state, dir, neighbor, level, pos, other);
    }

    @Override
    public RenderShape m_7514_(BlockState state) { return RenderShape.MODEL; }

    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return IndustryRegistry.HYDRAULIC_CASING_BE.get().m_155264_(pos, state);
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos,
                                     Player player, InteractionHand hand, BlockHitResult hit) {
        if (level.f_46443_) return InteractionResult.SUCCESS;
        // The search starts at the casing. With no motor found, PASS is returned and nothing
        // opens.
        HydraulicMotorBlockEntity ctrl = HydraulicShape.findController(level, pos);
        if (ctrl == null) return InteractionResult.PASS;
        // Opens the screen at the motor's position, not at pos.
        NetworkHooks.openScreen((ServerPlayer) player, ctrl, ctrl.m_58899_());
        return InteractionResult.CONSUME;
    }

    @Override
    public void m_6807_(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean moved) {
        super.m_6807_(state, level, pos, oldState, moved);
        // Every placement notifies, whatever oldState held.
        notifyMotors(level, pos);
    }

    @Override
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean moved) {
        super.m_6810_(state, level, pos, newState, moved);
        // Here the same-block check follows super, but state and newState are parameters, so the
        // result matches checking first. A switch to another state of this block sends no
        // notification.
        if (!state.m_60713_(newState.m_60734_())) notifyMotors(level, pos);
    }

    /** Asks every motor within 4 blocks horizontally, on the same y level, to revalidate. */
    static void notifyMotors(Level level, BlockPos pos) {
        // Nothing is revalidated when f_46443_ is set.
        if (level.f_46443_) return;
        // The scan covers a (2r+1) by (2r+1) square centred on pos. For r = 4 that is 81
        // positions; skipping the centre leaves 80 lookups.
        int r = HydraulicShape.MAX_RADIUS;
        for (int dx = -r; dx <= r; dx++)
            for (int dz = -r; dz <= r; dz++) {
                // Skipping the centre means a motor calling this for its own position does not
                // revalidate itself; only other motors do.
                if (dx == 0 && dz == 0) continue;
                // Only offsets at the same y are probed, so motors directly above or below in
                // other layers are never reached.
                if (level.m_7702_(pos.m_7918_(dx, 0, dz)) instanceof HydraulicMotorBlockEntity m) {
                    m.revalidate();
                }
            }
    }
}
