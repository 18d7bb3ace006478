/*
 * Drives the machine block entities tick by tick from Java, setting energy, items and saved tags
 * directly, then reads energy, stacks and particulate. Machines are placed at x 2 or x 40, far
 * enough apart that each sits in its own chunk.
 */
package com.prilator.vec3tech.industry;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.prilator.vec3tech.core.api.PollutionApi;
import com.prilator.vec3tech.core.api.PollutionTypes;
import com.prilator.vec3tech.industry.block.entity.CoalBurnerBlockEntity;
import com.prilator.vec3tech.industry.block.entity.FilterProcessorBlockEntity;
import com.prilator.vec3tech.industry.block.entity.MachineBlockEntity;
import com.prilator.vec3tech.industry.block.entity.ScrubberBlockEntity;

import java.nio.file.Path;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Host;

/** The rules of the coal burner, scrubber and filter processor, each machine alone in its chunk. */
class MachineRulesTest {
    @TempDir
    Path dir;
    Host host;

    @BeforeEach
    void boot() {
        host = Host.boot(dir);
    }

    @SuppressWarnings("unchecked")
    private <T extends MachineBlockEntity> T place(String id, int x, int energy) {
        host.run("setblock " + x + " 64 2 vec3tech:" + id);
        T be = (T) host.serverLevel().m_7702_(new BlockPos(x, 64, 2));
        be.data.m_8050_(MachineBlockEntity.DATA_ENERGY, energy);
        return be;
    }

    private float pollution(int x) {
        return PollutionApi.get(host.serverLevel(), new BlockPos(x, 64, 2), PollutionTypes.PARTICULATE.get());
    }

    private void ticks(int n) {
        for (int i = 0; i < n; i++) host.tick();
    }

    @Test
    void burnerPollutesLessOnCharcoalAndKeepsFuelWhileFull() {
        CoalBurnerBlockEntity charcoal = place("coal_burner", 2, 0);
        // The empty burner gets two of f_42414_, while the burner at x 40 is full at 40000 FE and
        // gets two of f_42413_.
        charcoal.items().setStackInSlot(0, new ItemStack(Items.f_42414_, 2));
        CoalBurnerBlockEntity full = place("coal_burner", 40, 40000);
        full.items().setStackInSlot(0, new ItemStack(Items.f_42413_, 2));
        ticks(4);
        // Four ticks give 80 FE at 20 per tick and 1.1 particulate, less than the 0.5 per tick
        // that f_42413_ makes once burning.
        assertEquals(1.1f, pollution(2), 1e-4);
        assertEquals(80, charcoal.storedEnergy());
        // At 40000 FE the second burner neither burns nor pollutes and keeps both items; one FE
        // below full lets it take an item.
        assertEquals(0f, pollution(40));
        assertEquals(2, full.items().getStackInSlot(0).m_41613_());
        full.data.m_8050_(MachineBlockEntity.DATA_ENERGY, 39999);
        ticks(1);
        assertEquals(1, full.items().getStackInSlot(0).m_41613_());
        assertEquals(0.5f, pollution(40));
    }

    @Test
    void scrubberCarriesSurplusOverToTheNextFilterAndStopsWhenOutputIsFull() {
        ScrubberBlockEntity scrubber = place("scrubber", 2, 0);
        // The tag loads 3998 absorbed and 100 FE, two short of a full filter.
        CompoundTag tag = new CompoundTag();
        tag.m_128350_("Absorbed", 3998f);
        tag.m_128405_("Energy", 100);
        scrubber.m_142466_(tag);
        scrubber.items().setStackInSlot(0, new ItemStack(IndustryRegistry.POLLUTION_FILTER.get(), 2));
        PollutionApi.add(host.serverLevel(), new BlockPos(2, 64, 2), PollutionTypes.PARTICULATE.get(), 100f);
        ticks(1);
        // One tick absorbs 4, so 3998 + 4 fills a filter at 4000 and carries the 2 over. Energy
        // falls by 40 and the chunk's particulate by 4.
        assertEquals(2f, scrubber.absorbed(), 1e-3);
        assertEquals(96f, pollution(2), 1e-3);
        assertEquals(60, scrubber.storedEnergy());
        assertEquals(1, scrubber.items().getStackInSlot(0).m_41613_());
        assertEquals(1, scrubber.items().getStackInSlot(1).m_41613_());
        // With 16 saturated filters in the output, the next tick absorbs nothing and uses no
        // energy.
        scrubber.items().getStackInSlot(1).m_41764_(16);
        ticks(1);
        assertEquals(96f, pollution(2), 1e-3);
        assertEquals(60, scrubber.storedEnergy());
    }

    @Test
    void processorLocksItsBatchAndDrawsThirtyPlusSixPerExtraFilter() {
        FilterProcessorBlockEntity processor = place("filter_processor", 2, 10000);
        processor.items().setStackInSlot(0, new ItemStack(IndustryRegistry.SATURATED_FILTER.get(), 2));
        ticks(1);
        // Two filters draw 30 + 6 = 36 FE/t.
        assertEquals(-36, processor.energyRate());
        // Raising the input to 5 mid-run leaves the locked batch at 2.
        processor.items().getStackInSlot(0).m_41764_(5);
        ticks(199);
        // 200 ticks at 36 FE/t leave 10000 - 7200 = 2800 FE, and two filters are taken from the
        // five.
        assertEquals(10000 - 200 * 36, processor.storedEnergy());
        assertEquals(3, processor.items().getStackInSlot(0).m_41613_());
        assertEquals(new ItemStack(Items.f_42413_, 2).toString(), processor.items().getStackInSlot(1).toString());
        ticks(1);
        // The next tick locks the remaining 3 as a new batch at 30 + 2 * 6 = 42 FE/t.
        assertEquals(3, processor.batch());
        assertEquals(-42, processor.energyRate());
        // Short of energy the run waits; a full output slot ends it.
        processor.data.m_8050_(MachineBlockEntity.DATA_ENERGY, 0);
        ticks(1);
        assertEquals(1, processor.data.m_6413_(MachineBlockEntity.DATA_PROGRESS));
        // A full output of 64 ends the batch and resets progress to 0.
        processor.items().getStackInSlot(1).m_41764_(64);
        ticks(1);
        assertEquals(0, processor.batch());
        assertEquals(0, processor.data.m_6413_(MachineBlockEntity.DATA_PROGRESS));
    }
}
