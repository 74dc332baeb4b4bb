package com.zalnolia.bankps.dazhihui.view;

import android.os.Bundle;
import android.widget.LinearLayout;

import com.zalnolia.bankps.dazhihui.AppConfig;
import com.zalnolia.bankps.dazhihui.R;
import com.zalnolia.bankps.dazhihui.WindowsManager;
import com.zalnolia.bankps.dazhihui.ctrl.PageTabController;
import com.zalnolia.bankps.dazhihui.net.PacketReader;
import com.zalnolia.bankps.dazhihui.net.RequestPacket;
import com.zalnolia.bankps.dazhihui.net.RequestTask;
import com.zalnolia.bankps.dazhihui.net.ResponsePacket;
import com.zalnolia.bankps.dazhihui.util.ValueFormatter;
import com.zalnolia.bankps.dazhihui.widget.TableLayout;
import com.zalnolia.bankps.dazhihui.widget.TaskBar;
import com.zalnolia.bankps.dazhihui.widget.TitleView;

import java.util.Vector;

/**
 * TradeMenuNew's futures screen (screen id 4100): the futures quote table of MyFutruesScreen's
 * fixed entry (2938 with id 65533), in the futures columns, paged like the other tables; a row
 * opens MinuteScreen.
 */
public class FutruesScreen extends WindowsManager {
    private TableLayout table;
    private int pageSize = AppConfig.defaultPageSize;
    private int startIndex = 0;
    private int lastStartIndex = 0;

    @Override
    public void initViews() {
        screenId = getIntent().getExtras().getInt("screenId");
        setContentView(R.layout.screen_personal_stack);
        setFatherLayout(findViewById(R.id.rootLayout));
        ((TitleView) findViewById(R.id.titleView)).setTitle(getString(R.string.futures_title));
        table = (TableLayout) findViewById(R.id.tableLayout);
        table.setHeaders(getResources().getStringArray(R.array.futures_quote_columns));
        table.setColumnFlags((boolean[]) null);
        table.initTable();
        table.setRowHeight(AppConfig.tableRowHeight);
        table.setTitle(getString(R.string.futures_title));
        PageTabController tabs = new PageTabController(this, null);
        tabs.setContainer((LinearLayout) findViewById(R.id.tabController));
        tabs.build();
        ((TaskBar) findViewById(R.id.taskBar)).setStyle(14);
        request(true);
    }

    private void request(boolean showProgress) {
        RequestPacket packet = new RequestPacket(2938);
        // id, sort order, column mode (0: server order), start, count
        packet.writeShort(65533);
        packet.writeByte(0);
        packet.writeByte(0);
        packet.writeShort(startIndex);
        packet.writeShort(pageSize);
        sendRequest(new RequestTask(packet, screenId), showProgress);
        packet.release();
    }

    @Override
    public void onResponse(ResponsePacket response) {
        byte[] data = response.getData(2938);
        if (data == null) {
            return;
        }
        PacketReader reader = new PacketReader(data);
        int total = reader.readShort();
        int count = reader.readShort();
        String[][] texts = new String[count][table.getHeaders().length];
        int[][] colors = new int[count][table.getHeaders().length];
        for (int i = 0; i < count; i++) {
            // code, name, dec, short, now, buy, buy volume, sell, sell volume, open, low, high,
            // previous settlement (the base of the changes), open interest, previous open interest
            String code = reader.readString();
            texts[i][0] = reader.readString();
            int dec = reader.readByte();
            reader.readShort();
            int now = reader.readInt();
            reader.readInt();
            reader.readInt();
            reader.readInt();
            reader.readInt();
            int open = reader.readInt();
            int low = reader.readInt();
            int high = reader.readInt();
            int prev = reader.readInt();
            int hold = reader.readInt();
            int prevHold = reader.readInt();
            int color = ValueFormatter.getColor(now, prev);
            texts[i][1] = ValueFormatter.formatPrice(now, dec);
            texts[i][2] = ValueFormatter.formatChangeRate(now, prev, dec);
            texts[i][3] = ValueFormatter.formatChange(now, prev);
            texts[i][4] = ValueFormatter.formatPrice(prev, dec);
            texts[i][5] = String.valueOf(hold - prevHold);
            texts[i][6] = "-";
            texts[i][7] = ValueFormatter.toVolumeText(hold);
            texts[i][8] = ValueFormatter.formatPrice(high, dec);
            texts[i][9] = ValueFormatter.formatPrice(open, dec);
            texts[i][10] = ValueFormatter.formatPrice(low, dec);
            texts[i][11] = "-";
            texts[i][12] = code;
            colors[i] = new int[] { 0xFFFF9C00, color, color, color, -1, -1, -1, -256, ValueFormatter.getColor(high, prev),
                    ValueFormatter.getColor(open, prev), ValueFormatter.getColor(low, prev), -1, -256 };
        }
        TableLayout.resetCache();
        table.setTotalCount(total);
        table.setStartIndex(startIndex);
        int mode = startIndex != lastStartIndex || table.getRowCount() <= 0 ? 1 : 0;
        table.setData(mode, texts, colors);
        table.refresh();
        // As the other tables: a forward page drops head rows once 50 are held, a back page the tail.
        if (startIndex > lastStartIndex && table.getRowCount() >= 50) {
            table.dropHeadRows();
        } else if (startIndex < lastStartIndex) {
            table.dropTailRows();
        }
        lastStartIndex = startIndex;
    }

    // 2: back, 3: forward
    @Override
    public void turnPage(int direction) {
        if (direction == 2 && startIndex != 0) {
            pageSize = 10;
            startIndex = Math.max(table.getFirstIndex() - pageSize, 0);
            request(false);
        } else if (direction == 3 && table.getRows() != null && table.hasMore()) {
            pageSize = 10;
            startIndex = table.getLastIndex() + 1;
            request(false);
        }
    }

    @Override
    public void openSelectedLevel() {
        Vector<String> codes = table.getCodes();
        int index = table.getSelectedIndex();
        if (codes == null || index < 0 || index >= codes.size()) {
            return;
        }
        AppConfig.minuteIndex = index;
        AppConfig.minuteCodes = codes.toArray(new String[codes.size()]);
        Bundle bundle = new Bundle();
        bundle.putString("code", codes.elementAt(index));
        bundle.putString("name", table.getRows().elementAt(index)[0]);
        startScreen(MinuteScreen.class, bundle);
    }
}
