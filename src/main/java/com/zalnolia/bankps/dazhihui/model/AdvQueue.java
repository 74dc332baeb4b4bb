package com.zalnolia.bankps.dazhihui.model;

import java.util.List;

/**
 * The downloaded adverts of one slot as cached (AdvHelper.loadAdvertQueue): the version they were
 * loaded for and each advert's link, opened when the advert is tapped.
 */
public class AdvQueue {
    private final int version;
    private final List links;

    public AdvQueue(int version, List links) {
        this.version = version;
        this.links = links;
    }

    public int getCount() {
        return links.size();
    }

    public int getVersion() {
        return version;
    }

    /** The link of advert i. */
    public String getItem(int i) {
        return (String) links.get(i);
    }
}
