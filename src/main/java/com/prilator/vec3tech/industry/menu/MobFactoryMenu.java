/*
 * Container menu for a MobFactoryBlockEntity with a row of sample input slots, a 3 by 9 take-only
 * output grid and the player inventory, laid out on a 200 by 216 panel. The public constants give
 * the coordinates a screen can share. A per-menu filterOpen flag, changed through setFilterOpen,
 * makes every output slot inactive while it is true. Energy values come from the block entity's
 * data, which the constructor registers for syncing, and the client constructor resolves the block
 * entity from a position in the buffer.
 */
package com.prilator.vec3tech.industry.menu;

import com.prilator.vec3tech.industry.IndustryRegistry;
import com.prilator.vec3tech.industry.block.entity.MachineBlockEntity;
import com.prilator.vec3tech.industry.block.entity.MobFactoryBlockEntity;
import com.prilator.vec3tech.industry.factory.FactoryStructure;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.items.SlotItemHandler;

public class MobFactoryMenu extends AbstractContainerMenu {

    // GUI geometry; all coordinates are in GUI space.
    public static final int WIDTH = 200;
    public static final int HEIGHT = 216;
    public static final int TEXTURE_WIDTH = 256;
    public static final int TEXTURE_HEIGHT = 256;
    public static final int OUTPUT_ROWS = 3;
    /**
     * The switch strip spans y 27 to 43 and ends just above the sample row at y 47.
     */
    public static final int SWITCH_Y = 27;
    public static final int SWITCH_HEIGHT = 16;
    public static final int INPUT_X = 10;
    public static final int INPUT_Y = 47;
    public static final int OUTPUT_X = 19;
    public static final int OUTPUT_Y = 69;
    public static final int PLAYER_X = 19;
    public static final int PLAYER_Y = 137;
    public static final int ENERGY_X = 5;
    public static final int XP_X = 185;
    /**
     * The gauges start at OUTPUT_Y and are 54 pixels tall (three 18-pixel rows), matching the
     * output grid; the energy gauge spans x 5 to 15, left of the grid at 19, and the XP gauge
     * starts at 185, past the grid's right edge at 181.
     */
    public static final int GAUGE_Y = 69;
    public static final int GAUGE_WIDTH = 10;
    public static final int GAUGE_HEIGHT = 54;

    private static final int INPUT_COUNT = FactoryStructure.MAX_INPUTS;
    private static final int OUTPUT_COUNT = MobFactoryBlockEntity.OUTPUT_SLOTS;

    private final MobFactoryBlockEntity machine;
    private final ContainerLevelAccess access;
    private boolean filterOpen;

    /**
     * Machine slots come first in the menu, samples and then outputs; this split matches the slots
     * added in the constructor only while OUTPUT_COUNT equals OUTPUT_ROWS * 9.
     */
    private static final int MACHINE_SLOTS = INPUT_COUNT + OUTPUT_COUNT;
    private static final int PLAYER_SLOTS = 36;

    public MobFactoryMenu(int id, Inventory inventory, MobFactoryBlockEntity machine) {
        super(IndustryRegistry.MOB_FACTORY_MENU.get(), id);
        this.machine = machine;
        this.access = ContainerLevelAccess.m_39289_(machine.m_58904_(), machine.m_58899_());

        // Sample input slots.
        for (int i = 0; i < INPUT_COUNT; i++) {
            // Each sample slot sits 18 pixels right of the previous one; for example, i = 2 is at
            // (46, 47).
            m_38897_(new SlotItemHandler(machine.samples(), i, INPUT_X + i * 18, INPUT_Y));
        }
        // Output section: 3 rows of 9, output only and inactive while the filter is open.
        for (int row = 0; row < OUTPUT_ROWS; row++) {
            for (int col = 0; col < 9; col++) {
                // The output handler index is row * 9 + col; for example, row 2, column 8 is index
                // 26 at (163, 105).
                m_38897_(new SlotItemHandler(machine.output(), row * 9 + col,
                        OUTPUT_X + col * 18, OUTPUT_Y + row * 18) {
                    @Override public boolean m_5857_(ItemStack stack) { return false; } // output only
                    // This reads the menu's field at call time, so setFilterOpen affects every
                    // output slot at once.
                    @Override public boolean m_6659_() { return !filterOpen; }
                });
            }
        }
        addPlayerInventory(inventory);
        // Registering machine.data here syncs the energy values that the accessors below read.
        m_38884_(machine.data);
    }

    // Client-side constructor. The BlockEntity must already be present on the client.
    public MobFactoryMenu(int id, Inventory inventory, FriendlyByteBuf buf) {
        this(id, inventory, resolve(inventory, buf.m_130135_()));
    }

    private static MobFactoryBlockEntity resolve(Inventory inventory, BlockPos pos) {
        return (MobFactoryBlockEntity) inventory.f_35978_.m_9236_().m_7702_(pos);
    }

    private void addPlayerInventory(Inventory inventory) {
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                m_38897_(new Slot(inventory, col + row * 9 + 9, PLAYER_X + col * 18, PLAYER_Y + row * 18));
            }
        }
        for (int col = 0; col < 9; col++) {
            // The hotbar sits 58 pixels below PLAYER_Y, at y 195, four pixels under the last grid
            // row, which ends at 191.
            m_38897_(new Slot(inventory, col, PLAYER_X + col * 18, PLAYER_Y + 58));
        }
    }

    public MobFactoryBlockEntity machine() { return machine; }

    // Whether the filter view is open; the output slots are inactive while it is.
    public boolean isFilterOpen() { return filterOpen; }

    /**
     * This menu does not sync the flag, so each side sees only the value set on its own instance.
     */
    public void setFilterOpen(boolean open) { this.filterOpen = open; }

    public int energy() { return machine.data.m_6413_(MachineBlockEntity.DATA_ENERGY); }

    /**
     * The capacity is floored at 1 so an energy-to-capacity ratio never divides by zero.
     */
    public int energyCapacity() { return Math.max(1, machine.data.m_6413_(MachineBlockEntity.DATA_ENERGY_CAPACITY)); }

    public int energyRate() { return machine.data.m_6413_(MachineBlockEntity.DATA_ENERGY_RATE); }

    public int activeInputs() { return machine.activeInputs(); }

    @Override
    public boolean m_6875_(Player player) {
        return access.m_39299_((level, pos) ->
                player.m_20275_(pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5) <= 64.0, true);
    }

    @Override
    public ItemStack m_7648_(Player player, int index) {
        Slot slot = this.f_38839_.get(index);
        if (!slot.m_6657_()) return ItemStack.f_41583_;
        ItemStack stack = slot.m_7993_();
        ItemStack original = stack.m_41777_();
        // Sample and output slots move to the player slots, and the reverse flag makes the hotbar
        // get tried first.
        if (index < MACHINE_SLOTS) {
            if (!m_38903_(stack, MACHINE_SLOTS, MACHINE_SLOTS + PLAYER_SLOTS, true)) return ItemStack.f_41583_;
        } else if (!m_38903_(stack, 0, INPUT_COUNT, false)) {   // move from player into the sample slots only
            return ItemStack.f_41583_;
        }
        // An emptied source slot is cleared, otherwise it is marked changed; the copy taken before
        // the move is returned.
        if (stack.m_41619_()) slot.m_5852_(ItemStack.f_41583_);
        else slot.m_6654_();
        return original;
    }
}
