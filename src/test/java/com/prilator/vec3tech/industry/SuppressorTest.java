/*
 * Plays a spawn suppressor through a booted host world: commands place and break blocks, fuel
 * machines, click and drag screens, summon mobs and tick. The returned text and the zone lists
 * show the outcome. The second test calls configure on the block entity directly and follows the
 * zones as its stored energy runs out and the block is broken.
 */
package com.prilator.vec3tech.industry;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.prilator.vec3tech.core.api.MapZone;
import com.prilator.vec3tech.core.api.MapZones;
import com.prilator.vec3tech.industry.block.entity.MachineBlockEntity;
import com.prilator.vec3tech.industry.block.entity.SpawnSuppressorBlockEntity;
import com.prilator.vec3tech.industry.spawn.SpawnGuard;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.core.BlockPos;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Host;

class SuppressorTest {
    @TempDir
    Path dir;
    Host host;

    @BeforeEach
    void boot() {
        host = Host.boot(dir);
    }

    @Test
    void poweredSuppressorCancelsSpawnsAndIsSetFromItsScreen() {
        host.run("setblock 3 64 2 vec3tech:spawn_suppressor");
        // Coal burners at x 2 and x 4 flank the suppressor, and each gets one coal through its own
        // screen.
        for (String p : new String[] {"2 64 2", "4 64 2"}) {
            host.run("setblock " + p + " vec3tech:coal_burner", "give minecraft:coal 1", "use " + p, "click 29 shift");
        }
        host.run("key ESCAPE", "tick 40");
        assertEquals(List.of(new MapZone(new BlockPos(3, 64, 2), 8, 0xFFE05050, "gui.vec3tech.zone.spawn_suppressor")),
                List.copyOf(MapZones.client()));
        // The centre is 3.5, 2.5. The zombie at 6, 6 is about 4.3 away, inside radius 8, and is
        // cancelled. The zombie at x 20 is 16.5 away and spawns. The cow spawns because animals
        // are not blocked yet.
        String out = host.run("summon minecraft:zombie 6 64 6 natural", "summon minecraft:zombie 20 64 2 natural",
                "summon minecraft:cow 5 64 2 natural");
        assertTrue(out.contains("spawn of minecraft:zombie at 6.00 64.00 6.00 cancelled"), out);
        assertTrue(out.matches("(?s).*summoned Zombie #\\d+ at 20.00.*summoned Cow.*"), out);
        out = host.run("use 3 64 2", "mouse 200 80", "drag 160 99 40 0", "screen", "data 3 64 2");
        assertTrue(out.contains(": Block animals: ON") && out.contains(": Radius: 13 blocks"), out);
        // The figures fit 6 FE/t per block of radius with both groups blocked (13 × 6 = 78, 32 × 6
        // = 192) and 2 with animals only (3 × 2 = 6).
        assertTrue(out.contains(": Cost: 78 FE/t"), out);
        assertTrue(out.contains("Radius:13,BlockHostiles:1b,BlockAnimals:1b"), out);
        host.run("key ESCAPE", "break 3 64 2", "tick 40");
        assertEquals(0, MapZones.client().size());
    }

    @Test
    void costClampAndZoneFollowPowerAndRemoval() {
        host.run("setblock 3 64 2 vec3tech:spawn_suppressor");
        SpawnSuppressorBlockEntity s = (SpawnSuppressorBlockEntity) host.serverLevel().m_7702_(new BlockPos(3, 64, 2));
        s.configure(40, true, true);
        // A requested radius of 40 clamps down to 32, and below, 1 clamps up to 3.
        assertEquals(32, s.radius());
        assertEquals(192, s.energyPerTick());
        s.configure(1, false, true);
        assertEquals(3, s.radius());
        assertEquals(6, s.energyPerTick());
        s.data.m_8050_(MachineBlockEntity.DATA_ENERGY, 7);
        // Seven energy pays one tick at 6 FE/t, so the zone is up after this tick. The 1 left
        // cannot pay the next tick, so both zone lists then empty.
        host.tick();
        assertEquals(List.of(new SpawnGuard.Zone(3, 64, 2, 3, false, true)), SpawnGuard.active(host.serverLevel()));
        assertEquals(1, MapZones.server(host.serverLevel()).size());
        host.tick();
        assertEquals(0, SpawnGuard.active(host.serverLevel()).size());
        assertEquals(0, MapZones.server(host.serverLevel()).size());
        s.data.m_8050_(MachineBlockEntity.DATA_ENERGY, 100);
        host.tick();
        assertEquals(1, SpawnGuard.active(host.serverLevel()).size());
        host.run("break 3 64 2");
        // Breaking the block removes both zones at once, with no tick needed.
        assertEquals(0, SpawnGuard.active(host.serverLevel()).size());
        assertEquals(0, MapZones.server(host.serverLevel()).size());
    }
}
