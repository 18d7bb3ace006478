// Stand-in for Minecraft 1.20.1's FlowingFluid: a fluid with a source and a flowing form, placed as a liquid block.
package net.minecraft.world.level.material;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

public abstract class FlowingFluid extends Fluid {
    /** falling */
    public static final BooleanProperty f_75947_ = BooleanProperty.m_61465_("falling");
    /** Amount of a flowing fluid, 1..8. */
    public static final IntegerProperty LEVEL = IntegerProperty.create("level", 1, 8);

    public abstract Fluid getSource();
    public abstract Fluid getFlowing();
    protected abstract Block legacyBlock();

    @Override
    protected void createFluidStateDefinition(StateDefinition.Builder<Fluid, FluidState> builder) {
        builder.m_61104_(f_75947_);
        if (!isSourceFluid()) builder.m_61104_(LEVEL);
    }

    public FluidState m_76068_(boolean falling) { return getSource().defaultFluidState().m_61124_(f_75947_, falling); }

    public FluidState flowingState(int amount, boolean falling) {
        return getFlowing().defaultFluidState().m_61124_(LEVEL, amount).m_61124_(f_75947_, falling);
    }

    @Override
    public boolean m_6212_(Fluid other) { return other == getSource() || other == getFlowing(); }

    @Override
    public BlockState createLegacyBlock(FluidState state) {
        // A falling flowing state always gives 8 here; Minecraft gives 8 - amount + 8, so falling
        // amount 3 gives 13.
        int level = state.m_76170_() ? 0 : state.m_61143_(f_75947_) ? 8 : 8 - state.amount();
        return legacyBlock().m_49966_().m_61124_(LiquidBlock.LEVEL, level);
    }
}
