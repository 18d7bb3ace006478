/*
 * Pulls particulate pollution out of the surrounding chunks while a filter sits in the input slot,
 * and counts the removed units in absorbed until one filter's worth has been collected. serverTick
 * does all the work in a fixed order: refresh the chunk reading, check the input, check the output
 * room, pay the energy, scrub, add to the count, then convert a filter. progress mirrors absorbed
 * as an int against progressTotal, so the shared machine screen shows how full the filter is.
 * absorbed is written to and read from the "Absorbed" tag, so a half-used filter survives a
 * reload.
 */
package com.prilator.vec3tech.industry.block.entity;

import com.prilator.vec3tech.core.api.PollutionApi;
import com.prilator.vec3tech.core.api.PollutionTypes;
import com.prilator.vec3tech.industry.IndustryRegistry;
import com.prilator.vec3tech.industry.item.PollutionFilterItem;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Processes inserted {@link PollutionFilterItem}s: each tick it burns
 * {@link #ENERGY_PER_TICK} FE and pulls up to {@link #SCRUB_PER_TICK} particulate units
 * out of the chunks around it. After a filter has absorbed
 * {@link #FILTER_CAPACITY} units it is consumed and a saturated filter appears in
 * the output slot.
 */
public class ScrubberBlockEntity extends MachineBlockEntity {
    private static final int ENERGY_CAPACITY = 20_000;
    private static final int ENERGY_TRANSFER = 200;
    private static final int ENERGY_PER_TICK = 40;
    private static final float SCRUB_PER_TICK = 4.0F;

    /** Chunk radius scrubbed around the scrubber's own chunk. */
    private static final int RADIUS_CHUNKS = 3;

    /** Pollution units a filter absorbs before saturating. */
    public static final float FILTER_CAPACITY = 4000.0F;

    /**
     * Running total carried across ticks and across filters; whatever is left over after a
     * saturation counts toward the next filter.
     */
    private float absorbed;

    public ScrubberBlockEntity(BlockPos pos, BlockState state) {
        super(IndustryRegistry.SCRUBBER_BE.get(), pos, state, ENERGY_CAPACITY, ENERGY_TRANSFER);
        // Setting progressTotal to the capacity makes progress/progressTotal the filter's fill
        // fraction. 4000.0F truncates to exactly 4000.
        this.progressTotal = (int) FILTER_CAPACITY;
    }

    @Override
    protected boolean isValidInput(ItemStack stack) {
        return stack.m_41720_() instanceof PollutionFilterItem;
    }

    @Override
    public void serverTick() {
        if (f_58857_ == null) {
            return;
        }
        refreshChunkPollution();

        ItemStack filter = items.getStackInSlot(SLOT_INPUT);
        // If the input slot holds no valid filter, the scrubber idles, but progress still reflects
        // any units absorbed earlier.
        if (filter.m_41619_() || !isValidInput(filter)) {
            idle();
            return;
        }
        // A full output slot stalls the scrubber before any energy is paid, so no FE is spent
        // while a saturated filter has nowhere to go.
        if (!hasOutputRoom()) {
            pollutionRate = 0;
            energyRate = 0;
            return;
        }
        // If the 40 FE can't be paid, nothing is scrubbed and absorbed stays unchanged this tick.
        if (!energy.consume(ENERGY_PER_TICK)) {
            pollutionRate = 0;
            energyRate = 0;
            return;
        }
        energyRate = -ENERGY_PER_TICK;

        // Removes at most 4 units from the chunks within RADIUS_CHUNKS of this block's chunk.
        // removed can be lower, or zero, when little pollution is left.
        float removed = PollutionApi.scrub(f_58857_, new ChunkPos(m_58899_()), RADIUS_CHUNKS,
                PollutionTypes.PARTICULATE.get(),
                SCRUB_PER_TICK);
        // Stored as a negative value so the machine screen shows it as removal, in green.
        pollutionRate = -removed;
        if (removed > 0) {
            absorbed += removed;
        }
        progress = (int) absorbed;

        // Subtracting the capacity keeps any overshoot. For example, 3998 + 4 gives 4002, which
        // leaves 2 after the subtraction, and progress becomes 2. At most 4 units arrive per tick,
        // so one conversion per tick is enough.
        if (absorbed >= FILTER_CAPACITY) {
            absorbed -= FILTER_CAPACITY;
            filter.m_41774_(1);
            addSaturated();
            progress = (int) absorbed;
        }
        sync();
    }

    private void idle() {
        progress = (int) absorbed;
        pollutionRate = 0;
        energyRate = 0;
    }

    private boolean hasOutputRoom() {
        ItemStack out = items.getStackInSlot(SLOT_OUTPUT);
        // There is room when the output slot is empty, or when it holds saturated filters below
        // their stack limit.
        return out.m_41619_()
                || out.m_150930_(IndustryRegistry.SATURATED_FILTER.get()) && out.m_41613_() < out.m_41741_();
    }

    /**
     * This relies on hasOutputRoom having passed earlier in the same tick, so the stack it grows
     * always has space.
     */
    private void addSaturated() {
        ItemStack out = items.getStackInSlot(SLOT_OUTPUT);
        if (out.m_41619_()) {
            items.setStackInSlot(SLOT_OUTPUT, new ItemStack(IndustryRegistry.SATURATED_FILTER.get()));
        } else {
            out.m_41769_(1);
        }
    }

    /** Absorbed units on the current filter. */
    public float absorbed() {
        return absorbed;
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        tag.m_128350_("Absorbed", absorbed);
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        absorbed = tag.m_128457_("Absorbed");
    }
}
