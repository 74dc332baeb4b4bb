package com.zalnolia.bankps.dazhihui.model;

import org.json.JSONObject;

/**
 * One news item: an entry of a 902/905 news list or a 903 article (which adds "content").
 */
public class NewsItem {
    private String title;
    private String source;
    private String time;
    private String url;
    private String content;

    /** Reads the keys title, source, otime, url and content (missing ones become ""). */
    public void parse(JSONObject obj) {
        title = obj.optString("title");
        source = obj.optString("source");
        time = obj.optString("otime");
        url = obj.optString("url");
        content = obj.optString("content");
    }

    public String getTitle() {
        return title;
    }

    public String getSource() {
        return source;
    }

    public String getTime() {
        return time;
    }

    /** The article's address (a 903 page). */
    public String getUrl() {
        return url;
    }

    /** The content as an HTML page in the text size of mode 1 (large), 2 (medium) or 3 (small). */
    public String getContent(int mode) {
        int size = mode == 1 ? 20 : mode == 3 ? 14 : 17;
        return "<html><body style=\"font-size:" + size + "px\">" + content + "</body></html>";
    }
}
