package com.zalnolia.bankps.dazhihui.trade;

import com.zalnolia.bankps.R;

/** 历史委托 (extras screenId 3055): past orders (function 11137) of the last year in a table. */
public class EntrustTable_history extends TradeScreen {
    @Override
    public void initViews() {
        screenId = getIntent().getIntExtra("screenId", 3055);
        showTable(R.string.trade_entrust_history, "11137", TradeLogin2tongyong.Headers11137, TradeLogin2tongyong.fields11137, historyRange());
    }
}
