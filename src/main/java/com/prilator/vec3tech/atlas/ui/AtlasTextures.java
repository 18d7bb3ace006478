package com.prilator.vec3tech.atlas.ui;

import com.mojang.blaze3d.platform.NativeImage;
import com.prilator.vec3tech.atlas.map.AtlasPaths;
import com.prilator.vec3tech.atlas.map.Cartographer;
import com.prilator.vec3tech.atlas.map.RegionTile;
import com.prilator.vec3tech.core.Vec3TechCore;
import com.prilator.vec3tech.core.api.MapZones;

import it.unimi.dsi.fastutil.longs.Long2ObjectMap;
import it.unimi.dsi.fastutil.longs.Long2ObjectOpenHashMap;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.ChunkPos;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * Per-region {@link DynamicTexture} cache. Textures are loaded once, the
 * regions around the player are re-read periodically, and everything is
 * released when the world unloads.
 */
public final class AtlasTextures {

    /**
     * 100 ticks is 5 seconds at the standard 20 ticks per second.
     */
    private static final int REFRESH_TICKS = 100;
    /**
     * A radius of 1 refreshes a 3×3 block of nine regions around f_91074_.
     */
    private static final int REFRESH_RADIUS = 1;

    /** Uploaded textures by region key; a null value records a region without a tile. */
    private static final Long2ObjectMap<ResourceLocation> loaded = new Long2ObjectOpenHashMap<>();
    /** World folder the textures above came from. */
    private static Path dir;
    private static int tickCounter;

    private AtlasTextures() {}

    /** The uploaded texture for a region of the current world, or null. */
    public static ResourceLocation get(int regionX, int regionZ) {
        Path current = Cartographer.currentDir();
        if (current == null) return null;
        // After releaseAll, dir is null, so the next call always takes this branch and rebinds.
        if (!current.equals(dir)) {
            // A different world: every cached texture belongs to the old one.
            releaseAll();
            dir = current;
        }

        long key = ChunkPos.m_45589_(regionX, regionZ);
        // containsKey is needed because a null value is itself a cached result.
        if (loaded.containsKey(key)) return loaded.get(key);
        // Loaded lazily on first paint.
        ResourceLocation location = load(regionX, regionZ);
        loaded.put(key, location); // cache absences too, or a hole re-reads every frame
        return location;
    }

    private static ResourceLocation load(int regionX, int regionZ) {
        // dir is always set by get before load runs.
        Path file = dir.resolve(AtlasPaths.tileFileName(regionX, regionZ));
        if (!Files.isRegularFile(file)) return null;
        try (InputStream in = Files.newInputStream(file)) {
            NativeImage image = NativeImage.m_85058_(in);
            DynamicTexture texture = new DynamicTexture(image);
            return Minecraft.m_91087_().m_91097_()
                    .m_118490_("vec3atlas_" + regionX + "_" + regionZ, texture);
        } catch (Exception e) {
            // A half-written or corrupted PNG must not take the frame down.
            Vec3TechCore.LOGGER.warn("[vec3tech] could not upload tile {}", file, e);
            return null;
        }
    }

    private static void invalidate(int regionX, int regionZ) {
        long key = ChunkPos.m_45589_(regionX, regionZ);
        ResourceLocation location = loaded.remove(key);
        // Null entries are just removed, which lets a previously absent tile be looked for again.
        if (location != null) Minecraft.m_91087_().m_91097_().m_118513_(location);
    }

    public static void releaseAll() {
        TextureManager manager = Minecraft.m_91087_().m_91097_();
        for (ResourceLocation location : loaded.values()) {
            if (location != null) manager.m_118513_(location);
        }
        loaded.clear();
        dir = null;
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null || mc.f_91074_ == null) {
            // Nothing is released when the cache is already empty.
            if (!loaded.isEmpty()) {
                releaseAll();
            }
            // Zones belong to the world that was left.
            MapZones.clearClient();
            return;
        }
        // The counter only advances while a world is present, so it pauses between worlds.
        if (++tickCounter < REFRESH_TICKS) return;
        tickCounter = 0;

        // Write pending tiles out, then drop the textures around the player so
        // they are re-read on the next paint.
        Cartographer.flushNow();
        int centerRegionX = Math.floorDiv((int) mc.f_91074_.m_20185_(), RegionTile.SIZE_PX);
        int centerRegionZ = Math.floorDiv((int) mc.f_91074_.m_20189_(), RegionTile.SIZE_PX);
        List<long[]> stale = new ArrayList<>();
        for (int dx = -REFRESH_RADIUS; dx <= REFRESH_RADIUS; dx++) {
            for (int dz = -REFRESH_RADIUS; dz <= REFRESH_RADIUS; dz++) {
                stale.add(new long[] { centerRegionX + dx, centerRegionZ + dz });
            }
        }
        for (long[] region : stale) {
            // Removed entries reload on the next get. This includes regions that had no tile
            // before, so freshly written tiles appear.
            invalidate((int) region[0], (int) region[1]);
        }
    }
}
