/*
 * Shows a paged, two-tab table of ranked rows fetched with request type 2959, and sends keys, tab
 * picks and bottom-menu choices to other screens. initViews builds the table and tab strip, then
 * loadScreen resets paging and sends the first request for the tab that matches screenId.
 * onResponse parses each reply into five columns and trims the table's rows as the window moves.
 * After a forced redraw it arms an auto request for the visible range, and turnPage cancels that
 * request before asking for ten rows before or after the window. These paths share startIndex, the
 * offset asked for, and lastStartIndex, the offset last drawn.
 */
package com.zalnolia.bankps.dazhihui.view;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zalnolia.bankps.dazhihui.AppConfig;
import com.zalnolia.bankps.dazhihui.R;
import com.zalnolia.bankps.dazhihui.ScreenRect;
import com.zalnolia.bankps.dazhihui.ServerConfig;
import com.zalnolia.bankps.dazhihui.WindowsManager;
import com.zalnolia.bankps.dazhihui.adv.AdvLoader;
import com.zalnolia.bankps.dazhihui.ctrl.PageTabController;
import com.zalnolia.bankps.dazhihui.net.PacketReader;
import com.zalnolia.bankps.dazhihui.net.RequestPacket;
import com.zalnolia.bankps.dazhihui.net.RequestTask;
import com.zalnolia.bankps.dazhihui.net.ResponsePacket;
import com.zalnolia.bankps.dazhihui.util.AppLog;
import com.zalnolia.bankps.dazhihui.util.ValueFormatter;
import com.zalnolia.bankps.dazhihui.rms.RmsAdapter;
import com.zalnolia.bankps.dazhihui.widget.BottomButton;
import com.zalnolia.bankps.dazhihui.widget.TableLayout;
import com.zalnolia.bankps.dazhihui.widget.TaskBar;
import com.zalnolia.bankps.dazhihui.widget.TitleView;

import java.util.Vector;

public class InterestListScreen extends WindowsManager{
	private AdvLoader loader = null;
	RmsAdapter rmsAdapter = null;
	/**
	 * Tab ids in tab order: tab 0 (5601) sends query type 1 and tab 1 (5602) sends query type 0,
	 * as loadScreen sets them.
	 */
	private int[] screenIds = new int[]{5601, 5602};
	private int totalCount;

	private TitleView titleView;
	private TableLayout table;
	private BottomButton bottomButton;
	private TaskBar taskBar;
	
	String[] columnHeaders;
	private String[] stockNames = null;

	private String[] screenNames;

	private PageTabController listController;
	
	private int pageSize = AppConfig.defaultPageSize;
	/**
	 * startIndex is the offset of the latest request; lastStartIndex is the offset of the last
	 * drawn reply, and onResponse compares the two to choose a redraw and trimming.
	 */
	private int startIndex = 0;
	private int lastStartIndex = 0;
	
	// 请求数据协议
	private void request5600(boolean showProgress) {
		if (pageSize != 0) {
			// Drops the task held in currentRequest, the auto refresh set in onResponse, before a new
			// page is requested.
			removeRequest(currentRequest);

			// The request body is the start offset, the row count and a one-byte query type, and
			// the task is tagged with screenId.
			RequestPacket packet = new RequestPacket(2959);
			packet.addInt(startIndex);
			packet.addInt(pageSize);
			packet.addByte(queryType);

			RequestTask task = new RequestTask(packet, screenId);
			sendRequest(task, showProgress);
			packet.release();
		}
	}
	
	/**
	 * Resets paging, so each start of this screen shows rows from offset 0 at the default page
	 * size.
	 */
	private void loadScreen(int screenId) {
		pageSize = AppConfig.defaultPageSize;
		startIndex = 0;
		lastStartIndex = 0;
		this.screenId = screenId;

		// An unknown screenId falls back to index 0, which means the first tab and query type 1.
		int index = 0;
		for (int i = 0; i < screenIds.length; i++) {
			if (screenIds[i] == screenId) {
				index = i;
				break;
			}
		}

		queryType = index == 0 ? 1 : 0;
		if (queryType == 0) {
			AppLog.logEvent("", 1077) ;
		} else {
			AppLog.logEvent("", 1078) ;
		}
		table.setTitle(columnHeaders[0]);
		listController.setSelected(index);
		titleView.setTitle(screenNames[index]);
		request5600(true);
	}

