/*
 * Builds a mob factory chamber with console commands and checks it end to end. It covers structure
 * detection, breeding a zombie from loaded DNA, energy use, grinding into experience fluid and
 * drops, keeping bred mobs inside, and the screen's buttons and output filter. The static helpers
 * here are shared by the package's other tests, which rely on the fixed controller position and
 * interior box.
 */
package com.prilator.vec3tech.industry;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.prilator.vec3tech.industry.block.entity.MobFactoryBlockEntity;
import com.prilator.vec3tech.industry.factory.ChamberGuard;
import com.prilator.vec3tech.industry.item.MobDnaItem;

import java.nio.file.Path;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.AABB;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Host;

/** I8 and I9 at the console: a 3x3x3 chamber behind a controller at 2 65 4. */
class FactoryJobTest {
    /**
     * The controller sits in the shell wall at its lowest x, at mid-height of the interior.
     */
    static final BlockPos CONTROLLER = new BlockPos(2, 65, 4);
    /**
     * Interior blocks run 3 to 5 on x and z and 64 to 66 on y, given as box corners 3 to 6 and 64
     * to 67.
     */
    static final AABB INTERIOR = new AABB(3, 64, 3, 6, 67, 6);

    /** The shell with its ceiling at {@code top} (67 for a 3-high interior) and the controller in a wall. */
    static void shell(Host host, int top) {
        // The whole volume is filled with casing first; floor, spawner ceiling, hollowing and
        // controller then overwrite parts of it, so this order is what leaves a sealed wall around
        // an empty interior.
        host.run("fill 2 63 2 6 " + top + " 6 vec3tech:grinder_casing");
        host.run("fill 3 63 3 5 63 5 vec3tech:grinder_floor");
        host.run("fill 3 " + top + " 3 5 " + top + " 5 vec3tech:grinder_spawner");
        // Hollows y 64 up to top - 1, so top 68 makes a four-high interior, which FactoryRulesTest
        // expects detection to reject.
        host.run("fill 3 64 3 5 " + (top - 1) + " 5 minecraft:air");
        host.run("setblock 2 65 4 vec3tech:grinder_controller");
    }

    /** A formed factory; powered by coal burners beside the controller and beside two casings; zombie DNA
     *  loaded through the screen opened on {@code open}. */
    static Host factory(Path dir, boolean power, String open) {
        Host host = Host.boot(dir);
        shell(host, 67);
        // The power flag is part of the loop condition, so without power no burner is placed. With
        // power, burners go at x 1 for y 64 to 66: the middle one touches the controller and the
        // others touch casings.
        for (int y = 64; power && y <= 66; y++) {
            host.run("setblock 1 " + y + " 4 vec3tech:coal_burner");
            host.run("give minecraft:coal 8");
            // Opens the burner's menu and shift-clicks menu slot 29, where the given coal lands,
            // to move it into the burner.
            host.run("use 1 " + y + " 4");
            host.run("click 29 shift");
        }
        // Forty ticks let the burners charge the controller before the DNA is loaded.
        host.run("tick 40");
        // The DNA goes straight into the player's inventory. The screen, opened at the given
        // position, then shift-clicks slot 64 to load it as a sample.
        host.player().m_150109_().m_36054_(MobDnaItem.of(EntityType.ZOMBIE));
        assertTrue(host.run("use " + open).contains("screen: MobFactoryScreen"));
        host.run("click 64 shift");
        return host;
    }

    static MobFactoryBlockEntity controller(Host host) {
        return (MobFactoryBlockEntity) host.serverLevel().m_7702_(CONTROLLER);
    }

    static Entity bred(Host host) {
        // Throws when no entity is bred, so callers must first let the factory breed one.
        return host.serverLevel().allEntities().stream().filter(ChamberGuard::isBred).findFirst().orElseThrow();
    }

    /**
     * Sums rotten flesh over every output slot.
     */
    static int flesh(MobFactoryBlockEntity be) {
        int n = 0;
        for (int i = 0; i < be.output().getSlots(); i++) {
            if (be.output().getStackInSlot(i).m_150930_(Items.ROTTEN_FLESH)) n += be.output().getStackInSlot(i).m_41613_();
        }
        return n;
    }

