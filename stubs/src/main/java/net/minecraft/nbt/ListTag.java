// Stand-in for Minecraft 1.20.1's ListTag: an ordered list of NBT values.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public class ListTag extends AbstractList<Tag> implements Tag {
    private final List<Tag> items = new ArrayList<>();

    @Override public byte getId() { return 9; }

    /** Plain: the type id of the elements, 0 when empty. */
    public byte elementType() { return items.isEmpty() ? 0 : items.get(0).getId(); }

    /** The compound at index i, or a new empty one when that is not a compound. */
    public CompoundTag m_128728_(int i) {
        return i >= 0 && i < items.size() && items.get(i) instanceof CompoundTag c ? c : new CompoundTag();
    }

    @Override public Tag get(int i) { return items.get(i); }
    @Override public Tag set(int i, Tag t) { return items.set(i, t); }
    /**
     * Mixed types are accepted; Minecraft's throws UnsupportedOperationException for them.
     */
    @Override public void add(int i, Tag t) { items.add(i, t); }
    @Override public Tag remove(int i) { return items.remove(i); }
    @Override public int size() { return items.size(); }

    @Override
    public ListTag copy() {
        ListTag list = new ListTag();
        for (Tag t : items) list.add(t.copy());
        return list;
    }

    @Override
    public void write(DataOutput out) throws IOException {
        // A type byte per element; Minecraft's writes one type byte before the count.
        out.writeInt(items.size());
        for (Tag t : items) {
            out.writeByte(t.getId());
            t.write(out);
        }
    }

    @Override
    public String toString() { return items.stream().map(Tag::toString).collect(Collectors.joining(",", "[", "]")); }
}