	@Override
	public final void onStartScreen() {}
	@Override
	public final void initViews() {
		// The launching intent must carry a screenId extra; onTabSelected relaunches this class
		// with one.
		Bundle bundle = getIntent().getExtras();
		screenId = bundle.getInt("screenId");

		setContentView(R.layout.screen_personal_stack);
		setFatherLayout(findViewById(R.id.rootLayout));

		Resources res = getResources();
		screenNames = res.getStringArray(R.array.tabs_personal);
		columnHeaders = res.getStringArray(R.array.headers_personal);
		titleView = (TitleView) findViewById(R.id.titleView);
		table = (TableLayout) findViewById(R.id.tableLayout);
		table.setHeaders(columnHeaders);
		table.setColumnFlags((boolean[])null);
		table.initTable();
		table.setRowHeight(AppConfig.tableRowHeight);
		// The table's size and offset come from AppConfig.tableRect, which computeLayout fills.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(AppConfig.tableRect.width, AppConfig.tableRect.height);
		params.setMargins(AppConfig.tableRect.x, AppConfig.tableRect.y, 0, 0);
		table.setLayoutParams(params);

		bottomButton = (BottomButton) findViewById(R.id.bottomButton);
		LinearLayout controller = (LinearLayout) findViewById(R.id.tabController);
		
		// tabController
		listController = new PageTabController(this, screenNames);
		listController.setContainer(controller);
		listController.setArea(AppConfig.tabRect);
		listController.build();

		taskBar = (TaskBar) findViewById(R.id.taskBar);
		taskBar.setSelectedIndex(5);
		taskBar.setStyle(14);
		
		// Orientation 0 is portrait. In landscape the bottom buttons and task bar are hidden,
		// matching computeLayout, whose landscape table height leaves out their heights.
		if (orientation != 0)
		{
			bottomButton.setVisibility(View.INVISIBLE);
			taskBar.setVisibility(View.INVISIBLE);
		}
		
		// Must exist before refreshData, which passes it to showMenu.
		loader = new AdvLoader(this, 2, ServerConfig.advHost, ServerConfig.advPath);
		loadScreen(screenId);
	}
	
	@Override
	public final void refreshData() {
		// The menu strip is two menu rows high, scaled by density, plus one pixel; for example 40
		// × 2 × 1.5 + 1 = 121.
		showMenu(AppConfig.screenWidth, (int) (AppConfig.menuItemHeight * 2 * AppConfig.density) + 1, loader);
		super.refreshData();
	}

	@Override
	public final void onStopScreen() {
	}

	@Override
	public final void onTabSelected(int index) {
		// Picking the tab already shown does nothing. Another tab starts a fresh instance of this
		// class with that tab's id and finishes this one, so the switch goes through initViews and
		// loadScreen.
		if (screenId != screenIds[index]) {
			Bundle bundle = new Bundle();
			bundle.putInt("screenId", screenIds[index]);
			// savedScreenId follows the switch only when it pointed at the tab being left.
			if(AppConfig.savedScreenId==(screenId)){
				AppConfig.savedScreenId=(screenIds[index]);
			}
			startScreen(InterestListScreen.class, bundle);
			finish();
		}
	}

	// 2: 向前翻页, 3: 向后翻页
	@Override
	public final void turnPage(int direction) {
		if (direction == 2) {
			if (startIndex != 0) {
				removeRequest(currentRequest);
				pageSize = 10;
				// Backward paging steps ten rows before the first shown row, clamped at 0: a first
				// index of 25 asks from 15, and a first index of 5 asks from 0.
				startIndex = table.getFirstIndex() - pageSize > 0 ? table.getFirstIndex() - pageSize : 0;
				request5600(false);
			}
		} else if (direction == 3 && table.getRows() != null && table.hasMore()) {
			removeRequest(currentRequest);
			// Forward paging only happens while the table reports rows past its last one. A last row of
			// 39 requests from 40.
			startIndex = table.getLastIndex() + 1;
			pageSize = 10;
			request5600(false);
		}
	}

