package com.zalnolia.bankps.dazhihui.net;

/** Quote servers ("host:port") to pick from when no SERIP setting is stored. */
public class ServerList {
    public static String[] addresses = { "quote1.example:8080", "quote2.example:8080" };
}
