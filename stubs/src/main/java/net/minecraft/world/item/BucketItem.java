// Stand-in for Forge 47's BucketItem: a bucket holding a fluid supplied later.
package net.minecraft.world.item;

import java.util.function.Supplier;

import net.minecraft.world.level.material.Fluid;

public class BucketItem extends Item {
    private final Supplier<? extends Fluid> fluid;

    public BucketItem(Supplier<? extends Fluid> fluid, Properties props) {
        super(props);
        this.fluid = fluid;
    }

    public Fluid getFluid() { return fluid.get(); }
}
