// Stand-in for Minecraft 1.20.1's Inventory: 36 stacks (hotbar 0-8) and the selected hotbar slot.
package net.minecraft.world.entity.player;

import java.util.Arrays;

import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

public class Inventory implements Container {
    public final Player f_35978_;
    /** Selected hotbar slot, 0-8. */
    public int selected;
    private final ItemStack[] items = new ItemStack[36];

    public Inventory(Player player) {
        this.f_35978_ = player;
        Arrays.fill(items, ItemStack.f_41583_);
    }

    public ItemStack getSelected() { return items[selected]; }

    /**
     * Gives 36; Minecraft's Inventory also counts 4 armour slots and the off-hand, 41 in all.
     */
    @Override public int m_6643_() { return items.length; }

    @Override public ItemStack m_8020_(int slot) { return items[slot]; }

    @Override public void m_6836_(int slot, ItemStack stack) { items[slot] = stack; }

    @Override public void m_6596_() {}

    /** add: tops up stacks of the same item, then fills empty slots; the stack shrinks by what went in.
     *  True when all of it went in. */
    public boolean m_36054_(ItemStack stack) {
        if (stack.m_41619_()) return false;
        // Tops up from slot 0 on; Minecraft first tries the selected slot and the off-hand.
        for (int pass = 0; pass < 2; pass++) {
            for (int i = 0; i < items.length && !stack.m_41619_(); i++) {
                ItemStack there = items[i];
                boolean fits = pass == 0 ? !there.m_41619_() && ItemStack.isSameItemSameTags(there, stack)
                        : there.m_41619_();
                int n = Math.min(stack.m_41613_(), stack.m_41741_() - (pass == 0 ? there.m_41613_() : 0));
                if (!fits || n <= 0) continue;
                if (pass == 0) there.m_41769_(n);
                else items[i] = stack.copyWithCount(n);
                stack.m_41774_(n);
            }
        }
        return stack.m_41619_();
    }
}
