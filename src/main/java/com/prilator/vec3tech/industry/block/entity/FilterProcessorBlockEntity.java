package com.prilator.vec3tech.industry.block.entity;

import com.prilator.vec3tech.industry.IndustryRegistry;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Turns saturated filters into output items in timed batches and draws more energy the more
 * filters a batch holds.
 */
public class FilterProcessorBlockEntity extends MachineBlockEntity {

    private static final int ENERGY_CAPACITY = 80000;
    private static final int ENERGY_TRANSFER = 200;
    /** Draw for a batch of a single filter. */
    private static final int ENERGY_BASE = 30;
    /** Extra draw for every filter past the first. */
    private static final int ENERGY_PER_EXTRA = 6;
    /** Ticks to process one batch. */
    private static final int PROCESS_TICKS = 200;

    /** How many saturated filters the in-progress batch covers. */
    private int batch;

    public FilterProcessorBlockEntity(BlockPos pos, BlockState state) {
        super(IndustryRegistry.FILTER_PROCESSOR_BE.get(), pos, state, ENERGY_CAPACITY, ENERGY_TRANSFER);
        progressTotal = PROCESS_TICKS;
    }

    @Override
    protected boolean isValidInput(ItemStack stack) {
        return stack.m_150930_(IndustryRegistry.SATURATED_FILTER.get());
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        tag.m_128405_("Batch", batch);
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        batch = tag.m_128451_("Batch");
    }

    @Override
    public void serverTick() {
        refreshChunkPollution();

        ItemStack input = items.getStackInSlot(SLOT_INPUT);
        int available = input.m_41619_() || !isValidInput(input) ? 0 : input.m_41613_();
        int room = outputRoom();
        // Size is 0 when the input is empty or invalid, or when the output slot is full or holds a
        // different item.
        int size = Math.min(available, room);

        if (size <= 0) {
            // Nothing to process, or the output slot is full: reset the run.
            energyRate = 0;
            if (progress != 0 || batch != 0) {
                progress = 0;
                batch = 0;
                sync();
            }
            return;
        }

        if (batch == 0) {
            // Lock the batch size at the start of a run.
            batch = size;
        }

        int working = Math.min(batch, size);
        // Without enough energy the tick is skipped but progress is kept.
        if (!energy.consume(energyPerTick(working))) {
            energyRate = 0;
            return;
        }
        energyRate = -energyPerTick(working);
        progress++;

        if (progress >= PROCESS_TICKS) {
            progress = 0;
            batch = 0;
            // Room was checked at the top of this tick, so adding working items cannot overfill
            // the output.
            input.m_41774_(working);
            ItemStack output = items.getStackInSlot(SLOT_OUTPUT);
            if (output.m_41619_()) {
                items.setStackInSlot(SLOT_OUTPUT, new ItemStack(Items.f_42413_, working));
            } else {
                output.m_41769_(working);
            }
        }
        sync();
    }

    private int outputRoom() {
        ItemStack output = items.getStackInSlot(SLOT_OUTPUT);
        if (output.m_41619_()) {
            // An empty output slot offers a full stack of the output item.
            return new ItemStack(Items.f_42413_).m_41741_();
        }
        if (!output.m_150930_(Items.f_42413_)) {
            return 0;
        }
        return output.m_41741_() - output.m_41613_();
    }

    /** How many filters the in-progress batch covers. */
    public int batch() {
        return batch;
    }

    /** Energy drawn per tick while processing {@code filters} filters at once. */
    public static int energyPerTick(int filters) {
        // 1 filter draws 30 per tick, and 4 filters draw 30 + 6 * 3 = 48.
        return filters <= 0 ? 0 : ENERGY_BASE + ENERGY_PER_EXTRA * (filters - 1);
    }
}
