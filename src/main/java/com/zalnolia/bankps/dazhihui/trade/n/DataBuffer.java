package com.zalnolia.bankps.dazhihui.trade.n;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Byte buffer of the trade handshake: writes (put, putInt) or reads (get, getInt, getBoolean) raw
 * bytes and big-endian ints in order.
 */
public class DataBuffer {
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private byte[] data;
    private int pos;

    public DataBuffer() {
    }

    /** A buffer to read {@code data} from its start. */
    public DataBuffer(byte[] data) {
        this.data = data;
    }

    public void put(byte[] bytes) {
        out.write(bytes, 0, bytes.length);
    }

    public void putInt(int value) {
        out.write(value >>> 24);
        out.write(value >>> 16);
        out.write(value >>> 8);
        out.write(value);
    }

    /** The bytes written. */
    public byte[] getData() {
        return out.toByteArray();
    }

    /** The next {@code length} bytes. */
    public byte[] get(int length) {
        byte[] bytes = new byte[length];
        System.arraycopy(data, pos, bytes, 0, length);
        pos += length;
        return bytes;
    }

    public int getInt() {
        byte[] b = get(4);
        return (b[0] & 0xff) << 24 | (b[1] & 0xff) << 16 | (b[2] & 0xff) << 8 | (b[3] & 0xff);
    }

    /** One byte, non-zero = true. */
    public boolean getBoolean() {
        return get(1)[0] != 0;
    }

    /** The bytes as UTF-8 text. */
    public static String decodeString(byte[] bytes) {
        return new String(bytes, StandardCharsets.UTF_8);
    }
}
