package bankserver;

import java.util.Base64;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The local bank server's other pages (channels of kind "misc" in bank-data.xml): the service page
 * (step title, links to an account's page, pictures and a cover flow from map/get_pic, a form of
 * hidden ewp_* fields posted back, a form signed through the phone-validation round trip
 * phone_s/ask_phone → misc/phone), the top-up page (a mobile number picked from the contacts and
 * an SMS "发送" form whose action carries number and text), and the update package a service-page
 * link names (served unsigned by BankServer). The misc tabs carry a channel's shortcut attribute
 * where it has one: ycdzh, the tab that opens the stock part.
 */
final class MiscPages {

    /** The SIGN last issued to a session by misc/phone, by session id. */
    private static final Map<String, String> SIGNS = new ConcurrentHashMap<String, String>();

    private MiscPages() {
    }

    /** The reply to a request of a misc channel or of the phone validation, or null when not one. */
    static String page(String path, Map<String, String> form, BankServer.Session s, String base, BankPages bank)
            throws Exception {
        BankPages.Account a = s.account_;
        if (path.equals("phone_s/ask_phone") && a != null) {
            // the validation: where to get the SIGN, and a password key under the server key
            String key = Base64.getEncoder().encodeToString(BankServer.aes(Cipher.ENCRYPT_MODE, s.serverKey_,
                    s.serverIv_, BankServer.utf8(s.id_.substring(0, 8))));
            // twice: the secure channel's reply is decrypted once on arrival, then by the validation
            String status = "<validation passwordKey=\"" + key + "\" url=\"" + base + "misc/phone\" params=\"n=" + a.user_ + "\"/>";
            for (int i = 0; i < 2; i++) {
                status = Base64.getEncoder().encodeToString(BankServer.aes(Cipher.ENCRYPT_MODE, s.serverKey_, s.serverIv_,
                        BankServer.utf8(status)));
            }
            return status;
        } else if (path.equals("misc/phone") && a != null && a.user_.equals(form.get("n"))) {
            String sign = Base64.getEncoder().encodeToString(BankServer.hmac(s.serverHmac_,
                    BankServer.utf8(a.user_ + System.nanoTime())));
            SIGNS.put(s.id_, sign);
            return "<wml><input name=\"SIGN\" value=\"" + sign + "\"/><input name=\"PAYINFO\" value=\""
                    + attr(bank, a, "mobile") + "\"/><input name=\"USERINFO\" value=\"" + BankPages.esc(a.name_)
                    + "\"/></wml>";
        }
        boolean run = path.startsWith("app_s/run");
        if (path.equals("collection/list") && misc(bank, form.get("id")) != null) {
            // a misc channel opens the misc channels as its tabs
            int user = 0;
            while (a != null && !children(bank.data_, "account").get(user).getAttribute("user").equals(a.user_)) {
                user++;
            }
            StringBuilder sb = new StringBuilder("<service><user>" + (a == null ? -1 : user + 1)
                    + "</user><workspace title=\"\">");
            for (Element c : children(bank.data_, "channel")) {
                if (c.getAttribute("kind").equals("misc")) {
                    sb.append("<collection title=\"").append(BankPages.esc(c.getAttribute("title"))).append("\"><id>")
                            .append(c.getAttribute("id")).append("</id><type>1</type><shortcut>")
                            .append(BankPages.esc(c.getAttribute(c.hasAttribute("shortcut") ? "shortcut" : "title")))
                            .append("</shortcut><secure>1</secure></collection>");
                }
            }
            return sb.append("</workspace></service>").toString();
        }
        Element channel = misc(bank, form.get(run ? "id" : "c"));
        if (path.equals("misc/account")) {
            channel = children(bank.data_, "channel").get(0);
        } else if (channel == null || !run && !path.matches("atompub(_s)?/form")) {
            return null;
        }
        if (a == null) {
            return "<error string=\"请先登录。\"/>";
        }
        String title = channel.getAttribute("title"), n = String.valueOf(form.get("n"));
        String markup;
        if (path.equals("misc/account")) {
            markup = account(bank, form.get("user"));
        } else if (run && channel.getAttribute("id").equals("czfw")) {
            markup = topUp();
        } else if (run) {
            markup = services(bank, a, s, base);
        } else if (n.equals("hidden")) {
            markup = "<div><p>已收到：" + BankPages.esc(String.valueOf(form.get("ref"))) + "</p><p>会话："
                    + BankPages.esc(String.valueOf(form.get("ewp_session_key"))) + "</p></div>";
        } else if (n.equals("sign")) {
            String sign = SIGNS.remove(s.id_);
            if (sign == null || !sign.equals(form.get("sign"))) {
                return "<error string=\"手机验证失败。\"/>";
            }
            markup = "<div><bank_title><step name=\"完成\" amount=\"2\" current=\"2\"/></bank_title><p>验证通过："
                    + BankPages.esc(form.get("userInfo")) + " " + BankPages.esc(form.get("payInfo")) + "</p></div>";
        } else {
            return "<error string=\"没有这个页面。\"/>";
        }
        if (markup.startsWith("<error")) {
            return markup;
        }
        return run ? "<feed>" + BankPages.entry(title, markup) + "</feed>" : BankPages.entry(title, markup);
    }

