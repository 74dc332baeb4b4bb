package bankserver;

import com.sun.net.httpserver.HttpExchange;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The pages of the local stand-in for the bank's server (runs and tests on this machine), made from
 * its data file bank-data.xml (accounts with passwords and balances, channels, branches, text
 * pages): the first page (login form), the login reply, collection/list, the app_s/run channel
 * pages, the atompub/form posts (a transfer between the accounts), map/get_pic images, elog,
 * m_help.xml and the about/contact pages. Balances change in memory only.
 */
final class BankPages {

    static final String REFUSED = "签名校验失败，请重新登录。";

    /** An account of the data file. */
    static final class Account {
        final String user_, password_, name_, version_, mobile_;
        BigDecimal balance_;

        Account(Element e) {
            user_ = e.getAttribute("user");
            password_ = e.getAttribute("password");
            name_ = e.getAttribute("name");
            balance_ = new BigDecimal(e.getAttribute("balance"));
            version_ = e.getAttribute("version");
            mobile_ = e.getAttribute("mobile");
        }
    }

    private final String bankName_;
    private final Map<String, Account> accounts_ = new LinkedHashMap<String, Account>();
    private final List<Element> channels_ = new ArrayList<Element>();
    private final List<String[]> branches_ = new ArrayList<String[]>();
    private final Map<String, Element> texts_ = new LinkedHashMap<String, Element>();
    private final Map<String, Element> images_ = new LinkedHashMap<String, Element>();
    /** The active codes handed out in login replies, with their accounts. */
    private final Map<String, Account> actives_ = new java.util.concurrent.ConcurrentHashMap<String, Account>();
    final Element data_;

    BankPages(File data) throws Exception {
        Element bank = data_ = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(data).getDocumentElement();
        bankName_ = bank.getAttribute("name");
        for (Element e : children(bank, "account")) {
            accounts_.put(e.getAttribute("user"), new Account(e));
        }
        channels_.addAll(children(bank, "channel"));
        for (Element e : children(bank, "branch")) {
            branches_.add(new String[] { e.getAttribute("name"),
                    "<div><p>" + esc(e.getAttribute("name")) + "</p><p>" + esc(e.getAttribute("address")) + "</p><p>"
                    + esc(e.getAttribute("phone")) + "</p></div>", e.getAttribute("lat"), e.getAttribute("lon") });
        }
        for (Element e : children(bank, "page")) {
            texts_.put(e.getAttribute("id"), e);
        }
        for (Element e : children(bank, "image")) {
            images_.put(e.getAttribute("url"), e);
        }
    }

    /**
     * The first page (InitContent) of a handshake: for a known active code its account's login
     * reply (the session is signed in), else the login form.
     */
    String firstPage(String base, BankServer.Session s, String active) {
        Account a = active == null ? null : actives_.get(active);
        if (a == null) {
            return firstPage(base);
        }
        s.account_ = a;
        return identity(a, base);
    }

    /** The login form, posting to phone_s/login. */
    String firstPage(String base) {
        return entry("手机银行登录", "<form name=\"login\" action=\"" + base + "phone_s/login\"><style>.w { width:190px }</style>"
                + "<input type=\"hidden\" name=\"ewp_PageTitle\" value=\"" + esc(bankName_) + "\"/>"
                + "<label name=\"l1\">用户名</label><input type=\"text\" name=\"user\" value=\"\" class=\"w\"/><br/>"
                + "<label name=\"l2\">密码</label><input type=\"password\" name=\"password\" value=\"\" class=\"w\""
                + " style=\"-wap-input-format:'n'\"/><br/>"
                + "<input type=\"submit\" name=\"ewp_login_app\" value=\"登录\"/></form>");
    }

