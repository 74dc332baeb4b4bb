/*
 * Shows a trend chart for the fund named in the launching intent, as the first tab of FundTabHost.
 * initViews reads the code and name, builds the layout and adds a TrendChartView to the body
 * frame. It then sends one task holding packets 2310 and 2311 for that code, and onResponse reads
 * a type byte from the 2310 reply and hands it with the 2311 payload to the chart. computeLayout
 * and onConfigurationChanged size the chart from AppConfig.tableRect, which depends on the tab bar
 * height FundTabHost publishes. Touch events reach the chart while screenId is 2611, and
 * openScreen leaves this screen for others by menu index.
 */
package com.zalnolia.bankps.dazhihui.view;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.zalnolia.bankps.dazhihui.AppConfig;
import com.zalnolia.bankps.dazhihui.ScreenRect;
import com.zalnolia.bankps.dazhihui.ServerConfig;
import com.zalnolia.bankps.dazhihui.WindowsManager;
import com.zalnolia.bankps.dazhihui.adv.AdvLoader;
import com.zalnolia.bankps.dazhihui.ctrl.TrendChartView;
import com.zalnolia.bankps.dazhihui.net.PacketReader;
import com.zalnolia.bankps.dazhihui.net.RequestPacket;
import com.zalnolia.bankps.dazhihui.net.RequestTask;
import com.zalnolia.bankps.dazhihui.net.ResponsePacket;
import com.zalnolia.bankps.dazhihui.util.AppLog;
import com.zalnolia.bankps.dazhihui.widget.BottomButton;
import com.zalnolia.bankps.dazhihui.widget.TableLayout;
import com.zalnolia.bankps.dazhihui.widget.TaskBar;

import java.util.Vector;
import com.zalnolia.bankps.dazhihui.R;

public class FundTrend extends WindowsManager {
    private BottomButton bottomButton;
    private ScreenRect chartRect;
    private TableLayout tableLayout;
    private TaskBar taskBar;
    private TrendChartView trendView;
    private AdvLoader requestHelper = null;
    private String tabTitles[] = null;
    private int[] pageScreenIds = {2612, 2614, 2615, 2616};
    private int[] mainScreenIds = {2611, 2613};
    private byte state = 0;
    private int scrollStep;
    /**
     * First row index for the next page; turnPage moves it back by scrollStep rows, stopping at 0,
     * or forward past the last visible row.
     */
    private int scrollPosition = 0;
    private int lastPosition = 0;
    private boolean initialized;

    @Override // com.zalnolia.bankps.dazhihui.WindowsManager
    public final int getScreenId() {
        return this.screenId;
    }

