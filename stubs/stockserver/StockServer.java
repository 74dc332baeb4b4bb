package stockserver;

import com.sun.net.httpserver.HttpExchange;
import com.zalnolia.bankps.dazhihui.net.PacketReader;
import com.zalnolia.bankps.dazhihui.net.RequestPacket;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import tradeserver.TradeServer;

/**
 * A local stand-in for the stock quote server and the stock news servers, for runs and tests on
 * this machine: a PacketServer (plain HTTP on 127.0.0.1 with a free port). Framing (stubs/protocol.md): a binary task is a POST to "/" whose body is packets, each
 * u16 type | u32 length | payload, big-endian; the reply body holds one block of the same form per
 * answered packet, built with the app's RequestPacket and read with its PacketReader. The app
 * reaches the JSON pages (http://*.example/...) through its HTTP proxy setting pointed at this
 * server, so requests with an absolute URI are answered by host and path (StockPages). Every reply
 * is computed from the data file (stock-data.xml) and the request. Rights are an entitlement: the
 * server grants none (0) unless a test calls setRights.
 */
public class StockServer extends PacketServer {

    final Element data_;
    private final StockPages pages_;
    private final Set<Integer> keys_ = ConcurrentHashMap.newKeySet();
    private final SecureRandom random_ = new SecureRandom();
    private volatile long rights_;
    private volatile TradeServer trade_;
    /** Each account's warning conditions (307), from the data file at first use, then as 306/308 change them. */
    private final Map<String, List<Element>> conditions_ = new ConcurrentHashMap<>();

    public StockServer(File dataFile) throws Exception {
        data_ = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(dataFile).getDocumentElement();
        pages_ = new StockPages(this);
    }

    /** The rights bitmask that login replies (318) carry; 0 unless a test sets it. */
    public void setRights(long rights) {
        rights_ = rights;
    }

