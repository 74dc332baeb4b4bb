/*
 * Drives a news screen. It builds a grid popup of section pages from AppConfig.partPages, requests
 * a section's news page as request 905, and feeds the parsed NewsStore into the pull-to-refresh
 * AppendList through NewsListAdapter. When no sections are configured, initViews first asks for
 * the section list as request 907; onResponse stores that list in AppConfig, builds the popup and
 * requests the first section. Pull gestures call startRefresh, which picks the previous or next
 * page URL from the NewsStore, and a 905 response or an error ends the list's loading state. A
 * bottom AdverView shows cached adverts for slot 4, rotated by onTimerTick and reloaded from
 * onAdvertReady.
 */
package com.zalnolia.bankps.dazhihui.view;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalnolia.bankps.dazhihui.AppConfig;
import com.zalnolia.bankps.dazhihui.ServerConfig;
import com.zalnolia.bankps.dazhihui.WindowsManager;
import com.zalnolia.bankps.dazhihui.adv.AdvLoader;
import com.zalnolia.bankps.dazhihui.ctrl.AdController;
import com.zalnolia.bankps.dazhihui.model.AdvItem;
import com.zalnolia.bankps.dazhihui.model.AdvQueue;
import com.zalnolia.bankps.dazhihui.model.NewsStore;
import com.zalnolia.bankps.dazhihui.model.PartPageItem;
import com.zalnolia.bankps.dazhihui.net.RequestTask;
import com.zalnolia.bankps.dazhihui.net.ResponsePacket;
import com.zalnolia.bankps.dazhihui.service.AdvLoadServer;
import com.zalnolia.bankps.dazhihui.util.AdvHelper;
import com.zalnolia.bankps.dazhihui.util.AppLog;
import com.zalnolia.bankps.dazhihui.util.UrlBuilder;
import com.zalnolia.bankps.dazhihui.widget.AdverListener;
import com.zalnolia.bankps.dazhihui.widget.AdverView;
import com.zalnolia.bankps.dazhihui.widget.AppendList;
import com.zalnolia.bankps.dazhihui.widget.AppendListListener;
import com.zalnolia.bankps.dazhihui.widget.TaskBar;
import com.zalnolia.bankps.dazhihui.widget.TitleView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import com.zalnolia.bankps.dazhihui.R;

public class NewsList extends WindowsManager implements AdverListener, AppendListListener {
	/**
	 * Gets a bottom margin equal to the advert height while an advert is shown, and loses it when
	 * the advert is closed.
	 */
	private RelativeLayout contentLayout;
	TitleView titleView;
	AppendList appendList;
	private NewsItemListener listAdapter;
	PopupWindow popupWindow;
	private View popupContent;
	WebView webView;
	private TaskBar taskBar;
	/**
	 * Parallel to itemTitles: index i of both arrays describes section i of AppConfig.partPages.
	 */
	private Integer[] itemIcons;
	String[] itemTitles;
	private AdvLoader gridAdapter;
	/**
	 * Passed to the grid adapter when the popup is built, and applied again each time the popup
	 * opens on command 3.
	 */
	int gridSelection;
	private AdvLoader bottomAdapter = null;
	/**
	 * Number of adverts in currentAdvert, or 0 when none is cached; rotation needs at least two.
	 */
	private int advertCount;
	private int advertSlot;
	private AdvQueue currentAdvert;
	/**
	 * Position in currentAdvert of the advert on display, wrapped modulo advertCount by
	 * onTimerTick.
	 */
	private int advertIndex;
	/**
	 * -1 while no cached advert is displayed, which stops rotation; otherwise the time in
	 * milliseconds of the last display.
	 */
	private long lastAdvertTime;
	/**
	 * Filled in onWindowFocusChanged and used to place the section popup below the status bar and
	 * title bar.
	 */
	private int statusBarHeight;
	private AdverView adverView;
	/**
	 * Returned by getLoadState and set back to 13 on command 12.
	 */
	int loadState = 13;
	NewsStore newsStore;
	NewsListAdapter newsAdapter;
	String pageUrl;
	AdController adController;

