/*
 * When a page finishes loading, marks the owning LPWebViewQRCode as loaded and dismisses its
 * waiting dialog, clearing the field so later finishes skip it.
 */
package com.zalnolia.bankps;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 页面加载完成后标记 loaded 并关闭等待框
 */
final class QrWebViewClient extends WebViewClient {
	private final LPWebViewQRCode view_;

	QrWebViewClient(LPWebViewQRCode view) {
		view_ = view;
	}

	@Override
	public void onPageFinished(WebView webView, String url) {
		view_.loaded = true;
		if (view_.dialog != null) {
			view_.dialog.dismiss();
			view_.dialog = null;
		}
	}
}
