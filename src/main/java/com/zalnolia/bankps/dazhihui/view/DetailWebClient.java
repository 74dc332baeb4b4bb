package com.zalnolia.bankps.dazhihui.view;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * NewsDetailInfo's article view: a link in the article opens BrowserScreen on its address, titled
 * by the article.
 */
public class DetailWebClient extends WebViewClient {
    private final NewsDetailInfo screen;

    public DetailWebClient(NewsDetailInfo screen) {
        this.screen = screen;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Bundle bundle = new Bundle();
        bundle.putString("nexturl", url);
        bundle.putString("names", screen.newsItem != null ? screen.newsItem.getTitle() : null);
        screen.startScreen(BrowserScreen.class, bundle);
        return true;
    }
}
