/*
 * Checks the hydraulic rules on one host booted once for the whole class. Each test therefore
 * builds at its own coordinates (x 0 to 40, z 60, z 100) so the tests stay apart. The tests cover
 * ring detection, footprint claims and their release, and the falling-water measure.
 */
package com.prilator.vec3tech.industry.hydraulic;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import net.minecraft.core.BlockPos;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Host;

class HydraulicRulesTest {
    @TempDir
    static Path gameDir;
    static Host host;

    @BeforeAll
    static void boot() {
        host = Host.boot(gameDir);
    }

    /**
     * Lays a casing square of half-width r around (x, z) at y 64, then fills its inside with
     * motors. With r 1 that is a 3×3 ring around one motor; with r 2 it is a 5×5 ring around nine.
     */
    private static void square(int x, int z, int r) {
        host.run("fill " + (x - r) + " 64 " + (z - r) + " " + (x + r) + " 64 " + (z + r) + " vec3tech:hydraulic_casing");
        host.run("fill " + (x - r + 1) + " 64 " + (z - r + 1) + " " + (x + r - 1) + " 64 " + (z + r - 1)
                + " vec3tech:hydraulic_motor");
    }

    @Test
    void detectsTheSmallestClosedSquareAndNoBrokenRing() {
        square(0, 0, 1);
        square(20, 0, 2);
        square(40, 0, 1);
        // Block 41, 1 is a corner of the third ring, so breaking it leaves that ring open and
        // detection gives 0.
        host.run("break 41 64 1");
        assertEquals(1, HydraulicShape.detect(host.serverLevel(), new BlockPos(0, 64, 0)));
        assertEquals(2, HydraulicShape.detect(host.serverLevel(), new BlockPos(20, 64, 0)));
        assertEquals(0, HydraulicShape.detect(host.serverLevel(), new BlockPos(40, 64, 0)));
    }

    @Test
    void claimsRefuseAnOverlapSurviveAReloadAndAreReleasedOnUnform() {
        BlockPos motor = new BlockPos(0, 64, 60);
        square(0, 60, 1);
        host.run("tick 20");
        assertEquals(motor, HydraulicFootprints.ownerOf(host.serverLevel(), 1, 61));
        // A square of r 1 centred at x 2 would cover x 1 to 3, overlapping this one's x −1 to 1,
        // so it is refused.
        assertFalse(HydraulicFootprints.canClaim(host.serverLevel(), new BlockPos(2, 64, 60), 1));
        assertTrue(HydraulicFootprints.canClaim(host.serverLevel(), motor, 1));
        // Claims live in memory only: a loaded formed motor must take them again.
        host.run("reload");
        host.run("tick 1");
        assertEquals(motor, HydraulicFootprints.ownerOf(host.serverLevel(), 1, 61));
        // Breaking a casing corner unforms the motor, and its claims are gone after the next tick.
        host.run("break 1 64 61");
        host.run("tick 1");
        assertNull(HydraulicFootprints.ownerOf(host.serverLevel(), 1, 61));
        assertTrue(HydraulicFootprints.canClaim(host.serverLevel(), new BlockPos(2, 64, 60), 1));
    }

    @Test
    void measuresContiguousFallingWaterOnly() {
        host.run("fill 0 65 100 0 67 100 minecraft:water[level=8]");
        host.run("setblock 0 69 100 minecraft:water[level=8]");
        host.run("fill 2 65 100 2 66 100 minecraft:water");
        host.run("setblock 4 64 100 minecraft:water[level=8]");
        // The falling water at y 65 to 67 counts 3, and the gap at 68 stops the count. Source
        // water at x 2, and falling water only at y 64 itself at x 4, both give 0.
        assertEquals(3, WaterColumn.measure(host.serverLevel(), new BlockPos(0, 64, 100)));
        assertEquals(0, WaterColumn.measure(host.serverLevel(), new BlockPos(2, 64, 100)));
        assertEquals(0, WaterColumn.measure(host.serverLevel(), new BlockPos(4, 64, 100)));
    }
}
