package tradeserver;

import com.sun.net.httpserver.HttpExchange;
import com.zalnolia.bankps.dazhihui.net.RequestPacket;
import com.zalnolia.bankps.dazhihui.trade.n.AES;
import com.zalnolia.bankps.dazhihui.trade.n.DataBuffer;
import com.zalnolia.bankps.dazhihui.trade.n.DataHolder;
import com.zalnolia.bankps.dazhihui.trade.n.MD5;
import com.zalnolia.bankps.dazhihui.trade.n.TradePack;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import stockserver.PacketServer;

/**
 * A local stand-in for the broker's trading server, for runs and tests on this machine: a
 * PacketServer (plain HTTP on 127.0.0.1 with a free port) speaking the trade protocol of
 * stubs/protocol.md "Trade". A POST to "/" carries one block u16 20000|21000 | u32 length | trade
 * packs; the reply is one block of the same type with one reply pack per pack. The
 * handshake (pack 13 on 20000) answers a known mobile account with a server random, the check
 * block AES(key, serverRandom), key = MD5(serverRandom + communication password + clientRandom),
 * and a session number; data packs (1 on 21000) are AES-CBC under that session's key and hold the
 * app's DataHolder text. Every reply is computed from the data file (trade-data.xml) and the
 * request: login with the account list and dictionary, capital, holdings, orders (which change the
 * open orders and are refused beyond the cash or the sellable shares), cancels, transfers and the
 * history tables; orders, cancels and transfers change the server's copy of the data in memory.
 * The same answers are given through the stock server when it is handed this server
 * (StockServer.setTrade), so both can share one address.
 */
public class TradeServer extends PacketServer {

    private static final char SEP = '\u0001';

    private final Element data_;
    private final SecureRandom random_ = new SecureRandom();
    private final Map<Integer, Session> sessions_ = new HashMap<>();
    private volatile boolean mismatch_;

    /** One handshake's session: its key, the mobile account and, after the login, the account and nid. */
    private static final class Session {
        byte[] key_;
        String phone_;
        Element account_;
        String nid_;
    }

    public TradeServer(File dataFile) throws Exception {
        data_ = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(dataFile).getDocumentElement();
    }

    /** For the refusal test: while set, the handshake's check block does not match its server random. */
    public void setCheckMismatch(boolean mismatch) {
        mismatch_ = mismatch;
    }

    @Override
    protected void handle(HttpExchange ex) throws IOException {
        byte[] reply;
        int status = 200;
        try {
            reply = packets(ex.getRequestBody().readAllBytes());
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            reply = new byte[0];
        }
        send(ex, status, "application/octet-stream", reply);
    }

    @Override
    protected RequestPacket reply(int type, byte[] payload) throws IOException {
        if (type != 20000 && type != 21000) {
            return null;
        }
        RequestPacket p = new RequestPacket(type);
        p.writeBytes(answer(payload));
        return p;
    }

