/*
 * Shows an eleven-tile icon grid of trading actions and opens the matching trade screen, query
 * menu or exit confirmation for each tile. initViews inflates the layout, then wires the title and
 * task bars, the grid and a second AdvLoader. That second AdvLoader is shown as a popup when the
 * menu key triggers refreshData. The search key opens stock search. openScreen maps ids 0 to 7 to
 * market screens. For id 1 it first computes AppConfig.decisionRight from bit 13 of
 * AppConfig.rightsMask, then picks one of four sub-menu variants. The exit path mirrors TradeMenu:
 * after confirmation it stops heartbeats, Protector and TradeHelper.
 */
package com.zalnolia.bankps.dazhihui.trade;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.zalnolia.bankps.R;
import com.zalnolia.bankps.dazhihui.ServerConfig;
import com.zalnolia.bankps.dazhihui.AppConfig;
import com.zalnolia.bankps.dazhihui.WindowsManager;
import com.zalnolia.bankps.dazhihui.adv.AdvLoader;
import com.zalnolia.bankps.dazhihui.net.ResponsePacket;
import com.zalnolia.bankps.dazhihui.trade.n.Protector;
import com.zalnolia.bankps.dazhihui.trade.n.TradeHelper;
import com.zalnolia.bankps.dazhihui.util.AppLog;
import com.zalnolia.bankps.dazhihui.view.BondScreen;
import com.zalnolia.bankps.dazhihui.view.FiveMinuteListScreen;
import com.zalnolia.bankps.dazhihui.view.FundListScreen;
import com.zalnolia.bankps.dazhihui.view.FutruesScreen;
import com.zalnolia.bankps.dazhihui.view.HKMarketScreen;
import com.zalnolia.bankps.dazhihui.view.SearchStockScreen;
import com.zalnolia.bankps.dazhihui.view.StockListScreen;
import com.zalnolia.bankps.dazhihui.view.SubMenuScreen;
import com.zalnolia.bankps.dazhihui.view.WorldMarketScreen;
import com.zalnolia.bankps.dazhihui.widget.BottomButton;
import com.zalnolia.bankps.dazhihui.widget.CustomTitle;
import com.zalnolia.bankps.dazhihui.widget.TaskBar;

public class TradeMenuNew extends WindowsManager {

    private CustomTitle mCustomTitle;
    private TaskBar mTaskBar;
    private BottomButton button;
    private GridView grid_IconAll;
    /**
     * Never assigned in this class, so the grid's vertical spacing is the default 0.
     */
    private int space;
    private int icon_Height;
    /**
     * Parallel to mImageIds: tile i shows gridName[i] with mImageIds[i]. ItemClickListener2
     * switches on the same positions, so both arrays and its cases must stay in the same order and
     * length (11).
     */
    private String[] gridName = {"委托买入", "委托卖出", "委托撤单", "历史查询", "资金股份", "银证转账",
            "当日成交", "当日委托", "新股配号", "委托设置", "退    出"};
    private Integer[] mImageIds = {R.drawable.tradece_mai,
            R.drawable.tradece_mai2, R.drawable.tradece_cedan,
            R.drawable.tradece_lscx, R.drawable.tradece_zjgf,
            R.drawable.tradece_yzzz, R.drawable.tradece_drcj,
            R.drawable.tradece_drwt, R.drawable.tradece_qzxq,
            R.drawable.tradece_set, R.drawable.tradece_exit,
    };
    private AdvLoader adapter = null;

    /**
     * Looks up views from the inflated layout, so it only works after setContentView in initViews.
     * Calling it earlier would return null views.
     */
    public void framemaincreate() {
        mCustomTitle = (CustomTitle) findViewById(R.id.mainmenu_upbar);
        mCustomTitle.setTitle("委托菜单");
        int lid = 14;
        int rid = 5;
        mTaskBar = (TaskBar) findViewById(R.id.mainmenu_btnbar);
        mTaskBar.setStyle(lid);
        mTaskBar.setSelectedIndex(rid);
        button = (BottomButton) findViewById(R.id.mainmenu_button);
    }

