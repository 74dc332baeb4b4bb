package com.zalnolia.bankps;

import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

/**
 * Shows the page at the "url" extra in a WebView inside the page frame. It saves the shared
 * PageState flags on create and puts them back when leaving with back.
 */
public class LPWebViewQRCode extends BaseView {
	private WebView webView;
	LoadingDialog dialog;
	Boolean loaded = false;
	
	private Boolean prevFlagD = false;
	private Boolean prevFlagE = false;

	/**
	 * Acts only when this page has a pageState. rootPage goes back to true if it was true before,
	 * and innerPage goes back to false if it was false before. Otherwise the values set in
	 * onCreate stay.
	 */
	public final void restoreFlags(){
		if(pageState != null){
			if(prevFlagE){
				PageState.rootPage = true;
			}
			if(!prevFlagD){
				PageState.innerPage = false;
			}
		}
	}
	
	@Override
	final void handleResult(String enCodeResult, String error) {
		services.camera.close();//关闭照相机
		// The current view is read before the loader runs, so ResultCallback gets the view that
		// was current when the result arrived.
		BaseView bv = AppContext.currentView;
		services.camera.close();
		services.loader.execute(
				AppContext.currentView,
				new ResultCallback(this, error, enCodeResult,bv));

	}
	
	@Override
	final void onBack(){
		restoreFlags();
		if(AppContext.currentView.pageState != null && AppContext.currentView instanceof BOCMainView){
			PageState.innerPage = false;
		}
		DisplayUtil.log("二维码size=="+services.camera.getSize());
		this.finish();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ExitApplication.getInstance().addActivity(this);// 添加到退出类中
		// The loading indicator stays up until the page is ready. dialog keeps the handle so
		// onPause can dismiss it.
		if (!loaded) {
			services.loader.showLoading(LPWebViewQRCode.this, null, true);
			dialog = loadingDialog;
		}
		if (AppContext.currentView instanceof LPLoginView) {
			LPLoginView.fromQrCode = true;
		}
		// The intent must carry extras with a "url" entry.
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
		
		// 单击事件
		this.setClickListener(this);
		// 返回按钮
		this.setBackButton(R.drawable.navbar_button_green, this);
		// 标记Pagestate的值
		if(AppContext.currentView.pageState != null){
			// The flags are recorded here, before the block below overwrites them, so restoreFlags
			// can return them to their earlier values.
			if(PageState.innerPage){
				prevFlagD = true;
			}
			if(PageState.rootPage){
				prevFlagE = true;
			}
		}
		initPageStack();
		initNavigation();
		// While this page is shown, it counts as an inner page and not a root page.
		if (this.pageState != null) {
			PageState.rootPage = false;
			PageState.innerPage = true;
			this.pageState.setTitle(this.getString(R.string.mb_inner_qr_view));
		}
		contentPanel.setContent(webView);
		track(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean val = true;
		switch (keyCode) {
		// The back key is always consumed and handled by onBack; other keys go to the default
		// handling.
		case KeyEvent.KEYCODE_BACK:
			onBack();
			break;
		default:
			val = super.onKeyDown(keyCode, event);
		}
		return val;
	}

	@Override
	protected void onPause() {
		// Both handles are dismissed and cleared on pause, and onResume shows the indicator again
		// while dialog is null.
		if (!loaded || dialog != null) {
			dialog.dismiss();
			dialog = null;
			if(loadingDialog != null){
				loadingDialog.dismiss();
				loadingDialog = null;
			}
		}

		super.onPause();
	}

	@Override
	protected void onResume() {

		super.onResume();
		DisplayUtil.webViewActive = true;
		if (!loaded & dialog == null) {
			services.loader.showLoading(LPWebViewQRCode.this, null, false);
			dialog = loadingDialog;
		}
	}

}
