package com.zalnolia.bankps.dazhihui.view;

import android.os.Bundle;

import com.zalnolia.bankps.dazhihui.AppConfig;
import com.zalnolia.bankps.dazhihui.R;
import com.zalnolia.bankps.dazhihui.WindowsManager;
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
 * The quote list of the market popup's first item (screen id 1110 in the extras): the A shares
 * from 2955 (list type 0, sort field 17 = the day's change, biggest gain first) in a TableLayout,
 * paged like the other tables; a row opens MinuteScreen. The other list screens of the popup
 * (five minutes, funds, world, Hong Kong, bonds), DecisionSystem and FutruesScreen are this table
 * over their own request.
 */
public class StockListScreen extends WindowsManager {
    protected TableLayout table;
    protected int pageSize = AppConfig.defaultPageSize;
    protected int startIndex = 0;
    protected int lastStartIndex = 0;

    @Override
    public void initViews() {
        screenId = getIntent().getIntExtra("screenId", 0);
        setContentView(R.layout.screen_personal_stack);
        setFatherLayout(findViewById(R.id.rootLayout));
        ((TitleView) findViewById(R.id.titleView)).setTitle(title());
        table = (TableLayout) findViewById(R.id.tableLayout);
        table.setHeaders(columns());
        table.setColumnFlags((boolean[]) null);
        table.initTable();
        table.setRowHeight(AppConfig.tableRowHeight);
        initTabs();
        ((TaskBar) findViewById(R.id.taskBar)).setStyle(14);
        request(true);
    }

    /** The market popup item this list is (its label is the title). */
    protected int popupItem() {
        return 0;
    }

    protected String title() {
        return getResources().getStringArray(R.array.home_grid_labels)[popupItem()];
    }

    /** Sets up what lies under the table (DecisionSystem's and FutruesScreen's tab strip); nothing here. */
    protected void initTabs() {
    }

    protected String[] columns() {
        return getResources().getStringArray(R.array.quote_columns);
    }

    protected int packetType() {
        return 2955;
    }

    /** The request's fields before the start and count: list type, flags, sort field, direction. */
    protected void writeList(RequestPacket packet) {
        packet.writeShort(0);
        packet.writeShort(0);
        packet.writeByte(17);
        packet.writeByte(0);
    }

    protected void request(boolean showProgress) {
        RequestPacket packet = new RequestPacket(packetType());
        writeList(packet);
        packet.writeShort(startIndex);
        packet.writeShort(pageSize);
        sendRequest(new RequestTask(packet, screenId), showProgress);
        packet.release();
    }

    /**
     * Reads a 2955 reply's rows into texts and colours (code last) and returns the total. Rows: code,
     * name, dec, kind, price, open, prev, high, low, volume; with flags 4096 eight more ints, the
     * fifth the five-minute change (0.01%), shown in the last column before the code.
     */
    protected int readRows(PacketReader reader, Vector<String[]> texts, Vector<int[]> colors) {
        reader.readShort();
        int flags = reader.readShort();
        int total = reader.readShort();
        int count = reader.readShort();
        for (int i = 0; i < count; i++) {
            String code = reader.readString();
            String name = reader.readString();
            int dec = reader.readByte();
            reader.readByte();
            int price = reader.readInt();
            int open = reader.readInt();
            int prev = reader.readInt();
            int high = reader.readInt();
            int low = reader.readInt();
            int volume = reader.readInt();
            int fiveMinute = Integer.MIN_VALUE;
            if ((flags & 4096) != 0) {
                for (int k = 0; k < 8; k++) {
                    int value = reader.readInt();
                    fiveMinute = k == 4 ? value : fiveMinute;
                }
            }
            int color = ValueFormatter.getColor(price, prev);
            texts.add(new String[] { name, ValueFormatter.formatPrice(price, dec),
                    ValueFormatter.formatChange(price, prev, dec), ValueFormatter.formatChangeRate(price, prev),
                    ValueFormatter.formatPrice(prev, dec), ValueFormatter.toVolumeText(volume),
                    ValueFormatter.formatPrice(high, dec), ValueFormatter.formatPrice(open, dec),
                    ValueFormatter.formatPrice(low, dec), ValueFormatter.formatDiff(fiveMinute), code });
            colors.add(new int[] { 0xFFFF9C00, color, color, color, -1, -1, ValueFormatter.getColor(high, prev),
                    ValueFormatter.getColor(open, prev), ValueFormatter.getColor(low, prev),
                    ValueFormatter.getColor(fiveMinute), -256 });
        }
        return total;
    }

    @Override
    public void onResponse(ResponsePacket response) {
        byte[] data = response.getData(packetType());
        if (data == null || table == null) {
            return;
        }
        Vector<String[]> texts = new Vector<String[]>();
        Vector<int[]> colors = new Vector<int[]>();
        int total = readRows(new PacketReader(data), texts, colors);
        TableLayout.resetCache();
        table.setTotalCount(total);
        table.setStartIndex(startIndex);
        int mode = startIndex != lastStartIndex || table.getRowCount() <= 0 ? 1 : 0;
        table.setData(mode, texts.toArray(new String[texts.size()][]), colors.toArray(new int[colors.size()][]));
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
        if (openMinuteScreen()) {
            MinuteScreen.resetState();
        }
    }

    /** Opens MinuteScreen on the selected row, the table's codes to step through; false with no row selected. */
    protected boolean openMinuteScreen() {
        Vector<String> codes = table.getCodes();
        int index = table.getSelectedIndex();
        if (codes == null || index < 0 || index >= codes.size()) {
            return false;
        }
        AppConfig.minuteIndex = index;
        AppConfig.minuteCodes = codes.toArray(new String[codes.size()]);
        Bundle bundle = new Bundle();
        bundle.putString("code", codes.elementAt(index));
        bundle.putString("name", table.getRows().elementAt(index)[0]);
        startScreen(MinuteScreen.class, bundle);
        return true;
    }
}