	/**
	 * Needs AppConfig.partPages to be non-null: initViews checks it first, and onResponse calls
	 * this only after filling the list.
	 */
	private void buildPopupGrid() {
		popupContent = LayoutInflater.from(this).inflate(R.layout.news_part_popup, null);
		popupWindow = new PopupWindow(popupContent);
		popupWindow.setBackgroundDrawable(new ColorDrawable(0));
		final GridView gridView = (GridView) popupContent.findViewById(R.id.news_part_grid);
		itemTitles = new String[AppConfig.partPages.size()];
		itemIcons = new Integer[AppConfig.partPages.size()];
		for (int i = 0; i < itemTitles.length; i++) {
			itemTitles[i] = ((PartPageItem) AppConfig.partPages.get(i)).getName();
			int imageId = ((PartPageItem) AppConfig.partPages.get(i)).getImageId();
			if (imageId >= 1 && imageId <= ServerConfig.partPageIcons.length) {
				// imgid is 1-based, so imgid 1 picks the first entry of partPageIcons. The guard
				// compares imgid against the icon table length.
				itemIcons[i] = ServerConfig.partPageIcons[imageId - 1];
			} else {
				// Entries whose imgid is outside the icon table all get the same fallback icon.
				itemIcons[i] = Integer.valueOf(R.drawable.partpage_icon_default);
			}
		}
		// The adapter gets the two arrays built above, so the titles and icons in the grid follow
		// the order of partPages.
		gridAdapter = new AdvLoader(this, gridSelection, itemIcons, itemTitles);
		gridView.setAdapter(gridAdapter);
		// Four items per row
		final int rows = itemTitles.length % 4 == 0 ? itemTitles.length / 4 : itemTitles.length / 4 + 1;
		// The height fits the grid to its rows: with 10 sections, 10 % 4 is 2, so rows is 10 / 4 +
		// 1 = 3, and the grid is three row heights tall.
		gridView.setLayoutParams(new LinearLayout.LayoutParams((int) getResources().getDimension(R.dimen.news_part_popup_width), (int) (rows * getResources().getDimension(R.dimen.news_part_row_height))));
		gridView.setOnItemClickListener(new PartPageClickListener(this));
	}

	/**
	 * Ends the list's loading with the given state and error flag, and does nothing before
	 * initViews has set appendList.
	 */
	private void updateAppendList(int state, boolean showError) {
		if (appendList != null) {
			appendList.finishLoading(state, showError);
		}
	}

	/**
	 * Logs one event for a known page, matching the URL by suffix. The first matching branch wins,
	 * a URL that matches none logs nothing, and a null url throws NullPointerException from
	 * endsWith.
	 */
	public static void trackUrlPage(String url) {
		if (url.endsWith("wap/ui/ydui/index.html")) {
			AppLog.logEvent("", 1011);
		} else if (url.endsWith("wap/ui/ydui/jcsj.html")) {
			AppLog.logEvent("", 1012);
		} else if (url.endsWith("wap/ui/ydui/ssgs.html")) {
			AppLog.logEvent("", 1013);
		} else if (url.endsWith("wap/ui/ydui/hgsj.html")) {
			AppLog.logEvent("", 1014);
		} else if (url.endsWith("wap/news/news/gaoduan/zxzx.html")) {
			AppLog.logEvent("", 1016);
		} else if (url.endsWith("wap/news/news/gaoduan/rmxw.html")) {
			AppLog.logEvent("", 1017);
		} else if (url.endsWith("wap/news/news/gaoduan/jrgg/1.html")) {
			AppLog.logEvent("", 1018);
		} else if (url.endsWith("wap/news/news/gaoduan/gsxw/1.html")) {
			AppLog.logEvent("", 1019);
		} else if (url.endsWith("wap/news/news/gaoduan/jryw/1.html")) {
			AppLog.logEvent("", 1020);
		} else if (url.endsWith("wap/news/news/gaoduan/chjy/1.html")) {
			AppLog.logEvent("", 1021);
		} else if (url.endsWith("wap/news/news/gaoduan/yjbg/1.html")) {
			AppLog.logEvent("", 1022);
		} else if (url.endsWith("wap/news/news/gaoduan/yzbw/1.html")) {
			AppLog.logEvent("", 1023);
		} else if (url.endsWith("wap/news/news/gaoduan/zhyj/1.html")) {
			AppLog.logEvent("", 1024);
		} else if (url.endsWith("wap/news/news/gaoduan/bgtd/1.html")) {
			AppLog.logEvent("", 1025);
		} else if (url.endsWith("wap/news/news/gaoduan/qqsc/1.html")) {
			AppLog.logEvent("", 1026);
		} else if (url.endsWith("http://portal.example/market/index/")) {
			AppLog.logEvent("", 1029);
		} else if (url.endsWith("http://portal.example/roadshow")) {
			AppLog.logEvent("", 1031);
		} else if (url.endsWith("http://portal.example/roadshow/optionmine")) {
			AppLog.logEvent("", 1032);
		} else if (url.endsWith("http://portal.example/guess/index/id/1/")) {
			AppLog.logEvent("", 1030);
		}
	}

