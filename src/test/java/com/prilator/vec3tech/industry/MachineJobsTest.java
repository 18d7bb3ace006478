/*
 * Runs the coal burner, scrubber and filter processor through console commands on a fresh host per
 * test. The tests assert on the block data, pollution readings, screen text and inventory that the
 * commands print. Each burner starts fuelled through its own menu, and a burner placed beside
 * another machine feeds it energy.
 */
package com.prilator.vec3tech.industry;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Host;

/** Jobs I1-I4 at the console of the start. */
class MachineJobsTest {
    @TempDir
    Path dir;
    Host host;

    @BeforeEach
    void boot() {
        host = Host.boot(dir);
    }

    /** Places a coal burner at pos and fuels it with that much coal through its menu. */
    private void burner(String pos, int coal) {
        // run takes several commands in order: place the burner, give coal, open the menu with
        // use, then shift-click menu slot 29, where the coal lands.
        host.run("setblock " + pos + " vec3tech:coal_burner", "give minecraft:coal " + coal, "use " + pos, "click 29 shift");
    }

    @Test
    void coalBurnerMakesEnergyAndPollutionAndFeedsNeighbours() {
        burner("2 64 2", 4);
        // Dirt is not accepted by the shift-click and stays in slot 29.
        String out = host.run("give minecraft:dirt 4", "click 29 shift", "tick 10", "data 2 64 2", "/pollution get 2 64 2");
        assertTrue(out.contains("slot 29: 4 minecraft:dirt"), out);
        assertTrue(out.contains("id:\"minecraft:coal\",Count:3}"), out);
        // Ten ticks: 1590 of the 1600 burn ticks are left, 20 FE/t makes 200 FE, and 0.5 per tick
        // makes 5.00 particulate.
        assertTrue(out.contains("Energy:200,Progress:1590,BurnTime:1590,BurnDuration:1600,PollutionRate:0.5f"), out);
        assertTrue(out.contains("vec3tech:particulate: 5.00"), out);
        // A scrubber set beside the burner holds 200 FE after one tick.
        out = host.run("setblock 3 64 2 vec3tech:scrubber", "tick 1", "data 3 64 2");
        assertTrue(out.contains("Energy:200,"), out);
    }

    @Test
    void scrubberFillsAFilterFromPollutionAround() {
        // The seeded 5000 gives the scrubber particulate to absorb, and the two burners on either
        // side supply its energy.
        host.run("/pollution add vec3tech:particulate 5000 3 64 2");
        burner("2 64 2", 4);
        burner("4 64 2", 4);
        String out = host.run("give vec3tech:pollution_filter 2", "setblock 3 64 2 vec3tech:scrubber",
                "use 3 64 2", "click 29 shift", "tick 10", "data 3 64 2", "/pollution get 3 64 2");
        // Ten ticks absorb 40 while the two burners add 10, so 5000 + 10 - 40 = 4970.
        assertTrue(out.contains("Progress:40,Absorbed:40.0f"), out);
        assertTrue(out.contains("particulate: 4970.00"), out);
        // After a further 990 ticks, one filter is done: one fresh filter remains and slot 1 holds
        // one saturated filter.
        out = host.run("tick 990", "data 3 64 2");
        assertTrue(out.contains("pollution_filter\",Count:1},{Slot:1,id:\"vec3tech:saturated_pollution_filter\",Count:1}"), out);
    }

    @Test
    void filterProcessorTurnsABatchIntoCoal() {
        host.run("setblock 3 64 2 vec3tech:filter_processor");
        // Three burners with one coal each power the processor from three sides.
        for (String p : new String[] {"2 64 2", "4 64 2", "3 64 3"}) {
            burner(p, 1);
        }
        String out = host.run("give vec3tech:saturated_pollution_filter 4", "use 3 64 2", "click 29 shift",
                "tick 200", "data 3 64 2", "screen");
        // Four filters draw 30 + 3 * 6 = 48 FE/t.
        assertTrue(out.contains("Uses 48 FE/t"), out);
        assertTrue(out.contains("Progress:199,Batch:4"), out);
        out = host.run("tick 1", "data 3 64 2");
        // The 200th tick turns the batch of four into four coal in output slot 1 and resets
        // progress and batch.
        assertTrue(out.contains("[{Slot:1,id:\"minecraft:coal\",Count:4}],Size:2},Energy:2460,Progress:0,Batch:0"), out);
    }

    @Test
    void machineScreenShowsRatesAndMovesStacks() {
        burner("2 64 2", 4);
        // Twenty ticks of one burner give 400 FE and 10 particulate in the chunk.
        String out = host.run("tick 20", "mouse 140 80", "screen", "screenshot " + dir.resolve("burner.png"));
        for (String s : new String[] {"\"Coal Burner\"", ": Inventory", ": Makes 20 FE/t", ": +0.500/t",
                ": Chunk: 10", ": Energy: 400 / 40000 FE", "[Coal x3]"}) {
            assertTrue(out.contains(s), s + " in " + out);
        }
        assertTrue(Files.exists(dir.resolve("burner.png")));
        // Shift-clicking menu slot 0 moves the three coal back into player inventory slot 8.
        out = host.run("click 0 shift", "inventory");
        assertTrue(out.contains("slot 8: 3 minecraft:coal"), out);
    }
}
