// Stand-in for Minecraft 1.20.1's Fluid: a fluid type with its states.
package net.minecraft.world.level.material;

import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;

/**
 * Every fluid's tick delay is 5 here whatever the level; each Minecraft fluid sets its own.
 */
public abstract class Fluid {
    private StateDefinition<Fluid, FluidState> stateDefinition;

    protected void createFluidStateDefinition(StateDefinition.Builder<Fluid, FluidState> builder) {}

    /** Built on first use, once a subclass knows whether it is a source. */
    public FluidState defaultFluidState() {
        if (stateDefinition == null) {
            StateDefinition.Builder<Fluid, FluidState> builder = new StateDefinition.Builder<>(this);
            createFluidStateDefinition(builder);
            stateDefinition = builder.create(FluidState::new);
        }
        return stateDefinition.any();
    }

    public boolean isSourceFluid() { return false; }

    public boolean m_6212_(Fluid other) { return other == this; }

    /** Ticks before a scheduled fluid tick runs. */
    public int m_6718_(LevelReader level) { return 5; }

    public BlockState createLegacyBlock(FluidState state) { return Blocks.AIR.m_49966_(); }
}
