/*
 * Container menu for a SpawnSuppressorBlockEntity with no item slots of its own. It places the 36
 * player inventory slots, registers the block entity's data for syncing and reads energy from that
 * data for a screen. The client constructor rebuilds the menu from a block position in the buffer,
 * resolved against the player's level.
 */
package com.prilator.vec3tech.industry.menu;

import com.prilator.vec3tech.industry.IndustryRegistry;
import com.prilator.vec3tech.industry.block.entity.MachineBlockEntity;
import com.prilator.vec3tech.industry.block.entity.SpawnSuppressorBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

public class SuppressorMenu extends AbstractContainerMenu {

    private final SpawnSuppressorBlockEntity machine;
    private final ContainerLevelAccess access;

    public SuppressorMenu(int id, Inventory inventory, SpawnSuppressorBlockEntity machine) {
        super(IndustryRegistry.SUPPRESSOR_MENU.get(), id);
        this.machine = machine;
        this.access = ContainerLevelAccess.m_39289_(machine.m_58904_(), machine.m_58899_());
        addPlayerInventory(inventory);
        m_38884_(machine.data);
    }

    public SuppressorMenu(int id, Inventory inventory, FriendlyByteBuf buf) {
        this(id, inventory, resolve(inventory, buf.m_130135_()));
    }

    /**
     * Needs a SpawnSuppressorBlockEntity already present at pos on the client; any other block
     * entity type makes the cast fail.
     */
    private static SpawnSuppressorBlockEntity resolve(Inventory inventory, BlockPos pos) {
        return (SpawnSuppressorBlockEntity) inventory.f_35978_.m_9236_().m_7702_(pos);
    }

    private void addPlayerInventory(Inventory inventory) {
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                // The index col + row * 9 + 9 covers player inventory 9 to 35; hotbar indices 0 to
                // 8 go on the row at y 142.
                m_38897_(new Slot(inventory, col + row * 9 + 9, 8 + col * 18, 84 + row * 18));
            }
        }
        for (int col = 0; col < 9; col++) {
            m_38897_(new Slot(inventory, col, 8 + col * 18, 142));
        }
    }

    public int energy() { return machine.data.m_6413_(MachineBlockEntity.DATA_ENERGY); }
    /**
     * The capacity is floored at 1, so energy divided by it cannot divide by zero; when both read
     * 0, the ratio is 0.
     */
    public int energyCapacity() { return Math.max(1, machine.data.m_6413_(MachineBlockEntity.DATA_ENERGY_CAPACITY)); }
    public SpawnSuppressorBlockEntity machine() { return machine; }

    @Override
    public boolean m_6875_(Player player) {
        // The menu closes once the squared distance from the player to the block centre exceeds
        // 64, which means beyond 8 blocks.
        return access.m_39299_((level, pos) ->
                player.m_20275_(pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5) <= 64.0, true);
    }

    @Override
    public ItemStack m_7648_(Player player, int index) {
        // Only player slots exist, so a shift-click moves nothing.
        return ItemStack.f_41583_;
    }
}
