package com.prilator.vec3tech.industry.block.entity;

import com.prilator.vec3tech.core.api.MapZones;
import com.prilator.vec3tech.industry.IndustryRegistry;
import com.prilator.vec3tech.industry.menu.SuppressorMenu;
import com.prilator.vec3tech.industry.spawn.SpawnGuard;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;

/**
 * A spawn-suppression field. While powered it registers a zone with
 * {@link SpawnGuard} and on the map. Drains {@code 2 FE} per block of radius per tick,
 * times a multiplier for the enabled filters (hostiles 2&times;, animals 1&times;).
 * Removing the block or running dry stops the field and lifts the suppression.
 *
 * <p>Progress is 1 while the field was powered this tick, otherwise 0.
 */
public class SpawnSuppressorBlockEntity extends MachineBlockEntity {
    public static final int MIN_RADIUS = 3;
    public static final int MAX_RADIUS = 32;
    private static final int ENERGY_CAPACITY = 60_000;
    private static final int ENERGY_TRANSFER = 400;
    private static final int ENERGY_PER_RADIUS = 2;

    private int radius = 8;
    private boolean blockHostiles = true;
    private boolean blockAnimals;
    private boolean active;
    /** True if a guard zone is currently registered for this position. */
    private boolean registered;

    public SpawnSuppressorBlockEntity(BlockPos pos, BlockState state) {
        super(IndustryRegistry.SPAWN_SUPPRESSOR_BE.get(), pos, state, ENERGY_CAPACITY, ENERGY_TRANSFER);
        this.progressTotal = 1;
    }

    @Override
    protected boolean isValidInput(ItemStack stack) {
        return false;
    }

    public int radius() {
        return radius;
    }

    public boolean blockHostiles() {
        return blockHostiles;
    }

    public boolean blockAnimals() {
        return blockAnimals;
    }

    public boolean isActive() {
        return active;
    }

    /**
     * Gives 0 with no filters, 1 for animals, 2 for hostiles and 3 for both.
     */
    public int multiplier() {
        return (blockAnimals ? 1 : 0) + (blockHostiles ? 2 : 0);
    }

    /** FE-per-tick cost given the current radius and filter state. */
    public int energyPerTick() {
        // For example, radius 8 with hostiles only costs 2 * 8 * 2 = 32 FE/t. The maximum, radius
        // 32 with both filters, costs 192 FE/t.
        return ENERGY_PER_RADIUS * radius * multiplier();
    }

    /** Applied from the GUI: clamp, store, and refresh the guard zone. */
    public void configure(int newRadius, boolean hostiles, boolean animals) {
        // The radius is clamped to 3..32. refreshZone then updates a live zone's size and filters
        // at once, without waiting for a tick.
        this.radius = Math.max(MIN_RADIUS, Math.min(MAX_RADIUS, newRadius));
        this.blockHostiles = hostiles;
        this.blockAnimals = animals;
        refreshZone();
        m_6596_();
        sync();
    }

    @Override
    public void serverTick() {
        refreshChunkPollution();

        int cost = energyPerTick();
        boolean wasActive = active;
        // Stall when underpowered or when no filter is enabled.
        active = cost > 0 && energy.consume(cost);
        progress = active ? 1 : 0;

        // registered is not saved, so the first tick after loading always reconciles the zone.
        // While the field is inactive, unregistering leaves registered false, so this branch runs
        // every tick.
        if (active != wasActive || !registered) {
            refreshZone();
        }
        // Clients are synced only when the on/off state flips, not on every tick.
        if (active != wasActive) {
            sync();
        }
    }

    /** (Re)register or unregister the guard zone to match the current on/off state. */
    private void refreshZone() {
        // Zones exist only on the server; on a client this does nothing.
        if (!(f_58857_ instanceof ServerLevel server)) {
            return;
        }
        // The same position-derived key is used by m_7651_ to unregister, so the two must stay in
        // step.
        long key = m_58899_().m_121878_();
        if (active && multiplier() > 0) {
            SpawnGuard.register(server, key, new SpawnGuard.Zone(
                    m_58899_().m_123341_(), m_58899_().m_123342_(), m_58899_().m_123343_(),
                    radius, blockHostiles, blockAnimals));
            MapZones.put(server,
                    SpawnGuard.toMapZone(m_58899_(), radius, blockHostiles, blockAnimals));
            registered = true;
        } else {
            SpawnGuard.unregister(server, key);
            MapZones.remove(server, m_58899_());
            registered = false;
        }
    }

    @Override
    public void m_7651_() {
        // Removal unregisters unconditionally, whatever registered says.
        if (f_58857_ instanceof ServerLevel server) {
            SpawnGuard.unregister(server, m_58899_().m_121878_());
            MapZones.remove(server, m_58899_());
        }
        super.m_7651_();
    }

    @Override
    public AbstractContainerMenu m_7208_(int containerId,
            Inventory playerInventory, Player player) {
        return new SuppressorMenu(containerId, playerInventory, this);
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        tag.m_128405_("Radius", radius);
        tag.m_128379_("BlockHostiles", blockHostiles);
        tag.m_128379_("BlockAnimals", blockAnimals);
        tag.m_128379_("Active", active);
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        // The clamp is applied on load too, so a stored radius outside 3..32 is corrected.
        radius = Math.max(MIN_RADIUS, Math.min(MAX_RADIUS, tag.m_128451_("Radius")));
        blockHostiles = tag.m_128471_("BlockHostiles");
        blockAnimals = tag.m_128471_("BlockAnimals");
        // Only active is restored here; the guard zone itself is re-registered on the first tick.
        active = tag.m_128471_("Active");
    }
}
