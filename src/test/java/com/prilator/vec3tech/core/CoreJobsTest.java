/*
 * Runs the pollution core as typed commands and ticks through Host and checks what they report. It
 * covers the type registry and the per-side stores, /pollution get, add and clear with their
 * permission level, the 20-tick decay and spread, values kept across a reload, and syncing of
 * values and zones to the client. Each test boots a fresh game in its own temp folder.
 */
package com.prilator.vec3tech.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.prilator.vec3tech.core.api.MapZone;
import com.prilator.vec3tech.core.api.MapZones;
import com.prilator.vec3tech.core.api.PollutionApi;
import com.prilator.vec3tech.core.api.PollutionType;
import com.prilator.vec3tech.core.api.PollutionTypes;
import com.prilator.vec3tech.core.client.ClientPollutionCache;
import com.prilator.vec3tech.core.storage.ServerPollutionLevel;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.ChunkPos;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Host;

/** Jobs C1-C7, driven through the stand-in game as its console does. */
class CoreJobsTest {

    /**
     * Without coordinates, get, add and clear act on the chunk the player stands in, chunk 0, 0.
     */
    private static final String GET = "/pollution get";
    private static final String ADD = "/pollution add vec3tech:particulate ";

    @TempDir
    Path dir;
    private Host host;

    @BeforeEach
    void boot() {
        host = Host.boot(dir);
    }

    private String run(String... actions) {
        String out = "";
        for (String a : actions) out = host.run(a);
        return out;
    }

    /**
     * The expected output for a chunk holding only particulate, printed with two decimals.
     */
    private static String entry(int x, int z, String value) {
        return "Pollution in chunk [" + x + ", " + z + "]:\n- vec3tech:particulate: " + value;
    }

    @Test
    void c1LoadsRegistryAndCapabilities() {
        assertNotNull(PollutionTypes.byId(new ResourceLocation("vec3tech", "particulate")));
        // The same PollutionApi.of returns the server store for the server level and the client
        // cache for the client level.
        assertInstanceOf(ServerPollutionLevel.class, PollutionApi.of(host.serverLevel()));
        assertInstanceOf(ClientPollutionCache.class, PollutionApi.of(host.clientLevel()));
        assertEquals("Changed vec3tech:particulate in chunk [0, 0] by +10.00, now 10.00", run(ADD + "10"));
    }

    @Test
    void c2GetsChunkValuesOrClean() {
        // The 30 at block 40, 40 goes to chunk 2, 2 (40 >> 4).
        run(ADD + "120", ADD + "30 40 64 40");
        assertEquals(entry(0, 0, "120.00"), run(GET));
        assertEquals(entry(2, 2, "30.00"), run(GET + " 40 64 40"));
        // Block -5 floors to chunk -1 and 200 >> 4 is 12, and an untouched chunk reports no
        // pollution rather than 0.
        assertEquals("Chunk [-1, 12] has no pollution", run(GET + " -5 64 200"));
    }

    @Test
    void c3AddsClampedAndRejectsUnknownTypeAndLowPermission() {
        // The message echoes the requested change, but the stored value stops at the cap of 10000.
        assertEquals("Changed vec3tech:particulate in chunk [0, 0] by +20000.00, now 10000.00", run(ADD + "20000"));
        // Going below zero stops at 0.00, which get then reports as no pollution.
        assertEquals("Changed vec3tech:particulate in chunk [0, 0] by -10500.00, now 0.00", run(ADD + "-10500"));
        assertEquals("Unknown pollution type", run("/pollution add vec3tech:nothing 5"));
        assertEquals("Chunk [0, 0] has no pollution", run(GET));
        run("op 1");
        // At permission level 1, add and clear do not parse as commands at all.
        assertTrue(run(ADD + "5").startsWith("Unknown or incomplete command"));
        assertTrue(run("/pollution clear all").startsWith("Unknown or incomplete command"));
        run("op 2");
        // At level 2, get still works.
        assertEquals("Chunk [0, 0] has no pollution", run(GET));
    }

    @Test
    void c4ClearsOneChunkOrAll() {
        run(ADD + "50", ADD + "60 40 64 40", ADD + "70 -40 64 0");
        assertEquals("Cleared pollution in chunk [2, 2]", run("/pollution clear 40 64 40"));
        assertEquals("Chunk [2, 2] has no pollution", run(GET + " 40 64 40"));
        assertEquals("Cleared pollution in chunk [0, 0]", run("/pollution clear"));
        assertEquals("Chunk [0, 0] has no pollution", run(GET));
        // After the two single clears only chunk -3, 0 is left (-40 floors to -3), so clear all
        // counts 1.
        assertEquals("Cleared pollution in 1 chunks", run("/pollution clear all"));
        assertEquals("Chunk [-3, 0] has no pollution", run(GET + " -40 64 0"));
    }

    @Test
    void c5DecaysAndSpreadsEvery20Ticks() {
        // After 19 ticks the value is unchanged; the step runs on the 20th tick.
        run(ADD + "1000", "tick 19");
        assertEquals(entry(0, 0, "1000.00"), run(GET));
        run("tick");
        // 1000 x 0.996 = 996; 6% of it (59.76) goes out, a quarter to each neighbour
        assertEquals(entry(0, 0, "936.24"), run(GET));
        // 59.76 / 4 = 14.94 for each of the four neighbours; east and north are checked here.
        assertEquals(entry(1, 0, "14.94"), run(GET + " 16 64 0"));
        assertEquals(entry(0, -1, "14.94"), run(GET + " 0 64 -16"));
    }

    @Test
    void c6PollutionSurvivesReload() {
        run(ADD + "321.5", ADD + "12 -40 64 -40", "reload");
        // After the reload both chunks read back their exact values, including chunk -3, -3 for
        // block -40, -40.
        assertEquals(entry(0, 0, "321.50"), run(GET));
        assertEquals(entry(-3, -3, "12.00"), run(GET + " -40 64 -40"));
    }

    @Test
    void c7SyncsRegionAndZonesToTheClient() {
        // The burner at 2 64 2 gets coal through its screen, and the suppressor beside it at 3 64
        // 2 should own the one zone; the 500 goes to chunk 5, 5.
        run("setblock 2 64 2 vec3tech:coal_burner", "setblock 3 64 2 vec3tech:spawn_suppressor",
            "give minecraft:coal 8", "use 2 64 2", "click 29 shift", "key ESCAPE", ADD + "500 80 64 80", "tick 40");
        PollutionType p = PollutionTypes.PARTICULATE.get();
        ChunkPos far = new ChunkPos(5, 5), home = new ChunkPos(0, 0);
        float burnt = PollutionApi.get(host.serverLevel(), home, p);
        // The burner has put pollution into chunk 0, 0 by tick 40.
        assertTrue(burnt > 0f);
        // After 40 ticks the client matches the server exactly, both at home and at chunk 5, 5.
        assertEquals(burnt, PollutionApi.get(host.clientLevel(), home, p));
        assertEquals(PollutionApi.get(host.serverLevel(), far, p), PollutionApi.get(host.clientLevel(), far, p));
        assertEquals(List.of(new BlockPos(3, 64, 2)), MapZones.client().stream().map(MapZone::owner).toList());
        run("/pollution clear all", "tick 39");
        // 39 ticks after the clear the client still holds the old value, over 400 after decay;
        // only the next tick's sync brings it to 0.
        assertTrue(PollutionApi.get(host.clientLevel(), far, p) > 400f);
        run("tick");
        assertEquals(0f, PollutionApi.get(host.clientLevel(), far, p));
    }
}
