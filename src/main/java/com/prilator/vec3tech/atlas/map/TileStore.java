package com.prilator.vec3tech.atlas.map;

import com.prilator.vec3tech.core.Vec3TechCore;

import it.unimi.dsi.fastutil.longs.Long2ObjectMap;
import it.unimi.dsi.fastutil.longs.Long2ObjectOpenHashMap;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;

/**
 * Los tiles de ESTA sesión en esta dimensión, indexados por coordenada de región.
 * Se vuelca a disco periódicamente y al cerrarse el almacén.
 */
public final class TileStore {

    /**
     * Tope de tiles residentes en memoria. Un tile ocupa 1 MiB (512×512 ARGB), así que
     * 32 son 32 MiB.
     */
    private static final int MAX_RESIDENT = 32;

    /**
     * Keys use ChunkPos packing, but of region coordinates, not chunk coordinates. No locking:
     * every shown caller runs on the atlas worker.
     */
    private final Long2ObjectMap<RegionTile> tiles = new Long2ObjectOpenHashMap<>();
    private final ResourceKey<Level> dimension;
    private final Path dir;

    public TileStore(ResourceKey<Level> dimension, Path dir) {
        this.dimension = dimension;
        this.dir = dir;
    }

    public ResourceKey<Level> dimension() { return dimension; }

    public Path dir() { return dir; }

    /** Vuelca un chunk al tile que le corresponda (lo carga del disco si hace falta). */
    public void put(int chunkX, int chunkZ, int[] chunkPixels) {
        int regionX = RegionTile.regionOf(chunkX);
        int regionZ = RegionTile.regionOf(chunkZ);
        tile(regionX, regionZ).blit(chunkX, chunkZ, chunkPixels);
        // Runs after the blit, so the tile just written has the newest timestamp unless others
        // share it.
        evictIfNeeded();
    }

    private RegionTile tile(int regionX, int regionZ) {
        long key = ChunkPos.m_45589_(regionX, regionZ);
        RegionTile tile = tiles.get(key);
        if (tile == null) {
            tile = new RegionTile(regionX, regionZ);
            // Loaded before the blit, so the chunk is drawn over what is already on disk.
            tile.load(dir); // solo la primera vez que se toca la región
            tiles.put(key, tile);
        }
        return tile;
    }

    /** Expulsa los tiles menos usados sobrantes, guardándolos antes. */
    private void evictIfNeeded() {
        // Each put adds at most one tile, so normally 33 resident tiles means dropping the single
        // oldest.
        if (tiles.size() <= MAX_RESIDENT) return;
        List<RegionTile> ordered = new ArrayList<>(tiles.values());
        ordered.sort((a, b) -> Long.compare(a.lastTouched(), b.lastTouched()));
        int toDrop = tiles.size() - MAX_RESIDENT;
        for (int i = 0; i < toDrop; i++) {
            RegionTile tile = ordered.get(i);
            // Written before removal; save does nothing for clean tiles.
            tile.save(dir);
            tiles.remove(ChunkPos.m_45589_(tile.regionX(), tile.regionZ()));
        }
    }

    /** Vuelca los tiles sucios. Hilo secundario exclusivamente. */
    public int flush() {
        int saved = 0;
        // Evicted tiles were already written when they were evicted, so only resident tiles are
        // left to flush.
        for (RegionTile tile : tiles.values()) {
            if (tile.isDirty()) {
                tile.save(dir);
                // Counts save attempts, including writes that failed and were logged.
                saved++;
            }
        }
        return saved;
    }

    /** Vuelca todo y vacía el almacén (cambio de dimensión o cierre del mundo). */
    public void close() {
        int saved = flush();
        // The store stays usable after this; a later put reloads tiles from disk.
        tiles.clear();
        if (saved > 0) {
            Vec3TechCore.LOGGER.info("[vec3tech] atlas: {} tiles saved into {}", saved, dir);
        }
    }
}