    @Override // com.zalnolia.bankps.dazhihui.WindowsManager
    public final void initViews() {
        // With no extras, code and name are left as they were before this call.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            this.stockCode = extras.getString("code");
            this.stockName = extras.getString("name");
        }
        // 2611 is the id the touch, configuration and request code below compare against; a saved
        // state can replace it on the next lines, but it is set back to 2611 before the layout is
        // built.
        this.screenId = 2611;
        this.initialized = true;
        this.tabTitles = getResources().getStringArray(R.array.fund_trend_tabs);
        if (this.savedState != null) {
            this.screenId = this.savedState.getInt("screenId");
        }
        // The loader is created here so that refreshData can later hand it to showMenu.
        this.requestHelper = new AdvLoader(this, 2, ServerConfig.advHost, ServerConfig.advPath);
        int currentScreenId = this.screenId;
        int previousScreenId = this.screenId;
        boolean wasInitialized = this.initialized;
        this.screenId = 2611;
        setContentView(R.layout.fund_trend);
        setFatherLayout(findViewById(R.id.fund_trend_root));
        FrameLayout bodyLayout = (FrameLayout) findViewById(R.id.fund_trend_body);
        this.taskBar = (TaskBar) findViewById(R.id.fund_trend_task_bar);
        this.initialized = true;
        String title = String.valueOf(this.stockName) + "(" + getString(R.string.fund_trend_title) + ")";
        this.trendView = new TrendChartView(this);
        bodyLayout.addView(this.trendView);
        this.bottomButton = (BottomButton) findViewById(R.id.fund_trend_bottom_button);
        this.taskBar.setSelectedIndex(-1);
        this.taskBar.setStyle(5);
        // orientation is 0 in portrait. Otherwise the bottom button and task bar are made
        // INVISIBLE (4), which still keeps their layout space.
        if (orientation != 0) {
            this.bottomButton.setVisibility(4);
            this.taskBar.setVisibility(4);
        }
        // Both packets go in one task so that one response can carry 2310 and 2311 together, as
        // onResponse expects.
        RequestPacket[] requestPacketArr = new RequestPacket[2];
        RequestPacket requestPacket = new RequestPacket(2310);
        requestPacket.writeString(this.stockCode);
        requestPacketArr[0] = requestPacket;
        RequestPacket requestPacket2 = new RequestPacket(2311);
        requestPacket2.writeString(this.stockCode);
        requestPacketArr[1] = requestPacket2;
        // The task is tagged with screenId, which is 2611 at this point whatever the saved state
        // held.
        sendRequest(new RequestTask(requestPacketArr, this.screenId), true);
    }

    @Override // com.zalnolia.bankps.dazhihui.WindowsManager
    public final void onTimerTick() {
        // Each tick only schedules a redraw; postInvalidate may be called from any thread, so the
        // tick needs no handoff to the UI thread.
        if (this.trendView != null) {
            this.trendView.postInvalidate();
        }
    }

    @Override // com.zalnolia.bankps.dazhihui.WindowsManager
    public final void onScreenPause() {
    }

    @Override // com.zalnolia.bankps.dazhihui.WindowsManager
    public final void refreshData() {
        // The advert height is menuItemHeight * 2 * density, truncated, plus 1. For example, menuItemHeight 20
        // at density 1.5 gives 61.
        showMenu(AppConfig.screenWidth, (int) (AppConfig.menuItemHeight * 2 * AppConfig.density) + 1, this.requestHelper);
        // The menu is shown with the loader before the base class refresh runs.
        super.refreshData();
    }

    @Override // com.zalnolia.bankps.dazhihui.WindowsManager
    public final void onCreateMenu(Menu menu) {
    }

    @Override // com.zalnolia.bankps.dazhihui.WindowsManager
    public final void onError(Exception exc) {
    }

    @Override // com.zalnolia.bankps.dazhihui.WindowsManager
    public final void openScreen(int i) {
        // Every handled case leaves this screen before starting the next one; case 5 does so only
        // when AppLog.checkRight(1, this) passes. Index 4 and any value outside 0 to 7 do nothing.
        switch (i) {
            case 0: {
                leaveScreen();
                Bundle bundle = new Bundle();
                bundle.putInt("screenId", 1110);
                startScreen(StockListScreen.class, bundle);
                break;
            }
            case 1: {
                // The flag is reset first so it always reflects the current permission bits.
                // Example: rightsMask 0x2000 sets it.
                AppConfig.decisionRight = false;
                // bit 13 of the permission flags
                if ((int) (AppConfig.rightsMask >>> 13 & 1L) == 1) {
                    AppConfig.decisionRight = true;
                }
                Bundle bundle = new Bundle();
                // The four combinations map to four screen ids: both enabled and permitted give
                // 1001, permission only 1003, enabled only 1004, neither 1002.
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
            }
            case 2: {
                leaveScreen();
                Bundle bundle = new Bundle();
                bundle.putInt("screenId", 4052);
                startScreen(FiveMinuteListScreen.class, bundle);
                break;
            }
            case 3: {
                leaveScreen();
                Bundle bundle = new Bundle();
                bundle.putInt("screenId", 4100);
                bundle.putInt("datakey", 3001);
                // Case 3 is the only case that also passes a datakey, 3001, with its screen id.
                startScreen(MyFutruesScreen.class, bundle);
                break;
            }
            case 5:
                if (AppLog.checkRight(1, this)) {
                    leaveScreen();
                    Bundle bundle = new Bundle();
                    bundle.putInt("screenId", 20109);
                    startScreen(WorldMarketScreen.class, bundle);
                }
                break;
            case 6:
                leaveScreen();
                startScreen(HKMarketScreen.class);
                break;
            case 7: {
                leaveScreen();
                Bundle bundle = new Bundle();
                bundle.putInt("screenId", 20013);
                startScreen(BondScreen.class, bundle);
                break;
            }
            default:
                break;
        }
    }

    @Override // com.zalnolia.bankps.dazhihui.WindowsManager
    public final void onResponse(ResponsePacket responsePacket) {
        // Any exception while parsing is swallowed, so a malformed 2310 reply leaves the chart as
        // it was.
        try {
            byte[] data = responsePacket.getData(2310);
            // Both parts are needed: without 2310 nothing is read, and without 2311 the type is
            // read but the chart is not updated.
            if (data != null) {
                PacketReader packetReader = new PacketReader(data);
                // Two strings and a byte are skipped to reach the type byte, so this read order
                // must match the reply layout exactly.
                packetReader.readString();
                packetReader.readString();
                packetReader.readByte();
                int type = packetReader.readByte();
                byte[] trendData = responsePacket.getData(2311);
                if (trendData != null) {
                    this.trendView.setData(trendData, (byte) type);
                }
            }
        } catch (Exception e) {
        }
    }

    @Override // com.zalnolia.bankps.dazhihui.WindowsManager
    public final void computeLayout() {
        // This is computed once and cached in AppConfig. Density 2, bottomButtonRect.height 20 and fontScale 1
        // give 28.
        if (AppConfig.bottomBarHeight == 0) {
            AppConfig.bottomBarHeight = (int) ((AppConfig.density * 4.0f) + (AppConfig.bottomButtonRect.height * AppConfig.fontScale));
        }
        if (orientation == 0) {
            // Portrait subtracts the bottom bar and the tab bar height. The landscape branch below
            // leaves out the bottom bar, which is hidden there. chartRect also subtracts 30% of
            // baseWidth, so baseWidth 480 takes off 144.
            AppConfig.tableRect = new ScreenRect(0, 0, AppConfig.screenWidth, (AppConfig.screenHeight - AppConfig.bottomPadding) - (AppConfig.bottomBarHeight + AppConfig.titleBarHeight + FundTabHost.tabHeight));
            this.chartRect = new ScreenRect(0, AppConfig.titleBarHeight, AppConfig.screenWidth, (AppConfig.screenHeight - AppConfig.bottomPadding) - ((AppConfig.bottomBarHeight + AppConfig.titleBarHeight) + ((AppConfig.baseWidth * 30) / 100)));
            return;
        }
        // Landscape subtracts only the title bar and tab bar. Example: screenHeight 480,
        // titleBarHeight 40 and tabHeight 60 give 380.
        AppConfig.tableRect = new ScreenRect(0, 0, AppConfig.screenWidth, (AppConfig.screenHeight - AppConfig.titleBarHeight) - FundTabHost.tabHeight);
        // Example: screenHeight 480, titleBarHeight 40 and baseWidth 800 give 480 - 40 - 240 =
        // 200.
        this.chartRect = new ScreenRect(0, AppConfig.titleBarHeight, AppConfig.screenWidth, (AppConfig.screenHeight - AppConfig.titleBarHeight) - ((AppConfig.baseWidth * 30) / 100));
    }

    @Override // com.zalnolia.bankps.dazhihui.WindowsManager
    public final void turnPage(int i) {
        // Direction 2 pages back ten rows from the first visible index, stopping at 0. Direction 3
        // pages forward to the row after the last visible one, but only when the table exists, has
        // rows and reports more. Both drop the pending request first. Example: first index 25
        // gives position 15, and first index 4 gives 0.
        if (i == 2) {
            // When already at position 0, paging back changes nothing.
            if (this.scrollPosition != 0) {
                removeRequest(this.currentRequest);
                this.scrollStep = 10;
                this.scrollPosition = this.tableLayout.getFirstIndex() - this.scrollStep > 0 ? this.tableLayout.getFirstIndex() - this.scrollStep : 0;
            }
        } else if (i == 3 && this.tableLayout != null && this.tableLayout.getRows() != null && this.tableLayout.hasMore()) {
            removeRequest(this.currentRequest);
            this.scrollPosition = this.tableLayout.getLastIndex() + 1;
            this.scrollStep = 10;
        }
    }

    @Override // com.zalnolia.bankps.dazhihui.WindowsManager
    public final void onProgress(int i) {
    }

    @Override // com.zalnolia.bankps.dazhihui.WindowsManager
    public final void openSelectedLevel() {
        // A null table, a null code list or a selected index outside the list leaves the current
        // code and name unchanged.
        Vector codes = this.tableLayout != null ? this.tableLayout.getCodes() : null;
        if (codes != null) {
            int selected = this.tableLayout.getSelectedIndex();
            if (selected >= 0 && selected < codes.size()) {
                this.stockCode = (String) codes.elementAt(selected);
                // Each row is a String array, and its first cell is taken as the name.
                this.stockName = ((String[]) this.tableLayout.getRows().elementAt(selected))[0];
                int currentScreenId = this.screenId;
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        super.onConfigurationChanged(newConfig);
        // ORIENTATION_PORTRAIT (1) maps to 0 and ORIENTATION_LANDSCAPE (2) maps to 1, matching the
        // orientation checks elsewhere.
        orientation = newConfig.orientation - 1;
        AppLog.debug("orientation = " + orientation);
        // The order matters: computeLayout runs after measureScreen and loadIcons, and relayout
        // runs only once the new rects exist.
        measureScreen();
        loadIcons();
        computeLayout();
        relayout();
        // Value 1 here is the raw portrait value, so the bars become visible (0); otherwise they
        // are hidden with 4. In both cases the chart takes the new tableRect only on screen 2611.
        if (newConfig.orientation == 1) {
            this.bottomButton.setVisibility(0);
            this.taskBar.setVisibility(0);
            if (this.screenId == 2611) {
                this.trendView.setRect(AppConfig.tableRect);
            }
        } else {
            this.bottomButton.setVisibility(4);
            this.taskBar.setVisibility(4);
            if (this.screenId == 2611) {
                this.trendView.setRect(AppConfig.tableRect);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        AppLog.debug("keyCode=" + keyCode);
        boolean handled = false;
        switch (keyCode) {
            case 4:
                // On key code 4, when this is the only stacked screen, MainScreen is started
                // before this one is removed from the stack and finished, so the app is not left
                // without a screen.
                if (AppConfig.screenStack.size() <= 1) {
                    startScreen(MainScreen.class);
                }
                AppConfig.screenStack.removeElement(this);
                finish();
                break;
            case 82:
                refreshData();
                break;
            case 84:
                startScreen(SearchStockScreen.class);
                break;
        }
        // handled is never set, so false is returned for every key, including those acted on
        // above.
        return handled;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean consumed = true;
        // true is returned for every event. Events reach the chart only on screen 2611, with y
        // shifted up by AppConfig.touchOffsetY before being passed on.
        if (this.screenId == 2611) {
            int action = event.getAction();
            int x = (int) event.getX();
            int y = ((int) event.getY()) - AppConfig.touchOffsetY;
            // Actions 0, 1 and 2 go to the chart's down, up and move handlers; any other action is
            // ignored.
            switch (action) {
                case 0:
                    if (!(this.screenId != 2611 || this.trendView == null)) {
                        this.trendView.onTouchDown(x, y);
                    }
                    break;
                case 1:
                    if (!(this.screenId != 2611 || this.trendView == null)) {
                        this.trendView.onTouchUp(x, y);
                    }
                    break;
                case 2:
                    if (!(this.screenId != 2611 || this.trendView == null)) {
                        this.trendView.onTouchMove(x, y);
                    }
                    break;
            }
        }
        return consumed;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // The chart takes AppConfig.tableRect as FundTabHost last computed it, so it picks up the
        // current tab bar height.
        this.trendView.setRect(AppConfig.tableRect);
        super.onWindowFocusChanged(hasFocus);
    }
}
