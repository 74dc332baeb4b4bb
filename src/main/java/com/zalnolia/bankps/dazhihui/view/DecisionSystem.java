package com.zalnolia.bankps.dazhihui.view;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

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
import com.zalnolia.bankps.dazhihui.widget.TitleView;
import com.zalnolia.bankps.dazhihui.widget.TaskBar;

import java.util.Vector;

/**
 * The decision system (the popup's stock-pick item). Its callers pick the screen id from the
 * bit-13 rights flag (decisionRight) and its paired flag (decisionEnabled): 1001 both (the picks
 * and the stock pond as two tabs), 1003 the right only (the picks), 1004 the paired flag only (the
 * stock pond), 1002 neither (the no-right notice; nothing is asked). A list is 2955 with 1003 or
 * 1004 as its list type, paged like the other tables; a row opens MinuteScreen.
 */
public class DecisionSystem extends WindowsManager {
    private TableLayout table;
    private int listType;
    private int pageSize = AppConfig.defaultPageSize;
    private int startIndex = 0;
    private int lastStartIndex = 0;

    @Override
    public void initViews() {
        screenId = getIntent().getExtras().getInt("screenId");
        if (screenId == 1002) {
            setContentView(R.layout.text_list_screen);
            setFatherLayout(findViewById(R.id.text_screen_root));
            ((TitleView) findViewById(R.id.text_screen_title)).setTitle(getString(R.string.decision_title));
            ((TextView) findViewById(R.id.text_screen_text)).setText(R.string.decision_no_right);
            return;
        }
        setContentView(R.layout.screen_personal_stack);
        setFatherLayout(findViewById(R.id.rootLayout));
        listType = screenId == 1004 ? 1004 : 1003;
        ((TitleView) findViewById(R.id.titleView)).setTitle(getString(screenId == 1001 ? R.string.decision_title
                : screenId == 1003 ? R.string.decision_pick : R.string.decision_pond));
        table = (TableLayout) findViewById(R.id.tableLayout);
        table.setHeaders(getResources().getStringArray(R.array.quote_columns));
        table.setColumnFlags((boolean[]) null);
        table.initTable();
        table.setRowHeight(AppConfig.tableRowHeight);
        // Both lists are granted only with screen id 1001: one tab each.
        PageTabController tabs = new PageTabController(this, screenId == 1001
                ? new String[] { getString(R.string.decision_pick), getString(R.string.decision_pond) } : null);
        tabs.setContainer((LinearLayout) findViewById(R.id.tabController));
        tabs.build();
        if (screenId == 1001) {
            tabs.setSelected(0);
        }
        ((TaskBar) findViewById(R.id.taskBar)).setStyle(14);
        request(true);
    }

    private void request(boolean showProgress) {
        RequestPacket packet = new RequestPacket(2955);
        packet.writeShort(listType);
        packet.writeShort(0);
        packet.writeShort(startIndex);
        packet.writeShort(pageSize);
        sendRequest(new RequestTask(packet, screenId), showProgress);
        packet.release();
    }

    @Override
    public void onTabSelected(int index) {
        int type = index == 0 ? 1003 : 1004;
        if (type != listType) {
            listType = type;
            pageSize = AppConfig.defaultPageSize;
            startIndex = 0;
            lastStartIndex = 0;
            table.initTable();
            request(true);
        }
    }

    @Override
    public void onResponse(ResponsePacket response) {
        byte[] data = response.getData(2955);
        if (data == null || table == null) {
            return;
        }
        PacketReader reader = new PacketReader(data);
        // list type, flags, total, count; row: code, name, dec, kind, price, open, prev, high, low, volume
        reader.readShort();
        reader.readShort();
        int total = reader.readShort();
        int count = reader.readShort();
        String[][] texts = new String[count][table.getHeaders().length];
        int[][] colors = new int[count][table.getHeaders().length];
        for (int i = 0; i < count; i++) {
            String code = reader.readString();
            texts[i][0] = reader.readString();
            int dec = reader.readByte();
            reader.readByte();
            int price = reader.readInt();
            int open = reader.readInt();
            int prev = reader.readInt();
            int high = reader.readInt();
            int low = reader.readInt();
            int volume = reader.readInt();
            int color = ValueFormatter.getColor(price, prev);
            texts[i][1] = ValueFormatter.formatPrice(price, dec);
            texts[i][2] = ValueFormatter.formatChangeRate(price, prev, dec);
            texts[i][3] = ValueFormatter.formatChange(price, prev);
            texts[i][4] = ValueFormatter.formatPrice(prev, dec);
            texts[i][5] = ValueFormatter.toVolumeText(volume);
            texts[i][6] = ValueFormatter.formatPrice(high, dec);
            texts[i][7] = ValueFormatter.formatPrice(open, dec);
            texts[i][8] = ValueFormatter.formatPrice(low, dec);
            texts[i][9] = "-";
            texts[i][10] = code;
            colors[i] = new int[] { 0xFFFF9C00, color, color, color, -1, -1, ValueFormatter.getColor(high, prev),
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
