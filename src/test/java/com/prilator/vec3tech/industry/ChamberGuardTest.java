/*
 * Boots a host with a zombie factory built without coal burners, lets it run forty ticks so a
 * zombie is bred, then checks through console commands that ender teleport is refused for that
 * bred zombie but carried out for a freshly summoned one.
 */
package com.prilator.vec3tech.industry;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Host;

/** I12: a mob bred in a chamber can't ender-teleport; any other mob can. */
class ChamberGuardTest {

    @Test
    void refusesEnderTeleportOfBredMobsOnly(@TempDir Path dir) {
        Host host = FactoryJobTest.factory(dir, false, "2 65 4");
        host.run("tick 40");
        int bred = FactoryJobTest.bred(host).getId();
        assertEquals("Zombie #" + bred + " teleport cancelled", host.run("enderteleport " + bred + " 12 64 12"));
        // The summon reply carries the new entity's id after a '#'; the regex keeps only those
        // digits.
        String wild = host.run("summon minecraft:zombie 14 64 14").replaceAll(".*#(\\d+).*", "$1");
        assertEquals("Zombie #" + wild + " teleported to 15.00 64.00 15.00", host.run("enderteleport " + wild + " 15 64 15"));
    }
}
