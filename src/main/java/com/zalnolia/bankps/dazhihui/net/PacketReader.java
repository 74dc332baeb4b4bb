package com.zalnolia.bankps.dazhihui.net;

import java.nio.charset.StandardCharsets;

/**
 * Reads a reply block in the form RequestPacket describes (big-endian; string = u16 UTF-8 byte
 * length + bytes; string array = u16 count + strings). Reading past the end throws.
 */
public class PacketReader {
    private final byte[] data;
    private int pos;

    public PacketReader(byte[] data) {
        this.data = data;
    }

    public int readByte() {
        return data[pos++];
    }

    public int readShort() {
        return (short) readUnsignedShort();
    }

    public int readUnsignedShort() {
        return (readByte() & 0xff) << 8 | (readByte() & 0xff);
    }

    public int readInt() {
        return readUnsignedShort() << 16 | readUnsignedShort();
    }

    public long readLong() {
        return (long) readInt() << 32 | (readInt() & 0xffffffffL);
    }

    /** A count is a u16. */
    public int readCount() {
        return readUnsignedShort();
    }

    /** A number is an int. */
    public int readNumber() {
        return readInt();
    }

    /** A value is an int. */
    public int readValue() {
        return readInt();
    }

    public String readString() {
        int length = readUnsignedShort();
        if (pos + length > data.length) {
            throw new ArrayIndexOutOfBoundsException(pos + length);
        }
        String s = new String(data, pos, length, StandardCharsets.UTF_8);
        pos += length;
        return s;
    }

    public String[] readStringArray() {
        String[] values = new String[readUnsignedShort()];
        for (int i = 0; i < values.length; i++) {
            values[i] = readString();
        }
        return values;
    }
}
