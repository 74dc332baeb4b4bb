package com.zalnolia.bankps.dazhihui.model;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The news list screen's current page: the NewsItems of a 905 reply
 * ([{"page","pages","prevUrl","nextUrl","data":{"list":[...]}}]) and the addresses of the pages
 * before and after it.
 */
public class NewsStore {
    private String currentUrl;
    private String previousUrl;
    private String nextUrl;
    private int page = 1;
    private int pages = 1;
    private List newsList = new ArrayList();

    public void setCurrentUrl(String url) {
        currentUrl = url;
    }

    public void parse(String s) throws Exception {
        JSONObject obj = new JSONArray(s).getJSONObject(0);
        page = obj.optInt("page", 1);
        pages = obj.optInt("pages", 1);
        previousUrl = obj.optString("prevUrl", currentUrl);
        nextUrl = obj.optString("nextUrl", currentUrl);
        JSONArray list = obj.getJSONObject("data").getJSONArray("list");
        List parsed = new ArrayList();
        for (int i = 0; i < list.length(); i++) {
            NewsItem item = new NewsItem();
            item.parse(list.getJSONObject(i));
            parsed.add(item);
        }
        newsList = parsed;
    }

    public List getNewsList() {
        return newsList;
    }

    public String getPreviousUrl() {
        return previousUrl != null ? previousUrl : currentUrl;
    }

    public String getNextUrl() {
        return nextUrl != null ? nextUrl : currentUrl;
    }

    /** True when url is the previous-page address of the first page (there is none before it). */
    public boolean isFirstPage(String url) {
        return page <= 1 && url != null && url.equals(getPreviousUrl());
    }

    /** True when url is the next-page address of the last page (there is none after it). */
    public boolean isLastPage(String url) {
        return page >= pages && url != null && url.equals(getNextUrl());
    }
}
