package com.zalnolia.bankps.dazhihui.net;

/**
 * Where the quote server is and which HTTP proxy to go through (proxyType 1 direct, 2 and 3 the
 * carrier gateways, 4 wifi; WarningService sets them). No proxy is used while proxyHost is empty.
 */
public class NetConfig {
    public static String serverAddress;
    public static String serverIp;
    public static int serverPort;
    public static int proxyType;
    public static String proxyHost;
    public static int proxyPort;
}
