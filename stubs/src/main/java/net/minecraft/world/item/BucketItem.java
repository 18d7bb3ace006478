// Stand-in for Forge 47's BucketItem: a bucket holding a fluid supplied later, poured on a clicked face.
package net.minecraft.world.item;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.phys.BlockHitResult;

public class BucketItem extends Item {
    private final Supplier<? extends Fluid> fluid;

    public BucketItem(Supplier<? extends Fluid> fluid, Properties props) {
        super(props);
        this.fluid = fluid;
    }

    public Fluid getFluid() { return fluid.get(); }

    /** Sets its fluid's block where the face leads, if that spot is air, and leaves an empty bucket. */
    @Override
    public InteractionResultHolder<ItemStack> useOn(Level level, Player player, InteractionHand hand, BlockHitResult hit) {
        BlockPos pos = hit.getBlockPos().m_121945_(hit.getDirection());
        // Only an air spot takes the fluid here; Minecraft also fills replaceable and
        // waterloggable blocks.
        if (!level.m_8055_(pos).m_60795_()) return super.useOn(level, player, hand, hit);
        level.m_7731_(pos, getFluid().defaultFluidState().m_76188_(), 11);
        // Always hands back an empty bucket; Minecraft keeps the full one for a creative player.
        return new InteractionResultHolder<>(InteractionResult.SUCCESS, new ItemStack(Items.f_42446_));
    }
}
