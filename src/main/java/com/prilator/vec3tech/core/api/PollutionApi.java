package com.prilator.vec3tech.core.api;

import java.util.Collections;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;

/** Convenience helpers over {@link PollutionCapabilities#POLLUTION_LEVEL}. */
public final class PollutionApi {

    private PollutionApi() {
    }

    /**
     * A level without the capability reads as 0.
     */
    public static float get(LevelAccessor level, ChunkPos chunk, PollutionType type) {
        IPollutionLevel cap = of(level);
        return cap == null ? 0f : cap.get(chunk, type);
    }

    public static float get(LevelAccessor level, BlockPos pos, PollutionType type) {
        // Uses the chunk that contains the block.
        return get(level, new ChunkPos(pos), type);
    }

    public static Map<PollutionType, Float> getAll(LevelAccessor level, ChunkPos chunk) {
        IPollutionLevel cap = of(level);
        return cap == null ? Collections.emptyMap() : cap.getAll(chunk);
    }

    public static void add(LevelAccessor level, ChunkPos chunk, PollutionType type, float delta) {
        IPollutionLevel cap = of(level);
        // Writes are silently dropped when the capability is missing or not writable.
        if (cap != null && cap.isWritable()) {
            cap.add(chunk, type, delta);
        }
    }

    public static void add(LevelAccessor level, BlockPos pos, PollutionType type, float delta) {
        add(level, new ChunkPos(pos), type, delta);
    }

    public static void set(LevelAccessor level, ChunkPos chunk, PollutionType type, float amount) {
        IPollutionLevel cap = of(level);
        if (cap != null && cap.isWritable()) {
            cap.set(chunk, type, amount);
        }
    }

    public static void clear(LevelAccessor level, ChunkPos chunk) {
        IPollutionLevel cap = of(level);
        if (cap != null && cap.isWritable()) {
            cap.clear(chunk);
        }
    }

    /**
     * Removes up to <tt>totalAmount</tt> of a pollution type from the area around a chunk. The
     * amount is spread across the <em>existing</em> pollution of that type within
     * <tt>radiusChunks</tt>, so every polluted chunk in reach loses the same fraction and denser
     * spots lose more in absolute terms.
     *
     * @return the amount actually removed (<= totalAmount)
     */
    public static float scrub(LevelAccessor level, ChunkPos center, int radiusChunks,
                              PollutionType type, float totalAmount) {
        IPollutionLevel cap = of(level);
        // Zero or negative amounts remove nothing and leave every chunk untouched.
        if (cap == null || !cap.isWritable() || totalAmount <= 0f) {
            return 0f;
        }
        // First pass totals the load over the (2r+1)^2 chunk square; r = 1 covers 9 chunks. A
        // negative radius covers no chunks and returns 0.
        float present = 0f;
        for (int dx = -radiusChunks; dx <= radiusChunks; dx++) {
            for (int dz = -radiusChunks; dz <= radiusChunks; dz++) {
                present += cap.get(new ChunkPos(center.f_45578_ + dx, center.f_45579_ + dz), type);
            }
        }
        if (present <= 0f) {
            return 0f;
        }
        // Capping the budget at the present load keeps fraction at or below 1, so no chunk is
        // driven below zero. With 200 present and 50 requested, fraction is 0.25: a chunk at 120
        // loses 30 and one at 80 loses 20.
        float budget = Math.min(totalAmount, present);
        float fraction = budget / present; // spread the budget pro-rata over present load
        float removed = 0f;
        for (int dx = -radiusChunks; dx <= radiusChunks; dx++) {
            for (int dz = -radiusChunks; dz <= radiusChunks; dz++) {
                ChunkPos c = new ChunkPos(center.f_45578_ + dx, center.f_45579_ + dz);
                float here = cap.get(c, type);
                // Chunks at or below zero are left as they are.
                if (here <= 0f) {
                    continue;
                }
                float take = here * fraction;
                cap.set(c, type, here - take);
                removed += take;
            }
        }
        // A sum of the per-chunk takes, so float rounding can make it differ slightly from the
        // budget.
        return removed;
    }

    /** The pollution capability for a level, or null if unavailable. */
    public static IPollutionLevel of(LevelAccessor level) {
        if (level instanceof Level l) {
            // Only a Level carries the capability; any other accessor yields null.
            return l.getCapability(PollutionCapabilities.POLLUTION_LEVEL).orElse(null);
        }
        return null;
    }
}
