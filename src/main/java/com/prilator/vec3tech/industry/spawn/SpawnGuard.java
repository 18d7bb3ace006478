/*
 * Keeps the zones of each dimension under long keys and cancels certain spawns that fall inside a
 * zone set to block that kind of mob. Callers register and unregister zones, and onFinalizeSpawn
 * reads the map for the spawn's level. onLevelUnload drops that level's entry along with the
 * MapZones and HydraulicFootprints data for the same dimension. colourFor and toMapZone turn a
 * zone's flags into display data.
 */
package com.prilator.vec3tech.industry.spawn;

import com.prilator.vec3tech.core.api.MapZone;
import com.prilator.vec3tech.core.api.MapZones;
import com.prilator.vec3tech.industry.hydraulic.HydraulicFootprints;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.entity.living.MobSpawnEvent;
import net.minecraftforge.event.level.LevelEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * Cancels natural spawns inside registered spawn-suppressor zones,
 * kept in a static per-dimension server-side registry.
 */
public final class SpawnGuard {

    /** Maximum vertical distance from a zone's centre that still counts as covered. */
    public static final int VERTICAL_REACH = 24;

    /**
     * The coordinates are a block position. The zone is a horizontal circle of the given radius
     * around the block centre, plus a vertical band.
     */
    public record Zone(int x, int y, int z, int radius,
                       boolean hostiles, boolean animals) {
        public boolean covers(double px, double py, double pz) {
            double centreX = x + 0.5;
            double centreZ = z + 0.5;
            double dx = px - centreX;
            double dz = pz - centreZ;
            // Squared distances avoid a square root, and the cast stops radius times radius from
            // overflowing an int. With x=10, z=10 and radius 8, a point at (18.5, 10.5) gives 64,
            // which is not above 64, so the edge of the circle counts as inside.
            if (dx * dx + dz * dz > (double) radius * radius) {
                return false;
            }
            // Height is compared with y without the +0.5 offset, so with y=64 any py from 40 to 88
            // is covered.
            return Math.abs(py - y) <= VERTICAL_REACH;
        }
    }

    private static final Map<ResourceKey<Level>, Map<Long, Zone>> ZONES =
            new HashMap<>();

    private SpawnGuard() {}

    public static void register(ServerLevel level, long key, Zone zone) {
        // Registering a second zone under the same key replaces the earlier one.
        ZONES.computeIfAbsent(level.m_46472_(), k -> new HashMap<>())
                .put(key, zone);
    }

    public static void unregister(ServerLevel level, long key) {
        Map<Long, Zone> zones = ZONES.get(level.m_46472_());
        if (zones != null) {
            zones.remove(key);
        }
    }

    @SubscribeEvent
    public static void onFinalizeSpawn(MobSpawnEvent.FinalizeSpawn event) {
        // Only natural, chunk-generation, spawner and patrol spawns are suppressed.
        MobSpawnType type = event.getSpawnType();
        if (type != MobSpawnType.NATURAL
                && type != MobSpawnType.CHUNK_GENERATION
                && type != MobSpawnType.SPAWNER
                && type != MobSpawnType.PATROL) {
            return;
        }
        if (!(event.getLevel() instanceof ServerLevel level)) {
            return;
        }
        Map<Long, Zone> zones = ZONES.get(level.m_46472_());
        if (zones == null || zones.isEmpty()) {
            return;
        }
        Mob mob = event.getEntity();
        // Hostile if it is an Enemy or its type is in the MONSTER category.
        boolean hostile = (mob instanceof Enemy)
                || mob.m_6095_().m_20674_() == MobCategory.MONSTER;

        for (Zone zone : zones.values()) {
            // A zone with neither flag set never cancels anything. The first zone that matches
            // cancels the spawn and ends the loop.
            boolean suppresses = hostile ? zone.hostiles() : zone.animals();
            if (!suppresses) continue;
            if (zone.covers(event.getX(), event.getY(), event.getZ())) {
                event.setSpawnCancelled(true);
                return;
            }
        }
    }

    // Removes zones (and cached MapZones/footprints) with the level.
    @SubscribeEvent
    public static void onLevelUnload(LevelEvent.Unload event) {
        if (event.getLevel() instanceof ServerLevel level) {
            ZONES.remove(level.m_46472_());
            MapZones.clearServer(level.m_46472_());
            HydraulicFootprints.clear(level.m_46472_());
        }
    }

    /** Snapshot of the zones registered in the level. */
    public static List<Zone> active(ServerLevel level) {
        Map<Long, Zone> zones = ZONES.get(level.m_46472_());
        // A copy is returned, so callers can iterate over it while zones are registered or
        // removed.
        return zones == null ? List.of() : new ArrayList<>(zones.values());
    }

    public static int colourFor(boolean hostiles, boolean animals) {
        if (hostiles && animals) {
            return 0xFF9C6ADE;
        } else if (hostiles) {
            return 0xFFE05050;
        }
        // An animals-only zone and a zone with neither flag both get this value.
        return 0xFF60C080;
    }

    public static MapZone toMapZone(BlockPos pos, int radius, boolean hostiles, boolean animals) {
        return new MapZone(pos, radius, colourFor(hostiles, animals), "gui.vec3tech.zone.spawn_suppressor");
    }
}