	@Override
	public final void onCreateMenu(Menu menu) {
	}

	@Override
	public final void loadIcons() {
	}

	@Override
	public final void openSelectedLevel() {
		Vector<String> codes = table.getCodes();
		if (codes != null) {
			// A selection out of range, including -1, opens nothing.
			int index = table.getSelectedIndex();
			int size = codes.size();
			if (index < 0 || index >= size) return;
			String key = codes.elementAt(index);
			String name = ((String[]) table.getRows().elementAt(index))[0];
			
			// The whole code list and the chosen position are stored in AppConfig, so the detail
			// screen gets the page order along with the selected code.
			AppConfig.minuteIndex  = index;
			AppConfig.minuteCodes = new String[size];
			for (int i = 0; i < codes.size(); i++) {
				AppConfig.minuteCodes[i] = (String)codes.elementAt(i);
			}

			Bundle bundle = new Bundle();
			bundle.putInt("type", 100);
			bundle.putString("code", key);
			bundle.putString("name", name);
			startScreen(InterestLevelScreen.class, bundle);
		}
	}

	@Override
	public final void onResponse(ResponsePacket response) {
		try {
			int force = 0;
			// A reply without a type 2959 block leaves the table unchanged.
			byte[] data = response.getData(2959);
			if (data != null) {
				// 解析数据
				PacketReader reader = new PacketReader(data);
				// The header holds three shorts in order: the total row count, the offset the
				// server answered for, and the number of rows in this reply.
				totalCount = reader.readShort();
				int startIndexBack = reader.readShort();
				int count = reader.readShort();
				String[][] texts = new String[count][columnHeaders.length];
				stockNames = new String[count];
				int[][] textColors = new int[count][columnHeaders.length];
				int emptyRows = 0;
				int emptyEnd = count - 1;
				table.setTotalCount(totalCount);
				// The row index emptyRows + |i - emptyEnd| runs 0, 1, … count-1 as i falls, so
				// rows fill in reply order; for count 3, i = 2, 1, 0 give rows 0, 1, 2. A count of
				// 0 skips the loop.
				for (int i=emptyEnd - emptyRows; i>=0; i--) {
					// Column 0 is a 1-based rank counted from the server's offset: offset 20 and
					// row 0 give 21.
					texts[emptyRows + Math.abs(i - emptyEnd)][0] = String.valueOf(startIndexBack + Math.abs(i - emptyEnd) + 1);
					textColors[emptyRows + Math.abs(i - emptyEnd)][0] = Color.WHITE;
					
					// Each row is read as two strings, a number and an int, in that order; the
					// first string is also shown in column 4.
					stockNames[emptyRows + Math.abs(i - emptyEnd)] = reader.readString();
					texts[emptyRows + Math.abs(i - emptyEnd)][1] = reader.readString();
					textColors[emptyRows + Math.abs(i - emptyEnd)][1] = 0xFFFF9C00;

					int count2 = reader.readNumber();
					int price = reader.readInt();

					texts[emptyRows + Math.abs(i - emptyEnd)][2] = String.valueOf(count2);
					textColors[emptyRows + Math.abs(i - emptyEnd)][2] = Color.WHITE;

					// Column 3 shows the int divided by 100 to two decimals, so 1234 is passed as
					// 12.34; its colour comes from ValueFormatter, which gets the raw value.
					texts[emptyRows + Math.abs(i - emptyEnd)][3] = ValueFormatter.format(price / 100f, 2);
					textColors[emptyRows + Math.abs(i - emptyEnd)][3] = ValueFormatter.getColor(price);

					texts[emptyRows + Math.abs(i - emptyEnd)][4] = stockNames[emptyRows + Math.abs(i - emptyEnd)];
					textColors[emptyRows + Math.abs(i - emptyEnd)][4] = Color.CYAN;
				}
				
				// 将解析后的数据显示到界面上
				table.setStartIndex(startIndex);
				// force is 1 when the offset moved or the table has no rows, and 0 for a reply to
				// the same offset, such as an auto refresh.
				if (startIndex != lastStartIndex || table.getRowCount() <= 0)
					force = 1;
				table.setData(force, texts, textColors);
				table.refresh();
				
				// Moving forward trims head rows once the table holds 50 or more; moving backward
				// trims tail rows at any size.
				if ((startIndex != lastStartIndex) && (startIndex > lastStartIndex)) {
					if (table.getRowCount() >= 50) table.dropHeadRows();
				}
				if ((startIndex != lastStartIndex) && (startIndex <= lastStartIndex)) {
					table.dropTailRows();
				}
				
				// This is recorded after trimming, so the next reply is compared against the
				// offset just drawn.
				lastStartIndex = startIndex;
				
				// After a forced redraw, the whole visible range is requested again as an auto
				// request. It is kept in currentRequest so the next page turn cancels it.
				if (force == 1) {
					// 发送新请求
					RequestPacket packet = new RequestPacket(2959);
					packet.addInt(table.getFirstIndex());
					packet.addInt(table.getRowCount());
					packet.addByte(queryType);
					
					RequestTask task = new RequestTask(packet, screenId);
					setAutoRequest(task);
					currentRequest = task;
				}
			}
		} catch (Exception e) {
			// When parsing fails, startIndex returns to the last drawn offset, so the next reply
			// sees no move unless a new page is asked for.
			startIndex = lastStartIndex;
			table.refresh();
			e.printStackTrace();
		}
	}

