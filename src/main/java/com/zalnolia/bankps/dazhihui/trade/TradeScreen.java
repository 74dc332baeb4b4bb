package com.zalnolia.bankps.dazhihui.trade;

import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zalnolia.bankps.R;
import com.zalnolia.bankps.dazhihui.WindowsManagerTrade;
import com.zalnolia.bankps.dazhihui.net.RequestTask;
import com.zalnolia.bankps.dazhihui.net.ResponsePacket;
import com.zalnolia.bankps.dazhihui.trade.n.DataHolder;
import com.zalnolia.bankps.dazhihui.trade.n.TradeHelper;
import com.zalnolia.bankps.dazhihui.trade.n.TradePack;
import com.zalnolia.bankps.dazhihui.widget.TableLayout;

/**
 * Base of the trade screens opened from TradeMenu / TradeMenuNew: sends one function's DataHolder record
 * (with the session fields) on channel 21000 as TradeLogin2tongyong does, shows a refusal as the server's
 * message, and lays out a text menu or a table whose columns are the function's dictionary entry
 * (TradeLogin2tongyong.HeadersNNNNN / fieldsNNNNN). Function ids: stubs/protocol.md, "Trade".
 */
public class TradeScreen extends WindowsManagerTrade {
    protected TableLayout table;
    /** The last table reply (its rows hold every field, shown or not). */
    protected DataHolder rows;
    private String function;
    private String[] fields;

    /** Sends function with the session fields and the key/value pairs; the reply comes back with requestId. */
    protected void send(String function, String[] keyValues, int requestId) {
        DataHolder dh = TradeHelper.getDataHolder(function);
        for (int i = 0; keyValues != null && i < keyValues.length; i += 2) {
            dh.setString(keyValues[i], keyValues[i + 1]);
        }
        sendRequest(new RequestTask(new TradePack[] { new TradePack(dh.getData()) }, 21000, screenId), requestId);
    }

    /** The reply's record, or null after showing why there is none (no reply, or the server's refusal). */
    protected DataHolder reply(ResponsePacket resp) {
        TradePack[] packs = resp.getTradePack();
        if (packs == null) {
            showAlert(getString(R.string.trade_connect_failed));
            return null;
        }
        DataHolder dh = DataHolder.getFrom(packs[0].getData());
        if (!dh.isOK()) {
            showAlert(dh.getMessage());
            return null;
        }
        return dh;
    }

    /** The history queries' range: the year up to the server's date at login (1022 from, 1023 to, yyyymmdd). */
    protected static String[] historyRange() {
        String to = TradeHelper.getDate();
        return new String[] { "1022", (Integer.parseInt(to.substring(0, 4)) - 1) + to.substring(4), "1023", to };
    }

    /** The title (setTitle) on the layout's title line: the stock screens have no window title. */
    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);
        TextView view = (TextView) findViewById(R.id.trade_title);
        if (view != null) {
            view.setText(title);
            view.setVisibility(View.VISIBLE);
        }
    }

    /** A text menu of the items under the title. */
    protected ListView showList(int title, int items) {
        setContentView(R.layout.trademenu_layout);
        setTitle(title);
        ListView list = (ListView) findViewById(R.id.TradeMenu_ListView);
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,
                getResources().getStringArray(items)));
        return list;
    }

    /** A table under the title, filled with function's rows (requested with the key/value pairs, request id 0). */
    protected void showTable(int title, String function, String[] headers, String[] fields, String[] keyValues) {
        setContentView(R.layout.trade_table_layout);
        setTitle(title);
        table = (TableLayout) findViewById(R.id.trade_table);
        table.setPagingEnabled(false);
        table.setHeaders(headers);
        this.function = function;
        this.fields = fields;
        send(function, keyValues, 0);
    }

    /** Asks again for the table's rows. */
    protected void reloadTable() {
        table.initTable();
        send(function, null, 0);
    }

    /** A table reply fills the table, one line a row, the cells being the dictionary's fields. */
    @Override
    public void onResponse(ResponsePacket resp) {
        DataHolder dh = reply(resp);
        if (dh == null) {
            table.refresh();
            return;
        }
        rows = dh;
        int n = fields == null ? 0 : fields.length;
        String[][] texts = new String[dh.getRowCount()][n];
        for (int i = 0; i < texts.length; i++) {
            for (int j = 0; j < n; j++) {
                texts[i][j] = dh.getString(i, fields[j]);
            }
        }
        table.initTable();
        table.setTotalCount(texts.length);
        table.setData(1, texts, null);
        table.refresh();
    }
}
