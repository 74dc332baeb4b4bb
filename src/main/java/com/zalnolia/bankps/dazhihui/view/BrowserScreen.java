package com.zalnolia.bankps.dazhihui.view;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zalnolia.bankps.dazhihui.R;
import com.zalnolia.bankps.dazhihui.WindowsManager;
import com.zalnolia.bankps.dazhihui.widget.TitleView;

/**
 * A web page, screen 1300: a WebView on the "nexturl" extra (its links open in it too) under the
 * title bar, which shows the "names" extra.
 */
public class BrowserScreen extends WindowsManager {
    @Override
    public void initViews() {
        screenId = 1300;
        setContentView(R.layout.browser_screen);
        ((TitleView) findViewById(R.id.screen_title)).setTitle(getIntent().getStringExtra("names"));
        WebView webView = (WebView) findViewById(R.id.browser_web_view);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("nexturl"));
    }
}
