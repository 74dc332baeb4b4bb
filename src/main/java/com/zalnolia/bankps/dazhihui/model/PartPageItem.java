package com.zalnolia.bankps.dazhihui.model;

/**
 * One "partPage" entry of the 907 reply: a news column's name, its 905 page address, its icon
 * number (imgid, 1-based) and its statistics id (countid).
 */
public class PartPageItem {
    private String name;
    private String url;
    private int imageId;
    private int countId;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getImageId() {
        return imageId;
    }

    public void setImageId(int imageId) {
        this.imageId = imageId;
    }

    public void setCountId(int countId) {
        this.countId = countId;
    }
}
