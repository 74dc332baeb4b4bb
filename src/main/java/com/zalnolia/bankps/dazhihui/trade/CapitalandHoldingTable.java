/*
 * Shows the holdings in the table and the account's capital above it. The holdings request goes
 * out with request id 0 through showTable, and the capital query with id 1. Replies are told apart
 * by that id.
 */
package com.zalnolia.bankps.dazhihui.trade;

import android.view.View;
import android.widget.TextView;

import com.zalnolia.bankps.R;
import com.zalnolia.bankps.dazhihui.net.ResponsePacket;
import com.zalnolia.bankps.dazhihui.trade.n.DataHolder;

/**
 * 资金股份: the capital (function 11105, one "header：value" line per dictionary column above the table)
 * and the holdings (function 11147) in the table.
 */
public class CapitalandHoldingTable extends TradeScreen {
    @Override
    public void initViews() {
        showTable(R.string.trade_capital_title, "11147", TradeLogin2tongyong.Headers11147,
                TradeLogin2tongyong.fields11147, null);
        // This is sent after showTable has set the layout, so the info view exists when the reply
        // comes.
        send("11105", null, 1);
    }

    @Override
    public void onResponse(ResponsePacket resp) {
        if (resp.getTradeRuestId() != 1) {
            super.onResponse(resp);
            return;
        }
        DataHolder dh = reply(resp);
        String[] fields = TradeLogin2tongyong.fields11105;
        if (dh == null || fields == null) {
            return;
        }
        StringBuilder text = new StringBuilder();
        // Headers11105 must be at least as long as fields11105. With headers {可用, 总额} and fields
        // {a, b}, row 0 gives "可用：<a>\n总额：<b>".
        for (int i = 0; i < fields.length; i++) {
            text.append(i == 0 ? "" : "\n").append(TradeLogin2tongyong.Headers11105[i]).append("：")
                    .append(dh.getString(0, fields[i]));
        }
        TextView info = (TextView) findViewById(R.id.trade_table_info);
        info.setText(text);
        info.setVisibility(View.VISIBLE);
    }
}
