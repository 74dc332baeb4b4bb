package com.zalnolia.bankps.dazhihui.trade;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.zalnolia.bankps.R;
import com.zalnolia.bankps.dazhihui.net.ResponsePacket;
import com.zalnolia.bankps.dazhihui.trade.n.DataHolder;
import com.zalnolia.bankps.dazhihui.trade.n.TradeHelper;

/**
 * 委托买入 (extras screenId 0) / 委托卖出 (1): a form of code, price and amount sent as an order
 * (function 12000) with the holder account of the code's market; the order number or the server's
 * refusal is shown.
 */
public class EntrustNew extends TradeScreen {
    @Override
    public void initViews() {
        final String side = String.valueOf(getIntent().getIntExtra("screenId", 0));
        setContentView(R.layout.trade_entrust_layout);
        setTitle(side.equals("0") ? R.string.trade_entrust_buy : R.string.trade_entrust_sell);
        final EditText code = (EditText) findViewById(R.id.entrust_code);
        final EditText price = (EditText) findViewById(R.id.entrust_price);
        final EditText amount = (EditText) findViewById(R.id.entrust_amount);
        Button button = (Button) findViewById(R.id.entrust_button);
        button.setText(getTitle());
        button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String c = code.getText().toString();
                // holder account type of the market: 3 上海A股, 5 上海B股, 4 深圳B股, 2 深圳A股
                String type = c.startsWith("6") ? "3" : c.startsWith("9") ? "5" : c.startsWith("2") ? "4" : "2";
                String account = "";
                for (int i = 0; TradeHelper.STOCK_ACCOUNTS != null && i < TradeHelper.STOCK_ACCOUNTS.length; i++) {
                    if (type.equals(TradeHelper.STOCK_ACCOUNTS[i][0])) {
                        account = TradeHelper.STOCK_ACCOUNTS[i][1];
                    }
                }
                send("12000", new String[] { "1026", side, "1036", c, "1041", price.getText().toString(),
                        "1040", amount.getText().toString(), "1021", type, "1019", account }, 0);
            }
        });
    }

    @Override
    public void onResponse(ResponsePacket resp) {
        DataHolder dh = reply(resp);
        if (dh != null) {
            showMessage(getString(R.string.trade_entrust_done, dh.getString(0, "1042")));
        }
    }
}
