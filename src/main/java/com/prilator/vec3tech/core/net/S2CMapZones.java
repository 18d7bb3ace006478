/*
 * Carries the list of map zones near one player from server to client. Encode and decode write and
 * read each zone's owner, radius, colour and name key in the same order. The name key is capped at
 * 128 characters on both sides. Handling is queued onto the main thread and runs the zone update
 * only on the client.
 */
package com.prilator.vec3tech.core.net;

import com.prilator.vec3tech.core.api.MapZone;
import com.prilator.vec3tech.core.api.MapZones;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * Server → client: the map zones near a player.
 */
public record S2CMapZones(List<MapZone> zones) {

    public static void encode(S2CMapZones msg, FriendlyByteBuf buf) {
        buf.m_130130_(msg.zones.size());
        for (MapZone zone : msg.zones) {
            buf.m_130064_(zone.owner());
            buf.m_130130_(zone.radius());
            buf.writeInt(zone.argb());
            buf.m_130072_(zone.nameKey(), 128);
        }
    }

    public static S2CMapZones decode(FriendlyByteBuf buf) {
        int count = buf.m_130242_();
        List<MapZone> zones = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            // Java evaluates constructor arguments left to right, so the reads follow the same
            // field order as encode.
            zones.add(new MapZone(buf.m_130135_(), buf.m_130242_(), buf.readInt(), buf.m_130136_(128)));
        }
        return new S2CMapZones(zones);
    }

    public static void handle(S2CMapZones msg, Supplier<NetworkEvent.Context> ctx) {
        // Runs on the main thread via enqueueWork, and the client-only call sits behind
        // DistExecutor so a dedicated server never reaches it.
        ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> MapZones.acceptClient(msg.zones())));
        ctx.get().setPacketHandled(true);
    }
}