    @Override
    protected void handle(HttpExchange ex) throws IOException {
        try {
            byte[] body = ex.getRequestBody().readAllBytes();
            String path = ex.getRequestURI().getPath();
            String host = ex.getRequestURI().getHost() != null ? ex.getRequestURI().getHost()
                    : ex.getRequestHeaders().getFirst("Host").replaceAll(":\\d+$", "");
            if (path.equals("/") && ex.getRequestMethod().equals("POST")) {
                send(ex, 200, "application/octet-stream", packets(body));
                return;
            }
            byte[] picture = pages_.picture(host, path);
            if (picture != null) {
                send(ex, 200, "image/gif", picture);
                return;
            }
            String query = ex.getRequestURI().getRawQuery();
            String page = pages_.page(host, path, (query == null ? "" : query) + "&" + new String(body, StandardCharsets.UTF_8));
            if (page == null) {
                send(ex, 404, "text/plain", new byte[0]);
            } else {
                send(ex, 200, (page.startsWith("<") ? "text/html" : "application/json") + "; charset=UTF-8", page.getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", new byte[0]);
        }
    }

    /** Trade blocks (20000, 21000) go to this trade server from then on, so both share this address. */
    public void setTrade(TradeServer trade) {
        trade_ = trade;
    }

    @Override
    protected RequestPacket reply(int type, byte[] payload) throws IOException {
        PacketReader r = new PacketReader(payload);
        RequestPacket p = new RequestPacket(type);
        switch (type) {
        case 20000:
        case 21000: {
            if (trade_ == null) {
                return null;
            }
            p.writeBytes(trade_.answer(payload));
            return p;
        }
        case 1000: { // version, system id, channel, client type -> servers, bulletin, update
            String version = r.readString();
            String newer = version.equals(data_.getAttribute("version")) ? "" : data_.getAttribute("version");
            for (int i = 0; i < 2; i++) {
                p.writeShort(1);
                p.writeString("127.0.0.1:" + port());
            }
            p.writeString(data_.getAttribute("bulletin"));
            p.writeString(newer);
            p.writeString(data_.getAttribute("download"));
            p.writeByte(0);
            p.writeByte(0);
            p.writeByte(1);
            return p;
        }
        case 3001:
            return warnings(p, payload);
        case 2955: { // list type, flags, then codes (106/107) or sort field, direction, start, count
            int list = r.readShort(), flags = r.readShort();
            List<Element> rows = new ArrayList<>();
            int total;
            if (list == 0) { // sort field (17 day change, 5 five-minute change), direction: the A shares
                int field = r.readByte();
                int dir = r.readByte();
                int start = r.readShort(), n = r.readShort();
                List<Element> stocks = new ArrayList<>();
                for (Element q : quotes(1)) {
                    if (q.getAttribute("market").isEmpty()) {
                        stocks.add(q);
                    }
                }
                if (field == 5) {
                    stocks.sort(Comparator.comparingInt((Element q) -> dir == 0 ? -fiveMinuteRate(q) : fiveMinuteRate(q)));
                } else {
                    byRate(stocks, dir == 0);
                }
                total = stocks.size();
                rows = page(stocks, start, n);
            } else if (list == 108) { // market (the quotes' market attribute), start, count: by change, biggest first
                String market = r.readString();
                int start = r.readShort(), n = r.readShort();
                List<Element> all = new ArrayList<>();
                for (Element q : all("quote")) {
                    if (q.getAttribute("market").equals(market)) {
                        all.add(q);
                    }
                }
                total = all.size();
                rows = page(byRate(all, true), start, n);
            } else if (list == 1003 || list == 1004) { // DecisionSystem's picks / stock pond: start, count
                int start = r.readShort(), n = r.readShort();
                List<Element> picks = new ArrayList<>();
                for (Element e : all("pick")) {
                    if (num(e, "list") == list && quote(e.getAttribute("code")) != null) {
                        picks.add(quote(e.getAttribute("code")));
                    }
                }
                total = picks.size();
                rows = page(picks, start, n);
            } else {
                for (String code : r.readStringArray()) {
                    Element q = quote(code);
                    if (q != null) {
                        rows.add(q);
                    }
                }
                total = rows.size();
            }
            p.writeShort(list);
            p.writeShort(flags);
            p.writeShort(total);
            p.writeShort(rows.size());
            for (Element q : rows) {
                head(p, q);
                p.writeByte(num(q, "kind"));
                ints(p, q, "price", "open", "prev", "high", "low", "volume");
                if ((flags & 4096) != 0) {
                    ints(p, q, "high", "low", "amount");
                    p.writeInt(rate(q, "price"));
                    p.writeInt(fiveMinuteRate(q));
                    // three more ints that every parser reads and drops
                    for (int i = 0; i < 3; i++) {
                        p.writeInt(0);
                    }
                }
            }
            return p;
        }
        case 2977: { // market prefix, start, count -> its indexes by change, rank and price
            String market = r.readString();
            int start = r.readShort(), n = r.readShort();
            List<Element> all = new ArrayList<>();
            for (Element q : byRate(quotes(0), true)) {
                if (q.getAttribute("code").startsWith(market)) {
                    all.add(q);
                }
            }
            p.writeShort(all.size());
            List<Element> rows = page(all, start, n);
            p.writeShort(rows.size());
            for (Element q : rows) {
                head(p, q);
                p.writeShort(all.indexOf(q) + 1);
                p.writeInt(num(q, "price"));
            }
            return p;
        }
        case 2982: { // start, count, direction (1 = up first) -> sectors by the mean change of their stocks
            int start = r.readShort(), n = r.readShort(), dir = r.readByte();
            List<Element> all = sectors(dir == 1);
            p.writeShort(all.size());
            p.writeShort(start);
            List<Element> rows = page(all, start, n);
            p.writeShort(rows.size());
            for (Element s : rows) {
                p.writeString(s.getAttribute("code"));
                p.writeString(s.getAttribute("name"));
                p.writeInt(all.indexOf(s) + 1);
                p.writeInt(members(s).size());
                p.writeByte(2);
                p.writeInt(sectorRate(s));
            }
            return p;
        }
        case 2939: { // code (or a searched code without its market) -> head and minute points; empty when unknown
            Element q = find(r.readString());
            if (q != null) {
                p.writeString(q.getAttribute("code"));
                p.writeString(q.getAttribute("name"));
                p.writeByte(num(q, "kind"));
                p.writeByte(num(q, "dec"));
                p.writeInt(num(q, "prev"));
                minutes(p, children(q, "m"));
            }
            return p;
        }
        case 2940: { // code -> the stock's quote
            Element q = find(r.readString());
            if (q != null) {
                head(p, q);
                p.writeByte(num(q, "kind"));
                ints(p, q, "price", "open", "prev", "high", "low", "volume", "amount");
            }
            return p;
        }
        case 2942: { // code, first point -> minute points from there
            Element q = find(r.readString());
            int from = r.readShort();
            List<Element> m = q == null ? new ArrayList<>() : children(q, "m");
            p.writeShort(m.size());
            minutes(p, page(m, from, m.size()));
            return p;
        }
        case 2943: { // keyword -> stocks whose code or name hold it
            String key = r.readString();
            List<Element> rows = new ArrayList<>();
            for (Element q : all("quote")) {
                if (q.getAttribute("code").contains(key) || q.getAttribute("name").contains(key)) {
                    rows.add(q);
                }
            }
            p.writeShort(rows.size());
            for (Element q : rows) {
                p.writeString(q.getAttribute("code"));
                p.writeString(q.getAttribute("name"));
                p.writeByte(num(q, "kind"));
            }
            return p;
        }
        case 2959: { // start, size, list type -> followed stocks: code, name, followers, change (0.01%)
            int start = r.readInt(), n = r.readInt(), kind = r.readByte();
            if (kind == 100) { // + code -> InterestLevelScreen: code, name, int dec, the stock's levels (date, followers, price)
                Element q = quote(r.readString()), levels = null;
                for (Element e : all("interest")) {
                    if (q != null && levels == null && e.getAttribute("code").equals(q.getAttribute("code"))) {
                        levels = e;
                    }
                }
                p.writeString(q == null ? "" : q.getAttribute("code"));
                p.writeString(q == null ? "" : q.getAttribute("name"));
                p.writeInt(q == null ? 0 : num(q, "dec"));
                return rows(p, levels, "level", "date", "count", "price");
            }
            List<Element> all = new ArrayList<>();
            for (Element e : all("interest")) {
                if (num(e, "type") == kind && quote(e.getAttribute("code")) != null) {
                    all.add(e);
                }
            }
            List<Element> rows = page(all, start, n);
            p.writeShort(all.size());
            p.writeShort(start);
            p.writeShort(rows.size());
            for (Element e : rows) {
                Element q = quote(e.getAttribute("code"));
                p.writeString(q.getAttribute("code"));
                p.writeString(q.getAttribute("name"));
                p.writeInt(num(e, "count"));
                p.writeInt(rate(q, "price"));
            }
            return p;
        }
        case 2981: { // -> the futures category tree
            List<Element> cats = all("category");
            p.writeShort(cats.size());
            for (Element c : cats) {
                p.writeString(c.getAttribute("title"));
                p.writeInt(0);
                groups(p, children(c, "group"));
            }
            return p;
        }
        case 2938: { // group id, sort order, sort column, start, count -> the group's futures
            int id = r.readUnsignedShort(), order = r.readByte(), column = r.readByte();
            int start = r.readShort(), n = r.readShort();
            List<Element> all = new ArrayList<>();
            for (Element f : all("future")) {
                if (id == 65533 || num(f, "group") == id) {
                    all.add(f);
                }
            }
            if (column != 0) {
                all.sort(Comparator.comparingInt((Element f) -> rate(f, "now")));
                if (order == 0) {
                    java.util.Collections.reverse(all);
                }
            }
            p.writeShort(all.size());
            List<Element> rows = page(all, start, n);
            p.writeShort(rows.size());
            for (Element f : rows) {
                head(p, f);
                p.writeShort(0);
                ints(p, f, "now", "buy", "buyvol", "sell", "sellvol", "open", "low", "high", "prev", "hold", "prevhold");
            }
            return p;
        }
        case 2953: // SMS box flags (bits 0-2) -> 0 saved, 1 unknown bits
            p.writeShort((r.readInt() & ~7) == 0 ? 0 : 1);
            return p;
        case 2954: // -> the about text, prefixed as TextDecoder expects
            p.writeInt(0);
            p.writeString("2954:" + first("about").getTextContent().trim());
            return p;
        case 2912: { // -> message titles and bodies
            List<Element> msgs = all("message");
            p.writeByte(0);
            for (String a : new String[] { "title", "body" }) {
                p.writeShort(msgs.size());
                for (Element m : msgs) {
                    p.writeString(m.getAttribute(a));
                }
            }
            return p;
        }
        case 2300:
        case 2301: { // [start, count] -> funds with total
            List<Element> funds = all("fund");
            int start = 0, n = funds.size();
            if (payload.length >= 4) {
                start = r.readShort();
                n = r.readShort();
            }
            List<Element> rows = page(funds, start, n);
            p.writeShort(rows.size());
            for (Element f : rows) {
                head(p, f);
                if (type == 2300) {
                    ints(p, f, "nav", "prev", "accum", "size");
                } else {
                    ints(p, f, "nav", "accum", "prev", "start", "size");
                }
            }
            p.writeShort(funds.size());
            return p;
        }
        case 2310: { // fund code -> name, date precision, price precision
            Element f = fund(r.readString());
            if (f == null) {
                return p;
            }
            p.writeString(f.getAttribute("code"));
            p.writeString(f.getAttribute("name"));
            p.writeByte(0);
            p.writeByte(num(f, "dec"));
            return p;
        }
        case 2311: // fund code -> net value trend (date, value)
            return rows(p, fund(r.readString()), "nav", "date", "value");
        case 2312: { // fund code -> top holdings
            List<Element> rows = children(fund(r.readString()), "hold");
            p.writeShort(rows.size());
            for (Element h : rows) {
                p.writeString(h.getAttribute("code"));
                p.writeString(h.getAttribute("name"));
                ints(p, h, "last", "now", "net", "float");
            }
            return p;
        }
        case 2313: // fund code -> share changes
            return rows(p, fund(r.readString()), "share", "date", "start", "bought", "redeemed");
        case 2314: // fund code -> holder structure
            return rows(p, fund(r.readString()), "holder", "date", "holders", "avg", "org", "person");
        case 2602: { // code, type, index, number (< 0: that many back from index, -1 = the end) -> texts
            String code = r.readString();
            int kind = r.readShort(), index = r.readShort(), number = r.readShort();
            List<String> texts = new ArrayList<>();
            for (Element e : all("info")) {
                if (e.getAttribute("code").equals(code) && num(e, "type") == kind) {
                    texts.add(e.getAttribute("text"));
                }
            }
            int end = number < 0 ? (index < 0 ? texts.size() : Math.min(index + 1, texts.size()))
                    : Math.min(texts.size(), Math.max(index, 0) + number);
            int from = number < 0 ? Math.max(0, end + number) : Math.max(index, 0);
            p.writeShort(texts.size());
            p.writeShort(end);
            p.writeShort(Math.max(end - from, 0));
            for (int i = from; i < end; i++) {
                p.writeString(texts.get(i));
            }
            return p;
        }
        default:
            return null;
        }
    }

    /**
     * 3001: byte flag + the inner packet XORed with a key this server sent (PacketEncoder). Each
     * reply sends a fresh key. Flag 0 (heartbeat 305) is answered in the flag-3 form: the warnings
     * after the asked id, each with a header, then a header of type 0. Other flags get the flag-2
     * form: header, result 0 and the inner type's list, or result 1, code and message when the key
     * is not one sent, or the name is known with another password, or unknown.
     */
    private RequestPacket warnings(RequestPacket p, byte[] payload) {
        int flag = payload[0];
        byte[] inner = null;
        int type = 0;
        for (int key : keys_) {
            byte[] b = xor(payload, key);
            if (b.length >= 7 && ((b[3] & 0xff) << 24 | (b[4] & 0xff) << 16 | (b[5] & 0xff) << 8 | b[6] & 0xff) == b.length - 7) {
                inner = Arrays.copyOfRange(b, 7, b.length);
                type = (b[1] & 0xff) << 8 | b[2] & 0xff;
                break;
            }
        }
        if (inner == null && payload.length >= 3) {
            type = (payload[1] & 0xff) << 8 | payload[2] & 0xff;
        }
        int key;
        do {
            key = random_.nextInt();
        } while (key == 0);
        keys_.add(key);
        String user = null;
        PacketReader r = null;
        if (inner != null) {
            r = new PacketReader(inner);
            String name = r.readString(), pass = r.readString();
            for (int i = 0; i < 3; i++) {
                r.readString();
            }
            r.readByte();
            r.readString();
            if (name.length() == 0 && pass.length() == 0) {
                user = "";
            }
            for (Element a : all("account")) {
                if (a.getAttribute("user").equals(name) && a.getAttribute("password").equals(pass)) {
                    user = name;
                }
            }
        }
        if (flag == 0) {
            p.writeByte(3);
            if (user != null && type == 305) {
                int last = r.readInt();
                for (Element w : warns(user)) {
                    if (num(w, "id") > last) {
                        int t = num(w, "type");
                        header(p, t, key);
                        p.writeInt(num(w, "id"));
                        if (t == 310) {
                            p.writeByte(num(w, "sub"));
                        } else {
                            p.writeString(w.getAttribute("code"));
                            p.writeString(name(w.getAttribute("code")));
                        }
                        if (t != 304) {
                            p.writeString(w.getAttribute("url"));
                        }
                        p.writeString(w.getAttribute("text"));
                    }
                }
            }
            header(p, 0, key);
            return p;
        }
        p.writeByte(2);
        header(p, type, key);
        if (user == null) {
            p.writeByte(1);
            p.writeInt(1);
            p.writeString(data_.getAttribute("refused"));
            return p;
        }
        p.writeByte(0);
        if (type == 318) {
            long8(p, rights_);
        } else if (type == 317) { // short n + {byte 1 own / 2 public, int last id, byte 0}
            List<Element> rows = new ArrayList<>();
            int n = optShort(r);
            for (int i = 0; i < n; i++) {
                int kind = r.readByte(), last = r.readInt();
                r.readByte();
                for (Element w : warns(user)) {
                    if (num(w, "type") == (kind == 1 ? 311 : 310) && num(w, "id") > last) {
                        rows.add(w);
                    }
                }
            }
            p.writeShort(rows.size());
            for (Element w : rows) {
                p.writeByte(num(w, "type") == 311 ? 1 : 2);
                p.writeByte(num(w, "sub"));
                p.writeInt(num(w, "id"));
                p.writeString(w.getAttribute("code"));
                p.writeString(name(w.getAttribute("code")));
                p.writeString(w.getAttribute("url"));
                p.writeString(w.getAttribute("text"));
            }
        } else if (type == 307 || type == 306 || type == 308) { // 306 sets, 308 deletes; all reply the list
            List<Element> rows = conditions(user, type, r);
            p.writeShort(rows.size());
            for (Element c : rows) {
                p.writeInt(num(c, "id"));
                p.writeString(c.getAttribute("code"));
                p.writeString(name(c.getAttribute("code")));
                for (String a : new String[] { "up", "down", "rate" }) {
                    long8(p, num(c, a));
                }
                p.writeByte(num(c, "ratef"));
                long8(p, num(c, "vol"));
                p.writeByte(num(c, "volf"));
                long8(p, num(c, "turn"));
                p.writeByte(num(c, "turnf"));
                p.writeByte(num(c, "on"));
            }
        } else if (type == 312 || type == 302) { // offset, size -> int total, int n, rows
            int start = optShort(r), n = optShort(r);
            List<Element> all = type == 312 ? warns(user) : mine(all("message"), user);
            List<Element> rows = page(all, start, n);
            p.writeInt(all.size());
            p.writeInt(rows.size());
            for (Element e : rows) {
                if (type == 312) { // short type, int id, str url, str text
                    p.writeShort(num(e, "type"));
                    p.writeInt(num(e, "id"));
                    p.writeString(e.getAttribute("url"));
                    p.writeString(e.getAttribute("text"));
                } else { // short type, str tag, str title, str body
                    p.writeShort(num(e, "type"));
                    p.writeString(e.getAttribute("tag"));
                    p.writeString(e.getAttribute("title"));
                    p.writeString(e.getAttribute("body"));
                }
            }
        }
        return p;
    }

    private static void long8(RequestPacket p, long v) {
        p.writeInt((int) (v >> 32));
        p.writeInt((int) v);
    }

    private static void header(RequestPacket p, int type, int key) {
        p.writeShort(type);
        p.writeShort(0);
        p.writeShort(0);
        p.writeInt(key);
    }

    /** The payload after the flag byte, XORed with the key's bytes, high byte first. */
    private static byte[] xor(byte[] payload, int key) {
        byte[] b = payload.clone();
        for (int i = 1; i < b.length; i++) {
            b[i] ^= key >>> (24 - 8 * ((i - 1) % 4));
        }
        return b;
    }

    private static int optShort(PacketReader r) {
        try {
            return r.readShort();
        } catch (ArrayIndexOutOfBoundsException none) {
            return 0;
        }
    }

    // ---- data file

    List<Element> all(String tag) {
        return children(data_, tag);
    }

    static List<Element> children(Element parent, String tag) {
        List<Element> list = new ArrayList<>();
        for (Node n = parent == null ? null : parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && ((Element) n).getTagName().equals(tag)) {
                list.add((Element) n);
            }
        }
        return list;
    }

    Element first(String tag) {
        return all(tag).get(0);
    }

    static int num(Element e, String attr) {
        String v = e.getAttribute(attr);
        return v.length() == 0 ? 0 : Integer.parseInt(v);
    }

    Element quote(String code) {
        for (Element q : all("quote")) {
            if (q.getAttribute("code").equals(code)) {
                return q;
            }
        }
        return null;
    }

    /** A quote by its code, or by its code without the two-letter market. */
    private Element find(String code) {
        for (Element q : all("quote")) {
            if (q.getAttribute("code").equals(code) || q.getAttribute("code").substring(2).equals(code)) {
                return q;
            }
        }
        return null;
    }

    String name(String code) {
        Element q = quote(code);
        return q == null ? "" : q.getAttribute("name");
    }

    private Element fund(String code) {
        for (Element f : all("fund")) {
            if (f.getAttribute("code").equals(code)) {
                return f;
            }
        }
        return null;
    }

    List<Element> quotes(int kind) {
        List<Element> list = new ArrayList<>();
        for (Element q : all("quote")) {
            if (num(q, "kind") == kind) {
                list.add(q);
            }
        }
        return list;
    }

    /** Change against prev in 0.01%. */
    static int rate(Element q, String price) {
        int prev = num(q, "prev");
        return prev == 0 ? 0 : (int) ((num(q, price) - prev) * 10000L / prev);
    }

    /** Change (0.01%) of the last minute point from the last one at least five minutes before it (else the open). */
    static int fiveMinuteRate(Element q) {
        List<Element> m = children(q, "m");
        if (m.isEmpty()) {
            return 0;
        }
        int last = num(m.get(m.size() - 1), "t"), price = num(m.get(m.size() - 1), "p"), base = num(q, "open");
        int before = (last / 100 * 60 + last % 100) - 5;
        for (Element e : m) {
            int t = num(e, "t");
            if (t / 100 * 60 + t % 100 <= before) {
                base = num(e, "p");
            }
        }
        return base == 0 ? 0 : (int) ((price - base) * 10000L / base);
    }

    static List<Element> byRate(List<Element> list, boolean upFirst) {
        list.sort(Comparator.comparingInt((Element q) -> upFirst ? -rate(q, "price") : rate(q, "price")));
        return list;
    }

    List<Element> members(Element sector) {
        List<Element> list = new ArrayList<>();
        for (Element q : all("quote")) {
            if (q.getAttribute("sector").equals(sector.getAttribute("code"))) {
                list.add(q);
            }
        }
        return list;
    }

    int sectorRate(Element sector) {
        List<Element> m = members(sector);
        int sum = 0;
        for (Element q : m) {
            sum += rate(q, "price");
        }
        return m.isEmpty() ? 0 : sum / m.size();
    }

    List<Element> sectors(boolean upFirst) {
        List<Element> list = all("sector");
        list.sort(Comparator.comparingInt((Element s) -> upFirst ? -sectorRate(s) : sectorRate(s)));
        return list;
    }

    /** The entries for everyone and those of the user. */
    static List<Element> mine(List<Element> list, String user) {
        List<Element> out = new ArrayList<>();
        for (Element e : list) {
            if (e.getAttribute("user").length() == 0 || e.getAttribute("user").equals(user)) {
                out.add(e);
            }
        }
        return out;
    }

    /**
     * The account's conditions after the request: 306 `int id (0 = new), str code, int up, int down`
     * (prices in units of 0.01) sets one price warning, 308 `short n, n x int id` deletes.
     */
    private List<Element> conditions(String user, int type, PacketReader r) {
        List<Element> list = conditions_.computeIfAbsent(user, u -> new ArrayList<>(mine(all("condition"), u)));
        synchronized (list) {
            if (type == 306) {
                int id = r.readInt();
                String code = r.readString();
                int next = 1;
                for (Element c : list) {
                    next = Math.max(next, num(c, "id") + 1);
                }
                list.removeIf(c -> num(c, "id") == id);
                Element c = data_.getOwnerDocument().createElement("condition");
                c.setAttribute("id", String.valueOf(id != 0 ? id : next));
                c.setAttribute("code", code);
                c.setAttribute("up", String.valueOf(r.readInt()));
                c.setAttribute("down", String.valueOf(r.readInt()));
                c.setAttribute("on", "1");
                list.add(c);
            } else if (type == 308) {
                for (int n = r.readShort(); n > 0; n--) {
                    int id = r.readInt();
                    list.removeIf(c -> num(c, "id") == id);
                }
            }
            return new ArrayList<>(list);
        }
    }

    private List<Element> warns(String user) {
        return mine(all("warn"), user);
    }

    static <T> List<T> page(List<T> list, int start, int n) {
        int from = Math.min(Math.max(start, 0), list.size());
        return list.subList(from, Math.min(list.size(), from + Math.max(n, 0)));
    }

    // ---- block parts

    private static void head(RequestPacket p, Element e) {
        p.writeString(e.getAttribute("code"));
        p.writeString(e.getAttribute("name"));
        p.writeByte(num(e, "dec"));
    }

    private static void ints(RequestPacket p, Element e, String... attrs) {
        for (String a : attrs) {
            p.writeInt(num(e, a));
        }
    }

    /** short n + n × {short hhmm, int price, int volume}. */
    private static void minutes(RequestPacket p, List<Element> m) {
        p.writeShort(m.size());
        for (Element e : m) {
            p.writeShort(num(e, "t"));
            ints(p, e, "p", "v");
        }
    }

    /** short n + n × the attrs of the parent's children of that tag, as ints. */
    private static RequestPacket rows(RequestPacket p, Element parent, String tag, String... attrs) {
        List<Element> rows = children(parent, tag);
        p.writeShort(rows.size());
        for (Element e : rows) {
            ints(p, e, attrs);
        }
        return p;
    }

    /** Futures groups: name, market, type, letter, then 1 + child count (folder) or 0 + id (table). */
    private static void groups(RequestPacket p, List<Element> groups) {
        p.writeShort(groups.size());
        for (Element g : groups) {
            List<Element> sub = children(g, "group");
            p.writeString(g.getAttribute("name"));
            p.writeByte(num(g, "market"));
            p.writeByte(num(g, "type"));
            p.writeByte(num(g, "letter"));
            p.writeByte(sub.isEmpty() ? 0 : 1);
            if (sub.isEmpty()) {
                p.writeShort(num(g, "id"));
            } else {
                groups(p, sub);
            }
        }
    }
}
