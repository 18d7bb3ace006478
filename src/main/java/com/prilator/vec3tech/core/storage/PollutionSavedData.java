package com.prilator.vec3tech.core.storage;

import com.prilator.vec3tech.core.api.PollutionType;

import it.unimi.dsi.fastutil.longs.Long2ObjectMap;
import it.unimi.dsi.fastutil.longs.Long2ObjectOpenHashMap;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * Per-dimension store of {@link ChunkPollution}, attached to the level's own
 * data storage. Only non-empty chunks are persisted.
 *
 * <p><b>Threading:</b> server thread only. Obtain live instances via
 * {@link #get(ServerLevel)}; set, clear and clearAll mark the data dirty.
 */
public final class PollutionSavedData extends SavedData {

    /**
     * Storage name. Renaming it orphans existing saved pollution.
     */
    private static final String NAME = "vec3tech_pollution";
    private static final String KEY_CHUNKS = "chunks";
    private static final String KEY_X = "x";
    private static final String KEY_Z = "z";
    /**
     * Persisted key names. Changing any of them breaks loading of existing saves.
     */
    private static final String KEY_VALUES = "v";

    private final Long2ObjectMap<ChunkPollution> chunks = new Long2ObjectOpenHashMap<>();

    public static PollutionSavedData get(ServerLevel level) {
        // Returns the level's shared instance, loading it under NAME or creating an empty one.
        return level.m_8895_().m_164861_(
                PollutionSavedData::load, PollutionSavedData::new, NAME);
    }

    /** Pure read. Returns null when the chunk carries no pollution. */
    public ChunkPollution peek(ChunkPos pos) {
        // Chunks are keyed by their packed long position.
        return chunks.get(pos.m_45588_());
    }

    /** Read-or-create accessor for mutation (does NOT mark dirty by itself). */
    public ChunkPollution getOrCreate(ChunkPos pos) {
        return chunks.computeIfAbsent(pos.m_45588_(), k -> new ChunkPollution());
    }

    public float get(ChunkPos pos, PollutionType type) {
        ChunkPollution data = peek(pos);
        return data == null ? 0f : data.get(type);
    }

    public void set(ChunkPos pos, PollutionType type, float amount) {
        // Amounts under EPSILON clear the type instead of creating an entry. A chunk left empty is
        // removed, so the map holds only polluted chunks.
        if (amount < ChunkPollution.EPSILON) {
            ChunkPollution data = peek(pos);
            if (data == null) return;
            data.clear(type);
            if (data.isEmpty()) chunks.remove(pos.m_45588_());
        } else {
            getOrCreate(pos).set(type, amount);
        }
        // Marked dirty even when the cleared type was absent.
        m_77762_();
    }

    public void add(ChunkPos pos, PollutionType type, float amount) {
        // Adding zero is a no-op and does not mark dirty.
        if (amount == 0f) return;
        set(pos, type, get(pos, type) + amount);
    }

    public void clear(ChunkPos pos) {
        // Marked dirty only if a chunk was actually removed.
        if (chunks.remove(pos.m_45588_()) != null) m_77762_();
    }

    public void clearAll() {
        if (!chunks.isEmpty()) {
            chunks.clear();
            m_77762_();
        }
    }

    public int trackedChunks() {
        return chunks.size();
    }

    /** Live map for the simulation ticker. Mutate only if you also mark it dirty. */
    public Long2ObjectMap<ChunkPollution> raw() {
        // The live map itself, not a copy.
        return chunks;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        ListTag list = new ListTag();
        for (var entry : chunks.long2ObjectEntrySet()) {
            ChunkPollution data = entry.getValue();
            if (data.isEmpty()) continue; // never persist dead weight
            ChunkPos pos = new ChunkPos(entry.getLongKey());
            CompoundTag ctag = new CompoundTag();
            // Coordinates are saved as separate x and z ints, not as the packed key.
            ctag.m_128405_(KEY_X, pos.f_45578_);
            ctag.m_128405_(KEY_Z, pos.f_45579_);
            ctag.m_128365_(KEY_VALUES, data.save());
            list.add(ctag);
        }
        tag.m_128365_(KEY_CHUNKS, list);
        return tag;
    }

    public static PollutionSavedData load(CompoundTag tag) {
        PollutionSavedData saved = new PollutionSavedData();
        // 10 = compound tag type
        ListTag list = tag.m_128437_(KEY_CHUNKS, 10);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag ctag = list.m_128728_(i);
            ChunkPollution data = ChunkPollution.load(ctag.m_128469_(KEY_VALUES));
            // Chunks whose values all drop out on load are not tracked.
            if (!data.isEmpty()) {
                saved.chunks.put(ChunkPos.m_45589_(ctag.m_128451_(KEY_X), ctag.m_128451_(KEY_Z)), data);
            }
        }
        return saved;
    }
}
