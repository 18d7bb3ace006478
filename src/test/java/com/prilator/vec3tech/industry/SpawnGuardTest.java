/*
 * Feeds hand-built finalize-spawn events straight to SpawnGuard's handler and checks which ones a
 * zone cancels. The zone is registered for this level under key 1L. Registering again under the
 * same key replaces it: the second zone blocks the other mob group, and zombies then pass. The
 * finally block unregisters the zone so it never outlives the test.
 */
package com.prilator.vec3tech.industry;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.prilator.vec3tech.industry.spawn.SpawnGuard;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraftforge.event.entity.living.MobSpawnEvent;

import org.junit.jupiter.api.Test;

class SpawnGuardTest {
    private final ServerLevel level = new ServerLevel(ResourceKey.create(
            ResourceKey.m_135788_(new ResourceLocation("dimension")), new ResourceLocation("vec3tech", "guard_test")));

    /**
     * Wraps a new mob of the given type in a FinalizeSpawn event with the given point and reason.
     * It runs only the guard's handler on that event and returns whether the handler cancelled the
     * spawn.
     */
    private boolean cancelled(EntityType<?> type, MobSpawnType why, double x, double y, double z) {
        MobSpawnEvent.FinalizeSpawn event = new MobSpawnEvent.FinalizeSpawn(
                (Mob) type.m_20615_(level), level, x, y, z, why);
        SpawnGuard.onFinalizeSpawn(event);
        return event.isSpawnCancelled();
    }

    @Test
    void cancelsOnlyWorldSpawnsOfTheChosenGroupInReach() {
        SpawnGuard.register(level, 1L, new SpawnGuard.Zone(0, 64, 0, 8, true, false));
        try {
            for (MobSpawnType why : MobSpawnType.values()) {
                // Every spawn reason except MOB_SUMMONED and COMMAND must be blocked, and those
                // two must pass.
                boolean world = why != MobSpawnType.MOB_SUMMONED && why != MobSpawnType.COMMAND;
                assertEquals(world, cancelled(EntityType.ZOMBIE, why, 3.5, 64, 0.5), why.name());
            }
            assertEquals(false, cancelled(EntityType.COW, MobSpawnType.NATURAL, 3.5, 64, 0.5));
            // Vertical reach is 24 blocks either way; the radius is measured from the block centre.
            assertEquals(true, cancelled(EntityType.ZOMBIE, MobSpawnType.NATURAL, 0.5, 88, 0.5));
            assertEquals(true, cancelled(EntityType.ZOMBIE, MobSpawnType.NATURAL, 0.5, 40, 0.5));
            assertEquals(false, cancelled(EntityType.ZOMBIE, MobSpawnType.NATURAL, 0.5, 89, 0.5));
            assertEquals(false, cancelled(EntityType.ZOMBIE, MobSpawnType.NATURAL, 0.5, 39, 0.5));
            // The radius of 8 is measured from the centre at 0.5. So x 8.5 is 8.0 away and is
            // blocked, while x 8.6 is 8.1 away and passes.
            assertEquals(true, cancelled(EntityType.ZOMBIE, MobSpawnType.NATURAL, 8.5, 64, 0.5));
            assertEquals(false, cancelled(EntityType.ZOMBIE, MobSpawnType.NATURAL, 8.6, 64, 0.5));

            SpawnGuard.register(level, 1L, new SpawnGuard.Zone(0, 64, 0, 8, false, true));
            assertEquals(true, cancelled(EntityType.COW, MobSpawnType.SPAWNER, 0.5, 64, 0.5));
            assertEquals(false, cancelled(EntityType.ZOMBIE, MobSpawnType.SPAWNER, 0.5, 64, 0.5));
        } finally {
            SpawnGuard.unregister(level, 1L);
        }
        // With the zone gone, even a cow at its centre spawns, though the second zone had blocked
        // animals.
        assertEquals(false, cancelled(EntityType.COW, MobSpawnType.NATURAL, 0.5, 64, 0.5));
    }
}
