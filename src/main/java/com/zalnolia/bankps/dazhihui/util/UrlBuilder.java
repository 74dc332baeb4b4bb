package com.zalnolia.bankps.dazhihui.util;

import android.net.Uri;

import com.zalnolia.bankps.dazhihui.AppConfig;

/**
 * The address of a news/data request: the given URL with the client's platform and version added
 * to its query, as the feedback page's URL carries them.
 */
public class UrlBuilder {
    /** url with "platform=...&version=..." appended; null or empty stays as it is. */
    public static String build(String url) {
        if (url == null || url.length() == 0) {
            return url;
        }
        return url + (url.indexOf('?') >= 0 ? "&" : "?") + "platform=" + encode(AppConfig.platform)
                + "&version=" + encode(AppConfig.version);
    }

    private static String encode(String value) {
        return value == null ? "" : Uri.encode(value);
    }
}
