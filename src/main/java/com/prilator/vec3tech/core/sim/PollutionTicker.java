/*
 * Runs a periodic decay-and-diffusion step over each server level's pollution store, then syncs
 * that level over the network. The tick handler gates the step on phase, level type and tick
 * interval, and step does two passes. The first pass reads every chunk value and records net
 * changes per chunk key and type in a separate delta map. The second pass applies those changes
 * through PollutionSavedData.add. Changes go through add only after the walk, because add can
 * insert or remove entries in the same map that is being walked.
 */
package com.prilator.vec3tech.core.sim;

import com.prilator.vec3tech.core.api.PollutionType;
import com.prilator.vec3tech.core.net.CoreNetwork;
import com.prilator.vec3tech.core.storage.ChunkPollution;
import com.prilator.vec3tech.core.storage.PollutionSavedData;

import it.unimi.dsi.fastutil.longs.Long2ObjectMap;
import it.unimi.dsi.fastutil.longs.Long2ObjectOpenHashMap;
import it.unimi.dsi.fastutil.objects.Reference2FloatMap;
import it.unimi.dsi.fastutil.objects.Reference2FloatOpenHashMap;

import java.util.Map;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * Every {@link #STEP_TICKS} ticks per server level: applies decay to every
 * tracked chunk and spreads a share of the decayed amount evenly into its
 * four neighbours, then syncs the level. All changes are collected first and
 * applied after iteration, so the step is order-independent and the backing
 * map is never modified while it is walked.
 */
public final class PollutionTicker {

    /** Ticks between simulation steps (1 s). */
    public static final int STEP_TICKS = 20;

    private PollutionTicker() {}

    @SubscribeEvent
    public static void onLevelTick(TickEvent.LevelTickEvent event) {
        // Acts only in the END phase and only on server levels; the pattern binds the ServerLevel
        // for the calls below.
        if (event.phase != TickEvent.Phase.END || !(event.level instanceof ServerLevel level)) return;
        // Runs a step only when m_46467_() is an exact multiple of STEP_TICKS.
        if (level.m_46467_() % STEP_TICKS != 0) return;
        step(PollutionSavedData.get(level));
        CoreNetwork.syncTick(level);
    }

    /** One decay + diffusion step over a single dimension's store. */
    public static void step(PollutionSavedData data) {
        Long2ObjectMap<ChunkPollution> chunks = data.raw();
        // An empty store returns before the delta map is allocated; the sync in onLevelTick still
        // runs.
        if (chunks.isEmpty()) return;

        // Capacity is doubled because deltas can target untracked neighbour chunks as well as
        // tracked ones.
        Long2ObjectMap<Reference2FloatMap<PollutionType>> deltas =
                new Long2ObjectOpenHashMap<>(chunks.size() * 2);

        for (var entry : chunks.long2ObjectEntrySet()) {
            long key = entry.getLongKey();
            ChunkPos pos = new ChunkPos(key);
            for (Map.Entry<PollutionType, Float> e : entry.getValue().view().entrySet()) {
                PollutionType type = e.getKey();
                float value = e.getValue();
                if (value <= 0f) continue;

                // Example: value 100, decayPerStep 0.1, diffusionPerStep 0.2 gives decayed 90,
                // excess 18 and kept 72. The own-chunk delta is 72 - 100 = -28, and each of the
                // four neighbours gets 4.5.
                float decayed = value * (1f - type.decayPerStep());
                float excess = decayed * type.diffusionPerStep();
                float kept = decayed - excess;
                addDelta(deltas, key, type, kept - value);

                if (excess > 0f) {
                    // A neighbour need not be tracked yet, and add creates it if the share reaches
                    // EPSILON. Clamping to maxPerChunk and the EPSILON cutoff inside add mean the
                    // total is not always conserved.
                    float share = excess * 0.25f;
                    addDelta(deltas, ChunkPos.m_45589_(pos.f_45578_ + 1, pos.f_45579_), type, share);
                    addDelta(deltas, ChunkPos.m_45589_(pos.f_45578_ - 1, pos.f_45579_), type, share);
                    addDelta(deltas, ChunkPos.m_45589_(pos.f_45578_, pos.f_45579_ + 1), type, share);
                    addDelta(deltas, ChunkPos.m_45589_(pos.f_45578_, pos.f_45579_ - 1), type, share);
                }
            }
        }

        // Each add call marks the data dirty, and several deltas for one chunk and type arrive as
        // a single summed value.
        for (var entry : deltas.long2ObjectEntrySet()) {
            ChunkPos pos = new ChunkPos(entry.getLongKey());
            for (var e : entry.getValue().reference2FloatEntrySet()) {
                data.add(pos, e.getKey(), e.getFloatValue());
            }
        }
    }

    private static void addDelta(Long2ObjectMap<Reference2FloatMap<PollutionType>> deltas,
                                 long key, PollutionType type, float amount) {
        // Zero amounts are skipped so that no empty inner maps are created.
        if (amount == 0f) return;
        Reference2FloatMap<PollutionType> map = deltas.computeIfAbsent(key, k -> {
            Reference2FloatOpenHashMap<PollutionType> m = new Reference2FloatOpenHashMap<>(2);
            // A missing type reads as 0, so the first delta for a type sums from zero.
            m.defaultReturnValue(0f);
            return m;
        });
        map.put(type, map.getFloat(type) + amount);
    }
}