	/**
	 * The store must exist before a 905 response arrives, because onResponse parses the
	 * response into it.
	 */
	void requestNewsPage(String url) {
		if (newsStore == null) {
			newsStore = new NewsStore();
		}
		newsStore.setCurrentUrl(url);
		sendRequest(new RequestTask(url, 905, screenId), true);
	}

	/**
	 * Shows the cached advert queue of a slot, or asks AdvLoadServer to download it when there is
	 * no cache or the cached version differs from the one in AppConfig.advItems. Nothing happens
	 * after the view has been dismissed. onAdvertReady passes its index back in here as the slot
	 * once a download is ready.
	 */
	private void loadAdvert(int slot) {
		if (!adverView.isDismissed()) {
			boolean cached = AdvHelper.hasCachedAdvert(slot, this);
			if (cached) {
				currentAdvert = AdvHelper.loadAdvertQueue(slot, this);
				// A null queue gives a count of 0, so onTimerTick never rotates it.
				advertCount = currentAdvert == null ? 0 : currentAdvert.getCount();
				AdvItem item = (AdvItem) AppConfig.advItems.get(slot);
				// The cached advert is only used while its version matches the configured one
				if (currentAdvert == null || item == null || item.getVersion() != currentAdvert.getVersion()) {
					cached = false;
				} else {
					cached = true;
				}
			}
			if (!cached) {
				// Resetting to -1 stops onTimerTick from rotating while the download is pending.
				lastAdvertTime = -1;
				AdvItem item = (AdvItem) AppConfig.advItems.get(slot);
				AdvLoadServer server = AdvLoadServer.getInstance();
				boolean haveProp = server != null && item != null;
				if (haveProp) {
					// A download starts only when both the server instance and the configured item
					// exist; otherwise the slot stays empty.
					server.loadAdvertisements(item.getUrl(), item.getVersion(), slot);
				}
			} else {
				// Restarts the three-second rotation clock checked in onTimerTick.
				lastAdvertTime = System.currentTimeMillis();
				if (!adverView.hasBeenShown()) {
					adverView.show();
				}
				// Shows the image at the current rotation index, which onTimerTick advances before
				// calling back here.
				adverView.showGif(AdvHelper.getAdvertImage(slot, advertIndex, this));
			}
		}
	}

	@Override
	public final int getLoadState() {
		return loadState;
	}

