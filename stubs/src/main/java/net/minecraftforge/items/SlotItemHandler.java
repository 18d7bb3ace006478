// Stand-in for Forge 47's SlotItemHandler: a menu slot over one slot of an IItemHandler.
package net.minecraftforge.items;

import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

public class SlotItemHandler extends Slot {
    private final IItemHandler itemHandler;

    public SlotItemHandler(IItemHandler itemHandler, int index, int x, int y) {
        super(new SimpleContainer(0), index, x, y);
        this.itemHandler = itemHandler;
    }

    @Override
    public boolean m_5857_(ItemStack stack) {
        return !stack.m_41619_() && itemHandler.isItemValid(slot, stack);
    }

    @Override
    public ItemStack m_7993_() { return itemHandler.getStackInSlot(slot); }

    @Override
    public void m_5852_(ItemStack stack) {
        // Handlers other than ItemStackHandler are left unchanged, where Forge casts to
        // IItemHandlerModifiable.
        if (itemHandler instanceof ItemStackHandler handler) handler.setStackInSlot(slot, stack);
    }

    @Override
    public void m_6654_() {}

    @Override
    public boolean mayPickup(Player player) {
        return !itemHandler.extractItem(slot, 1, true).m_41619_();
    }

    @Override
    public int getMaxStackSize(ItemStack stack) {
        return Math.min(itemHandler.getSlotLimit(slot), stack.m_41741_());
    }

    @Override
    public ItemStack remove(int amount) { return itemHandler.extractItem(slot, amount, false); }
}
