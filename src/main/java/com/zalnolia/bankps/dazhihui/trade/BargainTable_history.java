package com.zalnolia.bankps.dazhihui.trade;

import com.zalnolia.bankps.R;

/** 历史成交 (extras screenId 3068): past trades (function 11141) of the last year in a table. */
public class BargainTable_history extends TradeScreen {
    @Override
    public void initViews() {
        screenId = getIntent().getIntExtra("screenId", 3068);
        showTable(R.string.trade_bargain_history, "11141", TradeLogin2tongyong.Headers11141, TradeLogin2tongyong.fields11141, historyRange());
    }
}
