/*
 * Generates energy from water standing over a square centred on the motor. Every SCAN_INTERVAL
 * ticks, rescan asks HydraulicShape for a radius and claims that footprint through
 * HydraulicFootprints, so two motors cannot share one. It then measures water heights and aligns
 * waterlogged states. Between scans, updateFlowThrough repeats the alignment every FLOW_INTERVAL
 * ticks while formed. Each tick, output() turns the last measured total height into energy, and
 * pushEnergy offers it to blocks touching the square from outside. Formation and measurements are
 * saved, and loading forces a rescan on the next tick.
 */
package com.prilator.vec3tech.industry.block.entity;

import com.prilator.vec3tech.industry.IndustryRegistry;
import com.prilator.vec3tech.industry.hydraulic.HydraulicFootprints;
import com.prilator.vec3tech.industry.hydraulic.HydraulicShape;
import com.prilator.vec3tech.industry.hydraulic.WaterColumn;
import com.prilator.vec3tech.industry.menu.HydraulicMenu;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.material.Fluids;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.energy.IEnergyStorage;

public class HydraulicMotorBlockEntity extends MachineBlockEntity {

    private static final int ENERGY_CAPACITY = 40000;
    /**
     * Cap on each single offer to a neighbour.
     */
    private static final int ENERGY_TRANSFER = 400;
    /** Generated per block of measured water height. */
    private static final float FE_PER_WATER_BLOCK = 0.5f;
    /** Ticks between formation re-scans. */
    private static final int SCAN_INTERVAL = 20;
    /** Ticks between flow-through correction passes over an established plane. */
    private static final int FLOW_INTERVAL = 5;

    private boolean formed;
    private int radius;
    /**
     * wetColumns and totalHeight change only on a rescan, so output can change at most once per
     * SCAN_INTERVAL.
     */
    private int wetColumns;
    private int totalHeight;
    /**
     * Setting this to SCAN_INTERVAL makes the next pre-increment reach 21, which triggers a rescan
     * on that tick.
     */
    private int scanCounter;
    private int flowCounter;
    /** Set while the shape closes but another motor already holds its footprint. */
    private boolean blockedByNeighbour;

    public HydraulicMotorBlockEntity(BlockPos pos, BlockState state) {
        super(IndustryRegistry.HYDRAULIC_MOTOR_BE.get(), pos, state, ENERGY_CAPACITY, ENERGY_TRANSFER, true);
        // With a total of 1, progress works as an on/off flag for whether energy is being
        // generated.
        progressTotal = 1;
    }

    @Override
    protected boolean isValidInput(ItemStack stack) {
        // Accepts no items at all.
        return false;
    }

    public boolean isFormed() {
        return formed;
    }

    public int radius() {
        return radius;
    }

    public int size() {
        return HydraulicShape.sizeOf(radius);
    }

    public boolean isBlockedByNeighbour() {
        return blockedByNeighbour;
    }

    public int wetColumns() {
        return wetColumns;
    }

    public int totalHeight() {
        return totalHeight;
    }

    /** Energy per tick derived from the measured total water height. */
    public int output() {
        // A total height of 9 gives 4.5, which Math.round turns into 5. A height of 1 gives 0.5,
        // which rounds to 1.
        return Math.round(FE_PER_WATER_BLOCK * totalHeight);
    }

    /** Force the next tick to re-run formation checks. */
    public void revalidate() {
        scanCounter = SCAN_INTERVAL;
    }

    @Override
    public void serverTick() {
        // Does nothing unless the level is a ServerLevel.
        if (!(f_58857_ instanceof ServerLevel server)) {
            return;
        }
        refreshChunkPollution();

        if (++scanCounter >= SCAN_INTERVAL) {
            scanCounter = 0;
            rescan(server);
        }

        // While unformed, the counter is not advanced because && stops first.
        if (formed && ++flowCounter >= FLOW_INTERVAL) {
            flowCounter = 0;
            updateFlowThrough(server);
        }

        int generated = formed ? output() : 0;
        energyRate = generated;
        progress = generated > 0 ? 1 : 0;
        if (generated > 0) {
            energy.generate(generated);
        }
        // Energy is still pushed while unformed, then only from the motor's own six sides.
        pushEnergy();
    }

