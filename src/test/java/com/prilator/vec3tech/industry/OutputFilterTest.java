/*
 * Sends C2SFilterAction packets through IndustryNetwork and ticks once so the server applies them
 * to the controller at 2 64 2, then inspects its OutputFilter. One rotten flesh rule is added,
 * switched between matching any data and matching the stored tag, carried over a reload, then
 * removed by toggling it and by index.
 */
package com.prilator.vec3tech.industry;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.prilator.vec3tech.industry.block.entity.MobFactoryBlockEntity;
import com.prilator.vec3tech.industry.factory.OutputFilter;
import com.prilator.vec3tech.industry.net.C2SFilterAction;
import com.prilator.vec3tech.industry.net.IndustryNetwork;

import java.nio.file.Path;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Host;

/** The filter rules as C2SFilterAction packets reach the controller, kept over a save and load. */
class OutputFilterTest {
    private static final BlockPos POS = new BlockPos(2, 64, 2);

    /**
     * Sends one action, ticks so that it is handled, and fetches the filter again from the block
     * entity, so callers see the state after that action.
     */
    private static OutputFilter send(Host host, C2SFilterAction action) {
        IndustryNetwork.sendToServer(action);
        host.run("tick");
        return ((MobFactoryBlockEntity) host.serverLevel().m_7702_(POS)).filter();
    }

    /**
     * Rotten flesh whose int tag A is set to data; zero or less adds no tag.
     */
    private static ItemStack flesh(int count, int data) {
        ItemStack stack = new ItemStack(Items.ROTTEN_FLESH, count);
        if (data > 0) stack.m_41784_().m_128405_("A", data);
        return stack;
    }

    @Test
    void togglesMatchesDataAndSurvivesReload(@TempDir Path dir) {
        Host host = Host.boot(dir);
        host.run("setblock 2 64 2 vec3tech:grinder_controller");

        OutputFilter filter = send(host, C2SFilterAction.toggleItem(POS, flesh(5, 1)));
        assertEquals(1, filter.entries().size());
        // Toggling a stack of 5 stores an entry with count 1.
        assertEquals(1, filter.entries().get(0).stack().m_41613_());
        // A new entry ignores data, so flesh with any tag or none is blocked, while bone is not.
        assertTrue(filter.blocks(flesh(1, 0)) && filter.blocks(flesh(1, 2)));
        assertFalse(filter.blocks(new ItemStack(Items.BONE)));

        // Index 3 is past the only entry; index 0 makes that entry match only its stored tag A=1.
        send(host, C2SFilterAction.toggleData(POS, 3));
        filter = send(host, C2SFilterAction.toggleData(POS, 0));
        assertTrue(filter.blocks(flesh(1, 1)));
        assertFalse(filter.blocks(flesh(1, 2)) || filter.blocks(flesh(1, 0)));

        // The exact-match rule survives the reload, and remove at index 1, past the end, keeps the
        // single entry.
        host.run("reload");
        filter = send(host, C2SFilterAction.remove(POS, 1));
        assertEquals(1, filter.entries().size());
        assertTrue(filter.blocks(flesh(1, 1)));
        assertFalse(filter.blocks(flesh(1, 2)));

        // Toggling untagged flesh removes the tagged-flesh entry, so the toggle matches on the
        // item regardless of tag.
        assertTrue(send(host, C2SFilterAction.toggleItem(POS, flesh(1, 0))).entries().isEmpty());
        // The bone becomes entry 0, which remove then deletes by index.
        send(host, C2SFilterAction.toggleItem(POS, new ItemStack(Items.BONE)));
        assertTrue(send(host, C2SFilterAction.remove(POS, 0)).entries().isEmpty());
    }
}
