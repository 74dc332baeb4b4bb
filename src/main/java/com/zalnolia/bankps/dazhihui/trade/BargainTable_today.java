package com.zalnolia.bankps.dazhihui.trade;

import com.zalnolia.bankps.R;

/** 当日成交: today's trades (function 11135) in a table. */
public class BargainTable_today extends TradeScreen {
    @Override
    public void initViews() {
        showTable(R.string.trade_bargain_today, "11135", TradeLogin2tongyong.Headers11135, TradeLogin2tongyong.fields11135, null);
    }
}