	@Override
	public final void onError(Exception e) {
	}
	
	/**
	 * 初始化显示区域变量
	 */
	@Override
	public final void computeLayout(){
		// bottomBarHeight is computed once and then kept while it is non-zero.
		if(AppConfig.bottomBarHeight == 0)
			AppConfig.bottomBarHeight = (int)(AppConfig.bottomButtonRect.height * AppConfig.fontScale + 4 * AppConfig.density);
		if (orientation == 0)
		{
			// The portrait table height leaves room for the task bar, the tab strip (30% of
			// baseWidth), the bottom bar and the title bar; the landscape height leaves out only
			// the strip and the title bar.
			AppConfig.tableRect = new ScreenRect(0, AppConfig.titleBarHeight , AppConfig.screenWidth, AppConfig.screenHeight - AppConfig.taskBarHeight - AppConfig.baseWidth * 30 / 100 - AppConfig.bottomBarHeight - AppConfig.titleBarHeight);
		}
		else //横屏
		{
			AppConfig.tableRect = new ScreenRect(0, AppConfig.titleBarHeight , AppConfig.screenWidth, AppConfig.screenHeight - AppConfig.baseWidth * 30 / 100  - AppConfig.titleBarHeight);
		}
		// The tab strip sits right below the table; a baseWidth of 480 gives a 144-pixel strip.
		AppConfig.tabRect = new ScreenRect(0, AppConfig.tableRect.height + AppConfig.titleBarHeight, AppConfig.screenWidth, AppConfig.baseWidth * 30 / 100);
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);		
		// ORIENTATION_PORTRAIT (1) becomes 0 and ORIENTATION_LANDSCAPE (2) becomes 1, the values
		// computeLayout tests.
		orientation = newConfig.orientation - 1;
		AppLog.debug("orientation = " + orientation);
		// Measuring comes first because computeLayout reads the new screen size, and the tab and
		// table updates below read the rects it sets.
		measureScreen();
		this.computeLayout();
		relayout();
		
