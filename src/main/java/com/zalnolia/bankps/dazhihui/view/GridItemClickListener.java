package com.zalnolia.bankps.dazhihui.view;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.zalnolia.bankps.dazhihui.AppConfig;
import com.zalnolia.bankps.dazhihui.newtrade.TradeOutsideScreen;
import com.zalnolia.bankps.dazhihui.util.AppLog;

/**
 * MainScreen's icon grid (home_grid_labels: quotes, stock pick, five minutes, futures, funds,
 * global, HK, bonds, news, warnings, trade, settings). Items 0-7 open the market popup's screens
 * with the extras and rights checks of the other screens' openScreen(int) switch; items 8-11 open
 * NewsList, MessageWarnScreen's current warnings, the trade way in (TradeOutsideScreen 5500) and
 * SettingScreen's top list. The home screen stays below them.
 */
public class GridItemClickListener implements AdapterView.OnItemClickListener {
    private final MainScreen screen;

    public GridItemClickListener(MainScreen screen) {
        this.screen = screen;
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Bundle bundle = new Bundle();
        switch (position) {
        case 0:
            bundle.putInt("screenId", 1110);
            screen.startScreen(StockListScreen.class, bundle);
            break;
        case 1:
            // bit 13 of the rights and its paired flag pick DecisionSystem's screen id
            AppConfig.decisionRight = (AppConfig.rightsMask >>> 13 & 1L) == 1L;
            if (AppConfig.decisionEnabled && AppConfig.decisionRight) {
                bundle.putInt("screenId", 1001);
            } else if (!AppConfig.decisionEnabled && AppConfig.decisionRight) {
                bundle.putInt("screenId", 1003);
            } else if (AppConfig.decisionEnabled && !AppConfig.decisionRight) {
                bundle.putInt("screenId", 1004);
            } else {
                bundle.putInt("screenId", 1002);
            }
            screen.startScreen(DecisionSystem.class, bundle);
            break;
        case 2:
            bundle.putInt("screenId", 4052);
            screen.startScreen(FiveMinuteListScreen.class, bundle);
            break;
        case 3:
            bundle.putInt("screenId", 4100);
            bundle.putInt("datakey", 3001);
            screen.startScreen(MyFutruesScreen.class, bundle);
            break;
        case 4:
            bundle.putInt("screenId", 2601);
            bundle.putBoolean("isStock", true);
            screen.startScreen(FundListScreen.class, bundle);
            break;
        case 5:
            // without the right nothing opens
            if (AppLog.checkRight(1, screen)) {
                bundle.putInt("screenId", 20109);
                screen.startScreen(WorldMarketScreen.class, bundle);
            }
            break;
        case 6:
            screen.startScreen(HKMarketScreen.class);
            break;
        case 7:
            bundle.putInt("screenId", 20013);
            screen.startScreen(BondScreen.class, bundle);
            break;
        case 8:
            screen.startScreen(NewsList.class);
            break;
        case 9:
            // without extras: the current warnings' tab
            screen.startScreen(MessageWarnScreen.class);
            break;
        case 10:
            bundle.putInt("screenId", 5500);
            screen.startScreen(TradeOutsideScreen.class, bundle);
            break;
        case 11:
            screen.startScreen(SettingScreen.class);
            break;
        default:
            Log.i("MainScreen", "grid item " + position + " of screen " + screen.getScreenId());
            break;
        }
    }
}
