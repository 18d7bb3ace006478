// Stand-in for Minecraft 1.20.1's AbstractContainerMenu: slots, data slots, the carried stack, slot
// clicks (pick up, place, quick-move) and the copy of its state into the client side menu.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

public abstract class AbstractContainerMenu {
    public final List<Slot> f_38839_ = new ArrayList<>();
    public final int containerId;
    @Nullable
    private final MenuType<?> type;
    private final List<ContainerData> data = new ArrayList<>();
    private ItemStack carried = ItemStack.f_41583_;

    protected AbstractContainerMenu(@Nullable MenuType<?> type, int containerId) {
        this.type = type;
        this.containerId = containerId;
    }

    /**
     * Gives null for a menu built without a type, where Minecraft's getType throws
     * UnsupportedOperationException.
     */
    @Nullable
    public MenuType<?> menuType() { return type; }

    /** addSlot */
    protected Slot m_38897_(Slot slot) {
        slot.index = f_38839_.size();
        f_38839_.add(slot);
        return slot;
    }

    /** addDataSlots */
    protected void m_38884_(ContainerData values) { data.add(values); }

    /** stillValid */
    public abstract boolean m_6875_(Player player);

    /** quickMoveStack */
    public abstract ItemStack m_7648_(Player player, int index);

    /** getCarried */
    public ItemStack m_142621_() { return carried; }

    public void setCarried(ItemStack stack) { carried = stack; }

    /** moveItemStackTo: merges into matching stacks of slots start..end-1, then into the first empty
     *  slot that takes it; the stack shrinks by what moved. True when anything moved. */
    protected boolean m_38903_(ItemStack stack, int start, int end, boolean reverse) {
        boolean moved = false;
        for (int pass = 0; pass < 2 && !stack.m_41619_(); pass++) {
            for (int n = 0; n < end - start && !stack.m_41619_(); n++) {
                Slot slot = f_38839_.get(reverse ? end - 1 - n : start + n);
                ItemStack there = slot.m_7993_();
                int max = slot.getMaxStackSize(stack);
                if (pass == 0 && !there.m_41619_() && ItemStack.isSameItemSameTags(stack, there)
                        && there.m_41613_() < max) {
                    int add = Math.min(stack.m_41613_(), max - there.m_41613_());
                    slot.m_5852_(there.copyWithCount(there.m_41613_() + add));
                    stack.m_41774_(add);
                    moved = true;
                } else if (pass == 1 && there.m_41619_() && slot.m_5857_(stack)) {
                    int put = Math.min(stack.m_41613_(), max);
                    slot.m_5852_(stack.copyWithCount(put));
                    stack.m_41774_(put);
                    moved = true;
                    break;
                }
            }
        }
        return moved;
    }

    /** A click on a slot: button 0 left, 1 right; shift quick-moves through m_7648_. */
    public void clicked(int slotIndex, int button, boolean shift, Player player) {
        // Only pick-up and quick-move clicks exist here; Minecraft also has swap, clone, throw and
        // drag clicks, and treats index -999 as a click outside the window, which here throws from
        // the list lookup.
        Slot slot = f_38839_.get(slotIndex);
        if (!slot.m_6659_()) return;
        if (shift) {
            // Repeats while a part moved and the slot still holds the same item.
            for (int guard = 0; guard < 64; guard++) {
                ItemStack moved = m_7648_(player, slotIndex);
                if (moved.m_41619_() || slot.m_7993_().m_41720_() != moved.m_41720_()) break;
            }
            return;
        }
        ItemStack there = slot.m_7993_();
        if (carried.m_41619_()) {
            if (!there.m_41619_() && slot.mayPickup(player)) {
                carried = slot.remove(button == 1 ? (there.m_41613_() + 1) / 2 : there.m_41613_());
            }
        } else if (slot.m_5857_(carried)) {
            if (there.m_41619_() || ItemStack.isSameItemSameTags(there, carried)) {
                int room = slot.getMaxStackSize(carried) - there.m_41613_();
                int put = Math.min(button == 1 ? 1 : carried.m_41613_(), room);
                if (put > 0) {
                    slot.m_5852_(carried.copyWithCount(there.m_41613_() + put));
                    carried.m_41774_(put);
                }
            } else if (carried.m_41613_() <= slot.getMaxStackSize(carried) && slot.mayPickup(player)) {
                slot.m_5852_(carried);
                carried = there;
            }
        } else if (ItemStack.isSameItemSameTags(there, carried) && slot.mayPickup(player)) {
            // A slot that takes nothing, e.g. an output, still lets its stack join the carried one.
            int take = Math.min(there.m_41613_(), carried.m_41741_() - carried.m_41613_());
            if (take > 0) carried.m_41769_(slot.remove(take).m_41613_());
        }
        if (carried.m_41619_()) carried = ItemStack.f_41583_;
    }

    /** Copies slot contents, data slot values and the carried stack into the client side menu. */
    public void syncTo(AbstractContainerMenu client) {
        for (int i = 0; i < Math.min(f_38839_.size(), client.f_38839_.size()); i++) {
            ItemStack stack = f_38839_.get(i).m_7993_();
            Slot target = client.f_38839_.get(i);
            ItemStack shown = target.m_7993_();
            if (stack.m_41613_() != shown.m_41613_() || !ItemStack.isSameItemSameTags(stack, shown)) {
                target.m_5852_(stack.m_41777_());
            }
        }
        for (int d = 0; d < Math.min(data.size(), client.data.size()); d++) {
            ContainerData from = data.get(d), to = client.data.get(d);
            for (int i = 0; i < Math.min(from.m_6499_(), to.m_6499_()); i++) {
                if (from.m_6413_(i) != to.m_6413_(i)) to.m_8050_(i, from.m_6413_(i));
            }
        }
        client.carried = carried.m_41777_();
    }
}
