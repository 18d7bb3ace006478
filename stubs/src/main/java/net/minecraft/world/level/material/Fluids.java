// Stand-in for Minecraft 1.20.1's Fluids: the vanilla fluids (empty and water), registered by name.
package net.minecraft.world.level.material;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Registers only the empty fluid and source and flowing water, under the minecraft namespace;
 * unlike Minecraft, there is no lava.
 */
public final class Fluids {
    public static final Fluid EMPTY = register("empty", new Fluid() {});
    /** water (the source) */
    public static final FlowingFluid f_76193_ = register("water", new Water(true));
    public static final FlowingFluid FLOWING_WATER = register("flowing_water", new Water(false));

    private Fluids() {}

    private static <T extends Fluid> T register(String name, T fluid) {
        ForgeRegistries.FLUIDS.register(new ResourceLocation("minecraft", name), fluid);
        return fluid;
    }

    private static final class Water extends FlowingFluid {
        private final boolean source;

        Water(boolean source) { this.source = source; }

        @Override public boolean isSourceFluid() { return source; }
        @Override public Fluid getSource() { return f_76193_; }
        @Override public Fluid getFlowing() { return FLOWING_WATER; }
        @Override protected Block legacyBlock() { return Blocks.WATER; }
    }
}
