/*
 * Lets a nearby player ask the mob factory at a position to hand its stored experience over. The
 * only payload is the position. handle runs on the main thread, drops packets with no sender or
 * from too far from the block centre, and calls drainXp with the sending player.
 */
package com.prilator.vec3tech.industry.net;

import com.prilator.vec3tech.industry.block.entity.MobFactoryBlockEntity;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraftforge.network.NetworkEvent;

/** Asks the mob factory to drain its stored experience into the player. */
public record C2SDrainXp(BlockPos pos) {

    public static void encode(C2SDrainXp msg, FriendlyByteBuf buf) {
        buf.m_130064_(msg.pos);
    }

    public static C2SDrainXp decode(FriendlyByteBuf buf) {
        return new C2SDrainXp(buf.m_130135_());
    }

    public static void handle(C2SDrainXp msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null) return;
            if (player.m_20275_(msg.pos.m_123341_() + 0.5,
                    msg.pos.m_123342_() + 0.5, msg.pos.m_123343_() + 0.5) > 64.0D) return;

            BlockEntity be = player.m_9236_().m_7702_(msg.pos);
            if (be instanceof MobFactoryBlockEntity factory) {
                // The sender itself is passed in, so the experience goes to whoever sent the
                // packet rather than to anyone named in the message.
                factory.drainXp(player);
            }
        });
        ctx.get().setPacketHandled(true);
    }
}
