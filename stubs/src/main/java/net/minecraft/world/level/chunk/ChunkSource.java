// Stand-in for Minecraft 1.20.1's ChunkSource: the chunks a level has loaded (the host loads them).
package net.minecraft.world.level.chunk;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

public class ChunkSource {
    private final Level level;
    private final Map<Long, LevelChunk> loaded = new HashMap<>();

    public ChunkSource(Level level) { this.level = level; }

    /** The chunk if loaded, else null. */
    @Nullable
    public LevelChunk m_7131_(int x, int z) { return loaded.get(ChunkPos.m_45589_(x, z)); }

    /** Plain: loads (or returns) the chunk; true new loads are what the host posts ChunkEvent.Load for. */
    public LevelChunk load(int x, int z) {
        return loaded.computeIfAbsent(ChunkPos.m_45589_(x, z), k -> new LevelChunk(level, new ChunkPos(x, z)));
    }

    public boolean isLoaded(int x, int z) { return loaded.containsKey(ChunkPos.m_45589_(x, z)); }
}
