package bankserver;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The local bank server's list pages (channels of kind "list" in bank-data.xml): the transaction
 * query (selects with a year → month relation, answered with the account's matching rows), the
 * payees (a table of rows, a batch transfer to payees picked on a local page, a payee looked up
 * through a search list), the cinema (seats from the data, a post books the chosen ones) and the
 * lottery (a post answers with the bets received and the stake). Answers are computed from the
 * post and the data; bookings live in memory only.
 */
final class ListPages {

    private ListPages() {
    }

    /** The reply to a request of a list channel, or null when the request is not one. */
    static String page(String path, Map<String, String> form, BankServer.Session s, String base, BankPages bank) {
        boolean run = path.startsWith("app_s/run");
        Element channel = null;
        for (Element c : children(bank.data_, "channel")) {
            if (c.getAttribute("kind").equals("list") && c.getAttribute("id").equals(form.get(run ? "id" : "c"))) {
                channel = c;
            }
        }
        if (channel == null || !run && !path.matches("atompub(_s)?/form")) {
            return null;
        }
        BankPages.Account a = s.account_;
        if (a == null) {
            return "<error string=\"请先登录。\"/>";
        }
        String id = channel.getAttribute("id"), title = channel.getAttribute("title");
        String n = run ? "" : String.valueOf(form.get("n"));
        String markup;
        if (id.equals("jymx")) {
            markup = run ? queryForm(bank, a) : rows(bank, a, form.get("month"), form.get("type"));
        } else if (id.equals("skrgl")) {
            markup = run ? payeesPage(bank, a) : n.equals("pay") ? pay(bank, a, form) : payee(bank, a, form.get("to"));
        } else if (id.equals("dyp")) {
            markup = run ? cinema(film(bank)) : book(film(bank), form.get("seats"));
        } else {
            markup = run ? lottery(children(bank.data_, "lottery").get(0)) : bets(children(bank.data_, "lottery").get(0), form.get("bets"));
        }
        if (markup.startsWith("<error")) {
            return markup;
        }
        return run ? "<feed>" + BankPages.entry(title, markup) + "</feed>" : BankPages.entry(title, markup);
    }

    /** The query form: year and month selects (the month options follow the year), income/expense. */
    private static String queryForm(BankPages bank, BankPages.Account a) {
        TreeSet<String> months = new TreeSet<String>();
        for (Element t : txns(bank, a)) {
            months.add(t.getAttribute("date").substring(0, 7));
        }
        StringBuilder years = new StringBuilder(), ms = new StringBuilder();
        String year = "";
        for (String m : months.descendingSet()) {
            if (!m.startsWith(year + "-")) {
                year = m.substring(0, 4);
                years.append("<option value=\"").append(year).append("\" group=\"y").append(year).append("\">")
                        .append(year).append("年</option>");
            }
            ms.append("<option value=\"").append(m).append("\" ref=\"y").append(year).append("\">")
                    .append(Integer.parseInt(m.substring(5))).append("月</option>");
        }
        return "<form name=\"jymx\" action=\"jymx\"><label name=\"l1\">账号：" + a.user_ + "</label>"
                + "<table name=\"q\"><tr accessory=\"inclu_select://month\"><td>月份</td><td>"
                + "<select name=\"year\">" + years + "</select><select name=\"month\">" + ms + "</select></td></tr></table>"
                + "<label name=\"l2\">收支</label><select name=\"type\"><option value=\"all\" invisible=\"outtip\">全部</option>"
                + "<option value=\"in\" invisible=\"outtip\">收入</option><option value=\"out\" visible=\"outtip\">支出</option></select>"
                + "<label name=\"outtip\">支出按金额列出</label><br/>"
                + "<input type=\"submit\" name=\"ok\" value=\"查询\"/></form>";
    }

    /** The account's transactions of the month (all, income or expense) with their sum. */
    private static String rows(BankPages bank, BankPages.Account a, String month, String type) {
        StringBuilder sb = new StringBuilder("<table name=\"rows\" separator=\"yes\"><tr><th>日期</th><th>摘要</th><th>金额</th></tr>");
        BigDecimal sum = BigDecimal.ZERO;
        int count = 0;
        for (Element t : txns(bank, a)) {
            BigDecimal amount = new BigDecimal(t.getAttribute("amount"));
            if (t.getAttribute("date").startsWith(month + "-") && ("all".equals(type)
                    || "in".equals(type) && amount.signum() > 0 || "out".equals(type) && amount.signum() < 0)) {
                sb.append("<tr><td>").append(t.getAttribute("date")).append("</td><td>")
                        .append(BankPages.esc(t.getAttribute("memo"))).append("</td><td>").append(amount).append("</td></tr>");
                sum = sum.add(amount);
                count++;
            }
        }
        return "<div><p>" + month + " 共 " + count + " 笔，合计 " + sum + " 元</p>" + sb + "</table></div>";
    }

    /**
     * The payees: a table whose rows show each payee's details on a tap; a batch transfer whose
     * payees are picked on a local page (checkboxes, confirmed into the table, or deleted from the
     * pick list and the post); a payee lookup through a search list.
     */
    private static String payeesPage(BankPages bank, BankPages.Account a) {
        StringBuilder table = new StringBuilder("<table name=\"payees\" separator=\"yes\">");
        StringBuilder pick = new StringBuilder("<div name=\"skrxz\" class=\"hide\"><table name=\"pick\">");
        StringBuilder search = new StringBuilder("<div name=\"skrss\" class=\"hide\"><input type=\"search\" name=\"key\"/><br/>");
        for (Element p : payees(bank, a)) {
            String name = BankPages.esc(p.getAttribute("name")), acct = p.getAttribute("account"), city = BankPages.esc(p.getAttribute("city"));
            table.append("<tr accessory=\"alert://").append(name).append(' ').append(acct).append(' ').append(city)
                    .append("\"><td>").append(name).append("</td><td>").append(acct).append("</td></tr>");
            pick.append("<tr><td>").append(name).append("<input type=\"checkbox\" name=\"p").append(acct)
                    .append("\" value=\"").append(acct).append("\" backValue=\"").append(name).append(',').append(acct)
                    .append("\"/></td></tr>");
            search.append(name).append("<input type=\"radio\" name=\"to\" value=\"").append(acct).append("\" searchkey=\"")
                    .append(name).append(' ').append(city).append(' ').append(acct).append("\"/>");
        }
        return "<body><style>.hide { display:none } .s { width:100px }</style>" + table + "</table>" + pick + "</table><input type=\"button\" name=\"qd\" value=\"确定\" href=\"\" buttonAction=\"confirm\"/><br/>"
                + "<input type=\"button\" name=\"sc\" value=\"删除\" href=\"\" buttonAction=\"del\"/></div>"
                + "<form name=\"pay\" action=\"pay\"><label name=\"l1\">批量转账</label>"
                + "<table name=\"chosen\"><tr><td><label name=\"none\">未选择收款人</label><br/></td></tr></table>"
                + "<input type=\"button\" name=\"choose\" value=\"选择收款人\" href=\"\" buttonAction=\"add\" accessory=\"cusv_add://skrxz\"/><br/>"
                + "<label name=\"l2\">每人金额</label><input type=\"text\" name=\"amount\" value=\"\" class=\"s\" style=\"-wap-input-format:'n'\"/>"
                + "<input type=\"submit\" name=\"go\" value=\"转账\" class=\"s\"/></form>"
                + "<form name=\"find\" action=\"find\">" + search + "</div><table name=\"q\"><tr accessory=\"cusv_select://skrss\"><td>收款人</td><td>"
                + "<select name=\"to\" accessory=\"cusv_select://skrss\"><option value=\"\">请选择</option></select></td></tr></table>"
                + "<input type=\"submit\" name=\"ck\" value=\"查看\"/></form></body>";
    }

    /** Pays the amount to each payee posted (p<account>=<account>), if the balance covers them all. */
    private static String pay(BankPages bank, BankPages.Account a, Map<String, String> form) {
        BigDecimal each;
        try {
            each = new BigDecimal(form.get("amount").trim());
        } catch (Exception e) {
            return "<error string=\"金额有误。\"/>";
        }
        List<Element> to = new ArrayList<Element>();
        for (Element p : payees(bank, a)) {
            if (p.getAttribute("account").equals(form.get("p" + p.getAttribute("account")))) {
                to.add(p);
            }
        }
        BigDecimal total = each.multiply(BigDecimal.valueOf(to.size()));
        if (to.isEmpty() || each.signum() <= 0) {
            return "<error string=\"请选择收款人并输入金额。\"/>";
        }
        synchronized (bank) {
            if (a.balance_.compareTo(total) < 0) {
                return "<error string=\"余额不足。\"/>";
            }
            a.balance_ = a.balance_.subtract(total);
        }
        StringBuilder sb = new StringBuilder("<div><p>转账成功</p>");
        for (Element p : to) {
            sb.append("<p>").append(BankPages.esc(p.getAttribute("name"))).append(' ').append(p.getAttribute("account"))
                    .append(' ').append(each).append(" 元</p>");
        }
        return sb + "<p>合计：" + total + " 元</p><p>余额：" + a.balance_ + " 元</p></div>";
    }

    /** The details of the payee whose account was posted. */
    private static String payee(BankPages bank, BankPages.Account a, String to) {
        for (Element p : payees(bank, a)) {
            if (p.getAttribute("account").equals(to)) {
                return "<div><p>收款人：" + BankPages.esc(p.getAttribute("name")) + "</p><p>账号：" + to + "</p><p>开户地："
                        + BankPages.esc(p.getAttribute("city")) + "</p></div>";
            }
        }
        return "<error string=\"收款人不存在。\"/>";
    }

    /** The film's seats: rows × cols, the sold ones (status 1) from the data and the bookings. */
    private static String cinema(Element film) {
        StringBuilder sb = new StringBuilder("<form name=\"dyp\" action=\"seat\"><label name=\"l1\">"
                + BankPages.esc(film.getAttribute("name") + " " + film.getAttribute("hall") + " 票价 " + film.getAttribute("price"))
                + " 元</label><br/><cinema name=\"seats\" filmtitle=\"" + BankPages.esc(film.getAttribute("name")) + "\" limit=\""
                + film.getAttribute("limit") + "\">");
        List<String> sold = sold(film);
        for (int r = 1; r <= Integer.parseInt(film.getAttribute("rows")); r++) {
            for (int c = 1; c <= Integer.parseInt(film.getAttribute("cols")); c++) {
                sb.append("<seat seatNo=\"").append(r).append(':').append(c).append("\" coordinate=\"").append(r).append(':')
                        .append(c).append("\" status=\"").append(sold.contains(r + ":" + c) ? 1 : 0).append("\"/>");
            }
        }
        return sb + "</cinema><br/><input type=\"button\" name=\"ewp_app_clear_seat\" value=\"清除\" href=\"\"/><br/>"
                + "<input type=\"submit\" name=\"ok\" value=\"购票\"/></form>";
    }

    /** Books the posted seats ("r:c|r:c|") if all are free: the seats and the price. */
    private static String book(Element film, String seats) {
        List<String> chosen = new ArrayList<String>();
        for (String seat : String.valueOf(seats).split("\\|")) {
            if (seat.matches("\\d+:\\d+")) {
                chosen.add(seat);
            }
        }
        if (chosen.isEmpty() || chosen.size() > Integer.parseInt(film.getAttribute("limit"))) {
            return "<error string=\"座位数有误。\"/>";
        }
        synchronized (film) {
            List<String> sold = sold(film);
            for (String seat : chosen) {
                if (sold.contains(seat)) {
                    return "<error string=\"座位 " + seat + " 已售出。\"/>";
                }
            }
            sold.addAll(chosen);
            film.setAttribute("sold", String.join(",", sold));
        }
        BigDecimal price = new BigDecimal(film.getAttribute("price")).multiply(BigDecimal.valueOf(chosen.size()));
        StringBuilder sb = new StringBuilder("<div><p>购票成功：" + BankPages.esc(film.getAttribute("name")) + "</p>");
        for (String seat : chosen) {
            sb.append("<p>").append(seat.replace(":", "排")).append("座</p>");
        }
        return sb + "<p>票价合计：" + price + " 元</p></div>";
    }

    /** The lottery page: red and blue balls, the bet list and its buttons. */
    private static String lottery(Element l) {
        return "<form name=\"cp\" action=\"bet\"><label name=\"l1\">" + BankPages.esc(l.getAttribute("name")) + " 每注 "
                + l.getAttribute("price") + " 元</label><br/>"
                + "<input type=\"lottery\" name=\"red\" color=\"red\" startnum=\"1\" count=\"" + l.getAttribute("red")
                + "\" randomball=\"" + l.getAttribute("redpick") + "\" needzero=\"true\"/>"
                + "<input type=\"lottery\" name=\"blue\" color=\"blue\" startnum=\"1\" count=\"" + l.getAttribute("blue")
                + "\" randomball=\"" + l.getAttribute("bluepick") + "\" needzero=\"true\"/>"
                + "<input type=\"button\" name=\"ewp_app_rdm_lty\" value=\"机选\" href=\"\"/><br/>"
                + "<input type=\"button\" name=\"ewp_app_add_lty\" value=\"添加\" href=\"\"/><br/>"
                + "<input type=\"lotterylist\" name=\"bets\" limit=\"red:" + l.getAttribute("redpick") + "@请至少选择"
                + l.getAttribute("redpick") + "个红球#blue:" + l.getAttribute("bluepick") + "@请至少选择" + l.getAttribute("bluepick")
                + "个蓝球\"/>"
                + "<input type=\"button\" name=\"ewp_app_del_lty\" value=\"删除\" href=\"\"/><br/>"
                + "<input type=\"submit\" name=\"ok\" value=\"投注\"/></form>";
    }

    /** The bets received ("red,…#blue,…" joined by "@"): each with its count of plays, and the stake. */
    private static String bets(Element l, String bets) {
        int redPick = Integer.parseInt(l.getAttribute("redpick")), bluePick = Integer.parseInt(l.getAttribute("bluepick"));
        long plays = 0;
        StringBuilder sb = new StringBuilder();
        for (String bet : String.valueOf(bets).split("@")) {
            String[] parts = bet.split("#");
            if (parts.length != 2) {
                return "<error string=\"请先添加投注。\"/>";
            }
            long n = choose(parts[0].split(",").length, redPick) * choose(parts[1].split(",").length, bluePick);
            plays += n;
            sb.append("<p>").append(parts[0]).append(" + ").append(parts[1]).append("（").append(n).append(" 注）</p>");
        }
        return "<div><p>投注成功</p>" + sb + "<p>共 " + plays + " 注，金额 "
                + new BigDecimal(l.getAttribute("price")).multiply(BigDecimal.valueOf(plays)) + " 元</p></div>";
    }

    private static long choose(int n, int k) {
        long r = 1;
        for (int i = 0; i < k; i++) {
            r = r * (n - i) / (i + 1);
        }
        return r;
    }

    private static Element film(BankPages bank) {
        return children(bank.data_, "film").get(0);
    }

    private static List<String> sold(Element film) {
        List<String> sold = new ArrayList<String>();
        for (String seat : film.getAttribute("sold").split(",")) {
            sold.add(seat.trim());
        }
        return sold;
    }

    private static List<Element> txns(BankPages bank, BankPages.Account a) {
        List<Element> list = new ArrayList<Element>();
        for (Element t : children(bank.data_, "txn")) {
            if (t.getAttribute("user").equals(a.user_)) {
                list.add(t);
            }
        }
        return list;
    }

    private static List<Element> payees(BankPages bank, BankPages.Account a) {
        List<Element> list = new ArrayList<Element>();
        for (Element p : children(bank.data_, "payee")) {
            if (p.getAttribute("user").equals(a.user_)) {
                list.add(p);
            }
        }
        return list;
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
