package com.zalnolia.bankps.dazhihui.trade;

import com.zalnolia.bankps.R;

/** 新股配号 (extras screenId 3069): the lucky numbers of new-share subscriptions (function 11143) of the last year in a table. */
public class LuckyTable_history extends TradeScreen {
    @Override
    public void initViews() {
        screenId = getIntent().getIntExtra("screenId", 3069);
        showTable(R.string.trade_lucky_history, "11143", TradeLogin2tongyong.Headers11143, TradeLogin2tongyong.fields11143, historyRange());
    }
}
