/*
 * A screen that builds a WebView with JavaScript and file access enabled, loads a fixed url, then
 * sets up the screen manager and background and adds the WebView as the tab bar's content.
 */
package com.zalnolia.bankps;

import android.os.Bundle;
import android.webkit.WebView;

public class LPWebView extends BaseView {
	final String url = "http://m.ule.com.cn/";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.getIntent().getExtras();
		WebView webView=new WebView(this);
		
		webView.getSettings().setJavaScriptEnabled(true);//support javascript
		webView.getSettings().setAllowFileAccess(true);	 //支持本地文件访问	
		
		
		webView.loadUrl(url);
		
		this.initScreenManager(this);
		this.setBackgroundResource(R.drawable.backgroundd1,this);
		tabBar_.addContentChild(webView);
		show(this);
		
	}
	
	private void addTitleBarButton() {
		if (titleBar_ != null) {
			LPTitleBar.showBack_ = true;
			titleBar_.setBactText(getResources().getString(R.string.jcsh));
		}
	}
	
}
