/*
 * Carries a client's new radius and hostile and animal flags for the spawn suppressor at a
 * position, and applies them on the server. encode and decode must handle the four fields in the
 * same order. handle defers the work to the main thread. It then checks the sender and its
 * distance to the block before passing the values to configure.
 */
package com.prilator.vec3tech.industry.net;

import com.prilator.vec3tech.industry.block.entity.SpawnSuppressorBlockEntity;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraftforge.network.NetworkEvent;

/** Sets the spawn suppressor's radius and which mob groups it blocks. */
public record C2SConfigureSuppressor(BlockPos pos, int radius,
        boolean hostiles, boolean animals) {

    public static void encode(C2SConfigureSuppressor msg, FriendlyByteBuf buf) {
        buf.m_130064_(msg.pos);
        buf.m_130130_(msg.radius);
        buf.writeBoolean(msg.hostiles);
        buf.writeBoolean(msg.animals);
    }

    public static C2SConfigureSuppressor decode(FriendlyByteBuf buf) {
        return new C2SConfigureSuppressor(buf.m_130135_(), buf.m_130242_(),
                buf.readBoolean(), buf.readBoolean());
    }

    public static void handle(C2SConfigureSuppressor msg,
            Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null) return;
            // The +0.5 offsets measure to the block's centre, and a packet whose value here is
            // above 64.0 is dropped without any reply.
            if (player.m_20275_(msg.pos.m_123341_() + 0.5,
                    msg.pos.m_123342_() + 0.5, msg.pos.m_123343_() + 0.5) > 64.0D) return;

            BlockEntity be = player.m_9236_().m_7702_(msg.pos);
            // If the position holds another kind of block entity, or none, the packet has no
            // effect.
            if (be instanceof SpawnSuppressorBlockEntity machine) {
                machine.configure(msg.radius, msg.hostiles, msg.animals);
            }
        });
        ctx.get().setPacketHandled(true);
    }
}
