/*
 * Sets up the core network channel and pushes server state to players on a fixed schedule. After
 * register creates the channel, syncTick runs once per tick but only acts every 40 ticks. On those
 * ticks it sends each player in the level a pollution snapshot of the surrounding chunk square and
 * the map zones within range. The two message types are bound to fixed ids on one channel, and
 * their handlers run on the main thread.
 */
package com.prilator.vec3tech.core.net;

import com.prilator.vec3tech.core.api.MapZone;
import com.prilator.vec3tech.core.api.MapZones;
import com.prilator.vec3tech.core.storage.ChunkPollution;
import com.prilator.vec3tech.core.storage.PollutionSavedData;

import it.unimi.dsi.fastutil.longs.Long2ObjectMap;
import it.unimi.dsi.fastutil.longs.Long2ObjectOpenHashMap;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.ChunkPos;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

public final class CoreNetwork {

    /**
     * Both sides accept only an exact match of this string, so changing it makes peers with a
     * different value refuse the channel.
     */
    private static final String PROTOCOL = "1";

    /** Chebyshev radius (chunks) of pollution streamed around a player during sync. */
    public static final int SYNC_RADIUS = 12;
    /** Ticks between syncs (2 s). */
    public static final int SYNC_INTERVAL_TICKS = 40;

    /**
     * Stays null until register runs; syncTick checks for null so ticks before registration send
     * nothing.
     */
    private static SimpleChannel channel;

    /** Cull radius (blocks) for streaming map zones to a player. */
    public static final int ZONE_SEND_RANGE = 320;

    private CoreNetwork() {}

    public static void register() {
        channel = NetworkRegistry.ChannelBuilder.named(new ResourceLocation("vec3tech", "core"))
                .networkProtocolVersion(() -> PROTOCOL)
                .clientAcceptedVersions(PROTOCOL::equals)
                .serverAcceptedVersions(PROTOCOL::equals)
                .simpleChannel();
        // Discriminators 0 and 1 identify the message types on the wire and must stay unique and
        // match on client and server.
        channel.messageBuilder(S2CPollutionRegion.class, 0)
                .encoder(S2CPollutionRegion::encode)
                .decoder(S2CPollutionRegion::decode)
                .consumerMainThread(S2CPollutionRegion::handle)
                .add();
        channel.messageBuilder(S2CMapZones.class, 1)
                .encoder(S2CMapZones::encode)
                .decoder(S2CMapZones::decode)
                .consumerMainThread(S2CMapZones::handle)
                .add();
    }

    /** Every {@link #SYNC_INTERVAL_TICKS} ticks, streams nearby pollution and map zones to each player. */
    public static void syncTick(ServerLevel level) {
        // Acts only when the tick counter is a multiple of 40, e.g. on ticks 0, 40 and 80 but not
        // 41.
        if (channel == null || level.m_46467_() % SYNC_INTERVAL_TICKS != 0L) {
            return;
        }
        PollutionSavedData data = PollutionSavedData.get(level);
        for (ServerPlayer player : level.m_6907_()) {
            sendRegion(player, data);
            sendZones(player, level);
        }
    }

    /** Streams the map zones within {@link #ZONE_SEND_RANGE} blocks of a player. */
    private static void sendZones(ServerPlayer player, ServerLevel level) {
        List<MapZone> nearby = new ArrayList<>();
        for (MapZone zone : MapZones.server(level)) {
            // Compares squared distances to skip a square root: 320 × 320 = 102400, so a zone
            // whose owner position is 300 blocks away (90000) is sent and one 330 away (108900) is
            // not.
            if (zone.owner().m_203193_(player.m_20182_()) <= ZONE_SEND_RANGE * (double) ZONE_SEND_RANGE) {
                nearby.add(zone);
            }
        }
        channel.send(PacketDistributor.PLAYER.with(() -> player), new S2CMapZones(nearby));
    }

    /**
     * Collects a 25 × 25 chunk square (radius 12 each way, 625 chunks) around the player's chunk,
     * including only non-empty chunks. The client drops its whole window before inserting these,
     * so chunks left out here are cleared on the client. The radius of 12 keeps every offset
     * within the signed byte range used by the region encoding.
     */
    public static void sendRegion(ServerPlayer player, PollutionSavedData data) {
        ChunkPos center = player.m_146902_();
        Long2ObjectMap<ChunkPollution> region = new Long2ObjectOpenHashMap<>();
        for (int dx = -SYNC_RADIUS; dx <= SYNC_RADIUS; dx++) {
            for (int dz = -SYNC_RADIUS; dz <= SYNC_RADIUS; dz++) {
                ChunkPos pos = new ChunkPos(center.f_45578_ + dx, center.f_45579_ + dz);
                ChunkPollution chunk = data.peek(pos);
                if (chunk != null && !chunk.isEmpty()) {
                    region.put(pos.m_45588_(), chunk);
                }
            }
        }
        channel.send(PacketDistributor.PLAYER.with(() -> player),
                new S2CPollutionRegion(center, SYNC_RADIUS, region));
    }
}
