package com.zalnolia.bankps.dazhihui.net;

import com.zalnolia.bankps.dazhihui.trade.n.TradePack;

/**
 * A reply: the body of the HTTP exchange and the id of the task that asked for it. A binary reply
 * holds blocks (u16 type, u32 length, payload, see RequestPacket); a URL task's reply is its body.
 */
public class ResponsePacket {
    private final int type;
    private final byte[] data;

    public ResponsePacket(int type, byte[] data) {
        this.type = type;
        this.data = data;
    }

    public byte[] getData() {
        return data;
    }

    /** The payload of the first block of this type, or null. */
    public byte[] getData(int blockType) {
        int pos = 0;
        while (pos + 6 <= data.length) {
            int t = (data[pos] & 0xff) << 8 | (data[pos + 1] & 0xff);
            long length = ((data[pos + 2] & 0xffL) << 24) | ((data[pos + 3] & 0xff) << 16)
                    | ((data[pos + 4] & 0xff) << 8) | (data[pos + 5] & 0xff);
            pos += 6;
            if (pos + length > data.length) {
                return null;
            }
            if (t == blockType) {
                byte[] payload = new byte[(int) length];
                System.arraycopy(data, pos, payload, 0, payload.length);
                return payload;
            }
            pos += (int) length;
        }
        return null;
    }

    public byte[] getPacketData(int blockType) {
        return getData(blockType);
    }

    public byte[] getBlock(int blockType) {
        return getData(blockType);
    }

    /** The packs of a trade reply (its 20000 or 21000 block, see trade.n.TradePack), or null. */
    public TradePack[] getTradePack() {
        byte[] payload = data == null ? null : getData(21000);
        if (payload == null && data != null) {
            payload = getData(20000);
        }
        return payload == null ? null : TradePack.parse(payload);
    }

    /** The request id of a trade task (sendRequest(task, requestId)). */
    public int getTradeRuestId() {
        return type;
    }

    /** The id of the task (its request id, or for a URL task its id). */
    public int getType() {
        return type;
    }

    public int getRequestId() {
        return type;
    }

    public int getCommand() {
        return type;
    }
}
