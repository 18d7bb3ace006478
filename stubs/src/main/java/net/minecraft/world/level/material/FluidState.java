// Stand-in for Minecraft 1.20.1's FluidState: one state of a fluid (source or flowing, falling or not).
package net.minecraft.world.level.material;

import java.util.Map;

import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateHolder;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraftforge.registries.ForgeRegistries;

public class FluidState extends StateHolder<Fluid, FluidState> {
    public FluidState(Fluid fluid, Map<Property<?>, Comparable<?>> values) { super(fluid, values); }

    public Fluid m_76152_() { return owner; }
    public boolean m_76178_() { return owner == Fluids.EMPTY; }
    public boolean m_76170_() { return owner.isSourceFluid(); }
    /** The block that shows this fluid in the world. */
    public BlockState m_76188_() { return owner.createLegacyBlock(this); }

    /** Plain: 8 for a source, else the flowing level; 0 when empty. */
    public int amount() {
        if (m_76178_()) return 0;
        return m_61138_(FlowingFluid.LEVEL) ? m_61143_(FlowingFluid.LEVEL) : 8;
    }

    @Override public String toString() { return describe(String.valueOf(ForgeRegistries.FLUIDS.getKey(owner))); }
}
