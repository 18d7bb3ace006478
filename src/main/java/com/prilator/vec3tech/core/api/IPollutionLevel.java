package com.prilator.vec3tech.core.api;

import java.util.Map;

import net.minecraft.world.level.ChunkPos;

/**
 * Per-dimension, per-chunk, per-type pollution storage. Obtained via
 * {@code level.getCapability(PollutionCapabilities.POLLUTION_LEVEL)}.
 */
public interface IPollutionLevel {

    /** Pollution of a type at a chunk. */
    float get(ChunkPos chunk, PollutionType type);

    /** Pollution levels at a chunk, keyed by type. */
    Map<PollutionType, Float> getAll(ChunkPos chunk);

    /** Sets the pollution of a type at a chunk. */
    void set(ChunkPos chunk, PollutionType type, float amount);

    /** Adds <tt>delta</tt> to the pollution of a type at a chunk. */
    void add(ChunkPos chunk, PollutionType type, float delta);

    /** Removes all pollution from a chunk. */
    void clear(ChunkPos chunk);

    /** Whether this store accepts writes. */
    boolean isWritable();
}
