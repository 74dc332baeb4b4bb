package com.zalnolia.bankps.dazhihui.newtrade;

import com.zalnolia.bankps.dazhihui.WindowsManager;
import com.zalnolia.bankps.dazhihui.trade.n.TradeHelper;

/**
 * The way into the trade part from outside it (SettingScreen's 委托交易): opens the trade screen its
 * "screenId" extra names and closes. 5500 is the trade login (TradeHelper.enterTrade: the mobile
 * login first while no mobile account is stored).
 */
public class TradeOutsideScreen extends WindowsManager {
    @Override
    public void initViews() {
        screenId = getIntent().getIntExtra("screenId", 5500);
        if (screenId == 5500) {
            TradeHelper.enterTrade(this);
        }
        leaveScreen();
    }
}
