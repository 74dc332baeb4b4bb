/*
 * Shows one news or announcement article in a web view, with a rotating banner ad under it and a
 * popup for picking text size. initViews reads the url and title from the intent, logs a usage
 * event chosen by the title, wires the views, sends request 903 for the article and starts the ad
 * flow. onResponse parses the reply into a NewsItem and renders it through showNews. loadAd shows
 * a cached ad queue when its version matches AppConfig.advItems, or asks AdvLoadServer for a
 * download whose completion re-enters loadAd through onAdvertReady. onTimerTick then rotates
 * adIndex; lastAdTime, adIndex and adCount are the state these ad methods share.
 */
package com.zalnolia.bankps.dazhihui.view;

import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalnolia.bankps.dazhihui.WindowsManager;
import com.zalnolia.bankps.dazhihui.ServerConfig;
import com.zalnolia.bankps.dazhihui.AppConfig;
import com.zalnolia.bankps.dazhihui.adv.AdvLoader;
import com.zalnolia.bankps.dazhihui.model.AdvItem;
import com.zalnolia.bankps.dazhihui.model.AdvQueue;
import com.zalnolia.bankps.dazhihui.model.NewsItem;
import com.zalnolia.bankps.dazhihui.net.RequestTask;
import com.zalnolia.bankps.dazhihui.net.ResponsePacket;
import com.zalnolia.bankps.dazhihui.service.AdvLoadServer;
import com.zalnolia.bankps.dazhihui.util.AdvHelper;
import com.zalnolia.bankps.dazhihui.util.AppLog;
import com.zalnolia.bankps.dazhihui.widget.AdverListener;
import com.zalnolia.bankps.dazhihui.widget.AdverView;
import com.zalnolia.bankps.dazhihui.widget.MyWebVeiw;
import com.zalnolia.bankps.dazhihui.widget.TitleView;

import org.json.JSONArray;
import com.zalnolia.bankps.dazhihui.R;

/**
 * 新闻公告详情
 * 
 */
