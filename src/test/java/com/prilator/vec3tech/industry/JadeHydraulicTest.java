/*
 * Forms a 5x5 hydraulic generator with a 3x3 block of motors and a five-block water column, then
 * checks look output. The centre motor and a corner casing both show the generator summary, while
 * a lone motor far away shows only its name.
 */
package com.prilator.vec3tech.industry;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Host;

class JadeHydraulicTest {
    @TempDir
    Path gameDir;

    @Test
    void formedMotorAndCasingShowTheGeneratorUnformedKeepsItsName() {
        Host host = Host.boot(gameDir);
        host.run("setblock 21 64 1 vec3tech:hydraulic_motor");
        host.run("fill 0 64 0 4 64 4 vec3tech:hydraulic_casing");
        host.run("fill 1 64 1 3 64 3 vec3tech:hydraulic_motor");
        host.run("fill 1 65 1 1 69 1 minecraft:water[level=8]");
        host.run("tick 20");
        String generator = "Hydraulic Generator\nWet columns: 1 of 25\nTotal fall: 5 blocks\nMakes 3 FE/t";
        assertEquals(generator, host.run("look 2 64 2"));
        assertEquals(generator, host.run("look 4 64 0"));
        assertEquals("Hydraulic Motor", host.run("look 21 64 1"));
    }
}
