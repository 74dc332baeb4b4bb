package com.zalnolia.bankps.dazhihui.model;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The configured adverts of one advert slot (from the 906 reply): their addresses, which the
 * advert loader downloads, and the slot's version, which a cached AdvQueue must match.
 */
public class AdvItem {
    /** Advert slots the screens use: MainScreen 0-3, NewsList 4, NewsDetailInfo 5. */
    public static final int SLOTS = 6;

    private final List urls = new ArrayList();
    private int version;

    /**
     * Parses a 906 reply ([{"data":[{"id","slot","version","title","url"}]}]) into the list kept in
     * AppConfig.advItems: index = slot, an AdvItem for each slot with adverts, null for the others.
     */
    public static List parseList(String s) throws Exception {
        JSONArray data = new JSONArray(s).getJSONObject(0).getJSONArray("data");
        List slots = new ArrayList();
        for (int i = 0; i < data.length(); i++) {
            JSONObject o = data.getJSONObject(i);
            int slot = Integer.parseInt(o.getString("slot").trim());
            while (slots.size() <= slot) {
                slots.add(null);
            }
            AdvItem item = (AdvItem) slots.get(slot);
            if (item == null) {
                item = new AdvItem();
                slots.set(slot, item);
            }
            item.urls.add(o.getString("url").trim());
            item.version = Math.max(item.version, Integer.parseInt(o.getString("version").trim()));
        }
        while (slots.size() < SLOTS) {
            slots.add(null);
        }
        return slots;
    }

    public List getUrl() {
        return urls;
    }

    public int getVersion() {
        return version;
    }
}