		if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT)
		{
			bottomButton.setVisibility(View.VISIBLE);
			taskBar.setVisibility(View.VISIBLE);
		}
		else
		{
			bottomButton.setVisibility(View.INVISIBLE);
			taskBar.setVisibility(View.INVISIBLE);
		}
		//tabController
		listController.setArea(AppConfig.tabRect);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(AppConfig.tableRect.width, AppConfig.tableRect.height);
		params.setMargins(AppConfig.tableRect.x, AppConfig.tableRect.y, 0, 0);
		table.setLayoutParams(params);
		table.setRect(AppConfig.tableRect);
		table.resetSize();
		table.resetScroll();
		table.redraw();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			 // Leaving the only screen on the stack opens MainScreen first, so the app still has a
			 // screen after this one finishes.
			 if(AppConfig.screenStack.size()<=1 ){
				 startScreen(MainScreen.class);
			 }
			finish();
			AppConfig.screenStack.removeElement(this);
			break;
		case KeyEvent.KEYCODE_MENU: 
			refreshData();
			break;
		case KeyEvent.KEYCODE_DPAD_CENTER:
			openSelectedLevel();
			break;
		case KeyEvent.KEYCODE_SEARCH:
			startScreen(SearchStockScreen.class);
			break;
		}
		// false is returned for every key, handled or not.
		return false;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public final void onProgress(int flag) {
	}

	@Override
	public final void openScreen(int index) {
		
		// Indexes 0 to 7 each open one market screen after leaveScreen, and index 5 does so only
		// when AppLog.checkRight(1, this) passes; other indexes do nothing.
		if (index==0) {
				Bundle bundle = new Bundle();
				bundle.putInt("screenId", 1110);
				leaveScreen();
				startScreen(StockListScreen.class, bundle);
			} else if(index==1){
				AppConfig.decisionRight = false;
				// Bit 13 of rightsMask grants the decision screen.
				int Value = (int) ((AppConfig.rightsMask >>> 13) & 0x1L) ;
				// A rightsMask of 0x2000 has bit 13 set, so decisionRight becomes true.
				if (Value==1) {
					AppConfig.decisionRight=true;
				}
				Bundle bundle = new Bundle();
				// The two flags pick the decision screen id: 1001 when both are true, 1003 for the
				// right only, 1004 when only enabled, and 1002 for neither.
				if (AppConfig.decisionEnabled && AppConfig.decisionRight){
					bundle.putInt("screenId",1001);
				}else if(!AppConfig.decisionEnabled && AppConfig.decisionRight){
					bundle.putInt("screenId",1003);
				}else if(AppConfig.decisionEnabled && !AppConfig.decisionRight){
					bundle.putInt("screenId",1004);
				}else{
					bundle.putInt("screenId",1002);
				}
				leaveScreen();
				startScreen(DecisionSystem.class, bundle);
			}
			else if(index==2){
				Bundle bundle = new Bundle();
				bundle.putInt("screenId", 4052);//跳转列表
				leaveScreen();
				startScreen(FiveMinuteListScreen.class, bundle);
			}
			else if(index==3){
				//期货
				new Bundle();
				leaveScreen();
				Bundle bundle = new Bundle();
				bundle.putInt("screenId", 4100);//跳转列表
				bundle.putInt("datakey", 3001);
				startScreen(MyFutruesScreen.class,bundle);
			}else if(index==4){
				//基金
				Bundle bundle = new Bundle();
				bundle.putInt("screenId", 2601);//跳转列表
				bundle.putBoolean("isStock", true);
				leaveScreen();
				startScreen(FundListScreen.class, bundle);
			}else if(index==5){
				//全球市场
				if (AppLog.checkRight(1, this)) {
					leaveScreen();
					Bundle bundle = new Bundle();
					bundle.putInt("screenId", 20109);
					startScreen(WorldMarketScreen.class, bundle);
				}
			}else if(index==6){
				//港股
				leaveScreen();
				startScreen(HKMarketScreen.class);
				
			}else if(index==7){
				//债券
				leaveScreen();
				Bundle bundle = new Bundle();
				bundle.putInt("screenId", 20013);//跳转列表
				startScreen(BondScreen.class, bundle);
			}
	}
}