    /**
     * The reply to a request in a session: an entry, feed or phone_identity (the caller encrypts
     * these), or another document (error, channel list, help) sent as it is.
     */
    String page(String path, Map<String, String> form, BankServer.Session s, String base) throws Exception {
        String list = ListPages.page(path, form, s, base, this); if (list != null) return list;
        String formPage = FormPages.page(path, form, s, base); if (formPage != null) return formPage;
        String misc = MiscPages.page(path, form, s, base, this); if (misc != null) return misc;
        if (path.equals("phone_s/login")) {
            Account a = accounts_.get(form.get("user"));
            if (a == null || !a.password_.equals(form.get("password"))) {
                return "<error string=\"wrongpin\"/>";
            }
            s.account_ = a;
            return identity(a, base);
        } else if (path.equals("collection/list")) {
            // the menu, or (id=) the collection a menu channel opens: its own feed with its query
            // parameters; secure, as the feeds come AES-encrypted. The user number (the account's
            // place in the data, -1 for none) comes first: each channel is given it.
            StringBuilder sb = new StringBuilder("<service><user>"
                    + (s.account_ == null ? -1 : new ArrayList<Account>(accounts_.values()).indexOf(s.account_) + 1)
                    + "</user><workspace title=\"" + esc(bankName_) + "\">");
            for (Element c : channels_) {
                if (form.get("id") != null && !form.get("id").equals(c.getAttribute("id"))) {
                    continue;
                }
                sb.append("<collection title=\"").append(esc(c.getAttribute("title"))).append("\"><id>")
                        .append(c.getAttribute("id")).append("</id><type>1</type><shortcut>")
                        .append(esc(c.getAttribute("title"))).append("</shortcut><secure>1</secure>");
                for (Element p : children(c, "param")) {
                    sb.append("<param name=\"").append(p.getAttribute("name")).append("\" label=\"")
                            .append(esc(p.getAttribute("label"))).append("\" type=\"").append(p.getAttribute("type"))
                            .append("\"/>");
                }
                sb.append("</collection>");
            }
            return sb.append("</workspace></service>").toString();
        } else if (path.equals("m_help.xml")) {
            return "<help><text>" + esc(div(texts_.get("help").getTextContent())) + "</text></help>";
        } else if (path.equals("elog")) {
            System.out.println("bank server: error report " + form.get("s"));
            return "<ok/>";
        } else if (texts_.containsKey(path)) {
            Element t = texts_.get(path);
            return entry(t.getAttribute("title"), div(t.getTextContent()));
        }
        Element channel = null;
        for (Element c : channels_) {
            if (c.getAttribute("id").equals(path.startsWith("app_s/run") ? form.get("id") : form.get("c"))) {
                channel = c;
            }
        }
        String kind = channel == null ? "" : channel.getAttribute("kind");
        if (kind.equals("branches")) {
            return MapPages.branches(form, branches_, base);
        } else if (kind.equals("login")) {
            return firstPage(base);
        }
        Account a = s.account_;
        if (channel == null || a == null) {
            return "<error string=\"" + (a == null ? "请先登录。" : "没有这个栏目。") + "\"/>";
        }
        String title = channel.getAttribute("title");
        if (path.startsWith("app_s/run") && kind.equals("account")) {
            return "<feed>" + entry(title, "<div><p>户名：" + esc(a.name_) + "</p><p>账号：" + a.user_
                    + "</p><p>余额：" + a.balance_ + " 元</p></div>") + "</feed>";
        } else if (path.startsWith("app_s/run") && kind.equals("transfer")) {
            return "<feed>" + entry(title, "<form name=\"transfer\" action=\"transfer\"><style>.w { width:190px }</style>"
                    + "<label name=\"l1\">转出账号：" + a.user_ + "（余额 " + a.balance_ + " 元）</label>"
                    + "<label name=\"l2\">收款账号</label><input type=\"text\" name=\"to\" value=\"\" class=\"w\"/><br/>"
                    + "<label name=\"l3\">金额</label><input type=\"text\" name=\"amount\" value=\"\" class=\"w\""
                    + " style=\"-wap-input-format:'n';-wap-input-required:'true'\"/><br/>"
                    + "<input type=\"submit\" name=\"ok\" value=\"转账\"/></form>") + "</feed>";
        } else if (path.matches("atompub(_s)?/form") && "transfer".equals(form.get("n"))) {
            return transfer(a, form.get("to"), form.get("amount"), title);
        }
        return "<error string=\"没有这个页面。\"/>";
    }

