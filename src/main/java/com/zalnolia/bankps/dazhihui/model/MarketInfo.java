package com.zalnolia.bankps.dazhihui.model;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The home screen's market list (908 reply [{"data":[{"title","list":[{"code","name","price",
 * "change","rate"}]}]}]), one section per sector. The getters give it flat for a sectioned list:
 * titles (one String per section), groups (the section index of each row, an Integer), items
 * (each row's texts, String[] {name, price, change, rate}) and extras (each row's code).
 */
public class MarketInfo {
    private final List titles = new ArrayList();
    /** Per section, its rows as String[] {code, name, price, change, rate}. */
    private final List sections = new ArrayList();

    public void clear() {
        titles.clear();
        sections.clear();
    }

    public void parse(String s) throws Exception {
        JSONArray data = new JSONArray(s).getJSONObject(0).getJSONArray("data");
        for (int i = 0; i < data.length(); i++) {
            titles.add(data.getJSONObject(i).optString("title"));
            sections.add(readRows(data.getJSONObject(i)));
        }
    }

    /** Replaces section (type - 909) with the first section of a 909-912 reply. */
    public void parseSection(String s, int type) throws Exception {
        JSONObject section = new JSONArray(s).getJSONObject(0).getJSONArray("data").getJSONObject(0);
        titles.set(type - 909, section.optString("title"));
        sections.set(type - 909, readRows(section));
    }

    private static List readRows(JSONObject section) throws Exception {
        JSONArray list = section.getJSONArray("list");
        List rows = new ArrayList();
        for (int i = 0; i < list.length(); i++) {
            JSONObject o = list.getJSONObject(i);
            rows.add(new String[] { o.optString("code"), o.optString("name"), o.optString("price"),
                    o.optString("change"), o.optString("rate") });
        }
        return rows;
    }

    public List getTitles() {
        return new ArrayList(titles);
    }

    public List getGroups() {
        List groups = new ArrayList();
        for (int i = 0; i < sections.size(); i++) {
            for (int j = 0; j < ((List) sections.get(i)).size(); j++) {
                groups.add(Integer.valueOf(i));
            }
        }
        return groups;
    }

    public List getItems() {
        List items = new ArrayList();
        for (int i = 0; i < sections.size(); i++) {
            for (Object o : (List) sections.get(i)) {
                String[] row = (String[]) o;
                items.add(new String[] { row[1], row[2], row[3], row[4] });
            }
        }
        return items;
    }

    public List getExtras() {
        List codes = new ArrayList();
        for (int i = 0; i < sections.size(); i++) {
            for (Object o : (List) sections.get(i)) {
                codes.add(((String[]) o)[0]);
            }
        }
        return codes;
    }
}
