package com.zalnolia.bankps.dazhihui.trade;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import com.zalnolia.bankps.R;
import com.zalnolia.bankps.dazhihui.net.ResponsePacket;
import com.zalnolia.bankps.dazhihui.trade.n.DataHolder;

/**
 * 银证转账: a menu of the two directions (0 bank to broker, 1 broker to bank); the picked one asks for
 * the amount and the bank password and sends the transfer (function 12004); the cash available after
 * it, or the server's refusal, is shown.
 */
public class TransferMenu extends TradeScreen {
    @Override
    public void initViews() {
        showList(R.string.trade_transfer_title, R.array.trade_transfer_items)
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                        final View form = inflateLayout(R.layout.trade_transfer_layout);
                        new AlertDialog.Builder(TransferMenu.this).setTitle((String) parent.getItemAtPosition(position))
                                .setView(form)
                                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        send("12004", new String[] { "1190", String.valueOf(position),
                                                "1192", ((EditText) form.findViewById(R.id.transfer_amount)).getText().toString(),
                                                "1186", ((EditText) form.findViewById(R.id.transfer_password)).getText().toString() }, 0);
                                    }
                                }).setNegativeButton(R.string.cancel, null).show();
                    }
                });
    }

    @Override
    public void onResponse(ResponsePacket resp) {
        DataHolder dh = reply(resp);
        if (dh != null) {
            showMessage(getString(R.string.trade_transfer_done, dh.getString(0, "1079")));
        }
    }
}
