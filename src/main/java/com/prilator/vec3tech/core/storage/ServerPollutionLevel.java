/*
 * Provides a writable pollution view of one server level by forwarding every read and write to
 * that level's PollutionSavedData. The store is fetched on first use and kept for reuse, and all
 * mutation goes through its set, add and clear methods.
 */
package com.prilator.vec3tech.core.storage;

import com.prilator.vec3tech.core.api.IPollutionLevel;
import com.prilator.vec3tech.core.api.PollutionType;

import java.util.Collections;
import java.util.Map;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;

/**
 * Write-capable {@link IPollutionLevel} view of a single server level. The
 * backing data is resolved lazily on first use.
 */
public final class ServerPollutionLevel implements IPollutionLevel {

    private final ServerLevel level;
    /**
     * Stays null until the first data() call and is then reused for this level, with no
     * synchronization.
     */
    private PollutionSavedData cached;

    public ServerPollutionLevel(ServerLevel level) {
        this.level = level;
    }

    public PollutionSavedData data() {
        if (cached == null) cached = PollutionSavedData.get(level);
        return cached;
    }

    @Override
    public float get(ChunkPos pos, PollutionType type) {
        return data().get(pos, type);
    }

    @Override
    public Map<PollutionType, Float> getAll(ChunkPos pos) {
        ChunkPollution chunk = data().peek(pos);
        // An untracked chunk yields an empty map. Otherwise the result is an unmodifiable view
        // over the chunk's live values, so later changes show through it.
        return chunk == null ? Collections.emptyMap() : chunk.view();
    }

    @Override
    public void set(ChunkPos pos, PollutionType type, float amount) {
        data().set(pos, type, amount);
    }

    @Override
    public void add(ChunkPos pos, PollutionType type, float amount) {
        data().add(pos, type, amount);
    }

    @Override
    public void clear(ChunkPos pos) {
        data().clear(pos);
    }

    @Override
    public boolean isWritable() {
        // Always true, because writes reach the saved data.
        return true;
    }
}
