/*
 * Holds map zones in two static stores. The server store is kept per dimension and is changed one
 * zone at a time by put and remove. The client store is a single flat map that acceptClient
 * replaces as a whole. Both are keyed by the owner position packed into a long, so a position
 * holds at most one zone.
 */
package com.prilator.vec3tech.core.api;

import it.unimi.dsi.fastutil.longs.Long2ObjectMap;
import it.unimi.dsi.fastutil.longs.Long2ObjectOpenHashMap;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;

/**
 * Registry of {@link MapZone}s. Server side is per-dimension; the client holds a cache that is
 * rendered as circles on the map. Use {@link #put}/{@link #remove} to keep a machine's zone in sync.
 */
public final class MapZones {

    /**
     * Inner maps are created lazily on the first put for a dimension and dropped whole by
     * clearServer.
     */
    private static final Map<ResourceKey<Level>, Long2ObjectMap<MapZone>> SERVER = new HashMap<>();
    private static final Long2ObjectMap<MapZone> CLIENT = new Long2ObjectOpenHashMap<>();

    private MapZones() {
    }

    // ---- server ----

    public static void put(ServerLevel level, MapZone zone) {
        // A zone whose owner position already has an entry replaces the old entry.
        SERVER.computeIfAbsent(level.m_46472_(), k -> new Long2ObjectOpenHashMap<>())
            .put(zone.owner().m_121878_(), zone);
    }

    public static void remove(ServerLevel level, BlockPos owner) {
        Long2ObjectMap<MapZone> m = SERVER.get(level.m_46472_());
        if (m != null) {
            m.remove(owner.m_121878_());
        }
    }

    public static Collection<MapZone> server(ServerLevel level) {
        Long2ObjectMap<MapZone> m = SERVER.get(level.m_46472_());
        // Returns the map's live values view, so later put and remove calls show through it.
        return m == null ? Collections.emptyList() : m.values();
    }

    public static void clearServer(ResourceKey<Level> dim) {
        SERVER.remove(dim);
    }

    // ---- client ----

    public static void acceptClient(Collection<MapZone> zones) {
        // Cleared first so zones missing from the new collection disappear; duplicate owners in
        // the input keep the last one.
        CLIENT.clear();
        for (MapZone z : zones) {
            CLIENT.put(z.owner().m_121878_(), z);
        }
    }

    public static Collection<MapZone> client() {
        return CLIENT.values();
    }

    public static void clearClient() {
        CLIENT.clear();
    }
}
