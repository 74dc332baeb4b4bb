package com.zalnolia.bankps.dazhihui.model;

/**
 * One message of a 302 reply (the message history): its type, tag, title and the text shown
 * ("title（tag）\nbody").
 */
public class MessageItem {
    public final int type;
    public final String tag;
    public final String title;
    public final String message;

    public MessageItem(int type, String tag, String title, String message) {
        this.type = type;
        this.tag = tag;
        this.title = title;
        this.message = message;
    }
}