    private void rescan(ServerLevel server) {
        int detected = HydraulicShape.detect(server, m_58899_());
        // A detected radius counts only if HydraulicFootprints lets this motor claim it.
        boolean claimable = detected > 0 && HydraulicFootprints.canClaim(server, m_58899_(), detected);
        blockedByNeighbour = detected > 0 && !claimable;

        boolean wasFormed = formed;
        // The old radius is kept so the old footprint can be released and the old square dried
        // out.
        int previousRadius = radius;
        formed = detected > 0 && claimable;
        if (formed) {
            radius = detected;
        }

        // A claim is taken on the change from unformed to formed and released only on the
        // change back. A motor that stays formed claims again, since claims are not saved.
        if (formed && !wasFormed) {
            // The formation sound and particles play only on this change.
            HydraulicFootprints.claim(server, m_58899_(), radius);
            playFormationEffect(server, true);
        } else if (!formed && wasFormed) {
            HydraulicFootprints.release(server, m_58899_(), previousRadius);
            // Release and dryOut both use the old radius, so radius is cleared only afterwards.
            dryOut(server, previousRadius);
            playFormationEffect(server, false);
            radius = 0;
        } else if (formed && detected != previousRadius) {
            // The radius changed while the structure stayed formed: move the claim.
            HydraulicFootprints.release(server, m_58899_(), previousRadius);
            HydraulicFootprints.claim(server, m_58899_(), radius);
            // The whole old square is dried. The updateFlowThrough call below then re-wets any
            // block in the new square that has water above it.
            dryOut(server, previousRadius);
        } else if (formed) {
            HydraulicFootprints.claim(server, m_58899_(), radius);
        }

        if (!formed) {
            // Measurements are zeroed, so a reopened menu or a reload shows nothing stale.
            wetColumns = 0;
            totalHeight = 0;
            sync();
            return;
        }
        measureWater(server);
        updateFlowThrough(server);
        sync();
    }

    /** Counts the wet columns over the square and sums their water heights. */
    private void measureWater(ServerLevel server) {
        int columns = 0;
        int total = 0;
        for (int dx = -radius; dx <= radius; dx++) {
            for (int dz = -radius; dz <= radius; dz++) {
                // Each column of the square is measured at the motor's level. At radius 1, heights
                // 4, 4 and 2 in three of the nine columns give wetColumns 3, totalHeight 10 and
                // output 5.
                int height = WaterColumn.measure(server, m_58899_().m_7918_(dx, 0, dz));
                if (height > 0) {
                    columns++;
                    total += height;
                }
            }
        }
        wetColumns = columns;
        totalHeight = total;
    }

    /**
     * Keeps the waterlogged state of each block in the square in line with
     * whether water stands directly above it.
     */
    private void updateFlowThrough(ServerLevel server) {
        for (int dx = -radius; dx <= radius; dx++) {
            for (int dz = -radius; dz <= radius; dz++) {
                BlockPos pos = m_58899_().m_7918_(dx, 0, dz);
                BlockState state = server.m_8055_(pos);
                // Blocks without the waterlogged property are left alone.
                if (!state.m_61138_(BlockStateProperties.f_61362_)) {
                    continue;
                }
                // Wetness follows only the fluid directly above the block.
                boolean wet = WaterColumn.isWater(server.m_6425_(pos.m_7494_()));
                if (wet != state.m_61143_(BlockStateProperties.f_61362_)) {
                    server.m_7731_(pos, state.m_61124_(BlockStateProperties.f_61362_, wet), 3);
                    if (wet) {
                        // A fluid tick is scheduled only when a block becomes wet, not when it
                        // dries.
                        server.m_186469_(pos, Fluids.f_76193_, Fluids.f_76193_.m_6718_(server));
                    }
                }
            }
        }
    }

    /** Clears the waterlogged state across the square of the given reach. */
    private void dryOut(ServerLevel server, int withinRadius) {
        for (int dx = -withinRadius; dx <= withinRadius; dx++) {
            for (int dz = -withinRadius; dz <= withinRadius; dz++) {
                BlockPos pos = m_58899_().m_7918_(dx, 0, dz);
                BlockState state = server.m_8055_(pos);
                if (state.m_61138_(BlockStateProperties.f_61362_)
                    && state.m_61143_(BlockStateProperties.f_61362_)) {
                    // Only blocks currently set to true are rewritten.
                    server.m_7731_(pos, state.m_61124_(BlockStateProperties.f_61362_, false), 3);
                }
            }
        }
    }