    /** A transfer from a to the account to: the new balances, or an error the app shows. */
    private synchronized String transfer(Account a, String to, String amount, String title) {
        BigDecimal sum;
        try {
            sum = new BigDecimal(amount.trim());
        } catch (Exception e) {
            return "<error string=\"金额有误。\"/>";
        }
        Account b = accounts_.get(to == null ? "" : to.trim());
        if (sum.signum() <= 0) {
            return "<error string=\"金额有误。\"/>";
        } else if (b == null || b == a) {
            return "<error string=\"收款账号不存在。\"/>";
        } else if (a.balance_.compareTo(sum) < 0) {
            return "<error string=\"余额不足。\"/>";
        }
        a.balance_ = a.balance_.subtract(sum);
        b.balance_ = b.balance_.add(sum);
        return entry(title, "<div><p>转账成功</p><p>收款人：" + esc(b.name_) + "（" + b.user_ + "）</p><p>金额："
                + sum + " 元</p><p>余额：" + a.balance_ + " 元</p></div>");
    }

    /**
     * The login reply: the customer, a new active code (the device names it on its later starts),
     * the channels, and the about (url1) and contact (url2) pages.
     */
    private String identity(Account a, String base) {
        String active = new java.math.BigInteger(64, new java.security.SecureRandom()).toString(16);
        actives_.put(active, a);
        StringBuilder sb = new StringBuilder("<phone_identity name=\"" + esc(a.name_) + "\" userCode=\"" + a.user_
                + "\" is_active=\"" + active + "\" mobileNo=\"" + a.mobile_
                + "\" url1=\"" + base + "about\" url2=\"" + base + "contact\" stype=\"0\""
                + (a.version_.isEmpty() ? "" : " version=\"" + a.version_ + "\"") + ">");
        for (Element c : channels_) {
            sb.append("<channel><id>").append(c.getAttribute("id")).append("</id><title>")
                    .append(esc(c.getAttribute("title"))).append("</title><shortcut>")
                    .append(esc(c.getAttribute("title"))).append("</shortcut><type>1</type><section>")
                    .append(esc(c.getAttribute("section"))).append("</section></channel>");
        }
        return sb.append("<menu loginstatus=\"1\"/></phone_identity>").toString();
    }

    /** map/get_pic?url=&w=&h=: a picture of the asked size in the colour the data gives the url. */
    void picture(HttpExchange ex, BankServer server) throws Exception {
        Map<String, String> q = BankServer.form(ex.getRequestURI().getRawQuery());
        int w = Integer.parseInt(q.getOrDefault("w", "64")), h = Integer.parseInt(q.getOrDefault("h", "64"));
        Element t = images_.get(q.get("url"));
        int rgb = t == null ? 0x888888 : Integer.parseInt(t.getAttribute("color"), 16);
        BufferedImage img = new BufferedImage(Math.max(w, 1), Math.max(h, 1), BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < img.getHeight(); y++) {
            for (int x = 0; x < img.getWidth(); x++) {
                img.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        server.send(ex, 200, "image/png", out.toByteArray(), null);
    }

    /** One Atom entry with the markup as its content. */
    static String entry(String title, String markup) {
        return "<entry><title>" + esc(title) + "</title><content>" + esc(markup) + "</content></entry>";
    }

    private static String div(String text) {
        return "<div><p>" + esc(text.trim()) + "</p></div>";
    }

    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static List<Element> children(Element parent, String name) {
        List<Element> list = new ArrayList<Element>();
        NodeList nl = parent.getElementsByTagName(name);
        for (int i = 0; i < nl.getLength(); i++) {
            list.add((Element) nl.item(i));
        }
        return list;
    }
}
