/*
 * Shows the page whose address arrives in the launching intent's "url" extra, in a full-size
 * WebView with JavaScript on and file access off, inside the tab bar's content area, with a wait
 * dialog while it loads. It shares state with the rest of the app through the static title-bar
 * flags LPTitleBar.showBack_ and showHp_: onCreate records them, then forces a back button and
 * hides the home button. When the back key is pressed, restoreFlags puts them back and the screen
 * finishes. onPause and onResume dismiss and recreate the wait dialog.
 */
package com.zalnolia.bankps;

import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

public class LPWebViewQRCode extends BaseView {
	private WebView webView;
	LPProgressDialog dialog;
	Boolean loaded = false;
	
	private Boolean prevFlagD = false;
	private Boolean prevFlagE = false;

	/**
	 * Undoes only what onCreate changed: the home flag is set back to true if it was true before,
	 * and the back flag is cleared if it was false before. Nothing happens when this screen has no
	 * title bar.
	 */
	public final void restoreFlags(){
		if(titleBar_ != null){
			if(prevFlagE){
				LPTitleBar.showHp_ = true;
			}
			if(!prevFlagD){
				LPTitleBar.showBack_ = false;
			}
		}
	}
	
	@Override
	final void keyBackPressed(){
		restoreFlags();
		// This runs after the restore, so when the underlying view is a BOCMainView with a title
		// bar, its back button stays hidden whatever flag was saved.
		if(ConfigManager.currentView_.titleBar_ != null && ConfigManager.currentView_ instanceof BOCMainView){
			LPTitleBar.showBack_ = false;
		}
		this.finish();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ExitApplication.getInstance().addActivity(this);// 添加到退出类中
		if (!loaded) {
			onCreateProgressDialog(LPWebViewQRCode.this, null, getString(R.string.waitmessage), true);
			dialog = progressdialog_;
		}
		if (ConfigManager.currentView_ instanceof LPLoginView) {
			LPLoginView.fromQrCode = true;
		}
		// Assumes the intent carries extras with a "url" entry.
		String urlAddress = this.getIntent().getExtras().getString("url");
		webView = new WebView(this);
		webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		webView.setFocusable(true);
		android.widget.LinearLayout.LayoutParams lllp = new android.widget.LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		webView.setLayoutParams(lllp);
		WebSettings settings = webView.getSettings();
		settings.setAllowFileAccess(false);
		settings.setJavaScriptEnabled(true);

		webView.loadUrl(urlAddress);
		webView.setWebViewClient(new QrWebViewClient(this));
		webView.setWebChromeClient(new QrChromeClient(this));
		// 清历史记录
		webView.clearHistory();
		
		// 标记Pagestate的值
		if(ConfigManager.currentView_.titleBar_ != null){
			if(LPTitleBar.showBack_){
				prevFlagD = true;
			}
			if(LPTitleBar.showHp_){
				prevFlagE = true;
			}
		}
		initScreenManager(this);
		if (this.titleBar_ != null) {
			LPTitleBar.showHp_ = false;
			LPTitleBar.showBack_ = true;
			this.titleBar_.setTitleAltText(this.getString(R.string.mb_inner_qr_view));
		}
		tabBar_.addContentChild(webView);
		show(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is always consumed (returns true) after keyBackPressed; every other key
		// goes to the base class.
		boolean val = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			keyBackPressed();
			break;
		default:
			val = super.onKeyDown(keyCode, event);
		}
		return val;
	}

	@Override
	protected void onPause() {
		if (!loaded || dialog != null) {
			dialog.dismiss();
			dialog = null;
			if(progressdialog_ != null){
				progressdialog_.dismiss();
				progressdialog_ = null;
			}
		}

		super.onPause();
	}

	@Override
	protected void onResume() {

		super.onResume();
		DisplayUtil.webViewActive = true;
		// Brings the wait dialog back after a pause has dismissed it, as long as the page is not
		// marked loaded.
		if (!loaded & dialog == null) {
			onCreateProgressDialog(LPWebViewQRCode.this, null, getString(R.string.waitmessage), false);
			dialog = progressdialog_;
		}
	}

}