    /**
     * The order matters: the layout is set before any findViewById, and grid_IconAll is assigned
     * before initGridViewLayout, which dereferences it.
     */
    public void initViews() {
        screenId = 30022;
        setContentView(R.layout.trademenunew_layout);
        setFatherLayout(findViewById(R.id.mainmenu_layout));
        framemaincreate();
        grid_IconAll = (GridView) findViewById(R.id.mainmenu_gridall);
        initGridViewLayout();
        // This adapter feeds only the popup opened from refreshData. The grid uses its own
        // adapter built in initGridViewLayout.
        adapter = new AdvLoader(this, 2, ServerConfig.advHost,
                ServerConfig.advPath);
        LinearLayout layout = (LinearLayout) findViewById(R.id.mainmenu_btnbar);
    }

    public void initGridViewLayout() {
        // The grid's adapter is built with mode 1 and the local icon and label arrays. The popup
        // adapter in initViews is instead built with 2 and the server host and path.
        grid_IconAll.setAdapter(new AdvLoader(this, 1, mImageIds,
                gridName));
        grid_IconAll.setSelector(R.drawable.icon_down);
        // With 4 columns the 11 tiles fill rows of 4, 4 and 3.
        grid_IconAll.setNumColumns(4);
        grid_IconAll.setVerticalSpacing(space);
        grid_IconAll.setOnItemClickListener(new ItemClickListener2());
    }

    /**
     * position is the tile index into gridName, as noted on each case.
     */
    class ItemClickListener2 implements AdapterView.OnItemClickListener {

        public void onItemClick(AdapterView<?> m_AdapterView, View v,
                                int position, long id) {
            Intent intent = new Intent();

            switch (position) {
                // Cases 0 and 1 wrap their Bundle in braces so each can declare its own bd. Both
                // open EntrustNew, with screenId 0 or 1.
                case 0:    /*委托买入*/
                    {
                        Bundle bd = new Bundle();
                        bd.putInt("screenId", 0);
                        startScreen(EntrustNew.class, bd);
                    }
                    break;
                case 1:    /*委托卖出*/
                    {
                        Bundle bd = new Bundle();
                        bd.putInt("screenId", 1);
                        startScreen(EntrustNew.class, bd);
                    }
                    break;
                case 2:    /*委托撤单*/
                    startScreen(CancelTable.class);
                    break;
                case 3:    /*历史查询*/
                    // Cases 3 and 9 open the same TradeChecklistMenu and differ only in the "type"
                    // string, "lscx" here and "set" in case 9.
                    intent = new Intent();
                    Bundle bd = new Bundle();
                    bd.putString("type", "lscx");
                    intent.putExtras(bd);
                    intent.setClass(TradeMenuNew.this, TradeChecklistMenu.class);
                    startActivity(intent);
                    break;

                case 4:    /*资金股份*/
                    startScreen(CapitalandHoldingTable.class);
                    break;
                case 5:    /*银证转账*/
                    startScreen(TransferMenu.class);
                    break;
                case 6:    /*当日成交*/
                    startScreen(BargainTable_today.class);
                    break;
                case 7:    /*当日委托*/
                    startScreen(EntrustTable_today.class);
                    break;
                case 8:    /*新股配号*/
                    intent = new Intent();
                    // This bd is the variable declared in case 3, since a switch shares one scope
                    // across cases. When control jumps straight here it has no value yet, so it
                    // must be assigned before use.
                    bd = new Bundle();
                    bd.putInt("screenId", 3069);
                    intent.putExtras(bd);
                    intent.setClass(TradeMenuNew.this, LuckyTable_history.class);
                    startActivity(intent);
                    break;
                case 9:    /*委托设置*/
                    intent = new Intent();
                    Bundle bd2 = new Bundle();
                    bd2.putString("type", "set");
                    intent.putExtras(bd2);
                    intent.setClass(TradeMenuNew.this, TradeChecklistMenu.class);
                    startActivity(intent);
                    break;

                // Last case, so no break is needed.
                case 10:    /*退出*/
                    exitwt();
            }
        }

    }

