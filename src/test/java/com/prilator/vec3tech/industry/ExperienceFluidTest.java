/*
 * Checks two things. The first is the experience bucket's pouring through console use commands.
 * The second is the conversion between experience points and millibuckets of fluid that a mob
 * factory controller uses when drained into a player.
 */
package com.prilator.vec3tech.industry;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.prilator.vec3tech.industry.block.entity.MobFactoryBlockEntity;
import com.prilator.vec3tech.industry.fluid.ExperienceFluid;

import java.nio.file.Path;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Host;

class ExperienceFluidTest {

    /** I14: the bucket pours the fluid's source block onto free ground only, and is left empty. */
    @Test
    void bucketPoursTheFluidOntoAir(@TempDir Path dir) {
        Host host = Host.boot(dir);
        host.run("give vec3tech:experience_bucket");
        assertEquals("Experience Bucket", host.run("tooltip"));
        // Using the bucket on the top face of the grass at y 63 places the fluid's source block
        // above it, at y 64.
        assertEquals("use minecraft:grass_block: PASS, Experience Bucket: SUCCESS", host.run("use 8 63 8"));
        assertEquals(IndustryRegistry.EXPERIENCE.get(), host.serverLevel().m_6425_(new BlockPos(8, 64, 8)).m_76152_());
        assertEquals("vec3tech:experience[level=0]\nno block entity", host.run("data 8 64 8"));
        assertEquals("Bucket", host.run("tooltip"));

        // The commands run in order: a fresh bucket is given and held with hold 1, and stone is
        // set at 5 64 5, directly above the grass targeted next.
        host.run("give vec3tech:experience_bucket", "hold 1", "setblock 5 64 5 minecraft:stone");
        // With stone in the way the bucket passes and keeps its fluid, as the tooltip then shows.
        assertEquals("use minecraft:grass_block: PASS, Experience Bucket: PASS", host.run("use 5 63 5"));
        assertEquals("Experience Bucket", host.run("tooltip"));
    }

    @Test
    void drainGivesWholePointsAndKeepsTheRest(@TempDir Path dir) {
        // Twenty millibuckets make one point: 5 points become 100, and 39 millibuckets give only 1
        // whole point.
        assertEquals(100, ExperienceFluid.toMillibuckets(5));
        assertEquals(1, ExperienceFluid.toPoints(39));

        Host host = Host.boot(dir);
        host.run("setblock 2 64 2 vec3tech:grinder_controller");
        MobFactoryBlockEntity be = (MobFactoryBlockEntity) host.serverLevel().m_7702_(new BlockPos(2, 64, 2));
        // The controller's own saved tag gets an Experience entry of 110 millibuckets and is
        // loaded back through m_142466_.
        CompoundTag tag = be.save(), xp = new CompoundTag();
        xp.m_128359_("FluidName", "vec3tech:experience");
        xp.m_128405_("Amount", 110);
        tag.m_128365_("Experience", xp);
        be.m_142466_(tag);
        // 110 mB give 5 points (100 mB) and leave 10 mB, less than one point, so a second drain
        // gives 0.
        assertEquals(5, be.drainXp(host.player()));
        assertEquals(10, be.storedFluid());
        assertEquals(5, host.player().experience);
        assertEquals(0, be.drainXp(host.player()));
    }
}
