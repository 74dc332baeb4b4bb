package com.zalnolia.bankps.dazhihui.trade;

import com.zalnolia.bankps.R;

/** 当日委托: today's orders (function 11133) in a table. */
public class EntrustTable_today extends TradeScreen {
    @Override
    public void initViews() {
        showTable(R.string.trade_entrust_today, "11133", TradeLogin2tongyong.Headers11133, TradeLogin2tongyong.fields11133, null);
    }
}
