/*
 * Builds a 3x3 hydraulic casing ring with a motor at its centre and a column of water above it.
 * Block data, a neighbouring scrubber's energy and the motor screen then show that the generator
 * forms, measures the fall and powers its neighbour. A second motor whose ring shares casings with
 * the first reports Blocked, and breaking a casing unforms the first.
 */
package com.prilator.vec3tech.industry;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Host;

class HydraulicGeneratorTest {
    @TempDir
    Path gameDir;

    @Test
    void formsMeasuresFallingWaterPowersANeighbourAndUnforms() {
        Host host = Host.boot(gameDir);
        host.run("fill 0 64 0 2 64 2 vec3tech:hydraulic_casing");
        host.run("setblock 1 64 1 vec3tech:hydraulic_motor");
        // Water from y 65 to 67 gives one wet column with a total fall of 3 blocks.
        host.run("fill 1 65 1 1 67 1 minecraft:water[level=8]");
        // The scrubber touches the casing at 2 64 1 and so receives the generator's output.
        host.run("setblock 3 64 1 vec3tech:scrubber");
        host.run("tick 20");
        // 3 blocks of fall make 1.5 FE/t, rounded to 2.
        String motor = host.run("data 1 64 1");
        assertTrue(motor.startsWith("vec3tech:hydraulic_motor[waterlogged=true]"), motor);
        assertTrue(motor.contains("Formed:1b,Radius:1,WetColumns:1,TotalHeight:3,Blocked:0b"), motor);
        assertTrue(host.run("data 3 64 1").contains("Energy:2,"), host.run("data 3 64 1"));
        // Using a casing, not the motor, opens the motor's screen.
        host.run("use 0 64 2");
        assertEquals("HydraulicScreen \"Hydraulic Motor\"\n151,43: Hydraulic Motor\n151,59: Size: 3x3\n"
                + "151,69: Wet columns: 1 of 9\n151,79: Total fall: 3 blocks\n151,93: Makes 2 FE/t", host.run("screen"));

        host.run("fill 2 64 -1 4 64 1 vec3tech:hydraulic_casing");
        host.run("setblock 3 64 0 vec3tech:hydraulic_motor");
        host.run("tick 20");
        assertTrue(host.run("data 3 64 0").contains("Formed:0b,Radius:0,WetColumns:0,TotalHeight:0,Blocked:1b"));

        // Breaking a corner casing unforms the generator within one tick, and the motor is no
        // longer waterlogged.
        host.run("break 2 64 2");
        host.run("tick 1");
        assertTrue(host.run("data 1 64 1").startsWith("vec3tech:hydraulic_motor[waterlogged=false]"));
        assertTrue(host.run("data 1 64 1").contains("Formed:0b,Radius:0"));
    }
}
