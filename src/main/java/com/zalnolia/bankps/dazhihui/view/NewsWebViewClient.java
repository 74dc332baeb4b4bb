package com.zalnolia.bankps.dazhihui.view;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * NewsList's web part pages: a followed link opens in the same view and is logged by its
 * address (NewsList.trackUrlPage).
 */
public class NewsWebViewClient extends WebViewClient {
    /** The screen is the one whose web view this client serves; nothing of it is needed. */
    public NewsWebViewClient(NewsList screen) {
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        NewsList.trackUrlPage(url);
        return false;
    }
}
