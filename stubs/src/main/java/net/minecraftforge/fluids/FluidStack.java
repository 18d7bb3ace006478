// Stand-in for Forge's FluidStack: an amount (millibuckets) of one fluid.
package net.minecraftforge.fluids;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;
import net.minecraftforge.registries.ForgeRegistries;

public class FluidStack {
    public static final FluidStack EMPTY = new FluidStack(Fluids.EMPTY, 0);

    private final Fluid fluid;
    private int amount;

    public FluidStack(Fluid fluid, int amount) {
        this.fluid = fluid;
        this.amount = amount;
    }

    public Fluid getFluid() { return isEmpty() ? Fluids.EMPTY : fluid; }
    public int getAmount() { return isEmpty() ? 0 : amount; }
    /**
     * Silently does nothing on EMPTY, unlike Forge, which throws IllegalStateException.
     */
    public void setAmount(int value) { if (this != EMPTY) amount = value; }
    public boolean isEmpty() { return this == EMPTY || fluid == Fluids.EMPTY || amount <= 0; }
    /**
     * Compares only the fluid; Forge also requires equal NBT tags, which this stub does not carry.
     */
    public boolean isFluidEqual(FluidStack other) { return getFluid() == other.getFluid(); }

    public CompoundTag writeToNBT(CompoundTag tag) {
        tag.m_128359_("FluidName", String.valueOf(ForgeRegistries.FLUIDS.getKey(getFluid())));
        tag.m_128405_("Amount", getAmount());
        return tag;
    }

    public static FluidStack loadFluidStackFromNBT(CompoundTag tag) {
        if (!tag.m_128441_("FluidName")) return EMPTY;
        Fluid fluid = ForgeRegistries.FLUIDS.getValue(new ResourceLocation(tag.m_128461_("FluidName")));
        FluidStack stack = fluid == null ? EMPTY : new FluidStack(fluid, tag.m_128451_("Amount"));
        return stack.isEmpty() ? EMPTY : stack;
    }

    @Override public String toString() { return getAmount() + "mb " + ForgeRegistries.FLUIDS.getKey(getFluid()); }
}
