/*
 * Container menu for a HydraulicMotorBlockEntity that has no item slots of its own. It lays out
 * the 36 player inventory slots, registers the block entity's data for syncing and reads energy
 * values from that data for a screen. The server builds it straight from the block entity. The
 * client builds it from a buffer carrying the block position and looks the block entity up in its
 * own level.
 */
package com.prilator.vec3tech.industry.menu;

import com.prilator.vec3tech.industry.IndustryRegistry;
import com.prilator.vec3tech.industry.block.entity.HydraulicMotorBlockEntity;
import com.prilator.vec3tech.industry.block.entity.MachineBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

public class HydraulicMenu extends AbstractContainerMenu {

    private final HydraulicMotorBlockEntity machine;
    private final ContainerLevelAccess access;

    public HydraulicMenu(int id, Inventory inventory, HydraulicMotorBlockEntity machine) {
        super(IndustryRegistry.HYDRAULIC_MENU.get(), id);
        this.machine = machine;
        // The level and position pair lets the validity check below measure the player's distance
        // to this block.
        this.access = ContainerLevelAccess.m_39289_(machine.m_58904_(), machine.m_58899_());
        addPlayerInventory(inventory);
        m_38884_(machine.data);
    }

    public HydraulicMenu(int id, Inventory inventory, FriendlyByteBuf buf) {
        this(id, inventory, resolve(inventory, buf.m_130135_()));
    }

    /**
     * Requires a HydraulicMotorBlockEntity already loaded at pos in the player's level; a
     * different block entity type there makes the cast throw.
     */
    private static HydraulicMotorBlockEntity resolve(Inventory inventory, BlockPos pos) {
        return (HydraulicMotorBlockEntity) inventory.f_35978_.m_9236_().m_7702_(pos);
    }

    private void addPlayerInventory(Inventory inventory) {
        // The main grid uses inventory indices 9 to 35 in rows 18 pixels apart; for example, row
        // 1, column 2 is index 20 at (44, 102), and the hotbar row follows at y 142.
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                m_38897_(new Slot(inventory, col + row * 9 + 9, 8 + col * 18, 84 + row * 18));
            }
        }
        for (int col = 0; col < 9; col++) {
            m_38897_(new Slot(inventory, col, 8 + col * 18, 142));
        }
    }

    public int energy() {
        return machine.data.m_6413_(MachineBlockEntity.DATA_ENERGY);
    }

    public int energyCapacity() {
        // This is never below 1, so energy() / energyCapacity() cannot divide by zero when the
        // capacity reads 0.
        return Math.max(1, machine.data.m_6413_(MachineBlockEntity.DATA_ENERGY_CAPACITY));
    }

    public HydraulicMotorBlockEntity machine() { return machine; }

    @Override
    public boolean m_6875_(Player player) {
        // The menu stays open only while the squared distance from the player to the block centre
        // is at most 64, which means within 8 blocks.
        return access.m_39299_((level, pos) ->
                player.m_20275_(pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5) <= 64.0, true);
    }

    @Override
    public ItemStack m_7648_(Player player, int index) {
        // There are no machine slots, so a shift-click moves nothing.
        return ItemStack.f_41583_;
    }
}
