package com.prilator.vec3tech.industry.fluid;

import java.util.function.Consumer;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.client.extensions.common.IClientFluidTypeExtensions;
import net.minecraftforge.fluids.FluidType;

/**
 * The experience fluid type. Experience is stored as fluid at {@link #MB_PER_POINT}
 * millibuckets per point; the helpers below convert between the two.
 */
public class ExperienceFluid extends FluidType {

    /** Millibuckets per XP point. */
    public static final int MB_PER_POINT = 20;

    private static final ResourceLocation STILL = new ResourceLocation("vec3tech", "block/experience_still");
    private static final ResourceLocation FLOWING = new ResourceLocation("vec3tech", "block/experience_flow");

    public ExperienceFluid(Properties properties) {
        super(properties);
    }

    /** Points to millibuckets. */
    public static int toMillibuckets(int points) {
        return points * MB_PER_POINT;
    }

    /** Millibuckets to points, rounding down to whole points. */
    public static int toPoints(int millibuckets) {
        return millibuckets / MB_PER_POINT;
    }

    @Override
    public void initializeClient(Consumer<IClientFluidTypeExtensions> consumer) {
        consumer.accept(new IClientFluidTypeExtensions() {
            @Override public ResourceLocation getStillTexture() { return STILL; }
            @Override public ResourceLocation getFlowingTexture() { return FLOWING; }
            // The top byte 0xFF makes the tint fully opaque.
            @Override public int getTintColor() { return 0xFF8FE04C; }
        });
    }
}
