package com.zalnolia.bankps.dazhihui;

/**
 * The popup icon grid that the stock screens show on the MENU key (GameConst is folded in here).
 * Entry i opens the same screen in every screen's popup handler: quotes (1110), stock picking,
 * five-minute list (4052), futures (4100), funds (2601), world markets, Hong Kong, bonds.
 */
public class ServerConfig {

    /** Popup grid icons (drawable ids), paired by index with advPath. */
    public static Integer[] advHost = { R.drawable.popup_quote, R.drawable.popup_stockpick,
            R.drawable.popup_fiveminute, R.drawable.popup_futures, R.drawable.popup_fund,
            R.drawable.popup_global, R.drawable.popup_hk, R.drawable.popup_bond };

    /** Popup grid labels. */
    public static String[] advPath = { "行情", "智能选股", "五分钟", "期货", "基金列表", "全球", "港股", "债券" };

    /** Part-page icons, picked by a part page's 1-based image id. */
    public static Integer[] partPageIcons = { R.drawable.partpage_icon1, R.drawable.partpage_icon2,
            R.drawable.partpage_icon3, R.drawable.partpage_icon4, R.drawable.partpage_icon5,
            R.drawable.partpage_icon6, R.drawable.partpage_icon7, R.drawable.partpage_icon8 };
}
