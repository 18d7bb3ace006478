/*
 * Burns one fuel item at a time from the input slot to generate energy, and adds particulate
 * pollution to its chunk while it burns. serverTick starts a new burn through consumeFuel only
 * when the previous one has run out and the buffer is not full. It then spends one tick of burn
 * time, offers stored energy to the six neighbours, and copies the burn state into the shared rate
 * and progress fields. burnTime, burnDuration and pollutionPerTick are the state shared between
 * ticking, fuel use and the saved tag.
 */
package com.prilator.vec3tech.industry.block.entity;

import com.prilator.vec3tech.core.api.PollutionApi;
import com.prilator.vec3tech.core.api.PollutionTypes;
import com.prilator.vec3tech.industry.IndustryRegistry;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.ForgeHooks;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.energy.IEnergyStorage;

public class CoalBurnerBlockEntity extends MachineBlockEntity {

    private static final int ENERGY_CAPACITY = 40000;
    private static final int ENERGY_TRANSFER = 200;
    /**
     * With a fuel burn time of 100, a burn yields 100 * 20 = 2000 energy.
     */
    private static final int ENERGY_PER_TICK = 20;
    private static final float POLLUTION_PER_TICK = 0.5f;
    /** Fraction of the normal pollution emitted while burning charcoal. */
    private static final float CHARCOAL_FACTOR = 0.55f;

    private int burnTime;
    /**
     * Starts at 1 and is clamped to at least 1 on load, since it is reported as progressTotal.
     */
    private int burnDuration = 1;
    /**
     * Set when each fuel item is taken and saved with the tag, so a burn keeps its fuel's rate
     * across a reload.
     */
    private float pollutionPerTick = POLLUTION_PER_TICK;

    public CoalBurnerBlockEntity(BlockPos pos, BlockState state) {
        super(IndustryRegistry.COAL_BURNER_BE.get(), pos, state, ENERGY_CAPACITY, ENERGY_TRANSFER);
    }

    @Override
    protected boolean isValidInput(ItemStack stack) {
        // Any item with no burn time is refused as input.
        return ForgeHooks.getBurnTime(stack, null) > 0;
    }

    @Override
    public void serverTick() {
        boolean dirty = false;

        // This gate applies only to taking new fuel, so a burn already under way keeps running
        // when the buffer is full.
        if (burnTime <= 0 && energy.getEnergyStored() < energy.getMaxEnergyStored()) {
            dirty = consumeFuel();
        }

        // A burn started this tick is also spent this tick, so a fuel with time T runs exactly T
        // ticks. For T = 100 that is 50 pollution, or 27.5 at the charcoal rate.
        if (burnTime > 0) {
            burnTime--;
            energy.generate(ENERGY_PER_TICK);
            PollutionApi.add(f_58857_, new ChunkPos(m_58899_()), PollutionTypes.PARTICULATE.get(),
                pollutionPerTick);
            dirty = true;
        }

        // Runs every tick, burning or not, so stored energy keeps draining to neighbours.
        pushEnergy();

        energyRate = burnTime > 0 ? ENERGY_PER_TICK : 0;
        pollutionRate = burnTime > 0 ? pollutionPerTick : 0f;
        refreshChunkPollution();
        progress = burnTime;
        progressTotal = burnDuration;

        // Syncs only when a fuel item was taken or a burn tick ran.
        if (dirty) {
            sync();
        }
    }

    /**
     * Returns true only when a new burn started. The fuel's burn time becomes both the remaining
     * time and the progress total.
     */
    private boolean consumeFuel() {
        ItemStack fuel = items.getStackInSlot(SLOT_INPUT);
        if (fuel.m_41619_()) {
            return false;
        }
        int time = ForgeHooks.getBurnTime(fuel, null);
        if (time <= 0) {
            return false;
        }

        burnTime = time;
        burnDuration = time;
        // Stacks matching Items.f_42414_ burn at 0.5 * 0.55 = 0.275 per tick, and any other fuel
        // burns at 0.5.
        pollutionPerTick = fuel.m_150930_(Items.f_42414_) ? POLLUTION_PER_TICK * CHARCOAL_FACTOR : POLLUTION_PER_TICK;
        // The remainder is read before m_41774_(1) reduces the stack. It goes into the input slot
        // only when the fuel stack ends up m_41619_ and the remainder does not.
        ItemStack remainder = fuel.getCraftingRemainingItem();
        fuel.m_41774_(1);
        if (fuel.m_41619_() && !remainder.m_41619_()) {
            items.setStackInSlot(SLOT_INPUT, remainder);
        }
        return true;
    }

    private void pushEnergy() {
        if (f_58857_ == null || energy.getEnergyStored() <= 0) {
            return;
        }
        // Each side is offered at most ENERGY_TRANSFER, recomputed against what is left, so one
        // tick can move up to 6 * 200 = 1200.
        for (Direction dir : Direction.values()) {
            BlockEntity neighbour = f_58857_.m_7702_(m_58899_().m_121945_(dir));
            if (neighbour == null) {
                continue;
            }
            // Asks for the neighbour's capability on its face that touches this block.
            IEnergyStorage sink = neighbour.getCapability(ForgeCapabilities.ENERGY, dir.m_122424_()).orElse(null);
            if (sink == null || !sink.canReceive()) {
                continue;
            }
            int offer = Math.min(ENERGY_TRANSFER, energy.getEnergyStored());
            // This is not a simulation, so only the amount the sink accepted is removed from the
            // buffer.
            int accepted = sink.receiveEnergy(offer, false);
            if (accepted > 0) {
                energy.consume(accepted);
            }
        }
    }

    public boolean isBurning() {
        return burnTime > 0;
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        tag.m_128405_("BurnTime", burnTime);
        tag.m_128405_("BurnDuration", burnDuration);
        tag.m_128350_("PollutionRate", pollutionPerTick);
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        burnTime = tag.m_128451_("BurnTime");
        burnDuration = Math.max(1, tag.m_128451_("BurnDuration"));
        // A tag without PollutionRate falls back to the normal rate.
        pollutionPerTick = tag.m_128441_("PollutionRate") ? tag.m_128457_("PollutionRate") : POLLUTION_PER_TICK;
    }
}