    /** The reply packs for the packs of one 20000/21000 block: one reply pack per pack. */
    public synchronized byte[] answer(byte[] packs) throws IOException {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(packs));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        DataOutputStream o = new DataOutputStream(out);
        try {
            while (in.available() > 0) {
                int type = in.readUnsignedShort();
                byte[] body = new byte[in.readInt()];
                in.readFully(body);
                byte[] reply = type == TradePack.TYPE_HANDSHAKE ? handshake(body) : data(body);
                o.writeShort(type);
                o.writeInt(reply.length);
                o.write(reply);
            }
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException(e);
        }
        return out.toByteArray();
    }

    /**
     * Pack 13: broker name[20], int, phone[20], clientRandom[16], int -> ok, serverRandom, check,
     * session; ok 0 and zeros when the phone is not a mobile account of the data file.
     */
    private byte[] handshake(byte[] body) throws Exception {
        DataBuffer in = new DataBuffer(body);
        in.get(20);
        in.getInt();
        String phone = text(in.get(20));
        byte[] clientRandom = in.get(16);
        Element mobile = find(all("mobile"), "phone", phone);
        DataBuffer out = new DataBuffer();
        if (mobile == null) {
            out.put(new byte[1 + 16 + 16 + 4]);
            return out.getData();
        }
        byte[] serverRandom = TradePack.randomBytes(16);
        byte[] password = mobile.getAttribute("password").getBytes(StandardCharsets.UTF_8);
        DataBuffer keyed = new DataBuffer();
        keyed.put(serverRandom);
        keyed.put(password);
        keyed.put(clientRandom);
        Session s = new Session();
        s.key_ = MD5.getMD5(keyed.getData());
        s.phone_ = phone;
        int session = nonZero();
        sessions_.put(session, s);
        byte[] checked = serverRandom.clone();
        if (mismatch_) {
            checked[0] ^= 1;
        }
        out.put(new byte[] { 1 });
        out.put(serverRandom);
        // one CBC block under a zero iv is the ECB block (AES/ECB/NoPadding) the client decrypts
        out.put(Arrays.copyOf(AES.encrypt(checked, s.key_, new byte[16]), 16));
        out.putInt(session);
        return out.getData();
    }

    /**
     * Pack 1: int session | iv | AES-CBC text, answered in the same form; a pack of session 0, of an
     * unknown session or one that does not decrypt gets the plain refusal int 0 | text.
     */
    private byte[] data(byte[] body) throws Exception {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(body));
        int session = in.readInt();
        Session s = sessions_.get(session);
        byte[] text = null;
        byte[] iv = new byte[16];
        if (session != 0 && s != null && in.available() >= 16) {
            in.readFully(iv);
            try {
                text = AES.decrypt(in.readAllBytes(), s.key_, iv);
            } catch (Exception e) {
                text = null;
            }
        }
        DataBuffer out = new DataBuffer();
        if (text == null) {
            String function = session == 0 ? function(DataHolder.getFrom(in.readAllBytes())) : "";
            out.putInt(0);
            out.put(refuse(function, attr("session"), null));
            return out.getData();
        }
        iv = TradePack.randomBytes(16);
        out.putInt(session);
        out.put(iv);
        out.put(AES.encrypt(reply(s, DataHolder.getFrom(text)), s.key_, iv));
        return out.getData();
    }

    /** The reply text of one request. Before the login only 12010, 11100, 12120 and 13006 are answered. */
    private byte[] reply(Session s, DataHolder q) {
        String f = function(q);
        List<Map<String, String>> rows = new ArrayList<>();
        switch (f) {
        case "12010": // account types
            for (String t : data_.getAttribute("types").split(",")) {
                rows.add(row("1021", t));
            }
            return ok(f, rows);
        case "11100":
            return login(s, q, f);
        case "12120": { // open mobile trading for the account on this phone
            Element a = account(q.getString(0, "1016"), null);
            String why = a == null ? attr("unknown")
                    : !a.getAttribute("password").equals(q.getString(0, "1030")) ? attr("password") : null;
            if (why != null) {
                return refuse(f, why, row("1208", why));
            }
            a.setAttribute("mobile", a.getAttribute("mobile") + "," + s.phone_);
            rows.add(row("1208", attr("opened")));
            return ok(f, rows);
        }
        case "13006": { // mobile login
            Element m = find(all("mobile"), "phone", q.getString(0, "2002"));
            if (m == null || !m.getAttribute("password").equals(q.getString(0, "2007"))) {
                return refuse(f, attr("mobile"), null);
            }
            return ok(f, rows);
        }
        default:
            break;
        }
        Element a = s.account_;
        if (a == null || !s.nid_.equals(q.getString(0, "21010"))
                || !a.getAttribute("password").equals(q.getString(0, "1030"))) {
            return refuse(f, attr("session"), null);
        }
        switch (f) {
        case "11154": // partners: none
            return ok(f, rows);
        case "12064": // the dictionary
            return ok(f, dictionary(q.getString(0, "1325")));
        case "11105": { // capital
            BigDecimal cash = dec(a, "cash");
            BigDecimal stock = BigDecimal.ZERO;
            for (Element h : children(a, "hold")) {
                stock = stock.add(price(h.getAttribute("code")).multiply(dec(h, "shares")));
            }
            rows.add(row("1028", "人民币", "1078", money(cash), "1079", money(available(a)),
                    "1065", money(stock), "1087", money(cash.add(stock))));
            return ok(f, rows);
        }
        case "11147": // holdings
            for (Element h : children(a, "hold")) {
                String code = h.getAttribute("code");
                rows.add(row("1036", code, "1037", name(code), "1060", h.getAttribute("shares"),
                        "1061", String.valueOf(sellable(a, code)), "1062", h.getAttribute("cost"),
                        "1041", money(price(code)), "1065", money(price(code).multiply(dec(h, "shares"))),
                        "1019", holder(a, code)));
            }
            return ok(f, rows);
        case "12000":
            return order(a, q, f);
        case "11151": // today's open orders
        case "11133": // today's orders
            for (Element o : children(a, "order")) {
                if (f.equals("11133") || open(o)) {
                    rows.add(order(o, null));
                }
            }
            return ok(f, rows);
        case "12002": { // cancel an open order
            Element o = find(children(a, "order"), "no", q.getString(0, "1042"));
            if (o == null || !open(o)) {
                return refuse(f, attr("nocancel"), null);
            }
            o.setAttribute("state", "已撤");
            rows.add(row("1042", o.getAttribute("no")));
            return ok(f, rows);
        }
        case "12004":
            return transfer(a, q, f);
        case "11149": // transfers
            for (Element t : children(a, "transfer")) {
                rows.add(row("1215", date(t), "1216", t.getAttribute("time"),
                        "1190", t.getAttribute("dir").equals("0") ? "银行转证券" : "证券转银行",
                        "1192", t.getAttribute("amount")));
            }
            return ok(f, rows);
        case "11135": // today's trades
            for (Element d : children(a, "deal")) {
                rows.add(deal(d, null));
            }
            return ok(f, rows);
        case "11137": // history orders, history trades, lucky numbers in the asked date range
        case "11141":
        case "11143": {
            String tag = f.equals("11137") ? "oldorder" : f.equals("11141") ? "olddeal" : "lucky";
            String from = q.getString(0, "1022");
            String to = q.getString(0, "1023");
            for (Element e : children(a, tag)) {
                String date = date(e);
                if ((from == null || from.isEmpty() || date.compareTo(from) >= 0)
                        && (to == null || to.isEmpty() || date.compareTo(to) <= 0)) {
                    rows.add(tag.equals("oldorder") ? order(e, date) : tag.equals("olddeal") ? deal(e, date)
                            : row("1215", date, "1036", e.getAttribute("code"), "1037", e.getAttribute("name"),
                                    "1048", e.getAttribute("first"), "1047", e.getAttribute("count")));
                }
            }
            return ok(f, rows);
        }
        default:
            return refuse(f, attr("function") + " " + f, null);
        }
    }

    /**
     * 11100: the account (fund account id, or a holder account of the asked type) with its
     * password, opened for the handshake's phone (else 1459=1 offers 12120). Row 0 the session
     * fields, then the holder accounts, then the asked dictionary entries.
     */
    private byte[] login(Session s, DataHolder q, String f) {
        Element a = account(q.getString(0, "1016"), q.getString(0, "1021"));
        if (a == null) {
            return refuse(f, attr("unknown"), null);
        }
        if (!a.getAttribute("password").equals(q.getString(0, "1030"))) {
            return refuse(f, attr("password"), null);
        }
        if (!Arrays.asList(a.getAttribute("mobile").split(",")).contains(s.phone_)) {
            return refuse(f, attr("notopen"), row("1459", "1"));
        }
        s.account_ = a;
        s.nid_ = String.valueOf(nonZero() & 0x7fffffff);
        List<Element> holders = children(a, "holder");
        List<Map<String, String>> rows = new ArrayList<>();
        rows.add(row("21010", s.nid_, "1207", "0", "1005", a.getAttribute("depart"),
                "1016", a.getAttribute("id"), "1215", LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE),
                "1216", LocalTime.now().format(DateTimeFormatter.ofPattern("HHmmss")),
                "1322", a.getAttribute("level"), "1329", "1", "1331", "1", "21000", String.valueOf(holders.size())));
        for (Element h : holders) {
            rows.add(row("1021", h.getAttribute("type"), "1019", h.getAttribute("account")));
        }
        rows.addAll(dictionary(q.getString(0, "1325")));
        return ok(f, rows);
    }

    /** 12000: a buy within the available cash or a sell within the sellable shares becomes an open order. */
    private byte[] order(Element a, DataHolder q, String f) {
        String code = q.getString(0, "1036");
        boolean buy = "0".equals(q.getString(0, "1026"));
        if (find(all("quote"), "code", code) == null) {
            return refuse(f, attr("code"), null);
        }
        BigDecimal price;
        int amount;
        try {
            price = new BigDecimal(q.getString(0, "1041").trim()).setScale(2, RoundingMode.HALF_UP);
            amount = Integer.parseInt(q.getString(0, "1040").trim());
        } catch (RuntimeException e) {
            return refuse(f, attr("amount"), null);
        }
        if (price.signum() <= 0 || amount <= 0) {
            return refuse(f, attr("amount"), null);
        }
        if (buy && price.multiply(BigDecimal.valueOf(amount)).compareTo(available(a)) > 0) {
            return refuse(f, attr("cash"), null);
        }
        if (!buy && amount > sellable(a, code)) {
            return refuse(f, attr("shares"), null);
        }
        int no = 0;
        for (String tag : new String[] { "order", "oldorder" }) {
            for (Element o : children(a, tag)) {
                no = Math.max(no, Integer.parseInt(o.getAttribute("no")));
            }
        }
        Element o = a.getOwnerDocument().createElement("order");
        o.setAttribute("no", String.valueOf(no + 1));
        o.setAttribute("time", LocalTime.now().format(DateTimeFormatter.ofPattern("HHmmss")));
        o.setAttribute("code", code);
        o.setAttribute("side", buy ? "0" : "1");
        o.setAttribute("price", price.toPlainString());
        o.setAttribute("amount", String.valueOf(amount));
        o.setAttribute("done", "0");
        o.setAttribute("state", "已报");
        a.appendChild(o);
        List<Map<String, String>> rows = new ArrayList<>();
        rows.add(row("1042", o.getAttribute("no")));
        return ok(f, rows);
    }

    /** 12004: 1190 0 bank to broker (within the bank cash), 1 broker to bank (within the available cash). */
    private byte[] transfer(Element a, DataHolder q, String f) {
        BigDecimal amount;
        try {
            amount = new BigDecimal(q.getString(0, "1192").trim()).setScale(2, RoundingMode.HALF_UP);
        } catch (RuntimeException e) {
            return refuse(f, attr("amount"), null);
        }
        boolean in = "0".equals(q.getString(0, "1190"));
        if (amount.signum() <= 0) {
            return refuse(f, attr("amount"), null);
        }
        if (!a.getAttribute("bankpassword").equals(q.getString(0, "1186"))) {
            return refuse(f, attr("bankpassword"), null);
        }
        if (in ? amount.compareTo(dec(a, "bankcash")) > 0 : amount.compareTo(available(a)) > 0) {
            return refuse(f, attr(in ? "bankcash" : "cash"), null);
        }
        BigDecimal moved = in ? amount : amount.negate();
        a.setAttribute("cash", money(dec(a, "cash").add(moved)));
        a.setAttribute("bankcash", money(dec(a, "bankcash").subtract(moved)));
        Element t = a.getOwnerDocument().createElement("transfer");
        t.setAttribute("ago", "0");
        t.setAttribute("time", LocalTime.now().format(DateTimeFormatter.ofPattern("HHmmss")));
        t.setAttribute("dir", in ? "0" : "1");
        t.setAttribute("amount", money(amount));
        a.appendChild(t);
        List<Map<String, String>> rows = new ArrayList<>();
        rows.add(row("1079", money(available(a))));
        return ok(f, rows);
    }

    /** The 1326 rows of the asked functions ("count,func,func,...") that the data file has. */
    private List<Map<String, String>> dictionary(String asked) {
        List<String> funcs = Arrays.asList((asked == null ? "" : asked).split(","));
        List<Map<String, String>> rows = new ArrayList<>();
        for (Element d : all("dict")) {
            if (funcs.indexOf(d.getAttribute("func")) > 0) {
                String[] columns = d.getAttribute("columns").split(",");
                StringBuilder sb = new StringBuilder(d.getAttribute("func")).append(',').append(columns.length).append(',');
                for (String c : columns) {
                    sb.append(c).append(":0,");
                }
                rows.add(row("1326", sb.toString()));
            }
        }
        return rows;
    }

    // ---- the account's figures

    private static boolean open(Element o) {
        return !o.getAttribute("state").equals("已撤") && num(o, "done") < num(o, "amount");
    }

    /** Cash less what open buy orders hold back. */
    private static BigDecimal available(Element a) {
        BigDecimal cash = dec(a, "cash");
        for (Element o : children(a, "order")) {
            if (open(o) && o.getAttribute("side").equals("0")) {
                cash = cash.subtract(dec(o, "price").multiply(BigDecimal.valueOf(num(o, "amount") - num(o, "done"))));
            }
        }
        return cash;
    }

    /** Shares of the code less what open sell orders hold back. */
    private static int sellable(Element a, String code) {
        Element h = find(children(a, "hold"), "code", code);
        int shares = h == null ? 0 : num(h, "shares");
        for (Element o : children(a, "order")) {
            if (open(o) && o.getAttribute("side").equals("1") && o.getAttribute("code").equals(code)) {
                shares -= num(o, "amount") - num(o, "done");
            }
        }
        return shares;
    }

    /** The holder account of the code's market (6... Shanghai, type 3; else Shenzhen, type 2). */
    private static String holder(Element a, String code) {
        Element h = find(children(a, "holder"), "type", code.startsWith("6") ? "3" : "2");
        return h == null ? "" : h.getAttribute("account");
    }

    /** By fund account id, or by a holder account (of the type, when one is given). */
    private Element account(String id, String type) {
        for (Element a : all("account")) {
            if (a.getAttribute("id").equals(id)) {
                return a;
            }
            for (Element h : children(a, "holder")) {
                if (h.getAttribute("account").equals(id) && (type == null || h.getAttribute("type").equals(type))) {
                    return a;
                }
            }
        }
        return null;
    }

    private Map<String, String> order(Element o, String date) {
        Map<String, String> r = date == null ? new LinkedHashMap<>() : row("1215", date);
        r.putAll(row("1042", o.getAttribute("no"), "1216", o.getAttribute("time"), "1036", o.getAttribute("code"),
                "1037", name(o.getAttribute("code")), "1026", side(o), "1041", o.getAttribute("price"),
                "1040", o.getAttribute("amount"), "1044", o.getAttribute("done"), "1043", o.getAttribute("state")));
        return r;
    }

    private Map<String, String> deal(Element d, String date) {
        Map<String, String> r = date == null ? new LinkedHashMap<>() : row("1215", date);
        r.putAll(row("1216", d.getAttribute("time"), "1036", d.getAttribute("code"), "1037", name(d.getAttribute("code")),
                "1026", side(d), "1048", d.getAttribute("price"), "1047", d.getAttribute("amount"),
                "1042", d.getAttribute("no")));
        return r;
    }

    private static String side(Element e) {
        return e.getAttribute("side").equals("0") ? "买入" : "卖出";
    }

    /** A history row's date: its `ago` days before today, yyyymmdd. */
    private static String date(Element e) {
        return LocalDate.now().minusDays(num(e, "ago")).format(DateTimeFormatter.BASIC_ISO_DATE);
    }

    private String name(String code) {
        Element q = find(all("quote"), "code", code);
        return q == null ? "" : q.getAttribute("name");
    }

    private BigDecimal price(String code) {
        Element q = find(all("quote"), "code", code);
        return q == null ? BigDecimal.ZERO : dec(q, "price");
    }

    // ---- reply texts

    private static String function(DataHolder q) {
        return String.valueOf(q.getInt("21004"));
    }

    /** An accepted reply: 21004, 21008=0, 21009 empty, 21000 row count, then the rows. */
    private static byte[] ok(String function, List<Map<String, String>> rows) {
        return text(function, "0", "", rows);
    }

    /** A refusal: 21008=-1 and the message, with the extra row 0 when given. */
    private static byte[] refuse(String function, String message, Map<String, String> row) {
        List<Map<String, String>> rows = new ArrayList<>();
        if (row != null) {
            rows.add(row);
        }
        return text(function, "-1", message, rows);
    }

    private static byte[] text(String function, String code, String message, List<Map<String, String>> rows) {
        StringBuilder sb = new StringBuilder();
        sb.append(SEP).append("21004=").append(function).append(SEP).append("21008=").append(code)
                .append(SEP).append("21009=").append(message).append(SEP).append("21000=").append(rows.size());
        for (int i = 0; i < rows.size(); i++) {
            sb.append(SEP).append("21001=").append(i);
            for (Map.Entry<String, String> field : rows.get(i).entrySet()) {
                sb.append(SEP).append(field.getKey()).append('=').append(field.getValue());
            }
        }
        return sb.toString().getBytes(StandardCharsets.UTF_8);
    }

    private static Map<String, String> row(String... keyValues) {
        Map<String, String> row = new LinkedHashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            row.put(keyValues[i], keyValues[i + 1]);
        }
        return row;
    }

    // ---- data file

    private String attr(String name) {
        return data_.getAttribute(name);
    }

    private List<Element> all(String tag) {
        return children(data_, tag);
    }

    private static List<Element> children(Element parent, String tag) {
        List<Element> list = new ArrayList<>();
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && ((Element) n).getTagName().equals(tag)) {
                list.add((Element) n);
            }
        }
        return list;
    }

    private static Element find(List<Element> list, String attr, String value) {
        for (Element e : list) {
            if (e.getAttribute(attr).equals(value)) {
                return e;
            }
        }
        return null;
    }

    private static int num(Element e, String attr) {
        String v = e.getAttribute(attr);
        return v.length() == 0 ? 0 : Integer.parseInt(v);
    }

    private static BigDecimal dec(Element e, String attr) {
        return new BigDecimal(e.getAttribute(attr));
    }

    private static String money(BigDecimal value) {
        return value.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    /** Fixed-width text of the handshake, cut at its first zero byte. */
    private static String text(byte[] bytes) {
        int n = 0;
        while (n < bytes.length && bytes[n] != 0) {
            n++;
        }
        return new String(bytes, 0, n, StandardCharsets.UTF_8);
    }

    private int nonZero() {
        int n;
        do {
            n = random_.nextInt();
        } while (n == 0 || sessions_.containsKey(n));
        return n;
    }
}
