package stockserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.zalnolia.bankps.dazhihui.net.RequestPacket;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.Executors;

/**
 * The HTTP plumbing the local stand-in servers share (StockServer, tradeserver.TradeServer), for
 * runs and tests on this machine: a plain HTTP server (the JDK's com.sun.net.httpserver) on
 * 127.0.0.1 with a free port, the reply writer and the walk over a body of packets (stubs/protocol.md:
 * each u16 type | u32 length | payload, big-endian), each answered by the server's reply.
 */
public abstract class PacketServer {
    private HttpServer http_;

    /** Starts the server on a free loopback port. */
    public void start() throws IOException {
        http_ = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http_.createContext("/", this::handle);
        http_.setExecutor(Executors.newCachedThreadPool());
        http_.start();
    }

    public int port() {
        return http_.getAddress().getPort();
    }

    public void stop() {
        http_.stop(0);
    }

    protected abstract void handle(HttpExchange ex) throws IOException;

    /** The reply block to one packet, null for none. */
    protected abstract RequestPacket reply(int type, byte[] payload) throws IOException;

    protected static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    /** The reply body for a body of packets: one block per packet type the server knows. */
    protected byte[] packets(byte[] body) throws IOException {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(body));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        while (in.available() > 0) {
            int type = in.readUnsignedShort();
            byte[] payload = new byte[in.readInt()];
            in.readFully(payload);
            RequestPacket reply = reply(type, payload);
            if (reply != null) {
                out.writeBytes(reply.toBytes());
            }
        }
        return out.toByteArray();
    }
}