    private void playFormationEffect(ServerLevel server, boolean forming) {
        BlockPos centre = m_58899_();
        server.m_5594_(null, centre, forming ? SoundEvents.f_11736_ : SoundEvents.f_11738_,
            SoundSource.BLOCKS, 0.7f, forming ? 1.6f : 1.1f);
        if (!forming) {
            return;
        }
        for (int dx = -radius; dx <= radius; dx++) {
            for (int dz = -radius; dz <= radius; dz++) {
                // Only positions whose larger offset equals the radius get particles, which
                // outlines the edge. At radius 2 that is 16 of 25.
                if (Math.max(Math.abs(dx), Math.abs(dz)) != radius) {
                    continue;
                }
                server.m_8767_(ParticleTypes.f_175830_,
                    centre.m_123341_() + dx + 0.5, centre.m_123342_() + 1.05, centre.m_123343_() + dz + 0.5,
                    3, 0.25, 0.05, 0.25, 0.02);
            }
        }
        // A second burst rises over the centre, on forming only.
        server.m_8767_(ParticleTypes.f_123810_,
            centre.m_123341_() + 0.5, centre.m_123342_() + 1.2, centre.m_123343_() + 0.5,
            12, 0.6, 0.2, 0.6, 0.05);
    }

    /**
     * Offers stored energy to every neighbour that touches the square from
     * outside, including above and below it.
     */
    private void pushEnergy() {
        if (f_58857_ == null || energy.getEnergyStored() <= 0) {
            return;
        }
        // When unformed, r is 0 and only the motor's own column is used.
        int r = formed ? radius : 0;
        for (int dx = -r; dx <= r; dx++) {
            for (int dz = -r; dz <= r; dz++) {
                BlockPos column = m_58899_().m_7918_(dx, 0, dz);
                for (Direction dir : Direction.values()) {
                    // Neighbours strictly inside the square are skipped.
                    if (isInside(dir, dx, dz, r)) {
                        continue;
                    }
                    offerTo(column.m_121945_(dir), dir.m_122424_());
                    // Stops as soon as the buffer is empty.
                    if (energy.getEnergyStored() <= 0) {
                        return;
                    }
                }
            }
        }
    }

    private static boolean isInside(Direction dir, int dx, int dz, int r) {
        return switch (dir) {
            // A side face is inside when the next column that way is still in the square. At r =
            // 1, an EAST face at dx = 0 is skipped and one at dx = 1 is offered. At r = 1 this
            // gives 18 vertical plus 12 side offers, 30 in all.
            case EAST -> dx + 1 <= r;
            case WEST -> dx - 1 >= -r;
            case SOUTH -> dz + 1 <= r;
            case NORTH -> dz - 1 >= -r;
            default -> false; // above and below always lie outside the square
        };
    }

    private void offerTo(BlockPos pos, Direction fromSide) {
        BlockEntity neighbour = f_58857_.m_7702_(pos);
        if (neighbour == null) {
            return;
        }
        // The side passed in is the neighbour's face that touches the square.
        IEnergyStorage sink = neighbour.getCapability(ForgeCapabilities.ENERGY, fromSide).orElse(null);
        if (sink == null || !sink.canReceive()) {
            return;
        }
        // Only the amount actually accepted is taken from the buffer.
        int accepted = sink.receiveEnergy(Math.min(ENERGY_TRANSFER, energy.getEnergyStored()), false);
        if (accepted > 0) {
            energy.consume(accepted);
        }
    }

    @Override
    public void m_7651_() {
        if (f_58857_ instanceof ServerLevel server && formed) {
            // The footprint of the current radius is released only on a ServerLevel while formed,
            // before the super call.
            HydraulicFootprints.release(server, m_58899_(), radius);
        }
        super.m_7651_();
    }

    @Override
    public AbstractContainerMenu m_7208_(int id, Inventory inventory, Player player) {
        return new HydraulicMenu(id, inventory, this);
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        tag.m_128379_("Formed", formed);
        tag.m_128405_("Radius", radius);
        tag.m_128405_("WetColumns", wetColumns);
        tag.m_128405_("TotalHeight", totalHeight);
        // Saving these lets the menu show the last state until the first rescan.
        tag.m_128379_("Blocked", blockedByNeighbour);
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        formed = tag.m_128471_("Formed");
        radius = tag.m_128451_("Radius");
        wetColumns = tag.m_128451_("WetColumns");
        totalHeight = tag.m_128451_("TotalHeight");
        blockedByNeighbour = tag.m_128471_("Blocked");
        // Forces a rescan on the first server tick after loading, which claims the footprint
        // again.
        scanCounter = SCAN_INTERVAL;
    }
}
