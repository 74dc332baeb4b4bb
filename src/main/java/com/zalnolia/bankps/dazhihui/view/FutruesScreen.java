package com.zalnolia.bankps.dazhihui.view;

import android.widget.LinearLayout;

import com.zalnolia.bankps.dazhihui.R;
import com.zalnolia.bankps.dazhihui.ctrl.PageTabController;
import com.zalnolia.bankps.dazhihui.net.PacketReader;
import com.zalnolia.bankps.dazhihui.net.RequestPacket;
import com.zalnolia.bankps.dazhihui.util.ValueFormatter;

import java.util.Vector;

/**
 * TradeMenuNew's futures screen (screen id 4100): the futures quote table of MyFutruesScreen's
 * fixed entry (2938 with id 65533), in the futures columns; table, paging and row pick
 * (MinuteScreen) as StockListScreen.
 */
public class FutruesScreen extends StockListScreen {

    @Override
    protected String title() {
        return getString(R.string.futures_title);
    }

    @Override
    protected void initTabs() {
        table.setTitle(getString(R.string.futures_title));
        PageTabController tabs = new PageTabController(this, null);
        tabs.setContainer((LinearLayout) findViewById(R.id.tabController));
        tabs.build();
    }

    @Override
    protected String[] columns() {
        return getResources().getStringArray(R.array.futures_quote_columns);
    }

    @Override
    protected int packetType() {
        return 2938;
    }

    @Override
    protected void writeList(RequestPacket packet) {
        // id, sort order, column mode (0: server order); then start, count
        packet.writeShort(65533);
        packet.writeByte(0);
        packet.writeByte(0);
    }

    @Override
    protected int readRows(PacketReader reader, Vector<String[]> texts, Vector<int[]> colors) {
        int total = reader.readShort();
        int count = reader.readShort();
        for (int i = 0; i < count; i++) {
            // code, name, dec, short, now, buy, buy volume, sell, sell volume, open, low, high,
            // previous settlement (the base of the changes), open interest, previous open interest
            String code = reader.readString();
            String name = reader.readString();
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
            texts.add(new String[] { name, ValueFormatter.formatPrice(now, dec),
                    ValueFormatter.formatChange(now, prev, dec), ValueFormatter.formatChangeRate(now, prev),
                    ValueFormatter.formatPrice(prev, dec), String.valueOf(hold - prevHold), "-",
                    ValueFormatter.toVolumeText(hold), ValueFormatter.formatPrice(high, dec),
                    ValueFormatter.formatPrice(open, dec), ValueFormatter.formatPrice(low, dec), "-", code });
            colors.add(new int[] { 0xFFFF9C00, color, color, color, -1, -1, -1, -256, ValueFormatter.getColor(high, prev),
                    ValueFormatter.getColor(open, prev), ValueFormatter.getColor(low, prev), -1, -256 });
        }
        return total;
    }

    @Override
    public void openSelectedLevel() {
        openMinuteScreen();
    }
}
