package bankserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * A local stand-in for the bank's server, for runs and tests on this machine: a plain HTTP server
 * (the JDK's com.sun.net.httpserver) on loopback that speaks the app's protocol. This file is the
 * protocol side: the full handshake (user/hello, user/exchange) and the abbreviated one
 * (user/handshake) with its own RSA key and certificate (bank-server.p12, made once with keytool),
 * the TLS-1.0 PRF key derivation, sessions by the X-Emp-Cookie, the check of the client's serial
 * prefix and X-Emp-Signature, and the signature of every reply. The pages come from BankPages.
 */
public class BankServer {

    // handshake message types
    static final byte CLIENT_HELLO = 1, SERVER_HELLO = 2, CERTIFICATE = 11, SERVER_KEY_EXCHANGE = 12,
            CERTIFICATE_REQUEST = 13, CLIENT_KEY_EXCHANGE = 16, CHANGE_CIPHER_SPEC = 19, FINISHED = 20,
            INIT_CONTENT = 23;

    private static final byte[] VERSION = { 1, 0 };

    private final HttpServer http_;
    private final PrivateKey key_;
    private final byte[] cert_;
    private final byte[] certSerial_;
    private final BankPages pages_;
    private final SecureRandom random_ = new SecureRandom();
    private final Map<String, Session> sessions_ = new ConcurrentHashMap<String, Session>();

    /** One client's session: the hello randoms, the handshake so far and the derived keys. */
    static final class Session {
        final String id_;
        byte[] rnc_, rns_, hello_, pms2_;
        byte[] clientKey_, clientIv_, clientHmac_, serverKey_, serverIv_, serverHmac_;
        long serial_;
        BankPages.Account account_;

        Session(String id) {
            id_ = id;
        }
    }

    /** Starts the server on a free loopback port with the key and data files in dir. */
    public BankServer(File dir) throws Exception {
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(new File(dir, "bank-server.p12"))) {
            ks.load(in, "bankserver".toCharArray());
        }
        key_ = (PrivateKey) ks.getKey("bank", "bankserver".toCharArray());
        X509Certificate cert = (X509Certificate) ks.getCertificate("bank");
        cert_ = cert.getEncoded();
        certSerial_ = cert.getSerialNumber().toByteArray();
        pages_ = new BankPages(new File(dir, "bank-data.xml"));
        http_ = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http_.createContext("/", this::handle);
        http_.setExecutor(Executors.newCachedThreadPool());
        http_.start();
    }

    /** The address the app is pointed at (system property bank.server), ending in "/". */
    public String url() {
        return "http://127.0.0.1:" + http_.getAddress().getPort() + "/";
    }

    /** The DER of the server certificate, as a device stores it ("cer_") after a first handshake. */
    public byte[] certificate() {
        return cert_.clone();
    }

    public void stop() {
        http_.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().substring(1);
            String body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
            String cookie = ex.getRequestHeaders().getFirst("X-Emp-Cookie");
            Session old = cookie == null ? null : sessions_.get(cookie.substring(cookie.indexOf('=') + 1));
            // a body sent after a handshake starts with the 8-byte serial in Base64 (12 characters)
            long serial = -1;
            if (body.length() > 12 && body.charAt(11) == '=') {
                serial = new java.math.BigInteger(1, Base64.getDecoder().decode(body.substring(0, 12))).longValue();
            }
            if (path.startsWith("user/") && !path.equals("user/dynamickey")) {
                byte[] req = Base64.getDecoder().decode(serial < 0 ? body : body.substring(12));
                byte[] reply;
                // a device the bank knows names its active code (of an earlier login) on every URL
                String active = form(ex.getRequestURI().getRawQuery()).get("is_active");
                if (path.equals("user/hello")) {
                    reply = hello(req);
                } else if (path.equals("user/exchange")) {
                    reply = old == null ? null : exchange(old, req, base(ex), active);
                } else if (path.equals("user/handshake")) {
                    reply = abbreviated(req, base(ex), active);
                } else {
                    reply = null;
                }
                if (reply == null) {
                    send(ex, 403, "application/octet-stream", new byte[0], null);
                } else {
                    send(ex, 200, "application/octet-stream", reply, old);
                }
                return;
            }
            // pictures and map images go to anyone, unsigned (the app does not check them)
            if (path.equals("map/get_pic")) {
                pages_.picture(ex, this);
                return;
            } else if (path.equals("map/get")) {
                MapPages.tile(ex);
                return;
            } else if (path.equals("map/pin")) {
                MapPages.pin(ex);
                return;
            } else if (path.matches("update/bankps-[0-9.]+\\.apk")) {
                send(ex, 200, "application/vnd.android.package-archive", MiscPages.update(path), null);
                return;
            } else if (path.isEmpty()) {
                // the bank's mobile site, which the update prompt opens: a plain page with the package's link
                send(ex, 200, "text/html; charset=UTF-8", utf8("<html><body>" + MiscPages.updateLink(pages_, base(ex))
                        + "</body></html>"), null);
                return;
            }
            if (old == null || old.serverHmac_ == null) {
                // no session: the app puts its own session-timeout page in place of this reply
                send(ex, 200, "text/xml; charset=UTF-8", utf8("<error type=\"timeout\" string=\"timeout\"/>"), null);
                return;
            }
            String reply;
            if (body.length() > 0 && (serial <= old.serial_
                    || !Base64.getEncoder().encodeToString(hmac(old.clientHmac_, utf8(body)))
                            .equals(ex.getRequestHeaders().getFirst("X-Emp-Signature")))) {
                reply = "<error string=\"" + BankPages.REFUSED + "\"/>";
            } else {
                if (serial > 0) {
                    old.serial_ = serial;
                    body = body.substring(12);
                }
                // form bodies come AES-encrypted with the client key, once or (channel_s/atompub_s) twice
                for (int i = 0; i < 2; i++) {
                    try {
                        body = new String(aes(Cipher.DECRYPT_MODE, old.clientKey_, old.clientIv_,
                                Base64.getDecoder().decode(body)), StandardCharsets.UTF_8);
                    } catch (Exception notEncrypted) {
                        break;
                    }
                }
                Map<String, String> form = form(body);
                form.putAll(form(ex.getRequestURI().getRawQuery()));
                reply = pages_.page(path, form, old, base(ex));
                if (reply.matches("(?s)(<\\?xml[^>]*>\\s*)?<(entry|feed|phone_identity)[ >].*")) {
                    reply = Base64.getEncoder().encodeToString(aes(Cipher.ENCRYPT_MODE, old.serverKey_,
                            old.serverIv_, utf8(reply)));
                }
            }
            send(ex, 200, "text/xml; charset=UTF-8", utf8(reply), old);
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", new byte[0], null);
        }
    }

    /** user/hello: ServerHello and Certificate for a ClientHello; the session waits for user/exchange. */
    private byte[] hello(byte[] req) throws Exception {
        Session s = newSession(req);
        byte[] reply = concat(serverHello(s), msg(CERTIFICATE, cert_));
        s.hello_ = concat(req, reply);
        return reply;
    }

    /**
     * user/exchange: ClientKeyExchange, ChangeCipherSpec and Finished of the full handshake. Returns
     * null (refused) when the ClientKeyExchange names another server random or the Finished is wrong.
     */
    private byte[] exchange(Session s, byte[] req, String base, String active) throws Exception {
        byte[] pms = keyExchange(req, s.rns_);
        if (pms == null || s.hello_ == null) {
            return null;
        }
        byte[] ms = prf(pms, "master secret", concat(s.rnc_, s.rns_), 68);
        int fin = find(req, FINISHED);
        if (fin < 0 || !Arrays.equals(body(req, fin),
                verifyData(ms, "client finished", concat(s.hello_, Arrays.copyOf(req, fin))))) {
            return null;
        }
        return keys(s, ms, concat(s.hello_, req), new byte[0], base, active);
    }

    /**
     * user/handshake: the abbreviated handshake of a client that holds this server's certificate and
     * a server random from an earlier handshake. Answers the single byte 1 (start over with the full
     * handshake) when the hello names another certificate or the key exchange or Finished fails.
     */
    private byte[] abbreviated(byte[] req, String base, String active) throws Exception {
        byte[] refused = { 1 };
        int ch = find(req, CLIENT_HELLO);
        byte[] hello = body(req, ch);
        int sid = 34;
        int serial = sid + 1 + hello[sid] + 2 + ((hello[sid + 1 + hello[sid]] & 0xff) << 8 | hello[sid + 2 + hello[sid]] & 0xff);
        if (ch != 0 || !Arrays.equals(Arrays.copyOfRange(hello, serial + 1, serial + 1 + hello[serial]), certSerial_)) {
            return refused;
        }
        byte[] cke = body(req, find(req, CLIENT_KEY_EXCHANGE));
        byte[] plain = rsa(cke);
        if (plain == null || plain.length < 80) {
            return refused;
        }
        byte[] rnc = Arrays.copyOfRange(hello, 2, 34);
        byte[] oldRns = Arrays.copyOfRange(plain, 48, 80);
        byte[] ms = prf(Arrays.copyOf(plain, 48), "master secret", concat(rnc, oldRns), 68);
        int fin = find(req, FINISHED);
        if (fin < 0 || !Arrays.equals(body(req, fin), verifyData(ms, "client finished", Arrays.copyOf(req, fin)))) {
            return refused;
        }
        Session s = newSession(req);
        // the client holds the certificate already (its hello named the serial): in place of the
        // Certificate goes an empty message, which the client steps over
        byte[] head = concat(serverHello(s), msg(CERTIFICATE_REQUEST, new byte[0]));
        return keys(s, ms, req, head, base, active);
    }

    /**
     * The server's second flight after the head: ServerKeyExchange (under the master secret),
     * ChangeCipherSpec, Finished over the transcript and the flight so far, and the first page
     * AES-encrypted with the derived server key (the login reply of the account of a known active
     * code, else the login form). Sets the session's keys.
     */
    private byte[] keys(Session s, byte[] ms, byte[] transcript, byte[] head, String base, String active) throws Exception {
        byte[] rns2 = random(32);
        System.arraycopy(gmt(), 0, rns2, 0, 4);
        byte[] pmsRandom2 = random(46);
        byte[] ske = concat(rns2, VERSION, pmsRandom2);
        ske = concat(ske, hmac(Arrays.copyOfRange(ms, 48, 68), ske));
        byte[] flight = concat(head,
                msg(SERVER_KEY_EXCHANGE, aes(Cipher.ENCRYPT_MODE, Arrays.copyOf(ms, 32), Arrays.copyOfRange(ms, 32, 48), ske)),
                msg(CHANGE_CIPHER_SPEC, new byte[1]));
        byte[] seed = concat(s.rnc_, s.rns_);
        s.pms2_ = concat(VERSION, pmsRandom2);
        byte[] ms2 = prf(s.pms2_, "master secret2", seed, 48);
        byte[] block = prf(ms2, "key expansion", seed, 136);
        s.clientKey_ = Arrays.copyOfRange(block, 0, 32);
        s.clientIv_ = Arrays.copyOfRange(block, 32, 48);
        s.clientHmac_ = Arrays.copyOfRange(block, 48, 68);
        s.serverKey_ = Arrays.copyOfRange(block, 68, 100);
        s.serverIv_ = Arrays.copyOfRange(block, 100, 116);
        s.serverHmac_ = Arrays.copyOfRange(block, 116, 136);
        s.hello_ = null;
        byte[] finished = msg(FINISHED, verifyData(ms2, "server finished", concat(transcript, flight)));
        byte[] page = aes(Cipher.ENCRYPT_MODE, s.serverKey_, s.serverIv_, utf8(pages_.firstPage(base, s, active)));
        return concat(flight, finished, msg(INIT_CONTENT, page));
    }

    /** A new session for the ClientHello at the start of req: its client random and a new server random. */
    private Session newSession(byte[] req) {
        byte[] hello = body(req, 0);
        StringBuilder id = new StringBuilder();
        for (byte b : random(8)) {
            id.append(String.format("%02x", b));
        }
        Session s = new Session(id.toString());
        s.rnc_ = Arrays.copyOfRange(hello, 2, 34);
        s.rns_ = random(32);
        System.arraycopy(gmt(), 0, s.rns_, 0, 4);
        sessions_.put(s.id_, s);
        return s;
    }

    /** ServerHello: version, server random, session id, and the cipher suite (the client's first). */
    private byte[] serverHello(Session s) {
        byte[] sid = utf8(s.id_);
        return msg(SERVER_HELLO, concat(VERSION, s.rns_, new byte[] { (byte) sid.length }, sid, new byte[] { 0, 0x35 }));
    }

    /** The premaster secret of the ClientKeyExchange in req, or null unless it names rns. */
    private byte[] keyExchange(byte[] req, byte[] rns) {
        int at = find(req, CLIENT_KEY_EXCHANGE);
        byte[] plain = at < 0 ? null : rsa(body(req, at));
        if (plain == null || plain.length < 80 || !Arrays.equals(Arrays.copyOfRange(plain, 48, 80), rns)) {
            return null;
        }
        return Arrays.copyOf(plain, 48);
    }

    private byte[] rsa(byte[] data) {
        try {
            Cipher c = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            c.init(Cipher.DECRYPT_MODE, key_);
            return c.doFinal(data);
        } catch (Exception e) {
            return null;
        }
    }

    /** Finished data: PRF(secret, label, MD5(transcript) + SHA1(transcript), 12). */
    protected byte[] verifyData(byte[] secret, String label, byte[] transcript) throws Exception {
        byte[] seed = concat(MessageDigest.getInstance("MD5").digest(transcript),
                MessageDigest.getInstance("SHA-1").digest(transcript));
        return prf(secret, label, seed, 12);
    }

    /** The X-Emp-Signature of a reply: Base64 of its HMAC-SHA1 under the server HMAC key. */
    protected String sign(byte[] key, byte[] body) throws Exception {
        return Base64.getEncoder().encodeToString(hmac(key, body));
    }

    /** TLS-1.0 PRF: P_MD5 over the first half of the secret xor P_SHA1 over the second half. */
    static byte[] prf(byte[] secret, String label, byte[] seed, int len) throws Exception {
        int half = (secret.length + 1) / 2;
        byte[] labelSeed = concat(utf8(label), seed);
        byte[] md5 = pHash("HmacMD5", Arrays.copyOf(secret, half), labelSeed, len);
        byte[] sha = pHash("HmacSHA1", Arrays.copyOfRange(secret, secret.length - half, secret.length), labelSeed, len);
        for (int i = 0; i < len; i++) {
            md5[i] ^= sha[i];
        }
        return md5;
    }

    private static byte[] pHash(String alg, byte[] secret, byte[] seed, int len) throws Exception {
        Mac mac = Mac.getInstance(alg);
        mac.init(new SecretKeySpec(secret, alg));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] a = seed;
        while (out.size() < len) {
            a = mac.doFinal(a);
            mac.update(a);
            out.write(mac.doFinal(seed));
        }
        return Arrays.copyOf(out.toByteArray(), len);
    }

    static byte[] hmac(byte[] key, byte[] data) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(key, "HmacSHA1"));
        return mac.doFinal(data);
    }

    static byte[] aes(int mode, byte[] key, byte[] iv, byte[] data) throws Exception {
        Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
        c.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
        return c.doFinal(data);
    }

    /** A handshake message: type(1) | length(4, big-endian) | body. */
    static byte[] msg(byte type, byte[] body) {
        int n = body.length;
        return concat(new byte[] { type, (byte) (n >> 24), (byte) (n >> 16), (byte) (n >> 8), (byte) n }, body);
    }

    /** Offset of the first message of the given type in a run of messages, or -1. */
    private static int find(byte[] msgs, byte type) {
        for (int at = 0; at + 5 <= msgs.length; at += 5 + length(msgs, at)) {
            if (msgs[at] == type) {
                return at;
            }
        }
        return -1;
    }

    private static int length(byte[] msgs, int at) {
        return (msgs[at + 1] & 0xff) << 24 | (msgs[at + 2] & 0xff) << 16 | (msgs[at + 3] & 0xff) << 8 | msgs[at + 4] & 0xff;
    }

    private static byte[] body(byte[] msgs, int at) {
        return at < 0 ? new byte[0] : Arrays.copyOfRange(msgs, at + 5, at + 5 + length(msgs, at));
    }

    private byte[] random(int n) {
        byte[] b = new byte[n];
        random_.nextBytes(b);
        return b;
    }

    private static byte[] gmt() {
        int t = (int) (System.currentTimeMillis() / 1000);
        return new byte[] { (byte) (t >> 24), (byte) (t >> 16), (byte) (t >> 8), (byte) t };
    }

    static byte[] concat(byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] p : parts) {
            out.write(p, 0, p.length);
        }
        return out.toByteArray();
    }

    static byte[] utf8(String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }

    private static String base(HttpExchange ex) {
        return "http://" + ex.getRequestHeaders().getFirst("Host") + "/";
    }

    static Map<String, String> form(String s) throws Exception {
        Map<String, String> form = new LinkedHashMap<String, String>();
        if (s != null) {
            for (String kv : s.split("&")) {
                int eq = kv.indexOf('=');
                if (eq > 0) {
                    form.put(kv.substring(0, eq), URLDecoder.decode(kv.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return form;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        for (int n; (n = in.read(b)) > 0;) {
            out.write(b, 0, n);
        }
        return out.toByteArray();
    }

    /** Sends a reply, signed with the session's server HMAC key when it has one. */
    void send(HttpExchange ex, int status, String type, byte[] body, Session s) throws IOException {
        try {
            if (s != null && s.serverHmac_ != null) {
                ex.getResponseHeaders().set("X-Emp-Signature", sign(s.serverHmac_, body));
            }
        } catch (Exception e) {
            throw new IOException(e);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }
}
