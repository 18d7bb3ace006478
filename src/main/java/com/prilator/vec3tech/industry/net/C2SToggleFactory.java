/*
 * Tells the server to toggle one Task of the mob factory at a position. The server first checks
 * that there is a sender and that it is within reach, then runs factory.toggle on the main thread.
 * The Task travels as a MobFactoryBlockEntity.Task enum, so client and server need the same set of
 * constants.
 */
package com.prilator.vec3tech.industry.net;

import com.prilator.vec3tech.industry.block.entity.MobFactoryBlockEntity;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraftforge.network.NetworkEvent;

public record C2SToggleFactory(BlockPos pos, MobFactoryBlockEntity.Task task) {

    public static void encode(C2SToggleFactory msg, FriendlyByteBuf buf) {
        buf.m_130064_(msg.pos);
        buf.m_130068_(msg.task);
    }

    public static C2SToggleFactory decode(FriendlyByteBuf buf) {
        return new C2SToggleFactory(buf.m_130135_(),
                buf.m_130066_(MobFactoryBlockEntity.Task.class));
    }

    public static void handle(C2SToggleFactory msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null) return;
            if (player.m_20275_(msg.pos.m_123341_() + 0.5,
                    msg.pos.m_123342_() + 0.5, msg.pos.m_123343_() + 0.5) > 64.0D) return;

            BlockEntity be = player.m_9236_().m_7702_(msg.pos);
            if (be instanceof MobFactoryBlockEntity factory) {
                factory.toggle(msg.task);
            }
        });
        // The packet is marked handled at once, before the queued work has run.
        ctx.get().setPacketHandled(true);
    }
}