    @Test
    void chamberBreedsGrindsCollectsAndRecaptures(@TempDir Path dir) {
        Host host = factory(dir, true, "2 65 4");
        host.run("tick 40");
        String data = host.run("data 2 65 4");
        // One DNA sample against three inputs gives population 1; Width and Depth are the 3x3
        // interior.
        assertTrue(data.contains("Formed:1b,Inputs:3,Width:3,Depth:3,Population:1"), data);
        assertTrue(host.run("data 4 65 2").startsWith("vec3tech:grinder_casing[window=true]"));
        Entity zombie = bred(host);
        assertTrue(INTERIOR.m_82393_(zombie.m_20185_(), zombie.m_20186_(), zombie.m_20189_()));

        MobFactoryBlockEntity be = controller(host);
        // Ten ticks at a net 10 FE/t (60 in, 50 out) raise the store by exactly 100.
        int energy = be.storedEnergy();
        host.run("tick 10");
        // Three burners bring 60 FE/t; one loaded sample costs 50.
        assertEquals(energy + 100, be.storedEnergy());
        assertEquals(-50, be.energyRate());

        host.run("tick 1000");
        // Each kill adds 100 mB of experience fluid, so dividing by 100 counts the kills.
        int kills = be.storedFluid() / 100;
        assertTrue(kills >= 5, "kills " + kills);
        int kept = flesh(be);
        // Some flesh must be collected, but less than two per kill.
        assertTrue(kept > 0 && kept < 2 * kills, kept + " of " + 2 * kills);

        Entity escapee = bred(host);
        // Moves a bred mob out of the chamber; forty ticks later it must be back inside INTERIOR.
        host.run("tp " + escapee.getId() + " 12 64 12");
        host.run("tick 40");
        assertTrue(INTERIOR.m_82393_(escapee.m_20185_(), escapee.m_20186_(), escapee.m_20189_()));
    }

    @Test
    void screenSwitchesDrainsXpAndEditsTheFilter(@TempDir Path dir) {
        // Opened from the casing at 4 65 2 rather than the controller. The energy bound 20 * 40 is
        // what one burner at 20 FE/t gives over the forty charging ticks.
        Host host = factory(dir, true, "4 65 2");
        MobFactoryBlockEntity be = controller(host);
        // More than the one burner beside the controller could give: the casings pass energy on.
        assertTrue(be.storedEnergy() > 20 * 40, "energy " + be.storedEnergy());
        host.run("tick 1000");
        String screen = host.run("screen");
        assertTrue(screen.contains("Chamber 3x3, 1/3 mobs") && screen.contains("50 FE/t"), screen);

        int points = be.storedXp();
        assertTrue(points > 0);
        // Clicking at 270 20 drains all stored experience into the player and leaves no fluid.
        host.run("mouse 270 20");
        assertTrue(host.run("inventory").contains("experience: " + points));
        assertEquals(0, be.storedFluid());

        // The button at 180 45 turns GRIND off, and a second click turns it back on.
        host.run("mouse 180 45");
        assertFalse(be.isEnabled(MobFactoryBlockEntity.Task.GRIND));
        host.run("mouse 180 45");
        assertTrue(be.isEnabled(MobFactoryBlockEntity.Task.GRIND));

        // A sequence of screen clicks puts a rotten flesh rule into the filter; the saved data
        // then shows one entry that ignores data.
        host.run("give minecraft:rotten_flesh");
        host.run("click 64");
        host.run("mouse 260 45");
        host.run("mouse 140 100");
        host.run("click 64");
        assertTrue(host.run("data 2 65 4").contains("Filter:[{id:\"minecraft:rotten_flesh\",Count:1,IgnoreData:1b}]"));
        // A right click on the entry at 140 100 switches ignoreData off; a later left click there
        // removes the entry.
        host.run("mouse 140 100 right");
        assertFalse(be.filter().entries().get(0).ignoreData());

        // With flesh filtered, grinding still adds fluid but the collected flesh count stays the
        // same.
        int kept = flesh(be), fluid = be.storedFluid();
        host.run("tick 400");
        assertTrue(be.storedFluid() > fluid);
        assertEquals(kept, flesh(be));

        host.run("mouse 140 100");
        assertTrue(be.filter().entries().isEmpty());
    }
}
