package com.prilator.vec3tech.core.storage;

import com.prilator.vec3tech.core.api.PollutionType;
import com.prilator.vec3tech.core.api.PollutionTypes;

import it.unimi.dsi.fastutil.objects.Reference2FloatMap;
import it.unimi.dsi.fastutil.objects.Reference2FloatOpenHashMap;

import java.util.Collections;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;

/**
 * Pollution carried by a single chunk, kept in a compact identity-keyed
 * Reference2Float map.
 *
 * <p><b>Threading:</b> a plain, unsynchronized value object. Mutate only on
 * the server thread.
 */
public final class ChunkPollution {

    /** Values below this are dropped to keep empty chunks out of maps. */
    public static final float EPSILON = 0.01f;

    /**
     * Identity-keyed, so types match only when they are the same instance.
     */
    private final Reference2FloatMap<PollutionType> values = new Reference2FloatOpenHashMap<>(2);

    public ChunkPollution() {
        // An absent type reads as 0.
        values.defaultReturnValue(0f);
    }

    public float get(PollutionType type) {
        return values.getFloat(type);
    }

    /** Sets the amount, clamping to [0, type cap] and dropping epsilon entries. */
    public void set(PollutionType type, float amount) {
        // Example with a cap of 50: 80 is stored as 50, and -3 becomes 0 and is removed.
        float clamped = Math.min(Math.max(amount, 0f), type.maxPerChunk());
        // Entries under EPSILON are removed, so isEmpty means no type carries pollution.
        if (clamped < EPSILON) values.removeFloat(type);
        else values.put(type, clamped);
    }

    public void add(PollutionType type, float amount) {
        set(type, get(type) + amount);
    }

    public void clear(PollutionType type) {
        values.removeFloat(type);
    }

    public void clearAll() {
        values.clear();
    }

    public boolean isEmpty() {
        return values.isEmpty();
    }

    /** Read-only view for iteration. */
    public Map<PollutionType, Float> view() {
        // A read-only wrapper over the live map, so it reflects later changes.
        return Collections.unmodifiableMap(values);
    }

    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        for (var e : values.reference2FloatEntrySet()) {
            ResourceLocation id = e.getKey().id();
            // Types without an id are left out of the saved tag.
            if (id != null) tag.m_128350_(id.toString(), e.getFloatValue());
        }
        return tag;
    }

    public static ChunkPollution load(CompoundTag tag) {
        ChunkPollution data = new ChunkPollution();
        for (String key : tag.m_128431_()) {
            // Unparsable keys and unknown type ids are skipped. Loaded values pass through set, so
            // the clamp and EPSILON rules apply.
            ResourceLocation id = ResourceLocation.m_135820_(key);
            if (id == null) continue;
            PollutionType type = PollutionTypes.byId(id);
            if (type != null) data.set(type, tag.m_128457_(key));
        }
        return data;
    }
}
