/*
 * Plain WebChromeClient that adds no overrides to the platform's default behavior.
 */
package com.zalnolia.bankps;

import android.webkit.WebChromeClient;

/**
 * 让页面中的 JavaScript 对话框（alert/confirm）能够显示
 */
final class QrChromeClient extends WebChromeClient {

	QrChromeClient(LPWebViewQRCode view) {
	}
}
