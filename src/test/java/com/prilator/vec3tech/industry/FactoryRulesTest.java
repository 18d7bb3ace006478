/*
 * Tests the mob factory's rules directly. FactoryStructure.detect is run on a built shell and on
 * broken or too-tall ones, and inputsFor is checked for converting interior area to input count.
 * The last test covers the controller's restock, which spawns a mob for each DNA sample that lacks
 * its own mob in the chamber.
 */
package com.prilator.vec3tech.industry;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.prilator.vec3tech.industry.factory.FactoryStructure;
import com.prilator.vec3tech.industry.item.MobDnaItem;

import java.nio.file.Path;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Host;

class FactoryRulesTest {

    @Test
    void detectsOnlyASealedShellThreeHigh(@TempDir Path dir) {
        Host host = Host.boot(dir);
        FactoryJobTest.shell(host, 67);
        FactoryStructure.Chamber chamber = FactoryStructure.detect(host.serverLevel(), FactoryJobTest.CONTROLLER);
        // The chamber spans the whole shell, 2 63 2 to 6 67 6, with a 3-wide interior.
        assertEquals(new FactoryStructure.Chamber(new BlockPos(2, 63, 2), new BlockPos(6, 67, 6), 3), chamber);
        assertEquals(3, chamber.interiorWidth());

        // Breaking the wall block at 4 65 6 unseals the shell, so detection returns null.
        host.run("break 4 65 6");
        assertNull(FactoryStructure.detect(host.serverLevel(), FactoryJobTest.CONTROLLER));

        // A second host on the same directory builds a shell with its ceiling at 68, four blocks
        // inside, which is also rejected.
        Host tall = Host.boot(dir);
        FactoryJobTest.shell(tall, 68);
        assertNull(FactoryStructure.detect(tall.serverLevel(), FactoryJobTest.CONTROLLER));
    }

    @Test
    void inputsAreOnePerThreeBlocksFromOneToTen() {
        // Interior area to inputs: 9 blocks give 3, 25 give 8, 49 is held to 10, and a single
        // block still gets 1.
        assertEquals(1, FactoryStructure.inputsFor(1));
        assertEquals(3, FactoryStructure.inputsFor(9));
        assertEquals(8, FactoryStructure.inputsFor(25));
        assertEquals(10, FactoryStructure.inputsFor(49));
    }

    @Test
    void restockSpawnsForEachSampleWithoutItsOwnMob(@TempDir Path dir) {
        Host host = Host.boot(dir);
        FactoryJobTest.shell(host, 67);
        // The summoned zombie already stands inside and covers one zombie sample. One tick of
        // restock therefore adds one zombie and one cow.
        host.run("summon minecraft:zombie 4 64 4");
        var samples = FactoryJobTest.controller(host).samples();
        samples.setStackInSlot(0, MobDnaItem.of(EntityType.ZOMBIE));
        samples.setStackInSlot(1, MobDnaItem.of(EntityType.ZOMBIE));
        samples.setStackInSlot(2, MobDnaItem.of(EntityType.COW));
        host.run("tick");
        var mobs = host.serverLevel().m_45976_(Mob.class, FactoryJobTest.INTERIOR);
        assertEquals(2, mobs.stream().filter(m -> m.m_6095_() == EntityType.ZOMBIE).count());
        assertEquals(1, mobs.stream().filter(m -> m.m_6095_() == EntityType.COW).count());
        // Population counts all three mobs, the summoned zombie included.
        assertEquals(3, FactoryJobTest.controller(host).population());
    }
}
