package com.zalnolia.bankps.dazhihui.net;

import com.zalnolia.bankps.dazhihui.WindowsManager;
import com.zalnolia.bankps.dazhihui.trade.n.Protector;
import com.zalnolia.bankps.dazhihui.trade.n.TradePack;

import java.io.ByteArrayOutputStream;

/**
 * One request for the NetManager: either binary packets for the quote server or a URL (GET, or
 * POST when it has a body). The packets are framed when the task is built, so a caller may clear
 * them right after sending.
 */
public class RequestTask {
    private byte[] body;
    private String url;
    private int requestId;
    private WindowsManager owner;

    public RequestTask(RequestPacket packet, int screenId) {
        this(new RequestPacket[] { packet }, screenId);
    }

    public RequestTask(RequestPacket[] packets, int screenId) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (RequestPacket packet : packets) {
            out.writeBytes(packet.toBytes());
        }
        body = out.toByteArray();
        requestId = screenId;
    }

    /**
     * A trade task (old trade API): the packs as one block of type 20000 (handshake) or 21000
     * (trade), see trade.n.TradePack and stubs/protocol.md "Trade". Counts as trade activity for the
     * timeout guard.
     */
    public RequestTask(TradePack[] packs, int type, int screenId) {
        ByteArrayOutputStream payload = new ByteArrayOutputStream();
        for (TradePack pack : packs) {
            payload.writeBytes(pack.encode());
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(type >>> 8);
        out.write(type);
        int length = payload.size();
        out.write(length >>> 24);
        out.write(length >>> 16);
        out.write(length >>> 8);
        out.write(length);
        out.write(payload.toByteArray(), 0, length);
        body = out.toByteArray();
        requestId = screenId;
        Protector.touch();
    }

    public RequestTask(String url, int id, int screenId) {
        this.url = url;
        requestId = id;
    }

    public byte[] getBody() {
        return body;
    }

    /** A form body for a URL task, which then goes as a POST. */
    public void setBody(byte[] body) {
        this.body = body;
    }

    public String getUrl() {
        return url;
    }

    public int getRequestId() {
        return requestId;
    }

    public void setRequestId(int requestId) {
        this.requestId = requestId;
    }

    /** Sets the id the reply carries, as setRequestId does. */
    public void setScreenId(int screenId) {
        requestId = screenId;
    }

    public WindowsManager getOwner() {
        return owner;
    }

    public void setOwner(WindowsManager owner) {
        this.owner = owner;
    }
}
