package com.zalnolia.bankps.dazhihui.net;

import com.zalnolia.bankps.dazhihui.WindowsManager;

import java.io.ByteArrayOutputStream;

/**
 * One request for the NetManager: either binary packets for the quote server or a URL. The
 * packets are framed when the task is built, so a caller may clear them right after sending.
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

    public RequestTask(String url, int id, int screenId) {
        this.url = url;
        requestId = id;
    }

    public byte[] getBody() {
        return body;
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