	@Override
	public final void initViews() {
		// screenId is set first because every RequestTask built below carries it.
		screenId = 6001;
		setContentView(R.layout.news_list);
		contentLayout = (RelativeLayout) findViewById(R.id.news_content);
		titleView = (TitleView) findViewById(R.id.news_title_view);
		Bitmap titleBack = BitmapFactory.decodeResource(getResources(), R.drawable.news_title_bg);
		titleView.setBackgroundBitmap(titleBack);
		setFatherLayout(findViewById(R.id.news_root));
		taskBar = (TaskBar) findViewById(R.id.news_task_bar);
		taskBar.setSelectedIndex(-1);
		appendList = (AppendList) findViewById(R.id.news_append_list);
		listAdapter = new NewsItemListener(this);
		appendList.setItemListener(listAdapter);
		appendList.setListener(this);
		appendList.setHeaderAnimations(AnimationUtils.loadAnimation(this, R.anim.refresh_arrow_turn), AnimationUtils.loadAnimation(this, R.anim.refresh_arrow_return));
		appendList.setFooterAnimations(AnimationUtils.loadAnimation(this, R.anim.refresh_arrow_turn), AnimationUtils.loadAnimation(this, R.anim.refresh_arrow_return));
		webView = (WebView) findViewById(R.id.news_web_view);
		webView.setWebViewClient(new NewsWebViewClient(this));
		// The web view starts hidden (GONE), so only the list is visible at start.
		webView.setVisibility(8);
		adverView = (AdverView) findViewById(R.id.adver_view);
		// The popup is built here only when the sections are already known; otherwise it is built
		// after the 907 response.
		if (AppConfig.partPages != null && AppConfig.partPages.size() > 0) {
			buildPopupGrid();
		}
		// bottomAdapter feeds the menu that refreshData shows.
		bottomAdapter = new AdvLoader(this, 2, ServerConfig.advHost, ServerConfig.advPath);
		newsAdapter = new NewsListAdapter(this);
		// The adapter is attached before any request is sent, so a 905 response always has an
		// adapter to fill.
		appendList.setListAdapter(newsAdapter);
		appendList.initList();
		if (AppConfig.partPages != null && AppConfig.partPages.size() != 0) {
			requestNewsPage(((PartPageItem) AppConfig.partPages.get(0)).getUrl());
			titleView.setTitle(((PartPageItem) AppConfig.partPages.get(0)).getName().trim());
		} else {
			// The local pageUrl shadows the field, which this method leaves unchanged.
			String pageUrl = UrlBuilder.build(getResources().getString(R.string.part_page_url));
			// A null result or one shorter than five characters sends no request, and the list
			// then stays empty.
			if (pageUrl != null && pageUrl.length() >= 5) {
				sendRequest(new RequestTask(pageUrl, 907, screenId), false);
			}
		}
		// Set before the first loadAdvert so rotation stays off until a cached advert is actually
		// displayed.
		lastAdvertTime = -1;
		// The closed flag comes from AppConfig, where onAdvertClosed records it, so an advert
		// closed earlier stays closed here.
		adverView.setDismissed(AppConfig.advertClosed);
		adverView.setListener(this);
		advertSlot = 4;
		loadAdvert(advertSlot);
	}

	@Override
	public final void onCreateMenu(Menu menu) {
	}

	@Override
	public final void onTimerTick() {
		// Rotate to the next advert after three seconds
		if (lastAdvertTime != -1 && advertCount >= 2 && !adverView.isDismissed() && System.currentTimeMillis() - lastAdvertTime > 3000) {
			// With three adverts, index 2 advances to (2 + 1) % 3 = 0, so the queue wraps to its
			// first advert.
			advertIndex = (advertIndex + 1) % advertCount;
			loadAdvert(advertSlot);
		}
	}

	@Override
	public final void onHeaderRelease(int direction) {
	}

	@Override
	public final void refreshData() {
		// The menu height is two menu rows scaled by density plus one pixel; for example, a row
		// height of 40 at density 1.5 gives 40 * 2 * 1.5 + 1 = 121 pixels.
		showMenu(AppConfig.screenWidth, (int) (AppConfig.menuItemHeight * 2 * AppConfig.density) + 1, bottomAdapter);
		super.refreshData();
	}

	@Override
	public final void onPullDone() {

	}

