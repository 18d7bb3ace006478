// Stand-in for Minecraft 1.20.1's DimensionDataStorage: a level's saved data by name, kept as tags between loads.
package net.minecraft.world.level.storage;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.saveddata.SavedData;

public class DimensionDataStorage {
    private final Map<String, SavedData> loaded = new LinkedHashMap<>();
    private final Map<String, CompoundTag> saved = new HashMap<>();

    /** The data of that name: already loaded, else read from its saved tag, else made new. */
    @SuppressWarnings("unchecked")
    public <T extends SavedData> T m_164861_(Function<CompoundTag, T> load, Supplier<T> create, String name) {
        SavedData data = loaded.get(name);
        if (data == null) {
            CompoundTag tag = saved.remove(name);
            data = tag != null ? load.apply(tag) : create.get();
            loaded.put(name, data);
        }
        return (T) data;
    }

    /** Plain: every data as a tag by name (loaded ones saved now, unread ones kept). */
    public Map<String, CompoundTag> saveAll() {
        // Every loaded data is written whether dirty or not; Minecraft saves only dirty data, to
        // files.
        Map<String, CompoundTag> out = new LinkedHashMap<>(saved);
        loaded.forEach((name, data) -> {
            out.put(name, data.m_7176_(new CompoundTag()));
            data.setDirty(false);
        });
        return out;
    }

    /** Plain: forgets what is loaded and reads from these tags on the next request. */
    public void loadAll(Map<String, CompoundTag> tags) {
        loaded.clear();
        saved.clear();
        saved.putAll(tags);
    }
}
