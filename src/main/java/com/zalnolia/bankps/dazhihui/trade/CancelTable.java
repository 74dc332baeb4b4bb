package com.zalnolia.bankps.dazhihui.trade;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.zalnolia.bankps.R;
import com.zalnolia.bankps.dazhihui.net.ResponsePacket;
import com.zalnolia.bankps.dazhihui.trade.n.DataHolder;

/**
 * 委托撤单: today's open orders (function 11151) in a table; a picked row, once confirmed, is cancelled
 * by its order number (function 12002, 1042) and the list is asked for again after the reply.
 */
public class CancelTable extends TradeScreen {
    @Override
    public void initViews() {
        showTable(R.string.trade_cancel_title, "11151", TradeLogin2tongyong.Headers11151,
                TradeLogin2tongyong.fields11151, null);
    }

    @Override
    public void openSelectedLevel() {
        final String order = rows.getString(table.getSelectedIndex(), "1042");
        new AlertDialog.Builder(this).setMessage(getString(R.string.trade_cancel_confirm, order))
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        send("12002", new String[] { "1042", order }, 1);
                    }
                }).setNegativeButton(R.string.cancel, null).show();
    }

    @Override
    public void onResponse(ResponsePacket resp) {
        if (resp.getTradeRuestId() != 1) {
            super.onResponse(resp);
            return;
        }
        DataHolder dh = reply(resp);
        if (dh != null) {
            showMessage(getString(R.string.trade_cancel_done, dh.getString(0, "1042")));
        }
    }

    /** After the cancel's message: the open orders again. */
    @Override
    public void refreshView() {
        reloadTable();
    }
}
