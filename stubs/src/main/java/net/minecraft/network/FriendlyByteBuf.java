// Stand-in for Minecraft: a plain host class written from the mod's callers; not the real Minecraft.
package net.minecraft.network;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;

/**
 * A plain growable byte buffer: writes append, reads advance a separate read index. Numbers are
 * big-endian as in netty; strings are a VarInt byte length then UTF-8.
 */
public class FriendlyByteBuf {
    private static final int DEFAULT_MAX_STRING_LENGTH = 32767;

    private byte[] bytes = new byte[64];
    private int writerIndex;
    private int readerIndex;

    /**
     * Starts empty on its own 64-byte array that doubles when full; Minecraft's buffer instead
     * wraps a netty ByteBuf passed to its constructor.
     */
    public FriendlyByteBuf() {
    }

    /** Host: the bytes not read yet. */
    public int readableBytes() {
        return this.writerIndex - this.readerIndex;
    }

    private void put(int value) {
        if (this.writerIndex == this.bytes.length) {
            this.bytes = Arrays.copyOf(this.bytes, this.bytes.length * 2);
        }
        this.bytes[this.writerIndex++] = (byte) value;
    }

    private int take() {
        if (this.readerIndex >= this.writerIndex) {
            throw new IndexOutOfBoundsException("No bytes left to read (read " + this.readerIndex + " of " + this.writerIndex + ")");
        }
        return this.bytes[this.readerIndex++];
    }

    public FriendlyByteBuf writeBoolean(boolean value) {
        put(value ? 1 : 0);
        return this;
    }

    public boolean readBoolean() {
        return take() != 0;
    }

    public FriendlyByteBuf writeByte(int value) {
        put(value);
        return this;
    }

    public byte readByte() {
        return (byte) take();
    }

    public FriendlyByteBuf writeInt(int value) {
        put(value >>> 24);
        put(value >>> 16);
        put(value >>> 8);
        put(value);
        return this;
    }

    public int readInt() {
        return (take() & 0xFF) << 24 | (take() & 0xFF) << 16 | (take() & 0xFF) << 8 | take() & 0xFF;
    }

    public FriendlyByteBuf writeLong(long value) {
        writeInt((int) (value >>> 32));
        writeInt((int) value);
        return this;
    }

    public long readLong() {
        return (long) readInt() << 32 | readInt() & 0xFFFFFFFFL;
    }

    public FriendlyByteBuf writeFloat(float value) {
        return writeInt(Float.floatToIntBits(value));
    }

    public float readFloat() {
        return Float.intBitsToFloat(readInt());
    }

    public FriendlyByteBuf writeDouble(double value) {
        return writeLong(Double.doubleToLongBits(value));
    }

    public double readDouble() {
        return Double.longBitsToDouble(readLong());
    }

    /** writeVarInt: 7 bits per byte, high bit set while more follow. */
    public FriendlyByteBuf m_130130_(int value) {
        while ((value & ~0x7F) != 0) {
            put(value & 0x7F | 0x80);
            value >>>= 7;
        }
        put(value);
        return this;
    }

    /** readVarInt. */
    public int m_130242_() {
        int value = 0;
        int shift = 0;
        int current;
        do {
            current = take();
            value |= (current & 0x7F) << shift;
            shift += 7;
            if (shift > 35) {
                throw new IllegalStateException("VarInt too big");
            }
        } while ((current & 0x80) != 0);
        return value;
    }

    /** writeUtf with the default limit of 32767 characters. */
    public FriendlyByteBuf m_130070_(String text) {
        return m_130072_(text, DEFAULT_MAX_STRING_LENGTH);
    }

    /** writeUtf(text, maxLength): throws if the text is longer than the limit. */
    public FriendlyByteBuf m_130072_(String text, int maxLength) {
        // An over-long string raises IllegalArgumentException here, where Minecraft's writeUtf
        // raises netty's EncoderException, so handlers catching that type miss this one.
        if (text.length() > maxLength) {
            throw new IllegalArgumentException("String too big (was " + text.length() + " characters, max " + maxLength + ")");
        }
        byte[] encoded = text.getBytes(StandardCharsets.UTF_8);
        m_130130_(encoded.length);
        for (byte b : encoded) {
            put(b);
        }
        return this;
    }

    /** readUtf with the default limit of 32767 characters. */
    public String m_130277_() {
        return m_130136_(DEFAULT_MAX_STRING_LENGTH);
    }

    /** readUtf(maxLength): throws if the encoded or decoded string is over the limit. */
    public String m_130136_(int maxLength) {
        int length = m_130242_();
        // These length failures are IllegalStateException here, not the netty DecoderException
        // Minecraft's readUtf throws.
        if (length > maxLength * 4) {
            throw new IllegalStateException("The received encoded string buffer length is longer than maximum allowed (" + length + " > " + maxLength * 4 + ")");
        }
        if (length < 0 || length > readableBytes()) {
            throw new IllegalStateException("The received encoded string buffer length is invalid (" + length + ")");
        }
        String text = new String(this.bytes, this.readerIndex, length, StandardCharsets.UTF_8);
        this.readerIndex += length;
        if (text.length() > maxLength) {
            throw new IllegalStateException("The received string length is longer than maximum allowed (" + text.length() + " > " + maxLength + ")");
        }
        return text;
    }

    /** writeUUID: two longs. */
    public FriendlyByteBuf m_130077_(UUID id) {
        writeLong(id.getMostSignificantBits());
        writeLong(id.getLeastSignificantBits());
        return this;
    }

    /** readUUID. */
    public UUID m_130259_() {
        return new UUID(readLong(), readLong());
    }

    /** writeResourceLocation. */
    public FriendlyByteBuf m_130085_(ResourceLocation location) {
        return m_130070_(location.toString());
    }

    /** readResourceLocation. */
    public ResourceLocation m_130281_() {
        return new ResourceLocation(m_130136_(DEFAULT_MAX_STRING_LENGTH));
    }

    /** writeBlockPos: the packed long. */
    public FriendlyByteBuf m_130064_(BlockPos pos) {
        return writeLong(pos.m_121878_());
    }

    /** readBlockPos. */
    public BlockPos m_130135_() {
        return BlockPos.m_122022_(readLong());
    }
}