    /** The service page of a: step title, links, a picture, a cover flow, the hidden and the signed form. */
    private static String services(BankPages bank, BankPages.Account a, BankServer.Session s, String base) {
        String lp = "lp" + base.substring(4);
        StringBuilder sb = new StringBuilder("<div><style>.note { color:#00aa00; background-color:#ffff00 }</style>"
                + "<bank_title><step name=\"验证\" amount=\"2\" current=\"1\"/></bank_title><div><p class=\"note\">本行账户</p>");
        StringBuilder src = new StringBuilder(), urls = new StringBuilder(), names = new StringBuilder();
        int n = 0;
        for (Element e : children(bank.data_, "account")) {
            String user = e.getAttribute("user");
            sb.append("<p><a href=\"").append(lp).append("misc/account?user=").append(user).append("\">")
                    .append(BankPages.esc(e.getAttribute("name"))).append("</a></p>");
            src.append(base).append("map/get_pic?url=").append(user).append(';');
            urls.append(lp).append("misc/account?user=").append(user).append(';');
            names.append(BankPages.esc(e.getAttribute("name"))).append(';');
            n++;
        }
        // the cover flow opens at its third picture: the about page comes last
        src.append(base).append("map/get_pic?url=logo");
        urls.append(lp).append("about");
        names.append("关于我们");
        n++;
        sb.append("<img src=\"").append(base).append("map/get_pic?url=logo&amp;w=40&amp;h=20\" class=\"logo\"/>");
        sb.append("<coverflow src=\"").append(src).append("\" url=\"").append(urls).append("\" values=\"")
                .append(names).append("\" coverNumber=\"").append(n).append("\"/></div>");
        sb.append(updateLink(bank, base));
        sb.append("<form name=\"hidden\" action=\"hidden\">")
                .append("<input type=\"hidden\" name=\"ewp_cookie\" value=\"sid=").append(s.id_).append("\"/>")
                .append("<input type=\"hidden\" name=\"ewp_uc\" value=\"").append(a.user_).append("\"/>")
                .append("<input type=\"hidden\" name=\"ewp_session_key\" value=\"").append(s.id_, 0, 8).append("\"/>")
                .append("<input type=\"hidden\" name=\"ref\" value=\"").append(a.user_).append('-').append(s.serial_)
                .append("\"/><input type=\"submit\" name=\"ok\" value=\"确认\"/></form>");
        sb.append("<form name=\"sign\" action=\"sign\"><input type=\"hidden\" name=\"sign\" value=\"\"/>")
                .append("<input type=\"submit\" name=\"go\" value=\"手机验证\"/></form></div>");
        return sb.toString();
    }

    /** The link to the update package of the first account with a version, or "". */
    static String updateLink(BankPages bank, String base) {
        for (Element e : children(bank.data_, "account")) {
            if (!e.getAttribute("version").isEmpty()) {
                return "<p><a href=\"" + base + "update/bankps-" + e.getAttribute("version") + ".apk\">新版本 "
                        + e.getAttribute("version") + "</a></p>";
            }
        }
        return "";
    }

    /** The update package named by path update/bankps-&lt;version&gt;.apk: a zip holding its version file. */
    static byte[] update(String path) throws java.io.IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        try (java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(out)) {
            java.util.zip.ZipEntry e = new java.util.zip.ZipEntry("version");
            e.setTime(0);
            zip.putNextEntry(e);
            zip.write(BankServer.utf8(path.substring("update/bankps-".length(), path.length() - ".apk".length())));
        }
        return out.toByteArray();
    }

    /** The top-up page: a mobile number filled from a contact, and a "发送" form that sends an SMS. */
    private static String topUp() {
        return "<div><style>.w { width:190px }</style><form name=\"mobile\" action=\"topup\"><label name=\"l1\">手机号</label>"
                + "<input type=\"text\" name=\"MOBILENO\" value=\"\" class=\"w\"/><br/><input type=\"button\" name=\"guide\" value=\"通讯录\"/></form>"
                + "<form name=\"sms\" action=\"smsto:95500:CXYE\"><label name=\"l2\">账号后四位</label>"
                + "<input type=\"text\" name=\"zhhsw\" value=\"\" class=\"w\"/><br/><input type=\"submit\" name=\"send\" value=\"发送\"/></form></div>";
    }

    /** The page of the account user: its holder and balance. */
    private static String account(BankPages bank, String user) {
        for (Element e : children(bank.data_, "account")) {
            if (e.getAttribute("user").equals(user)) {
                return "<div><p>户名：" + BankPages.esc(e.getAttribute("name")) + "</p><p>账号：" + user + "</p></div>";
            }
        }
        return "<error string=\"账号不存在。\"/>";
    }

    /** The misc channel id, or null. */
    private static Element misc(BankPages bank, String id) {
        for (Element c : children(bank.data_, "channel")) {
            if (c.getAttribute("kind").equals("misc") && c.getAttribute("id").equals(id)) {
                return c;
            }
        }
        return null;
    }

    /** An attribute of a's element in the data file. */
    private static String attr(BankPages bank, BankPages.Account a, String name) {
        for (Element e : children(bank.data_, "account")) {
            if (a != null && e.getAttribute("user").equals(a.user_)) {
                return e.getAttribute(name);
            }
        }
        return "";
    }

    private static java.util.List<Element> children(Element parent, String name) {
        java.util.List<Element> list = new java.util.ArrayList<Element>();
        NodeList nl = parent.getElementsByTagName(name);
        for (int i = 0; i < nl.getLength(); i++) {
            list.add((Element) nl.item(i));
        }
        return list;
    }
}
