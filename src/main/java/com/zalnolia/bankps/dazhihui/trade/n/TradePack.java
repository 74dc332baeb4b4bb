package com.zalnolia.bankps.dazhihui.trade.n;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * One trade packet. Wire form (big-endian; full text in stubs/protocol.md, "Trade"):
 * <pre>
 *   pack      := u16 type | u32 length | body
 *   type 13   handshake, plain body (TradePack(13, bytes)); sent in a 20000 task
 *   type 1    data (TradePack(bytes), a DataHolder text); sent in a 21000 task:
 *             body = int session | byte[16] iv | AES-128/CBC/PKCS5(key, iv, text)
 *             with no key set: body = int 0 | text (plain; the server refuses it)
 * </pre>
 * A task's body is one block {@code u16 20000|21000 | u32 length | packs} (see RequestTask); the
 * reply block holds the reply packs in the same form. The session key and number come from the
 * handshake (setKey) and are dropped by clearKey.
 */
public class TradePack {
    public static final int TYPE_DATA = 1;
    public static final int TYPE_HANDSHAKE = 13;

    private static final SecureRandom RANDOM = new SecureRandom();
    private static byte[] key;
    private static int session;

    private final int type;
    private final byte[] data;

    /** A pack of the given type with a plain body (the handshake). */
    public TradePack(int type, byte[] data) {
        this.type = type;
        this.data = data;
    }

    /** A data pack: the DataHolder text, encrypted with the session key on the wire. */
    public TradePack(byte[] data) {
        this(TYPE_DATA, data);
    }

    public int getType() {
        return type;
    }

    /** The plain body. */
    public byte[] getData() {
        return data;
    }

    /** Sets the session key and the session number the server gave with it. */
    public static synchronized void setKey(byte[] newKey, int newSession) {
        key = newKey;
        session = newSession;
    }

    /** Ends the session on the client: later data packs go without key and are refused. */
    public static synchronized void clearKey() {
        key = null;
        session = 0;
    }

    /** Whether both arrays hold the same bytes (the handshake's check block). */
    public static boolean match(byte[] a, byte[] b) {
        return a != null && b != null && Arrays.equals(a, b);
    }

    public static byte[] randomBytes(int length) {
        byte[] bytes = new byte[length];
        RANDOM.nextBytes(bytes);
        return bytes;
    }

    public static int randomInt() {
        return RANDOM.nextInt();
    }

    /** The text in UTF-8, cut or zero-padded to {@code length} bytes. */
    public static byte[] toBytes(String text, int length) {
        byte[] bytes = text == null ? new byte[0] : text.getBytes(StandardCharsets.UTF_8);
        return Arrays.copyOf(bytes, length);
    }

    /** The pack in its wire form. */
    public synchronized byte[] encode() {
        byte[] key;
        int session;
        synchronized (TradePack.class) {
            key = TradePack.key;
            session = TradePack.session;
        }
        try {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(body);
            if (type != TYPE_DATA) {
                out.write(data);
            } else if (key == null) {
                out.writeInt(0);
                out.write(data);
            } else {
                byte[] iv = randomBytes(16);
                out.writeInt(session);
                out.write(iv);
                out.write(AES.encrypt(data, key, iv));
            }
            ByteArrayOutputStream pack = new ByteArrayOutputStream();
            DataOutputStream head = new DataOutputStream(pack);
            head.writeShort(type);
            head.writeInt(body.size());
            body.writeTo(pack);
            return pack.toByteArray();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The packs of a 20000/21000 reply block's payload, data packs decrypted with the session key;
     * null when the payload can't be read or a data pack doesn't decrypt.
     */
    public static synchronized TradePack[] parse(byte[] payload) {
        List<TradePack> packs = new ArrayList<>();
        try {
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(payload));
            while (in.available() > 0) {
                int type = in.readUnsignedShort();
                byte[] body = new byte[in.readInt()];
                in.readFully(body);
                if (type == TYPE_DATA) {
                    DataInputStream pack = new DataInputStream(new ByteArrayInputStream(body));
                    int packSession = pack.readInt();
                    if (packSession == 0) {
                        body = pack.readAllBytes();
                    } else if (key != null && packSession == session) {
                        byte[] iv = new byte[16];
                        pack.readFully(iv);
                        body = AES.decrypt(pack.readAllBytes(), key, iv);
                    } else {
                        return null;
                    }
                }
                packs.add(new TradePack(type, body));
            }
        } catch (Exception e) {
            return null;
        }
        return packs.toArray(new TradePack[0]);
    }
}
