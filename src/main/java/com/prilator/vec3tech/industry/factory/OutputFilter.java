/*
 * Keeps an ordered, in-memory list of filter rules. Callers edit it by toggling an item, by
 * flipping the data flag at an index, or by removing at an index, and they query it through
 * blocks. save writes the list to a ListTag. Reading it back takes two steps: the static listOf
 * decodes a tag, and load then replaces the current list with the result.
 */
package com.prilator.vec3tech.industry.factory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.item.ItemStack;

/**
 * The mob factory's output filter: items it matches are destroyed instead of collected. An entry
 * either ignores the stack's data (any stack of the item) or asks for equal data.
 */
public final class OutputFilter {

    /** One rule: a one-item copy of the stack, and whether its data is ignored. */
    public record Entry(ItemStack stack, boolean ignoreData) {}

    /**
     * Changed only through the methods below, and entries() hands out a read-only view, so the
     * indexes passed to toggleIgnoreData and remove refer to this order.
     */
    private final List<Entry> entries = new ArrayList<>();

    public List<Entry> entries() {
        return Collections.unmodifiableList(entries);
    }

    /** Removes the entry holding the stack's item, or adds one that ignores data. */
    public void toggle(ItemStack stack) {
        // A stack for which m_41619_ is true leaves the list unchanged, so it can neither add nor
        // remove a rule.
        if (stack.m_41619_()) return;
        // Any rule for the same item is removed, whatever its data flag, so toggling the same item
        // twice undoes the first toggle; removeIf drops every match, not just the first.
        if (entries.removeIf(e -> e.stack().m_150930_(stack.m_41720_()))) return;
        ItemStack copy = stack.m_41777_();
        copy.m_41764_(1);
        // New rules always start with ignoreData true; toggleIgnoreData is the only way to make a
        // rule ask for equal data.
        entries.add(new Entry(copy, true));
    }

    public void toggleIgnoreData(int index) {
        // Out-of-range indexes, including negative ones and any index on an empty list, are
        // ignored rather than thrown, the same as in remove.
        if (index < 0 || index >= entries.size()) return;
        Entry entry = entries.get(index);
        // Records are immutable, so the flag is flipped by putting a new Entry with the same stack
        // at the same index, which keeps the order.
        entries.set(index, new Entry(entry.stack(), !entry.ignoreData()));
    }

    public void remove(int index) {
        if (index < 0 || index >= entries.size()) return;
        entries.remove(index);
    }

    /** True when an entry holds the stack's item and ignores data or has equal data. */
    public boolean blocks(ItemStack stack) {
        for (Entry entry : entries) {
            // The first match wins. Objects.equals counts two null m_41783_ results as equal and a
            // null against a non-null as different, so a data-sensitive rule built from a stack
            // without data matches only stacks without data.
            if (entry.stack().m_150930_(stack.m_41720_())
                    && (entry.ignoreData() || Objects.equals(entry.stack().m_41783_(), stack.m_41783_()))) {
                return true;
            }
        }
        return false;
    }

    public ListTag save() {
        ListTag list = new ListTag();
        for (Entry entry : entries) {
            CompoundTag tag = entry.stack().m_41739_(new CompoundTag());
            // The flag sits in the same compound as the stack, under IgnoreData, the key listOf
            // reads back.
            tag.m_128379_("IgnoreData", entry.ignoreData());
            list.add(tag);
        }
        return list;
    }

    /** The entries stored under {@code key}. */
    public static List<Entry> listOf(CompoundTag tag, String key) {
        List<Entry> list = new ArrayList<>();
        // The 10 asks for compound elements, the kind save writes.
        ListTag saved = tag.m_128437_(key, 10);
        for (int i = 0; i < saved.size(); i++) {
            CompoundTag entry = saved.m_128728_(i);
            ItemStack stack = ItemStack.m_41712_(entry);
            // Stacks that decode to m_41619_ true are skipped, so a saved list can come back
            // shorter than it was written.
            if (!stack.m_41619_()) list.add(new Entry(stack, entry.m_128471_("IgnoreData")));
        }
        return list;
    }

    public void load(List<Entry> saved) {
        // Replaces rather than merges. The elements are copied into the filter's own list, so
        // later changes to the passed list do not reach the filter.
        entries.clear();
        entries.addAll(saved);
    }
}
