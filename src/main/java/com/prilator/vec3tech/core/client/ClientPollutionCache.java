package com.prilator.vec3tech.core.client;

import com.prilator.vec3tech.core.api.IPollutionLevel;
import com.prilator.vec3tech.core.api.PollutionType;
import com.prilator.vec3tech.core.storage.ChunkPollution;

import it.unimi.dsi.fastutil.longs.Long2ObjectMap;
import it.unimi.dsi.fastutil.longs.Long2ObjectOpenHashMap;

import java.util.Collections;
import java.util.Map;

import net.minecraft.world.level.ChunkPos;

/**
 * Client-side mirror of the server pollution data. A read-only {@link IPollutionLevel}: write
 * operations are ignored, and the contents are replaced by region syncs from the server.
 */
public final class ClientPollutionCache implements IPollutionLevel {

    /**
     * Keyed by the same long chunk key the server sends, so acceptRegion can remove and then
     * overwrite by key.
     */
    private final Long2ObjectMap<ChunkPollution> chunks = new Long2ObjectOpenHashMap<>();
    /**
     * Incremented on every region accept and clearAll; wraps to negative after Integer.MAX_VALUE.
     */
    private int version;

    @Override
    public float get(ChunkPos pos, PollutionType type) {
        ChunkPollution data = this.chunks.get(pos.m_45588_());
        return data == null ? 0F : data.get(type);
    }

    @Override
    public Map<PollutionType, Float> getAll(ChunkPos pos) {
        ChunkPollution data = this.chunks.get(pos.m_45588_());
        return data == null ? Collections.emptyMap() : data.view();
    }

    /**
     * Writes are no-ops because the contents come only from server syncs; isWritable reports
     * false.
     */
    @Override
    public void set(ChunkPos pos, PollutionType type, float amount) {}

    @Override
    public void add(ChunkPos pos, PollutionType type, float amount) {}

    @Override
    public void clear(ChunkPos pos) {}

    @Override
    public boolean isWritable() {
        return false;
    }

    /** Replaces a radius of chunks around {@code center}; chunks missing from {@code incoming} are dropped. */
    public void acceptRegion(ChunkPos center, int radius, Long2ObjectMap<ChunkPollution> incoming) {
        // Clears the whole square first, because incoming holds only non-empty chunks. Radius 12
        // removes 25x25 = 625 keys, so chunks cleaned on the server read 0 here.
        for (int dx = -radius; dx <= radius; dx++) {
            for (int dz = -radius; dz <= radius; dz++) {
                this.chunks.remove(ChunkPos.m_45589_(center.f_45578_ + dx, center.f_45579_ + dz));
            }
        }
        this.chunks.putAll(incoming);
        this.version++;
    }

    /** Bumped whenever the cached data changes. */
    public int version() {
        return this.version;
    }

    public void clearAll() {
        this.chunks.clear();
        this.version++;
    }

    /**
     * Returns the live map, not a copy; edits made through it do not bump version.
     */
    public Long2ObjectMap<ChunkPollution> raw() {
        return this.chunks;
    }
}
