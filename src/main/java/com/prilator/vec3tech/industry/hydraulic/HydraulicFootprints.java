package com.prilator.vec3tech.industry.hydraulic;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;

/**
 * The column claims: which motor owns which (x, z) columns in a level, so two motors
 * never work the same column. Claims are kept per dimension in memory.
 */
public final class HydraulicFootprints {

    /** Level → (packed column → owner). Packed as {@code ChunkPos.asLong}. */
    private static final Map<ResourceKey<Level>, Map<Long, BlockPos>> CLAIMS = new HashMap<>();

    private HydraulicFootprints() {}

    /**
     * Keys are built from block x and z, so each key is one column, not one chunk.
     */
    private static long columnKey(int x, int z) {
        return ChunkPos.m_45589_(x, z);
    }

    /** True when no OTHER motor holds any column in the armature footprint. */
    public static boolean canClaim(ServerLevel level, BlockPos controller, int radius) {
        // A level with no claims blocks nothing. Columns already held by this same controller
        // don't count against it, so a formed motor can re-check its own footprint.
        Map<Long, BlockPos> columns = CLAIMS.get(level.m_46472_());
        if (columns == null) return true;
        for (int dx = -radius; dx <= radius; dx++) {
            for (int dz = -radius; dz <= radius; dz++) {
                BlockPos owner = columns.get(columnKey(controller.m_123341_() + dx, controller.m_123343_() + dz));
                if (owner != null && !owner.equals(controller)) return false;
            }
        }
        return true;
    }

    public static void claim(ServerLevel level, BlockPos controller, int radius) {
        // Map.put overwrites whatever owner a column had, so canClaim must pass first or another
        // motor loses those columns. Radius 4 claims 81 columns.
        Map<Long, BlockPos> columns = CLAIMS.computeIfAbsent(level.m_46472_(), d -> new HashMap<>());
        for (int dx = -radius; dx <= radius; dx++) {
            for (int dz = -radius; dz <= radius; dz++) {
                columns.put(columnKey(controller.m_123341_() + dx, controller.m_123343_() + dz), controller);
            }
        }
    }

    /** Releases the columns this motor owns; columns another motor claims stay. */
    public static void release(ServerLevel level, BlockPos controller, int radius) {
        Map<Long, BlockPos> columns = CLAIMS.get(level.m_46472_());
        if (columns == null) return;
        // Must be given the radius that was claimed; a smaller radius leaves the outer columns
        // held.
        for (int dx = -radius; dx <= radius; dx++) {
            for (int dz = -radius; dz <= radius; dz++) {
                long key = columnKey(controller.m_123341_() + dx, controller.m_123343_() + dz);
                if (controller.equals(columns.get(key))) columns.remove(key);
            }
        }
    }

    /** The motor claiming this column, or null. */
    public static BlockPos ownerOf(ServerLevel level, int x, int z) {
        Map<Long, BlockPos> columns = CLAIMS.get(level.m_46472_());
        return columns == null ? null : columns.get(columnKey(x, z));
    }

    /** Drops a dimension's claims wholesale. */
    public static void clear(ResourceKey<Level> dimension) {
        CLAIMS.remove(dimension);
    }
}
