/*
 * Container menu for a MachineBlockEntity with one input slot, one take-only output slot and the
 * player inventory, plus read-only accessors over the machine's synced data. Both public
 * constructors feed one private constructor. The server passes the block entity's own data, while
 * the client passes a blank SimpleContainerData of DATA_COUNT values that container sync fills.
 * Slot order is fixed: input is 0, output is 1 and the player slots are 2 to 37. The quick-move
 * ranges depend on this order.
 */
package com.prilator.vec3tech.industry.menu;

import com.prilator.vec3tech.industry.IndustryRegistry;
import com.prilator.vec3tech.industry.block.entity.MachineBlockEntity;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.items.SlotItemHandler;

/**
 * Machine menu. Layout: input slot (56,35), output slot (output-only),
 * then the player inventory. Shift-click moves stacks between the machine slots and the inventory.
 */
public class MachineMenu extends AbstractContainerMenu {

    public static final int INPUT_X = 56;
    public static final int INPUT_Y = 35;
    public static final int OUTPUT_X = 116;
    public static final int OUTPUT_Y = 35;

    private final MachineBlockEntity machine;
    private final ContainerData data;
    private final ContainerLevelAccess access;

    /**
     * MACHINE_SLOTS is the index of the first player slot, and MACHINE_SLOTS + PLAYER_SLOTS (38)
     * is the end of the menu; the quick-move ranges are built from these two values.
     */
    private static final int MACHINE_SLOTS = 2;
    private static final int PLAYER_SLOTS = 36;

    public MachineMenu(int id, Inventory inventory, MachineBlockEntity machine) {
        this(id, inventory, machine, machine.data);
    }

    // Client-side constructor. The BlockEntity must already be present on the client;
    // data values are synced via the standard container sync.
    public MachineMenu(int id, Inventory inventory, FriendlyByteBuf buf) {
        this(id, inventory,
                (MachineBlockEntity) inventory.f_35978_.m_9236_().m_7702_(buf.m_130135_()),
                new SimpleContainerData(MachineBlockEntity.DATA_COUNT));
    }

    private MachineMenu(int id, Inventory inventory, MachineBlockEntity machine, ContainerData data) {
        super(IndustryRegistry.MACHINE_MENU.get(), id);
        this.machine = machine;
        this.data = data;
        this.access = ContainerLevelAccess.m_39289_(machine.m_58904_(), machine.m_58899_());

        // These slots must be added before the player slots so that the input is menu index 0 and
        // the output is index 1.
        m_38897_(new SlotItemHandler(machine.items(), MachineBlockEntity.SLOT_INPUT, INPUT_X, INPUT_Y));
        m_38897_(new SlotItemHandler(machine.items(), MachineBlockEntity.SLOT_OUTPUT, OUTPUT_X, OUTPUT_Y) {
            @Override
            public boolean m_5857_(ItemStack stack) {
                return false; // output only
            }
        });
        addPlayerInventory(inventory);
        // Registering data here lets sync copy the server values into the client's blank
        // container, which the accessors below read.
        m_38884_(data);
    }

    private void addPlayerInventory(Inventory inventory) {
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                m_38897_(new Slot(inventory, col + row * 9 + 9, 8 + col * 18, 84 + row * 18));
            }
        }
        for (int col = 0; col < 9; col++) {
            m_38897_(new Slot(inventory, col, 8 + col * 18, 142));
        }
    }

    /**
     * progressTotal and energyCapacity are floored at 1 so their ratios stay finite; with progress
     * 0 and a total that reads 0, progress() / progressTotal() gives 0 / 1 = 0.
     */
    public int progress() { return data.m_6413_(MachineBlockEntity.DATA_PROGRESS); }
    public int progressTotal() { return Math.max(1, data.m_6413_(MachineBlockEntity.DATA_PROGRESS_TOTAL)); }
    public int energy() { return data.m_6413_(MachineBlockEntity.DATA_ENERGY); }
    public int energyCapacity() { return Math.max(1, data.m_6413_(MachineBlockEntity.DATA_ENERGY_CAPACITY)); }
    /**
     * The pollution rate is stored in thousandths, e.g. 1500 becomes 1.5F.
     */
    public float pollutionRate() { return data.m_6413_(MachineBlockEntity.DATA_POLLUTION_RATE) / 1000.0F; }
    public int chunkPollution() { return data.m_6413_(MachineBlockEntity.DATA_CHUNK_POLLUTION); }
    public int energyRate() { return data.m_6413_(MachineBlockEntity.DATA_ENERGY_RATE); }

    public MachineBlockEntity machine() { return machine; }

    @Override
    public boolean m_6875_(Player player) {
        // The menu closes once the player is farther than 8 blocks from the block centre, because
        // the squared distance is compared with 64.
        return access.m_39299_((level, pos) ->
                player.m_20275_(pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5) <= 64.0, true);
    }

    @Override
    public ItemStack m_7648_(Player player, int index) {
        Slot slot = this.f_38839_.get(index);
        if (!slot.m_6657_()) return ItemStack.f_41583_;
        ItemStack stack = slot.m_7993_();
        ItemStack original = stack.m_41777_();
        // Machine slots 0 and 1 move into player slots 2 to 37; the reverse flag fills from the
        // end, so the hotbar is tried first.
        if (index < MACHINE_SLOTS) {
            if (!m_38903_(stack, MACHINE_SLOTS, MACHINE_SLOTS + PLAYER_SLOTS, true)) return ItemStack.f_41583_;
        } else if (!m_38903_(stack, 0, 1, false)) {
            return ItemStack.f_41583_;
        }
        // An emptied source slot is cleared, and a partly moved one is marked changed; the copy
        // taken before the move is returned, while an empty stack above means nothing moved.
        if (stack.m_41619_()) slot.m_5852_(ItemStack.f_41583_);
        else slot.m_6654_();
        return original;
    }
}
