// Stand-in for Minecraft 1.20.1's StringTag: a text NBT value.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public final class StringTag implements Tag {
    private final String value;

    public StringTag(String value) { this.value = value; }

    @Override public byte getId() { return 8; }

    @Override public Tag copy() { return this; }

    /** Plain: the text. */
    public String value() { return value; }

    @Override public void write(DataOutput out) throws IOException { out.writeUTF(value); }

    @Override public boolean equals(Object o) { return o instanceof StringTag s && s.value.equals(value); }

    @Override public int hashCode() { return value.hashCode(); }

    @Override
    public String toString() { return quote(value); }

    static String quote(String s) {
        // Always double quotes; Minecraft's uses single quotes when a double quote comes before
        // any single quote.
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
