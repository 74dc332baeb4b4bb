package com.zalnolia.bankps.dazhihui.util;

import com.zalnolia.bankps.dazhihui.net.RequestPacket;

/**
 * The inner packet of a 3001 request as the server expects it: the packet framed (u16 type, u32
 * length, payload) with byte i XORed with byte i % 4 of the key, high byte first. The server sends
 * the key in its 3001 reply; key 0 leaves the bytes as they are.
 */
public class PacketEncoder {
    private final RequestPacket packet;
    private final int key;

    public PacketEncoder(RequestPacket packet, int key) {
        this.packet = packet;
        this.key = key;
    }

    public byte[] encode() {
        byte[] bytes = packet.toBytes();
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] ^= key >>> (24 - 8 * (i % 4));
        }
        return bytes;
    }

    public byte[] toBytes() {
        return encode();
    }
}
