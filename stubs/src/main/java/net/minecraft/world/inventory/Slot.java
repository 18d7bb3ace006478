// Stand-in for Minecraft 1.20.1's Slot: one container index shown at a GUI position in a menu.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class Slot {
    private final Container container;
    /** Index in the container. */
    public final int slot;
    /** Index in the menu, set when the menu adds it. */
    public int index;
    public final int x;
    public final int y;

    public Slot(Container container, int slot, int x, int y) {
        this.container = container;
        this.slot = slot;
        this.x = x;
        this.y = y;
    }

    /** getItem */
    public ItemStack m_7993_() { return container.m_8020_(slot); }

    /** hasItem */
    public boolean m_6657_() { return !m_7993_().m_41619_(); }

    /** set */
    public void m_5852_(ItemStack stack) {
        container.m_6836_(slot, stack);
        m_6654_();
    }

    /** setChanged */
    public void m_6654_() { container.m_6596_(); }

    /** mayPlace */
    public boolean m_5857_(ItemStack stack) { return true; }

    /** isActive */
    public boolean m_6659_() { return true; }

    public boolean mayPickup(Player player) { return true; }

    /**
     * Uses only the item's limit; Minecraft also caps by the container's limit, 64 by default.
     */
    public int getMaxStackSize(ItemStack stack) { return stack.m_41741_(); }

    /** Takes up to amount from the slot. */
    public ItemStack remove(int amount) {
        ItemStack stack = m_7993_();
        // Shrinks the held stack itself; Minecraft's remove asks the container's removeItem.
        ItemStack taken = stack.copyWithCount(Math.min(amount, stack.m_41613_()));
        stack.m_41774_(taken.m_41613_());
        m_5852_(stack.m_41619_() ? ItemStack.f_41583_ : stack);
        return taken;
    }
}
