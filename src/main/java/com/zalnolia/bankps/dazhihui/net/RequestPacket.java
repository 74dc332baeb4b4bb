package com.zalnolia.bankps.dazhihui.net;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Vector;

/**
 * A binary request packet.
 *
 * Framing (shared with stubs/stockserver, see also stubs/protocol.md): a binary task is sent as an
 * HTTP POST to http://NetConfig.serverIp:serverPort/ whose body is its packets one after another,
 * each as u16 type, u32 payload length, payload. The reply body holds blocks in the same form.
 * All numbers are big-endian (as DataOutputStream writes them): byte 1, short 2, int 4, long 8
 * bytes. A string is a u16 UTF-8 byte length and the UTF-8 bytes; a string vector is a u16 count
 * and the strings; writeBytes appends raw bytes without a length.
 */
public class RequestPacket {
    private final int type;
    private final ByteArrayOutputStream buffer = new ByteArrayOutputStream();

    public RequestPacket(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public void writeByte(int value) {
        buffer.write(value);
    }

    public void addByte(int value) {
        writeByte(value);
    }

    public void writeShort(int value) {
        buffer.write(value >> 8);
        buffer.write(value);
    }

    public void writeInt(int value) {
        writeShort(value >> 16);
        writeShort(value);
    }

    public void addInt(int value) {
        writeInt(value);
    }

    public void writeString(String value) {
        byte[] bytes = (value == null ? "" : value).getBytes(StandardCharsets.UTF_8);
        writeShort(bytes.length);
        writeBytes(bytes);
    }

    public void setCode(String code) {
        writeString(code);
    }

    public void writeStringVector(Vector values) {
        writeStringVectorRange(values, 0, values == null ? 0 : values.size());
    }

    public void writeStrings(Vector values) {
        writeStringVector(values);
    }

    public void writeVector(Vector values) {
        writeStringVector(values);
    }

    /** Writes the entries start .. start+n-1 that the vector holds, after their count. */
    public void writeStringVectorRange(Vector values, int start, int n) {
        int end = values == null ? 0 : Math.min(start + n, values.size());
        writeShort(Math.max(end - start, 0));
        for (int i = start; i < end; i++) {
            writeString((String) values.get(i));
        }
    }

    public void writeBytes(byte[] bytes) {
        buffer.write(bytes, 0, bytes.length);
    }

    /** The packet framed: u16 type, u32 payload length, payload. */
    public byte[] toBytes() {
        RequestPacket framed = new RequestPacket(type);
        framed.writeShort(type);
        framed.writeInt(buffer.size());
        framed.writeBytes(buffer.toByteArray());
        return framed.buffer.toByteArray();
    }

    public void clear() {
        buffer.reset();
    }

    public void close() {
        clear();
    }

    public void release() {
        clear();
    }
}
