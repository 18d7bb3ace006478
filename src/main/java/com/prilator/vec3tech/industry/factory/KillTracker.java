/*
 * On each non-player death on the server whose damage source entity is a server player, the first
 * sampler in that player's inventory records the victim's type. When it returns a finished sample,
 * the player receives it, gets a message naming the mob, and hears a sound.
 */
package com.prilator.vec3tech.industry.factory;

import com.prilator.vec3tech.industry.item.DnaSamplerItem;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public final class KillTracker {
    private KillTracker() {}

    @SubscribeEvent
    public static void onLivingDeath(LivingDeathEvent event) {
        if (event.getEntity().m_9236_().f_46443_) {
            return;
        }
        if (!(event.getSource().m_7639_() instanceof ServerPlayer player)) {
            return;
        }
        if (event.getEntity() instanceof Player) {
            return;
        }

        // Only the lowest-index sampler counts; others in the inventory are ignored.
        ItemStack sampler = findSampler(player);
        if (sampler.m_41619_()) {
            return;
        }

        LivingEntity victim = event.getEntity();
        // An empty result means the kill was counted but no sample is ready yet.
        ItemStack sample = DnaSamplerItem.recordKill(sampler, victim.m_6095_());
        if (sample.m_41619_()) {
            return;
        }

        // A full inventory drops the sample at the player instead of losing it.
        if (!player.m_150109_().m_36054_(sample)) {
            player.m_36176_(sample, false);
        }
        player.m_5661_(Component.m_237110_("message.vec3tech.sample_ready",
                victim.m_6095_().m_20676_()), true);
        player.m_9236_().m_5594_(null, player.m_20183_(), SoundEvents.f_12275_, SoundSource.PLAYERS, 0.4f, 1.8f);
    }

    private static ItemStack findSampler(Player player) {
        for (int i = 0; i < player.m_150109_().m_6643_(); i++) {
            ItemStack stack = player.m_150109_().m_8020_(i);
            if (stack.m_41720_() instanceof DnaSamplerItem) {
                return stack;
            }
        }
        return ItemStack.f_41583_;
    }
}
