/*
 * Hosts a five-tab screen for one fund, reading the code and name from the launching intent and
 * passing both on to each tab's child activity. onCreate sets the title and builds one icon-only
 * tab per view. Each tab's intent carries a screen id, an isStock flag, the name and the code. The
 * child activities run inside this ActivityGroup's local activity manager. Once the window has
 * focus, the measured tab widget size is stored in the static tabWidth and tabHeight fields and
 * folded into AppConfig.tableRect, which FundTrend reads when sizing its chart.
 */
package com.zalnolia.bankps.dazhihui.view;

import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.TabHost;
import android.widget.TabWidget;

import com.zalnolia.bankps.dazhihui.AppConfig;
import com.zalnolia.bankps.dazhihui.ScreenRect;
import com.zalnolia.bankps.dazhihui.widget.TitleView;
import com.zalnolia.bankps.dazhihui.R;

public class FundTabHost extends ActivityGroup {
    private String stockCode;
    private String stockName;
    /**
     * Static so other screens, such as FundTrend's computeLayout, can read the tab bar size
     * without a reference to this host. Both stay 0 until onWindowFocusChanged first runs, so a
     * reader before then subtracts no tab bar height.
     */
    public static int tabWidth = 0;
    public static int tabHeight = 0;
    private TabHost tabHost;
    private TabWidget tabWidget;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The extras are required here: if getExtras() returned null, the next line would throw.
        Bundle extras = getIntent().getExtras();
        this.stockCode = extras.getString("code");
        this.stockName = extras.getString("name");
        setContentView(R.layout.fund_tab_host);
        this.tabHost = (TabHost) findViewById(R.id.fund_tab_host);
        this.tabWidget = (TabWidget) findViewById(16908307);
        // setup with the local activity manager must come before any addTab, because each tab's
        // content is an intent that starts an activity inside this group.
        this.tabHost.setup(getLocalActivityManager());
        ((TitleView) findViewById(R.id.fund_tab_title)).setTitle(this.stockName);
        // Every spec gets the same empty tag, so tabs are told apart only by the order they are
        // added in, which fixes the display order FundTrend, FundTextScreen, FundHold, FundShare,
        // FundStruct.
        TabHost.TabSpec tabSpec1 = this.tabHost.newTabSpec("");
        TabHost.TabSpec tabSpec2 = this.tabHost.newTabSpec("");
        TabHost.TabSpec tabSpec3 = this.tabHost.newTabSpec("");
        TabHost.TabSpec tabSpec4 = this.tabHost.newTabSpec("");
        TabHost.TabSpec tabSpec5 = this.tabHost.newTabSpec("");
        // Each indicator passes a null label, so the tab shows only its drawable.
        tabSpec1.setIndicator(null, getBaseContext().getResources().getDrawable(R.drawable.fund_tab_trend));
        tabSpec2.setIndicator(null, getBaseContext().getResources().getDrawable(R.drawable.fund_tab_text));
        tabSpec3.setIndicator(null, getBaseContext().getResources().getDrawable(R.drawable.fund_tab_hold));
        tabSpec4.setIndicator(null, getBaseContext().getResources().getDrawable(R.drawable.fund_tab_share));
        tabSpec5.setIndicator(null, getBaseContext().getResources().getDrawable(R.drawable.fund_tab_struct));
        Intent intent1 = new Intent(this, FundTrend.class);
        intent1.putExtra("screenId", 2611);
        intent1.putExtra("isStock", true);
        intent1.putExtra("name", this.stockName);
        intent1.putExtra("code", this.stockCode);
        tabSpec1.setContent(intent1);
        // This is the only tab that passes isStock false; the other four pass true, and all five
        // pass the same name and code.
        Intent intent2 = new Intent(this, FundTextScreen.class);
        intent2.putExtra("screenId", 2612);
        intent2.putExtra("isStock", false);
        intent2.putExtra("name", this.stockName);
        intent2.putExtra("code", this.stockCode);
        tabSpec2.setContent(intent2);
        Intent intent3 = new Intent(this, FundHold.class);
        intent3.putExtra("screenId", 2613);
        intent3.putExtra("isStock", true);
        intent3.putExtra("name", this.stockName);
        intent3.putExtra("code", this.stockCode);
        tabSpec3.setContent(intent3);
        Intent intent4 = new Intent(this, FundShare.class);
        intent4.putExtra("screenId", 2614);
        intent4.putExtra("isStock", true);
        intent4.putExtra("name", this.stockName);
        intent4.putExtra("code", this.stockCode);
        tabSpec4.setContent(intent4);
        Intent intent5 = new Intent(this, FundStruct.class);
        intent5.putExtra("screenId", 2615);
        intent5.putExtra("isStock", true);
        intent5.putExtra("name", this.stockName);
        intent5.putExtra("code", this.stockCode);
        tabSpec5.setContent(intent5);
        // Tabs are added only after every spec has both an indicator and content.
        this.tabHost.addTab(tabSpec1);
        this.tabHost.addTab(tabSpec2);
        this.tabHost.addTab(tabSpec3);
        this.tabHost.addTab(tabSpec4);
        this.tabHost.addTab(tabSpec5);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // The widget has been laid out by the time the window gains focus, so its size is real
        // here. Example: screenHeight 800, titleBarHeight 50, tabHeight 60, bottomBarHeight 40 and
        // bottomPadding 10 give a tableRect height of 640.
        tabWidth = this.tabWidget.getWidth();
        tabHeight = this.tabWidget.getHeight();
        AppConfig.tableRect = new ScreenRect(0, 0, AppConfig.screenWidth, (((AppConfig.screenHeight - AppConfig.titleBarHeight) - tabHeight) - AppConfig.bottomBarHeight) - AppConfig.bottomPadding);
        super.onWindowFocusChanged(hasFocus);
    }
}
