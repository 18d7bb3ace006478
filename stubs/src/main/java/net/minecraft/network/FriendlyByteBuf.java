// Stand-in for Minecraft 1.20.1's FriendlyByteBuf: a growable byte buffer with the game's read/write helpers (big-endian, varints).
package net.minecraft.network;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public class FriendlyByteBuf {
    private byte[] data;
    private int writeIndex;
    private int readIndex;

    /** Plain: an empty buffer to write into. */
    public FriendlyByteBuf() { this(new byte[0]); }

    /** Plain: a buffer to read the given bytes from. */
    public FriendlyByteBuf(byte[] bytes) {
        data = bytes.clone();
        writeIndex = bytes.length;
    }

    /** Plain: the bytes written so far. */
    public byte[] toBytes() { return Arrays.copyOf(data, writeIndex); }

    /** Plain. */
    public int readableBytes() { return writeIndex - readIndex; }

    private void put(int b) {
        if (writeIndex == data.length) data = Arrays.copyOf(data, Math.max(16, data.length * 2));
        data[writeIndex++] = (byte) b;
    }

    private int next() {
        if (readIndex >= writeIndex) throw new IndexOutOfBoundsException("read past the end of the buffer");
        return data[readIndex++] & 0xFF;
    }

    public FriendlyByteBuf writeByte(int v) { put(v); return this; }
    public byte readByte() { return (byte) next(); }
    public FriendlyByteBuf writeBoolean(boolean v) { return writeByte(v ? 1 : 0); }
    public boolean readBoolean() { return next() != 0; }

    public FriendlyByteBuf writeInt(int v) {
        for (int s = 24; s >= 0; s -= 8) put(v >>> s);
        return this;
    }

    public int readInt() {
        int v = 0;
        for (int i = 0; i < 4; i++) v = v << 8 | next();
        return v;
    }

    public FriendlyByteBuf writeLong(long v) {
        writeInt((int) (v >>> 32));
        return writeInt((int) v);
    }

    public long readLong() { return (long) readInt() << 32 | (readInt() & 0xFFFFFFFFL); }
    public FriendlyByteBuf writeFloat(float v) { return writeInt(Float.floatToIntBits(v)); }
    public float readFloat() { return Float.intBitsToFloat(readInt()); }

    /** Varint: 7 bits a byte, low first, high bit set while more follow. */
    public FriendlyByteBuf m_130130_(int v) {
        while ((v & ~0x7F) != 0) {
            put(v & 0x7F | 0x80);
            v >>>= 7;
        }
        put(v);
        return this;
    }

    public int m_130242_() {
        int v = 0;
        for (int shift = 0; ; shift += 7) {
            if (shift >= 35) throw new IllegalStateException("VarInt too big");
            int b = next();
            v |= (b & 0x7F) << shift;
            if ((b & 0x80) == 0) return v;
        }
    }

    public FriendlyByteBuf m_130064_(BlockPos pos) { return writeLong(pos.m_121878_()); }
    public BlockPos m_130135_() { return BlockPos.m_122022_(readLong()); }

    /** UTF-8 text prefixed by its byte length; longer than max characters is an error. */
    public FriendlyByteBuf m_130072_(String s, int max) {
        // Throws IllegalArgumentException; Minecraft's writeUtf throws EncoderException, also when
        // the UTF-8 form exceeds three bytes per allowed character.
        if (s.length() > max) throw new IllegalArgumentException("String too big (" + s.length() + " > " + max + ")");
        byte[] bytes = s.getBytes(StandardCharsets.UTF_8);
        m_130130_(bytes.length);
        for (byte b : bytes) put(b);
        return this;
    }

    public String m_130136_(int max) {
        int len = m_130242_();
        // Errors here are IllegalStateException; Minecraft's readUtf throws DecoderException.
        if (len < 0 || len > max * 3 || len > readableBytes()) throw new IllegalStateException("Bad string length " + len);
        String s = new String(data, readIndex, len, StandardCharsets.UTF_8);
        readIndex += len;
        if (s.length() > max) throw new IllegalStateException("String too big (" + s.length() + " > " + max + ")");
        return s;
    }

    public FriendlyByteBuf m_130085_(ResourceLocation id) { return m_130072_(id.toString(), 32767); }
    public ResourceLocation m_130281_() { return new ResourceLocation(m_130136_(32767)); }

    public FriendlyByteBuf m_130068_(Enum<?> value) { return m_130130_(value.ordinal()); }
    public <T extends Enum<T>> T m_130066_(Class<T> type) { return type.getEnumConstants()[m_130242_()]; }

    /** A stack as a presence flag and then its saved tag. */
    public FriendlyByteBuf m_130055_(ItemStack stack) {
        // Minecraft's writes the flag, then the item's registry id as a varint, a count byte and
        // only the share tag, not the whole saved stack.
        if (stack.m_41619_()) return writeBoolean(false);
        writeBoolean(true);
        return writeNbt(stack.m_41739_(new CompoundTag()));
    }

    public ItemStack m_130267_() { return readBoolean() ? ItemStack.m_41712_(readNbt()) : ItemStack.f_41583_; }

    /** Plain: a compound tag (or null) as length-prefixed binary. */
    public FriendlyByteBuf writeNbt(CompoundTag tag) {
        // Length-prefixed here; Minecraft writes a single 0 byte for null, or the tag as named NBT
        // with no length.
        if (tag == null) return m_130130_(0);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try {
            tag.write(new DataOutputStream(bytes));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        m_130130_(bytes.size() + 1);
        for (byte b : bytes.toByteArray()) put(b);
        return this;
    }

    /** Plain. */
    public CompoundTag readNbt() {
        // No size cap here; Minecraft's readNbt limits a tag to 2097152 bytes.
        int len = m_130242_() - 1;
        if (len < 0) return null;
        if (len > readableBytes()) throw new IllegalStateException("Bad tag length " + len);
        try {
            Tag tag = Tag.read((byte) 10, new DataInputStream(new ByteArrayInputStream(data, readIndex, len)));
            readIndex += len;
            return (CompoundTag) tag;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
