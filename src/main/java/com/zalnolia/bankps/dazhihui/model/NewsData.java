package com.zalnolia.bankps.dazhihui.model;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

/**
 * The home screen's news list: the items of a 902 reply
 * ([{"page","pages","prevUrl","nextUrl","data":{"list":[...]}}]) for the column at url.
 */
public class NewsData {
    private String url;
    private List items = new ArrayList();

    /** The column's list address. */
    public void setUrl(String url) {
        this.url = url;
    }

    /** Replaces the items with the NewsItems of the reply's data.list. */
    public void parse(String s) throws Exception {
        JSONArray list = new JSONArray(s).getJSONObject(0).getJSONObject("data").getJSONArray("list");
        List parsed = new ArrayList();
        for (int i = 0; i < list.length(); i++) {
            NewsItem item = new NewsItem();
            item.parse(list.getJSONObject(i));
            parsed.add(item);
        }
        items = parsed;
    }

    public List getItems() {
        return items;
    }
}
