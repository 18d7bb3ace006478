/*
 * Defines a grinder multiblock shell block that carries a WINDOW state flag and a Role fixed at
 * construction, and creates a GRINDER_PROXY_BE block entity. A click does not use that entity: it
 * asks FactoryStructure.findController for the MobFactoryBlockEntity in charge and opens that
 * controller's screen. Placement and removal both call FactoryStructure.notifyControllers, so
 * nearby controllers hear of structural changes. On removal, a switch to another state of this
 * same block is filtered out.
 */
package com.prilator.vec3tech.industry.block;

import com.prilator.vec3tech.industry.IndustryRegistry;
import com.prilator.vec3tech.industry.block.entity.MobFactoryBlockEntity;
import com.prilator.vec3tech.industry.factory.FactoryStructure;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraftforge.network.NetworkHooks;

/** One block of the mob-grinder multiblock shell. Not a controller itself; right-clicking it
 *  opens the GUI of the controller found by {@link FactoryStructure#findController}.
 *
 *  <p>Placing or removing it calls {@link FactoryStructure#notifyControllers} so nearby
 *  controllers can react to the structure change. */
public class GrinderBlock extends BaseEntityBlock {

    /**
     * Registered in m_7926_ and set to false in the constructor's default state; m_7420_ and
     * m_6104_ read it.
     */
    public static final BooleanProperty WINDOW = BooleanProperty.m_61465_("window");

    /** Role of this block within the grinder structure. */
    public enum Role { CASING, FLOOR, SPAWNER }

    /**
     * Fixed for the life of the instance and only exposed through role(); no logic in this class
     * branches on it.
     */
    private final Role role;

    public GrinderBlock(BlockBehaviour.Properties props, Role role) {
        super(props);
        this.role = role;
        // Placed blocks start with WINDOW false unless another state is chosen elsewhere.
        this.m_49959_(this.m_49966_().m_61124_(WINDOW, false));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> b) {
        // The constructor's m_61124_ call and the m_61143_ reads depend on WINDOW being registered
        // in the state definition here.
        b.m_61104_(WINDOW);
    }

    @Override
    public boolean m_7420_(BlockState state, BlockGetter level, BlockPos pos) {
        // The result depends on the WINDOW flag alone; level and pos are ignored.
        return state.m_61143_(WINDOW);
    }

    @Override
    public boolean m_6104_(BlockState state, BlockState neighbor, Direction side) {
        // True only when this state is windowed and the neighbour is also windowed and passes
        // m_60713_(this), which is given this block instance. A windowed neighbour that fails
        // m_60713_(this) therefore gives false.
        return state.m_61143_(WINDOW) && neighbor.m_60713_(this) && neighbor.m_61143_(WINDOW);
    }

    public Role role() { return role; }

    @Override
    public RenderShape m_7514_(BlockState state) { return RenderShape.MODEL; }

    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        // Every shell block gets its own proxy entity, while the screen comes from the controller
        // found in m_6227_.
        return IndustryRegistry.GRINDER_PROXY_BE.get().m_155264_(pos, state);
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos,
                                     Player player, InteractionHand hand, BlockHitResult hit) {
        if (level.f_46443_) return InteractionResult.SUCCESS;
        // The lookup starts from this block's position. A null result returns PASS, so no screen
        // opens and the click is not consumed.
        MobFactoryBlockEntity ctrl = FactoryStructure.findController(level, pos);
        if (ctrl == null) return InteractionResult.PASS;
        // The cast is reached only after the f_46443_ check has returned early. The controller's
        // position is passed rather than pos, so the screen is tied to the controller's block
        // entity.
        NetworkHooks.openScreen((ServerPlayer) player, ctrl, ctrl.m_58899_());
        return InteractionResult.CONSUME;
    }

    @Override
    public void m_6807_(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean moved) {
        super.m_6807_(state, level, pos, oldState, moved);
        // Runs after super. No oldState comparison is made here, so every call notifies, unlike
        // the filtered removal path below.
        FactoryStructure.notifyControllers(level, pos);
    }

    @Override
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean moved) {
        // Captured before super runs. It is true when state passes m_60713_ for newState's block,
        // meaning the block is unchanged, for example when only WINDOW flips. In that case no
        // notification is sent.
        boolean wasOurs = state.m_60713_(newState.m_60734_());
        super.m_6810_(state, level, pos, newState, moved);
        if (!wasOurs) FactoryStructure.notifyControllers(level, pos);
    }

}