public class NewsDetailInfo extends WindowsManager implements
		AdverListener {
	// 新闻标题
	private TextView titleText;
	// 新闻内容的webview
	private MyWebVeiw contentWebView;
	// 来源
	private TextView sourceText;
	// 标题条
	private TitleView titleView;
	// 新闻实体对象
	NewsItem newsItem;
	// 广告位编号
	private int adSlot;
	/**
	 * Passed to getContent in showNews; onCommand highlights the small icon for 3, the large for 1
	 * and the medium for any other value, so the default 2 shows medium.
	 */
	int contentMode = 2;

	private LinearLayout contentLayout;
	private AdverView adverView;
	/**
	 * Position of the ad on display; onTimerTick advances it modulo adCount and onClick opens the
	 * queue item at this position.
	 */
	private int adIndex;
	/**
	 * Item count of the cached queue, 0 when none is loaded; rotation in onTimerTick needs at
	 * least 2.
	 */
	private int adCount;

	// 最近一次获取广告的时间（决定是否轮换）
	private long lastAdTime;
	// 缓存的广告队列
	private AdvQueue advQueue;
	/**
	 * Filled as large, medium, small; onCommand sets the icons by these indexes.
	 */
	private ImageButton[] popupButtons;
	PopupWindow popupWindow;
	private View popupView;
	/**
	 * Set in onWindowFocusChanged from the visible display frame and added to the title bar height
	 * to place the popup; it is 0 until the first focus change.
	 */
	private int statusBarHeight;
	private String title;
	/**
	 * 新闻/公告地址
	 */
	private String url = null;
	/**
	 * Handed to showMenu in refreshData.
	 */
	AdvLoader advLoader = null;

	/*
	 * 广告加载以及交互
	 */
	private void loadAd(int adKey) {
		// Once the ad view is dismissed nothing is shown or downloaded for any key.
		if (!adverView.isDismissed()) {
			boolean needLoad = false;
			boolean needAnalysis = false;

			// True only when cached ad data exists for this key.
			needAnalysis = AdvHelper.hasCachedAdvert(adKey, this);
			if (needAnalysis) {
				advQueue = AdvHelper.loadAdvertQueue(adKey, this);
				// 全部广告的总数
				adCount = advQueue != null ? advQueue.getCount() : 0;
				// 数据有效性校验
				needLoad = false;
				// needLoad ends true only when the cached queue's version equals the configured
				// version, e.g. configured 4 against cached 3 leaves it false and starts a fresh
				// download.
				AdvItem item = (AdvItem) AppConfig.advItems
						.get(adKey);
				if (advQueue != null && item != null
						&& item.getVersion() == advQueue.getVersion()) {// 数据有效性判断
					needLoad = true;
				}

			}
			if (!needLoad) {
				// -1 stops onTimerTick until a valid cached queue has been shown.
				lastAdTime = -1;
				AdvItem item = (AdvItem) AppConfig.advItems
						.get(adKey);
				AdvLoadServer server = AdvLoadServer.getInstance();
				// The download finishes through onAdvertReady, which calls this method again to show
				// the result.
				if (server != null && item != null) {
					// The download starts only when both the server instance and the configured
					// item exist; otherwise lastAdTime stays -1 and no ad rotates.
					server.loadAdvertisements(item.getUrl(), item.getVersion(),
							adKey);
				}
			} else {
				// onTimerTick measures from this moment, so each ad stays up for just over 3000 ms.
				lastAdTime = System.currentTimeMillis();
				// show() runs once per view; later calls only swap the image.
				if (!adverView.hasBeenShown()) {
					adverView.show();
				}
				// Shows the cached image at adIndex, which onTimerTick keeps inside 0..adCount-1.
				adverView.showGif(AdvHelper.getAdvertImage(adKey,
						adIndex, this));
			}
		}
	}

	/**
	 * The layout must be set before any findViewById, and the request and loadAd come last because
	 * showNews and loadAd use the views found here.
	 */
	@Override
	public final void initViews() {
		// Also passed to the article RequestTask.
		screenId = 2617;
		setContentView(R.layout.news_detail);

		Bundle mBundle = getIntent().getExtras();
		if (mBundle != null) {
			url = mBundle.getString("url");
			title = mBundle.getString("title");
		}
		// A null or blank title falls back to the resource title, so title is non-null for the
		// trim below.
		if (title == null || "".equals(title.trim())) {
			title = getResources().getString(R.string.news_detail_title);
		}

		// The trimmed title is compared with fixed titles and section resource strings in turn;
		// the first match picks the logged event and an unmatched title logs 1015.
		final String s1 = title.trim();
		if (s1.trim().equals("信息地雷(个股)")) {
			AppLog.logEvent("", 1123);
		} else if (s1.trim().equals("公司新闻(个股)")) {
			AppLog.logEvent("", 1072);
		} else if (s1.trim().equals("公司公告(个股)")) {
			AppLog.logEvent("", 1071);
		} else if (s1.trim().equals("研报(个股)")) {
			AppLog.logEvent("", 1124);
		} else if (s1.trim().equals(
				getResources().getString(R.string.news_section_market))) {
			AppLog.logEvent("", 1113);
		} else if (s1.trim().equals(
				getResources().getString(R.string.news_section_market))) {
			AppLog.logEvent("", 1117);
		} else if (s1.trim().equals(
				getResources().getString(R.string.news_section_sector))) {
			AppLog.logEvent("", 1114);
		} else if (s1.trim().equals(
				getResources().getString(R.string.news_section_industry))) {
			AppLog.logEvent("", 1115);
		} else if (s1.trim().equals(
				getResources().getString(R.string.news_section_fund))) {
			AppLog.logEvent("", 1118);
		} else if (s1.trim().equals(
				getResources().getString(R.string.news_section_finance))) {
			AppLog.logEvent("", 1062);
		} else if (s1.trim().equals(
				getResources().getString(R.string.news_section_hk))) {
			AppLog.logEvent("", 1119);
		} else if (s1.trim().equals(
				getResources().getString(R.string.news_section_macro))) {
			AppLog.logEvent("", 1091);
		} else if (s1.trim().equals(
				getResources().getString(R.string.news_section_bond))) {
			AppLog.logEvent("", 1116);
		} else if (s1.trim().equals(
				getResources().getString(R.string.news_section_world))) {
			AppLog.logEvent("", 1093);
		} else if (s1.trim().equals(
				getResources().getString(R.string.news_section_company))) {
			AppLog.logEvent("", 1019);
		} else if (s1.trim().equals(
				getResources().getString(R.string.news_section_futures))) {
			AppLog.logEvent("", 1095);
		} else if (s1.trim().equals(
				getResources().getString(R.string.news_section_forex))) {
			AppLog.logEvent("", 1096);
		} else if (s1.trim().equals(
				getResources().getString(R.string.news_section_gold))) {
			AppLog.logEvent("", 1097);
		} else if (s1.trim().equals(
				getResources().getString(R.string.news_section_expert))) {
			AppLog.logEvent("", 1064);
		} else if (s1.trim().equals(
				getResources().getString(R.string.news_section_finance))) {
			AppLog.logEvent("", 1062);
		} else if (s1.trim().equals(
				getResources().getString(R.string.news_section_live))) {
			AppLog.logEvent("", 1100);
		} else if (s1.trim().equals(
				getResources().getString(R.string.news_section_premarket))) {
			AppLog.logEvent("", 1101);
		} else if (s1.trim().equals(
				getResources().getString(R.string.news_section_intraday))) {
			AppLog.logEvent("", 1120);
		} else if (s1.trim().equals(
				getResources().getString(R.string.futures_title))) {
			AppLog.logEvent("", 1121);
		} else if (s1.trim().equals(
				getResources().getString(R.string.news_section_close))) {
			AppLog.logEvent("", 1122);
		} else if (s1.trim().equals(
				getResources().getString(R.string.news_section_headline))) {
			AppLog.logEvent("", 1020);
		} else if (s1.trim().equals(
				getResources().getString(R.string.news_section_research))) {
			AppLog.logEvent("", 1022);
		} else if (s1.trim().equals(
				getResources().getString(R.string.news_section_latest))) {
			AppLog.logEvent("", 1016);
		} else if (s1.trim().equals(
				getResources().getString(R.string.news_section_hot))) {
			AppLog.logEvent("", 1017);
		} else if (s1.trim().equals(
				getResources().getString(R.string.news_section_today_notice))) {
			AppLog.logEvent("", 1018);
		} else if (s1.trim().equals(
				getResources().getString(R.string.news_section_advice))) {
			AppLog.logEvent("", 1021);
		} else if (s1.trim().equals(
				getResources().getString(R.string.news_section_weekly))) {
			AppLog.logEvent("", 1023);
		} else if (s1.trim().equals(
				getResources().getString(R.string.news_section_stock_notice))) {
			AppLog.logEvent("", 1071);
		} else if (s1.trim().equals(
				getResources().getString(R.string.news_section_stock_news))) {
			AppLog.logEvent("", 1072);
		} else if (s1.trim().equals(
				getResources().getString(R.string.news_section_stock_report))) {
			AppLog.logEvent("", 1124);
		} else if (s1.trim().equals(
				getResources().getString(R.string.news_section_stock_bulletin))) {
			AppLog.logEvent("", 1071);
		} else {
			AppLog.logEvent("", 1015);
		}

		contentLayout = (LinearLayout) findViewById(R.id.news_content);
		titleText = (TextView) findViewById(R.id.news_detail_title);
		contentWebView = (MyWebVeiw) findViewById(R.id.news_web_view);
		sourceText = (TextView) findViewById(R.id.news_detail_source);
		titleView = (TitleView) findViewById(R.id.screen_title);

		// getFatherLayout returns this view later as the anchor for the size popup in onCommand.
		setFatherLayout(findViewById(R.id.news_root));

		// Colour 0 makes the web view background transparent.
		contentWebView.setBackgroundColor(0);
		contentWebView.setWebViewClient(new DetailWebClient(this));
		adverView = (AdverView) findViewById(R.id.adver_view);

		popupView = LayoutInflater.from(this).inflate(R.layout.news_size_popup,
				null);
		popupWindow = new PopupWindow(popupView);
		// 这行要有，否则popupwindow的监听， setOutsideTouchable才会起作用
		popupWindow.setBackgroundDrawable(new ColorDrawable(0));
		popupButtons = new ImageButton[3];
		popupButtons[0] = (ImageButton) popupView
				.findViewById(R.id.news_size_large_button);
		popupButtons[1] = (ImageButton) popupView
				.findViewById(R.id.news_size_medium_button);
		popupButtons[2] = (ImageButton) popupView
				.findViewById(R.id.news_size_small_button);
		// One listener serves all three size buttons.
		PopupClickListener clickListener = new PopupClickListener(this);
		for (int i = 0; i < popupButtons.length; i++) {
			popupButtons[i].setOnClickListener(clickListener);
		}
		advLoader = new AdvLoader(this, 2,
				ServerConfig.advHost, ServerConfig.advPath);

		titleView.setTitle(title);

		// A null url or one shorter than 5 characters sends no request, so only the title bar is
		// filled.
		if (null != url && url.length() >= 5) {
			String u = url;
			// Request id 903 is the one onResponse handles.
			sendRequest(new RequestTask(u, 903, screenId), true);
		}
		// Set before loadAd so onTimerTick stays idle until a usable queue is shown.
		lastAdTime = -1;
		// The global flag carries a close from onAdvertClosed over to later screens.
		adverView.setDismissed(AppConfig.advertClosed);
		adverView.setListener(this);
		// Slot 5 is used both here and by onTimerTick.
		adSlot = 5;
		loadAd(adSlot);

	}

	@Override
	public final void onTimerTick() {
		// Rotation needs a shown queue and at least two ads; with adCount 3 and adIndex 2, the
		// next tick gives 3 % 3 = 0 and wraps to the first ad.
		if (lastAdTime != -1 && adCount >= 2) {
			if (adverView.isDismissed())
				return;
			long timePass = System.currentTimeMillis() - lastAdTime;
			if (timePass > 3000) {
				adIndex++;
				adIndex = adIndex % adCount;
				loadAd(adSlot);
			}
		}
	}

	@Override
	public final void onScreenPause() {
	}

	@Override
	public final void onAdvertShown() {
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) adverView
				.getLayoutParams();
		if (lp != null) {
			// Height is 78/480 of the screen width; for width 720, 720 * 78 = 56160, divided by
			// 480f gives 117 pixels.
			lp.height = (int) (AppConfig.screenWidth * 78 / 480f);
			adverView.setLayoutParams(lp);
		}
		if (contentLayout != null && adverView != null) {
			RelativeLayout.LayoutParams lp1 = (RelativeLayout.LayoutParams) contentLayout
					.getLayoutParams();
			// The bottom margin equals the ad's new height so the news content is not hidden
			// under the ad.
			lp1.setMargins(0, 0, 0, (int) (AppConfig.screenWidth * 78 / 480f));
			contentLayout.setLayoutParams(lp1);
		}
	}

	@Override
	public final void onAdvertClosed() {
		// Stays set for the rest of the process; initViews of later screens reads it.
		AppConfig.advertClosed = true;
		AppLog.logEvent("", 1112);
		if (contentLayout != null && adverView != null) {
			RelativeLayout.LayoutParams lp1 = (RelativeLayout.LayoutParams) contentLayout
					.getLayoutParams();
			// With the ad gone the content takes the full height again.
			lp1.setMargins(0, 0, 0, 0);
			contentLayout.setLayoutParams(lp1);
		}
	}

	@Override
	public final void refreshData() {
		// Menu height is two item heights scaled by density plus one, e.g. item height 48 at
		// density 1.5 gives 144 + 1 = 145.
		showMenu(AppConfig.screenWidth, (int)(2 * AppConfig.menuItemHeight*AppConfig.density) + 1, advLoader);
		super.refreshData();
	}

	@Override
	public final void onCreateMenu(Menu menu) {

	}

	/**
	 * 显示新闻内容
	 *
	 * @param item
	 *            新闻实体对象
	 */
	public final void showNews(NewsItem item) {
		// Keeps the shown item on the screen for later use.
		this.newsItem = item;
		titleText.setText(item.getTitle());
		sourceText.setText(item.getSource());
		// contentMode selects which variant of the content is rendered, and the popup icons in
		// onCommand follow the same value.
		contentWebView.loadDataWithBaseURL(null, item.getContent(contentMode),
				"text/html", "utf-8", null);
	}

	@Override
	public final void onError(Exception e) {
	}

	@Override
	public final void openScreen(int arg) {
		// Menu choices 0 to 7 each open a screen; any other value does nothing.
		Bundle bundle = null;
		switch (arg) {
		case 0:
			leaveScreen();
			bundle = new Bundle();
			bundle.putInt("screenId", 1110);
			startScreen(StockListScreen.class, bundle);
			break;
		case 1:// 智能选股
			// 是否是选股测试组合的开关
			AppConfig.decisionRight = false;
			int t = 0;
			// Bit 13 of rightsMask turns on stock-pick test mode, e.g. rightsMask 0x2000 gives t =
			// 1.
			t = (int) (AppConfig.rightsMask >>> 13 & 0x00000001);
			if (t == 1) {
				AppConfig.decisionRight = true;
			}
			bundle = new Bundle();
			// The four flag combinations map to 1001 for both, 1003 for right only, 1004 for
			// enabled only and 1002 for neither.
			if (AppConfig.decisionEnabled && AppConfig.decisionRight) {
				bundle.putInt("screenId", 1001);
			} else if (!AppConfig.decisionEnabled && AppConfig.decisionRight) {
				bundle.putInt("screenId", 1003);
			} else if (AppConfig.decisionEnabled && !AppConfig.decisionRight) {
				bundle.putInt("screenId", 1004);
			} else {
				bundle.putInt("screenId", 1002);
			}
			leaveScreen();
			startScreen(DecisionSystem.class, bundle);
			break;
		case 2:
			leaveScreen();
			bundle = new Bundle();
			bundle.putInt("screenId", 4052);
			startScreen(FiveMinuteListScreen.class, bundle);
			break;
		case 3:
			leaveScreen();
			bundle = new Bundle();
			bundle.putInt("screenId", 4100);
			bundle.putInt("datakey", 3001);
			startScreen(MyFutruesScreen.class, bundle);
			break;
		case 4:// 基金列表
			leaveScreen();
			bundle = new Bundle();
			bundle.putInt("screenId", 2601);
			bundle.putBoolean("isStock", true);
			startScreen(FundListScreen.class, bundle);
			break;
		case 5:
			// The screen opens only when the permission check passes; otherwise the menu choice
			// opens nothing (the check tells the user).
			if (AppLog.checkRight(1, NewsDetailInfo.this)) {
				leaveScreen();
				bundle = new Bundle();
				bundle.putInt("screenId", 20109);
				startScreen(WorldMarketScreen.class, bundle);
			}

			break;
		case 6:// 港股
			leaveScreen();
			// This screen is opened without a bundle.
			startScreen(HKMarketScreen.class);
			break;
		case 7:// 债券
			leaveScreen();
			bundle = new Bundle();
			bundle.putInt("screenId", 20013);
			startScreen(BondScreen.class, bundle);
			break;

		default:
			break;
		}

	}

	@Override
	public final void onResponse(ResponsePacket result) {
		// Only the article request 903 is handled; other replies are ignored.
		if (result != null)
			if (result.getRequestId() == 903) {
				byte[] ret = result.getData();
				try {
					NewsItem item = new NewsItem();
					// The bytes are decoded as UTF-8 and parsed as a JSON array whose first object
					// is the article; bad JSON or an empty array is caught and only printed,
					// leaving the page blank.
					item.parse(new JSONArray(new String(ret, "UTF-8")).getJSONObject(0));
					showNews(item);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
	}

	@Override
	public final void onAdvertReady(int adKey) {
		// Loads the key that became ready, not always adSlot.
		super.onAdvertReady(adKey);
		loadAd(adKey);
	}

	@Override
	public final void onCommand(int status) {
		super.onCommand(status);
		// Status 2 opens the text size popup with the icon of the current contentMode marked as
		// selected.
		if (status == 2) {
			if (contentMode == 3) {
				popupButtons[0]
						.setImageResource(R.drawable.news_size_large);
				popupButtons[1].setImageResource(R.drawable.news_size_medium);
				popupButtons[2]
						.setImageResource(R.drawable.news_size_small_selected);
			} else if (contentMode == 1) {
				popupButtons[0]
						.setImageResource(R.drawable.news_size_large_selected);
				popupButtons[1].setImageResource(R.drawable.news_size_medium);
				popupButtons[2]
						.setImageResource(R.drawable.news_size_small);
			} else {
				popupButtons[0]
						.setImageResource(R.drawable.news_size_large);
				popupButtons[1].setImageResource(R.drawable.news_size_medium_selected);
				popupButtons[2]
						.setImageResource(R.drawable.news_size_small);
			}
			popupWindow.setWidth((int) getResources().getDimension(
					R.dimen.news_size_popup_width));
			popupWindow.setHeight((int) getResources().getDimension(
					R.dimen.news_size_popup_height));
			// Lets the popup take key input; with the background drawable set earlier, outside
			// touches close it.
			popupWindow.setFocusable(true);
			// Anchored top-right, offset by the margin dimension and placed just below the status
			// bar and title bar.
			popupWindow.showAtLocation(
					getFatherLayout(), Gravity.TOP | Gravity.RIGHT,
							(int) getResources().getDimension(
									R.dimen.news_size_popup_margin), AppConfig.titleBarHeight + statusBarHeight);
			popupWindow.update();
		}

	}

	@Override
	public final void onMenuCancel(int adKey) {

	}

	@Override
	public void onClick(View v) {
		// Opens the ad now on display; nothing happens while no queue is loaded.
		if (advQueue != null)
			AdvHelper.openAdvert(advQueue.getItem(adIndex),
					this);
	}

	@Override
	public void onDestroy() {
		// Stops the ad animation before the screen is torn down.
		if (adverView != null) {
			adverView.stopGif();
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The menu key opens the menu through refreshData and is consumed.
		if (keyCode == KeyEvent.KEYCODE_MENU)// 菜单键
		{
			refreshData();
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The back key either shows dialog 0, when this is the only screen on the stack, or
			// closes this screen; false is returned in both cases.
			if (AppConfig.screenStack.size() <= 1) {
				showDialog(0);
			} else {
				finish();
			}
			return false;
		}
		// All other keys get the base screen handling.
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// The top of the visible display frame is read as the status bar height and is refreshed
		// on each focus change.
		Rect frame = new Rect();
		getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		statusBarHeight = frame.top;
	}
}