	@Override
	public final void updateRefreshLabel(View view, int state) {
		if (view.getId() == R.id.refresh_header_arrow) {
			TextView textView = (TextView) findViewById(R.id.refresh_header_label);
			if (state == 4000) {
				((ImageView) view).setImageResource(R.drawable.refresh_arrow_flipped);
				textView.setText(getResources().getString(R.string.refresh_release));
			} else {
				((ImageView) view).setImageResource(R.drawable.refresh_arrow);
				textView.setText(getResources().getString(R.string.refresh_pull_previous));
			}
		} else {
			TextView textView = (TextView) findViewById(R.id.refresh_footer_label);
			if (state == 4000) {
				((ImageView) view).setImageResource(R.drawable.refresh_arrow);
				textView.setText(getResources().getString(R.string.refresh_release));
			} else {
				((ImageView) view).setImageResource(R.drawable.refresh_arrow_flipped);
				textView.setText(getResources().getString(R.string.refresh_pull_next));
			}
		}
	}

	@Override
	public final void onAdvertShown() {
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) adverView.getLayoutParams();
		if (params != null) {
			params.height = (int) (AppConfig.screenWidth * 78 / 480f);
			adverView.setLayoutParams(params);
		}
		if (contentLayout != null) {
			params = (RelativeLayout.LayoutParams) contentLayout.getLayoutParams();
			if (params != null) {
				params.setMargins(0, 0, 0, (int) (AppConfig.screenWidth * 78 / 480f));
				contentLayout.setLayoutParams(params);
			}
		}
	}

	@Override
	public final void onError(Exception err) {
		updateAppendList(2100, false);
	}

	@Override
	public final void onAdvertClosed() {
		AppConfig.advertClosed = true;
		AppLog.logEvent("", 1111);
		if (contentLayout != null) {
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) contentLayout.getLayoutParams();
			if (params != null) {
				params.setMargins(0, 0, 0, 0);
				contentLayout.setLayoutParams(params);
			}
		}
	}

	@Override
	public final void resetPullLabels() {
		((ImageView) findViewById(R.id.refresh_header_arrow)).setImageResource(R.drawable.refresh_arrow_flipped);
		((TextView) findViewById(R.id.refresh_header_label)).setText(getResources().getString(R.string.refresh_pull_previous));
		((ProgressBar) findViewById(R.id.refresh_header_progress)).setVisibility(4);
		((ImageView) findViewById(R.id.refresh_footer_arrow)).setImageResource(R.drawable.refresh_arrow);
		((TextView) findViewById(R.id.refresh_footer_label)).setText(getResources().getString(R.string.refresh_pull_next));
		((ProgressBar) findViewById(R.id.refresh_footer_progress)).setVisibility(4);
	}

	@Override
	public final void openScreen(int index) {
		switch (index) {
		case 0:
			leaveScreen();
			final Bundle datas0 = new Bundle();
			datas0.putInt("screenId", 1110);
			startScreen(StockListScreen.class, datas0);
			break;
		case 1:
			// decisionRight is recomputed from rightsMask on every open, so a stale value is never
			// used. For example, rightsMask 0x2000 sets it.
			AppConfig.decisionRight = false;
			// Bit 13 of the right flags enables the decision system
			int tmpL = (int) (AppConfig.rightsMask >>> 13 & 0x01);
			if (tmpL == 1) {
				AppConfig.decisionRight = true;
			}
			final Bundle datas1 = new Bundle();
			// Each of the four combinations of decisionEnabled and decisionRight opens
			// DecisionSystem with its own screenId.
			if (AppConfig.decisionEnabled && AppConfig.decisionRight) {
				datas1.putInt("screenId", 1001);
			} else if (!AppConfig.decisionEnabled && AppConfig.decisionRight) {
				datas1.putInt("screenId", 1003);
			} else if (AppConfig.decisionEnabled && !AppConfig.decisionRight) {
				datas1.putInt("screenId", 1004);
			} else {
				datas1.putInt("screenId", 1002);
			}
			leaveScreen();
			startScreen(DecisionSystem.class, datas1);
			break;
		case 2:
			leaveScreen();
			final Bundle datas2 = new Bundle();
			datas2.putInt("screenId", 4052);
			startScreen(FiveMinuteListScreen.class, datas2);
			break;
		case 3:
			leaveScreen();
			final Bundle datas3 = new Bundle();
			datas3.putInt("screenId", 4100);
			datas3.putInt("datakey", 3001);
			startScreen(MyFutruesScreen.class, datas3);
			break;
		case 4:
			leaveScreen();
			final Bundle datas4 = new Bundle();
			datas4.putInt("screenId", 2601);
			datas4.putBoolean("isStock", true);
			startScreen(FundListScreen.class, datas4);
			break;
		case 5:
			if (AppLog.checkRight(1, this)) {
				leaveScreen();
				final Bundle datas5 = new Bundle();
				datas5.putInt("screenId", 20109);
				startScreen(WorldMarketScreen.class, datas5);
			}
			break;
		case 6:
			leaveScreen();
			startScreen(HKMarketScreen.class);
			break;
		case 7:
			leaveScreen();
			Bundle datas = new Bundle();
			datas.putInt("screenId", 20013);
			startScreen(BondScreen.class, datas);
			break;
		}
	}

	@Override
	public final void resetRefreshLabel(int direction) {
		if (direction == 2200) {
			((TextView) findViewById(R.id.refresh_header_label)).setText(getResources().getString(R.string.refresh_pull_previous));
		} else {
			((TextView) findViewById(R.id.refresh_footer_label)).setText(getResources().getString(R.string.refresh_pull_next));
		}
	}

	@Override
	public final void startRefresh(int direction) {
		TextView textView;
		ProgressBar progressBar;
		if (direction == 2200) {
			textView = (TextView) findViewById(R.id.refresh_header_label);
			progressBar = (ProgressBar) findViewById(R.id.refresh_header_progress);
		} else {
			textView = (TextView) findViewById(R.id.refresh_footer_label);
			progressBar = (ProgressBar) findViewById(R.id.refresh_footer_progress);
		}
		// 0 is VISIBLE, shown until stopRefreshProgress hides the bar again.
		progressBar.setVisibility(0);
		textView.setText(getResources().getString(R.string.refresh_loading));
		String url;
		if (newsStore == null) {
			updateAppendList(2100, false);
			return;
		}
		if (direction == 2200) {
			url = newsStore.getPreviousUrl();
		} else {
			url = newsStore.getNextUrl();
		}
		if (newsStore == null) {
			newsStore = new NewsStore();
			newsStore.setCurrentUrl(url);
		} else if (newsStore.isFirstPage(url)) {
			updateAppendList(2100, false);
			Toast.makeText(this, getResources().getString(R.string.refresh_first_page), 2000).show();
		} else if (newsStore.isLastPage(url)) {
			updateAppendList(2200, false);
			Toast.makeText(this, getResources().getString(R.string.refresh_last_page), 2000).show();
		} else {
			newsStore.setCurrentUrl(url);
		}
		sendRequest(new RequestTask(url, 905, screenId), true);
	}

	@Override
	public final void onResponse(ResponsePacket response) {
		if (response.getRequestId() == 905) {
			byte[] results = response.getData();
			try {
				// If decoding or parsing fails, the exception is printed, and the list keeps
				// its old content with loading finished.
				String resStr = new String(results, "utf-8");
				newsStore.parse(resStr);
				newsAdapter.setNewsList(newsStore.getNewsList());
				updateAppendList(2100, true);
			} catch (Exception e) {
				e.printStackTrace();
				updateAppendList(2100, false);
			}
		} else if (response.getRequestId() == 907) {
			byte[] results = response.getData();
			try {
				String resStr = new String(results, "utf-8");
				JSONArray jsonAry = new JSONArray(resStr);
				JSONObject json = jsonAry.getJSONObject(0);
				JSONObject json2 = json.getJSONObject("data");
				JSONArray jsonAry1 = json2.getJSONArray("homePage");
				// Fresh lists replace the earlier home page names and URLs rather than adding to
				// them.
				AppConfig.homeNewsNames = new ArrayList();
				AppConfig.homeNewsUrls = new ArrayList();
				for (int i = 0; i < jsonAry1.length(); i++) {
					JSONObject partPage = jsonAry1.getJSONObject(i);
					AppConfig.homeNewsNames.add(partPage.getString("keyname").trim());
					AppConfig.homeNewsUrls.add(partPage.getString("keyurl").trim());
				}
				JSONArray jsonAry2 = json2.getJSONArray("partPage");
				// partPages is also replaced, so buildPopupGrid below sees only the sections from
				// this response.
				AppConfig.partPages = new ArrayList();
				for (int i = 0; i < jsonAry2.length(); i++) {
					PartPageItem item = new PartPageItem();
					JSONObject partPage = jsonAry2.getJSONObject(i);
					item.setName(partPage.getString("keyname").trim());
					item.setUrl(partPage.getString("keyurl").trim());
					item.setImageId(partPage.getInt("imgid"));
					AppConfig.partPages.add(item);
				}
				buildPopupGrid();
				// An empty partPage array makes get(0) throw, which the catch below prints, so no
				// news page is requested.
				requestNewsPage(((PartPageItem) AppConfig.partPages.get(0)).getUrl());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public final void stopRefreshProgress(int direction) {
		if (direction == 2200) {
			((ProgressBar) findViewById(R.id.refresh_header_progress)).setVisibility(4);
		} else {
			((ProgressBar) findViewById(R.id.refresh_footer_progress)).setVisibility(4);
		}
	}

	@Override
	public final void onAdvertReady(int newIndex) {
		super.onAdvertReady(newIndex);
		loadAdvert(newIndex);
	}

	@Override
	public final void onCommand(int event) {
		super.onCommand(event);
		if (event == 3) {
			if (gridAdapter == null || AppConfig.partPages == null || AppConfig.partPages.size() <= 0) {
				return;
			}
			gridAdapter.setSelection(gridSelection);
			popupWindow.setWidth((int) getResources().getDimension(R.dimen.news_part_popup_width));
			// Rounds the row count up, as buildPopupGrid does: 10 sections give 10 / 4 = 2 plus 1
			// for the remainder, so 3 rows.
			int tmpHeight = AppConfig.partPages.size() / 4;
			if (AppConfig.partPages.size() % 4 != 0) {
				tmpHeight++;
			}
			popupWindow.setHeight(tmpHeight * (int) getResources().getDimension(R.dimen.news_part_row_height));
			popupWindow.setFocusable(true);
			// Gravity 49 is TOP | CENTER_HORIZONTAL, and the y offset puts the popup just below
			// the title bar and status bar.
			popupWindow.showAtLocation(getFatherLayout(), 49, 0, AppConfig.titleBarHeight + statusBarHeight);
			popupWindow.update();
		} else if (event == 12) {
			loadState = 13;
		}
	}

	@Override
	public void onClick(View arg0) {
		if (currentAdvert != null) {
			AdvHelper.openAdvert(currentAdvert.getItem(advertIndex), this);
		}
	}

	@Override
	public void onDestroy() {
		if (adverView != null) {
			adverView.release();
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int code, KeyEvent evt) {
		// 82 is the menu key. The back key finishes this screen, or shows dialog 0 when it is the
		// last one on the stack; other keys go to the base class.
		if (code == 82) {
			refreshData();
		} else if (code != KeyEvent.KEYCODE_BACK) {
			return super.onKeyDown(code, evt);
		} else if (AppConfig.screenStack.size() <= 1) {
			showDialog(0);
		} else {
			finish();
		}
		return false;
	}

	@Override
	public void onWindowFocusChanged(boolean flag) {
		super.onWindowFocusChanged(flag);
		Rect rect = new Rect();
		getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
		statusBarHeight = rect.top;
	}
}
