/* Stand-in for Minecraft 1.21.4 (a host program, not served by any registry here). */
package net.minecraft;


import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.UUID;

/** PacketByteBuf over a growable byte array with separate reader and writer indices (as a netty ByteBuf). */
public class class_2540 {
    private byte[] data;
    private int readerIndex;
    private int writerIndex;

    public class_2540() { this(new byte[0]); }

    /** A buffer whose readable content is the given bytes. */
    public class_2540(byte[] bytes) {
        this.data = Arrays.copyOf(bytes, Math.max(16, bytes.length));
        this.writerIndex = bytes.length;
    }

    public int readableBytes() { return writerIndex - readerIndex; }

    public int readerIndex() { return readerIndex; }

    public int writerIndex() { return writerIndex; }

    /** The readable bytes, without consuming them. */
    public byte[] array() { return Arrays.copyOfRange(data, readerIndex, writerIndex); }

    public class_2540 writeByte(int b) {
        if (writerIndex == data.length) data = Arrays.copyOf(data, Math.max(16, data.length * 2));
        data[writerIndex++] = (byte) b;
        return this;
    }

    public class_2540 writeBytes(byte[] bytes) {
        for (byte b : bytes) writeByte(b);
        return this;
    }

    public byte readByte() {
        if (readerIndex >= writerIndex)
            throw new IndexOutOfBoundsException("readerIndex(" + readerIndex + ") + length(1) exceeds writerIndex(" + writerIndex + ")");
        return data[readerIndex++];
    }

    /**
     * Returns a byte array copy, whereas netty's readBytes(int) returns a new ByteBuf.
     */
    public byte[] readBytes(int length) {
        if (length < 0 || length > readableBytes())
            throw new IndexOutOfBoundsException("readerIndex(" + readerIndex + ") + length(" + length + ") exceeds writerIndex(" + writerIndex + ")");
        byte[] out = Arrays.copyOfRange(data, readerIndex, readerIndex + length);
        readerIndex += length;
        return out;
    }

    public class_2540 writeLong(long v) {
        for (int i = 7; i >= 0; i--) writeByte((int) (v >>> (i * 8)));
        return this;
    }

    public long readLong() {
        long v = 0;
        for (int i = 0; i < 8; i++) v = (v << 8) | (readByte() & 0xFF);
        return v;
    }

    /** writeVarInt */
    public class_2540 method_10804(int value) {
        while ((value & -128) != 0) {
            writeByte(value & 127 | 128);
            value >>>= 7;
        }
        writeByte(value);
        return this;
    }

    /** readVarInt */
    public int method_10816() {
        int value = 0;
        int size = 0;
        byte b;
        do {
            b = readByte();
            value |= (b & 127) << size++ * 7;
            if (size > 5) throw new RuntimeException("VarInt too big");
        } while ((b & 128) == 128);
        return value;
    }

    /** writeUuid */
    public class_2540 method_10797(UUID uuid) {
        writeLong(uuid.getMostSignificantBits());
        writeLong(uuid.getLeastSignificantBits());
        return this;
    }

    /** readUuid */
    public UUID method_10790() {
        return new UUID(readLong(), readLong());
    }

    /** writeString (max 32767 characters) */
    public class_2540 method_10814(String string) { return method_10788(string, 32767); }

    /** writeString(string, maxLength) */
    public class_2540 method_10788(String string, int maxLength) {
        // Throws a plain RuntimeException where Minecraft's string encoder throws netty's
        // EncoderException, so code that catches that type would miss this failure.
        if (string.length() > maxLength)
            throw new RuntimeException("String too big (was " + string.length() + " characters, max " + maxLength + ")");
        byte[] bytes = string.getBytes(StandardCharsets.UTF_8);
        int maxBytes = maxLength * 3;
        if (bytes.length > maxBytes)
            throw new RuntimeException("String too big (was " + bytes.length + " bytes encoded, max " + maxBytes + ")");
        method_10804(bytes.length);
        return writeBytes(bytes);
    }

    /** readString(maxLength) */
    public String method_10800(int maxLength) {
        int maxBytes = maxLength * 3;
        int length = method_10816();
        // These checks throw a plain RuntimeException where Minecraft's decoder throws netty's
        // DecoderException.
        if (length > maxBytes)
            throw new RuntimeException("The received encoded string buffer length is longer than maximum allowed (" + length + " > " + maxBytes + ")");
        if (length < 0) throw new RuntimeException("The received encoded string buffer length is less than zero! Weird string!");
        if (length > readableBytes())
            throw new RuntimeException("Not enough bytes in buffer, expected " + length + ", but got " + readableBytes());
        String s = new String(readBytes(length), StandardCharsets.UTF_8);
        if (s.length() > maxLength)
            throw new RuntimeException("The received string length is longer than maximum allowed (" + s.length() + " > " + maxLength + ")");
        return s;
    }
}
