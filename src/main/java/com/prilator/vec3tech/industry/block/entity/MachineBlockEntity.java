/*
 * Abstract base for machine block entities that holds a two-slot item handler, a MachineEnergy
 * store and a ContainerData view over progress, energy and pollution numbers. Subclasses supply
 * serverTick and isValidInput, and a tick can call refreshChunkPollution to resample particulate
 * pollution for the machine's chunk through PollutionApi on every twentieth call. The item handler
 * and energy store are offered to other code as Forge capabilities, and invalidateCaps clears
 * both. Items, stored energy and progress go to and from NBT, and the same entries are placed in
 * the update tag; the menu built by m_7208_ receives this entity.
 */
package com.prilator.vec3tech.industry.block.entity;

import com.prilator.vec3tech.core.api.PollutionApi;
import com.prilator.vec3tech.core.api.PollutionTypes;
import com.prilator.vec3tech.industry.menu.MachineMenu;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.Containers;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.energy.EnergyStorage;
import net.minecraftforge.items.ItemStackHandler;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Base block entity for machines. Holds a 2-slot inventory (input + output), an
 * energy storage and a container-data view that drives the menu screen. Subclasses run
 * server-side ticks via {@link #serverTick()}, and the block entity periodically refreshes its
 * own cached chunk-pollution sample via {@link PollutionApi}.
 */
public abstract class MachineBlockEntity extends BlockEntity implements MenuProvider {

    /**
     * Slot indices of the handler; only SLOT_INPUT can accept stacks through the handler, since
     * isItemValid rejects SLOT_OUTPUT.
     */
    public static final int SLOT_INPUT = 0;
    public static final int SLOT_OUTPUT = 1;
    private static final int SLOTS = 2;

    /**
     * Indices into data: each of 0 to 6 is served by its getter switch, and DATA_COUNT is the size
     * that data reports.
     */
    public static final int DATA_PROGRESS = 0;
    public static final int DATA_PROGRESS_TOTAL = 1;
    public static final int DATA_ENERGY = 2;
    public static final int DATA_ENERGY_CAPACITY = 3;
    public static final int DATA_POLLUTION_RATE = 4;
    public static final int DATA_CHUNK_POLLUTION = 5;
    public static final int DATA_ENERGY_RATE = 6;
    public static final int DATA_COUNT = 7;

    protected final ItemStackHandler items = new ItemStackHandler(SLOTS) {
        @Override
        protected void onContentsChanged(int slot) {
            m_6596_();
        }

        @Override
        public boolean isItemValid(int slot, @NotNull ItemStack stack) {
            // The output slot refuses every stack; any other slot defers to the subclass's
            // isValidInput.
            return slot != SLOT_OUTPUT && isValidInput(stack);
        }
    };

    protected final MachineEnergy energy;
    private final LazyOptional<ItemStackHandler> itemsCap = LazyOptional.of(() -> items);
    private final LazyOptional<MachineEnergy> energyCap;

    /**
     * Work-cycle counters; only progress is written to NBT, while progressTotal starts at 1 and is
     * not saved.
     */
    protected int progress;
    protected int progressTotal = 1;
    protected float pollutionRate;
    protected float chunkPollution;
    protected int energyRate;
    /**
     * Counts calls to refreshChunkPollution between samples and is reset to 0 on each sample.
     */
    private int pollutionRefreshCounter;

    protected MachineBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state, int energyCapacity, int maxTransfer) {
        this(type, pos, state, energyCapacity, maxTransfer, false);
    }

    /**
     * When generator is true the store's canReceive returns false, so receiveEnergy through the
     * capability takes nothing in; the shorter constructor passes false.
     */
    protected MachineBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state, int energyCapacity, int maxTransfer, boolean generator) {
        super(type, pos, state);
        this.energy = new MachineEnergy(energyCapacity, maxTransfer, generator);
        this.energyCap = LazyOptional.of(() -> energy);
    }

    /** Server-side tick entry. */
    public abstract void serverTick();

    /** Refresh cached chunk pollution once every 20 calls, server side only. */
    protected void refreshChunkPollution() {
        if (f_58857_ == null || f_58857_.f_46443_) return;
        // Calls 1 to 19 return here and the 20th samples and resets the counter, so the cached
        // chunkPollution can lag by up to 19 calls.
        if (++pollutionRefreshCounter < 20) return;
        pollutionRefreshCounter = 0;
        chunkPollution = PollutionApi.get(f_58857_, new ChunkPos(m_58899_()), PollutionTypes.PARTICULATE.get());
    }

    public float pollutionRate() { return pollutionRate; }
    public float chunkPollution() { return chunkPollution; }
    public int energyRate() { return energyRate; }
    public int storedEnergy() { return energy.getEnergyStored(); }
    public int energyCapacity() { return energy.getMaxEnergyStored(); }

    protected abstract boolean isValidInput(ItemStack stack);

    @Override
    @NotNull
    public <T> LazyOptional<T> getCapability(@NotNull Capability<T> cap, @Nullable Direction side) {
        // The side is ignored: every face exposes the same item handler and energy store.
        if (cap == ForgeCapabilities.ITEM_HANDLER) return itemsCap.cast();
        if (cap == ForgeCapabilities.ENERGY) return energyCap.cast();
        return super.getCapability(cap, side);
    }

    @Override
    public void invalidateCaps() {
        super.invalidateCaps();
        // Invalidating both optionals tells code holding these capabilities that the handlers are
        // no longer available.
        itemsCap.invalidate();
        energyCap.invalidate();
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        // Only items, stored energy and progress are saved; progressTotal, energyRate and the
        // pollution values are not written here.
        tag.m_128365_("Items", items.serializeNBT());
        tag.m_128405_("Energy", energy.getEnergyStored());
        tag.m_128405_("Progress", progress);
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        items.deserializeNBT(tag.m_128469_("Items"));
        // setStored clamps the saved amount into 0 to the current capacity, so a value saved under
        // a larger capacity is cut down on load.
        energy.setStored(tag.m_128451_("Energy"));
        progress = tag.m_128451_("Progress");
    }

    @Override
    public CompoundTag m_5995_() {
        CompoundTag tag = super.m_5995_();
        // Reuses the save routine so the update tag carries the same Items, Energy and Progress
        // entries.
        m_183515_(tag);
        return tag;
    }

    @Nullable
    @Override
    public Packet<ClientGamePacketListener> m_58483_() {
        return ClientboundBlockEntityDataPacket.m_195640_(this);
    }

    protected void sync() {
        m_6596_();
        // flags 3: notify neighbours and send the update to clients
        if (f_58857_ != null) f_58857_.m_7260_(m_58899_(), m_58900_(), m_58900_(), 3);
    }

    public void dropContents(Level level, BlockPos pos) {
        SimpleContainer container = new SimpleContainer(items.getSlots());
        // Copies each stack into a temporary container for the drop call; this method does not
        // empty the handler itself.
        for (int i = 0; i < items.getSlots(); i++) container.m_6836_(i, items.getStackInSlot(i));
        Containers.m_19002_(level, pos, container);
    }

    public final ContainerData data = new ContainerData() {
        @Override
        public int m_6413_(int index) {
            return switch (index) {
                case DATA_PROGRESS -> progress;
                case DATA_PROGRESS_TOTAL -> progressTotal;
                case DATA_ENERGY -> energy.getEnergyStored();
                case DATA_ENERGY_CAPACITY -> energy.getMaxEnergyStored();
                // Container values are ints, so the rate travels as thousandths: 0.0125 becomes
                // round(12.5) = 13 and the setter reads it back as 0.013.
                case DATA_POLLUTION_RATE -> Math.round(pollutionRate * 1000f);
                // Chunk pollution is rounded to a whole number, so 3.6 is sent as 4 and the
                // fraction is lost on the receiving side.
                case DATA_CHUNK_POLLUTION -> Math.round(chunkPollution);
                case DATA_ENERGY_RATE -> energyRate;
                default -> 0;
            };
        }

        @Override
        public void m_8050_(int index, int value) {
            // DATA_ENERGY_CAPACITY has no case here, so writes to index 3 and to unknown indices
            // are ignored and capacity comes only from the energy store.
            switch (index) {
                case DATA_PROGRESS -> progress = value;
                case DATA_PROGRESS_TOTAL -> progressTotal = value;
                case DATA_ENERGY -> energy.setStored(value);
                case DATA_POLLUTION_RATE -> pollutionRate = value / 1000f;
                case DATA_CHUNK_POLLUTION -> chunkPollution = value;
                case DATA_ENERGY_RATE -> energyRate = value;
            }
        }

        @Override
        public int m_6499_() {
            return DATA_COUNT;
        }
    };

    public ItemStackHandler items() {
        return items;
    }

    @Override
    public AbstractContainerMenu m_7208_(int id, Inventory inventory, Player player) {
        return new MachineMenu(id, inventory, this);
    }

    /**
     * Writes just the block position into the buffer.
     */
    public void writeOpenData(FriendlyByteBuf buf) {
        buf.m_130064_(m_58899_());
    }

    @Override
    public Component m_5446_() {
        return Component.m_237115_(m_58900_().m_60734_().m_7705_());
    }

    /**
     * Energy store whose own methods change the stored amount directly, without the maxTransfer
     * limits that receiveEnergy and extractEnergy apply.
     */
    public static class MachineEnergy extends EnergyStorage {
        private final boolean generator;

        public MachineEnergy(int capacity, int maxTransfer) {
            this(capacity, maxTransfer, false);
        }

        public MachineEnergy(int capacity, int maxTransfer, boolean generator) {
            super(capacity, maxTransfer, maxTransfer);
            this.generator = generator;
        }

        public void setStored(int value) {
            // Clamps into 0 to capacity: with capacity 1000, a value of 1500 stores 1000 and -5
            // stores 0.
            this.energy = Math.max(0, Math.min(capacity, value));
        }

        public int generate(int amount) {
            // Fills only up to the free space: with capacity 1000 and 950 stored, generate(100)
            // adds and returns 50.
            int accepted = Math.min(capacity - energy, amount);
            energy += accepted;
            return accepted;
        }

        public boolean consume(int amount) {
            // All or nothing: with 30 stored, consume(50) returns false and leaves the store at
            // 30.
            if (energy < amount) return false;
            energy -= amount;
            return true;
        }

        @Override
        public boolean canReceive() {
            // Only receiving depends on the generator flag; extraction stays with the base class
            // rules.
            return !generator;
        }
    }
}
