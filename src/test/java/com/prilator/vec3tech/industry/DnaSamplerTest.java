/*
 * Exercises the DNA sampler in two ways. The first test uses console commands, killing summoned
 * mobs while the sampler is held and reading the inventory, screen and tooltips. The second calls
 * DnaSamplerItem's static methods directly. Together they check that the sixteenth kill of one
 * type yields a DNA item, that the finished count leaves the sampler's progress, that counts are
 * kept per type, and that a type starts again from one after completing.
 */
package com.prilator.vec3tech.industry;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.prilator.vec3tech.industry.item.DnaSamplerItem;
import com.prilator.vec3tech.industry.item.MobDnaItem;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Host;

/** I10 and I11: the sampler, its screen and tooltips, and the DNA it yields. */
class DnaSamplerTest {

    /**
     * Summons the mob at 10 64 10, takes the id digits from the summon reply and kills it,
     * returning the kill command's output.
     */
    private static String killOne(Host host, String mob) {
        String summoned = host.run("summon minecraft:" + mob + " 10 64 10");
        return host.run("kill " + summoned.replaceAll(".*#(\\d+).*", "$1"));
    }

    @Test
    void sixteenthKillGivesDnaAndTheScreenAndTooltipsTellIt(@TempDir Path dir) {
        Host host = Host.boot(dir);
        host.run("give vec3tech:dna_sampler");
        for (int i = 1; i <= 16; i++) {
            String out = killOne(host, "zombie");
            // Only the sixteenth kill's output may announce the finished sample; the output itself
            // is the failure message.
            assertEquals(i == 16, out.contains("Zombie DNA sample complete"), out);
        }
        // The cow kill leaves one partial count. The screen below therefore shows Cow at 1 / 16
        // and no Zombie line, because the zombie count was cleared on completion.
        killOne(host, "cow");
        assertTrue(host.run("inventory").contains("slot 1: 1 vec3tech:mob_dna {Entity:\"minecraft:zombie\"} (Zombie DNA)"));

        assertTrue(host.run("useitem").contains("screen: SamplerScreen"));
        String screen = host.run("screen");
        assertTrue(screen.contains(": Cow\n") && screen.contains(": 1 / 16") && !screen.contains("Zombie"), screen);
        host.run("key ESCAPE");
        // One kind is tracked, the cow, because the zombie progress was used up by the finished
        // sample.
        assertEquals("Handheld DNA Sampler\nTracking 1 kinds of mob\nRight click to see progress", host.run("tooltip"));

        host.run("hold 1");
        assertEquals("Zombie DNA\nLoad into a mob factory to spawn this mob", host.run("tooltip"));
        host.run("give vec3tech:mob_dna");
        host.run("hold 2");
        assertEquals("Mob DNA\nBlank: holds no mob", host.run("tooltip"));
    }

    @Test
    void countsPerTypeAndRestartsAfterTheSixteenth(@TempDir Path dir) {
        Host.boot(dir);
        ItemStack sampler = new ItemStack(IndustryRegistry.DNA_SAMPLER.get());
        DnaSamplerItem.recordKill(sampler, EntityType.COW);
        for (int i = 1; i < DnaSamplerItem.KILLS_PER_SAMPLE; i++) {
            // Fifteen zombie kills, one short of a sample, must each return a stack for which
            // m_41619_ holds.
            assertTrue(DnaSamplerItem.recordKill(sampler, EntityType.ZOMBIE).m_41619_());
        }
        // Zombie comes first with 15 and cow second with 1, so the list does not keep first-kill
        // order: the cow was recorded first.
        assertEquals(List.of(new DnaSamplerItem.Progress(EntityType.ZOMBIE, 15), new DnaSamplerItem.Progress(EntityType.COW, 1)),
                DnaSamplerItem.progress(sampler));
        ItemStack dna = DnaSamplerItem.recordKill(sampler, EntityType.ZOMBIE);
        assertEquals(EntityType.ZOMBIE, MobDnaItem.entityOf(dna));
        assertEquals(List.of(new DnaSamplerItem.Progress(EntityType.COW, 1)), DnaSamplerItem.progress(sampler));
        DnaSamplerItem.recordKill(sampler, EntityType.ZOMBIE);
        // After the restart the zombie has 1 and sits at index 1, behind the cow.
        assertEquals(new DnaSamplerItem.Progress(EntityType.ZOMBIE, 1), DnaSamplerItem.progress(sampler).get(1));
    }
}
