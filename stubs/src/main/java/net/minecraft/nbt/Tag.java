// Stand-in for Minecraft 1.20.1's Tag: one NBT value; toString gives SNBT-style text, write/read a binary form.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public interface Tag {
    /** Plain: the type id (1 byte, 3 int, 4 long, 5 float, 6 double, 8 string, 9 list, 10 compound). */
    byte getId();

    /** Plain: a deep copy. */
    Tag copy();

    /** Plain: the payload in binary. */
    void write(DataOutput out) throws IOException;

    /** Plain: reads a payload of the given type. */
    static Tag read(byte id, DataInput in) throws IOException {
        // No depth or size limit; Minecraft's NBT reader enforces them with an NbtAccounter.
        switch (id) {
            case 1: return new NumericTag(id, in.readByte());
            case 3: return new NumericTag(id, in.readInt());
            case 4: return new NumericTag(id, in.readLong());
            case 5: return new NumericTag(id, in.readFloat());
            case 6: return new NumericTag(id, in.readDouble());
            case 8: return new StringTag(in.readUTF());
            case 9: {
                ListTag list = new ListTag();
                // A type byte per element, matching ListTag.write here, not Minecraft's list
                // format.
                for (int n = in.readInt(); n > 0; n--) list.add(read(in.readByte(), in));
                return list;
            }
            case 10: {
                CompoundTag tag = new CompoundTag();
                for (byte t = in.readByte(); t != 0; t = in.readByte()) {
                    String key = in.readUTF();
                    tag.m_128365_(key, read(t, in));
                }
                return tag;
            }
            default: throw new IOException("Unknown tag type " + id);
        }
    }
}