    /**
     * Same confirm-then-teardown as TradeMenu.exitwt: on confirm, heartbeats stop, Protector is
     * done, trade state clears and the screen finishes. Cancel does nothing beyond closing the
     * dialog.
     */
    public void exitwt() {
        new AlertDialog.Builder(TradeMenuNew.this)
                .setIcon(R.drawable.alert_dialog_icon)
                .setTitle(R.string.ifwantwtquit)
                .setPositiveButton(R.string.confirm,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int whichButton) {
                                TradeHelper.canHeart = false;
                                Protector.getInstance().done();
                                TradeHelper.clear();
                                TradeMenuNew.this.finish();
                            }
                        })
                .setNegativeButton(R.string.cancel,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int whichButton) {
                            }
                        }).show();
    }

    public void onResponse(ResponsePacket rep) {

    }

    public void onError(Exception e) {

    }

    public void onCreateMenu(Menu menu) {

    }

    public void onProgress(int itemId) {

    }

    public void onScreenPause() {

    }

    public void onStopScreen() {

    }

    public void onTimerTick() {

    }

    /**
     * Unlike TradeMenu, every key, including the menu and search keys after their own action,
     * still reaches super.onKeyDown, so inherited key handling keeps working.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_MENU) {

            refreshData();

        }
        if (keyCode == KeyEvent.KEYCODE_SEARCH) {

            startScreen(SearchStockScreen.class);

        }
        return super.onKeyDown(keyCode, event);
    }

    public void RectangleInit() {


    }

    @Override
    public void refreshData() {
        // The popup spans the full screen width and is two popup rows tall, e.g. menuItemHeight
        // 80 gives a height of 160.
        int playWidth = AppConfig.screenWidth;
        int row = 2;
        int playHeight = row * AppConfig.menuItemHeight;
        // showMenu shows the popup at this size with this adapter.
        showMenu(playWidth, playHeight, adapter);
        super.refreshData();
    }

    /**
     * Each id opens one screen, mostly with a fixed screenId in a Bundle. Ids outside 0 to 7 match
     * no case and open nothing.
     */
    @Override
    public void openScreen(int id) {
        switch (id) {

            case 0:
            	Bundle bd = new Bundle();
                bd.putInt("screenId", 1110);
                startScreen(StockListScreen.class, bd);
                break;
            case 1:
                // Reset first, so a cleared bit hides it. >>> binds tighter than &, so m is bit 13
                // of rightsMask, e.g. rightsMask 8192 (0x2000) gives m = 1.
                AppConfig.decisionRight = false;
                int m = (int) (AppConfig.rightsMask >>> 13 & 1L);
                if (m == 1) {
                    AppConfig.decisionRight = true;
                }
                Bundle bd2 = new Bundle();
                // Enabled plus right gives 1001, right only gives 1004, enabled only gives 1005,
                // and neither gives 1003. For example, rightsMask 0 with decisionEnabled true
                // leaves decisionRight false and picks 1005.
                if (AppConfig.decisionEnabled && AppConfig.decisionRight) {
                    bd2.putInt("screenId", 1001);
                } else if (!AppConfig.decisionEnabled && AppConfig.decisionRight) {
                    bd2.putInt("screenId", 1004);
                } else if (AppConfig.decisionEnabled && !AppConfig.decisionRight) {
                    bd2.putInt("screenId", 1005);
                } else {
                    bd2.putInt("screenId", 1003);
                }
                startScreen(SubMenuScreen.class, bd2);
                break;
            case 2:
                Bundle bd3 = new Bundle();
                bd3.putInt("screenId", 4052);
                startScreen(FiveMinuteListScreen.class, bd3);
                break;
            case 3:
                Bundle bd4 = new Bundle();
                bd4.putInt("screenId", 4100);
                startScreen(FutruesScreen.class, bd4);
                break;
            case 4:
                Bundle bd5 = new Bundle();
                bd5.putInt("screenId", 2601);
                bd5.putBoolean("isStock", true);
                startScreen(FundListScreen.class, bd5);
                break;
            case 5:
                // The screen opens only when checkRight(1, ...) returns true. Otherwise this case
                // opens nothing (checkRight tells the user).
                if (AppLog.checkRight(1, TradeMenuNew.this)) {
                    Bundle bd6 = new Bundle();
                    bd6.putInt("screenId", 5002);
                    startScreen(WorldMarketScreen.class, bd6);
                }
                break;
            case 6:
                // HKMarketScreen is the only screen here started without a Bundle.
                startScreen(HKMarketScreen.class);
                break;
            case 7:
                Bundle bd7 = new Bundle();
                bd7.putInt("screenId", 4007);
                startScreen(BondScreen.class, bd7);
                break;
        }
    }
}
