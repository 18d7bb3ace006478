package com.prilator.vec3tech.industry.item;

import com.prilator.vec3tech.industry.client.SamplerScreen;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.registries.ForgeRegistries;

import org.jetbrains.annotations.Nullable;

/**
 * Counts kills per mob type. At {@code KILLS_PER_SAMPLE} kills of one mob the strand is
 * complete: a {@link MobDnaItem} for that mob is produced and its counter resets. Several
 * mobs are tracked at once. Right-click opens the sampler screen.
 */
public class DnaSamplerItem extends Item {

    /**
     * The 16th kill of one type completes a strand, so stored counters only ever hold 1 to 15.
     */
    public static final int KILLS_PER_SAMPLE = 16;

    private static final String TAG_KILLS = "Kills";

    public DnaSamplerItem(Properties props) {
        super(props.m_41487_(1));
    }

    /** One mob the sampler is tracking, with the kills it has banked. */
    public record Progress(EntityType<?> type, int kills) {}

    private static CompoundTag kills(ItemStack stack) {
        return stack.m_41784_().m_128469_(TAG_KILLS);
    }

    /** Every mob the sampler is tracking, most-sampled first. Empty means empty sampler. */
    public static List<Progress> progress(ItemStack stack) {
        // Keys that don't resolve to an entity type are left out of the list but stay in the tag.
        CompoundTag tag = kills(stack);
        List<Progress> out = new ArrayList<>();
        for (String key : tag.m_128431_()) {
            EntityType<?> type = ForgeRegistries.ENTITY_TYPES.getValue(new ResourceLocation(key));
            if (type != null) out.add(new Progress(type, tag.m_128451_(key)));
        }
        // Descending by kills, so the most-sampled mob comes first.
        out.sort((a, b) -> Integer.compare(b.kills(), a.kills()));
        return out;
    }

    /**
     * Banks a kill. Returns the finished {@link MobDnaItem} (and resets that type's counter)
     * the moment the strand completes, else {@link ItemStack#f_41583_}.
     */
    public static ItemStack recordKill(ItemStack stack, EntityType<?> type) {
        ResourceLocation id = ForgeRegistries.ENTITY_TYPES.getKey(type);
        // A type with no registry id banks nothing and yields no DNA.
        if (id == null) return ItemStack.f_41583_;
        CompoundTag root = stack.m_41784_();
        CompoundTag tally = root.m_128469_(TAG_KILLS);
        String key = id.toString();
        int total = tally.m_128451_(key) + 1;
        // Example: a stored count of 15 plus this kill makes 16, which returns DNA and removes the
        // key so the next kill of that type starts at 1.
        if (total >= KILLS_PER_SAMPLE) {
            tally.m_128473_(key);    // strand complete; counter restarts
            // Writing the tally back under TAG_KILLS makes sure a freshly made tally ends up on
            // the stack.
            root.m_128365_(TAG_KILLS, tally);
            return MobDnaItem.of(type);
        }
        tally.m_128405_(key, total);
        root.m_128365_(TAG_KILLS, tally);
        return ItemStack.f_41583_;
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        // The screen opens only on the client; the stack is returned unchanged on both sides.
        if (level.f_46443_) {
            // Client-only: defer the screen class so the dedicated server never loads it.
            DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> SamplerScreen.open(stack));
        }
        return InteractionResultHolder.m_19092_(stack, level.f_46443_);
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> lines, TooltipFlag flag) {
        List<Progress> progress = progress(stack);
        if (progress.isEmpty()) {
            lines.add(Component.m_237115_("tooltip.vec3tech.sampler_empty").m_130940_(ChatFormatting.GRAY));
        } else {
            // Counts only types that resolve, the same list progress returns.
            lines.add(Component.m_237110_("tooltip.vec3tech.sampler_tracking", progress.size())
                    .m_130940_(ChatFormatting.GRAY));
        }
        lines.add(Component.m_237115_("tooltip.vec3tech.sampler_open").m_130940_(ChatFormatting.DARK_GRAY));
    }
}
