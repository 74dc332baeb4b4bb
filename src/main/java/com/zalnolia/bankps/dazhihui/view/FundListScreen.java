package com.zalnolia.bankps.dazhihui.view;

import android.os.Bundle;

import com.zalnolia.bankps.dazhihui.R;
import com.zalnolia.bankps.dazhihui.net.PacketReader;
import com.zalnolia.bankps.dazhihui.net.RequestPacket;
import com.zalnolia.bankps.dazhihui.util.ValueFormatter;

import java.util.Vector;

/**
 * The fund list (screen id 2601): with the extra isStock true the funds as quotes (2300: net value,
 * its change, accumulated value, size, previous value), else their net values (2301: net value,
 * accumulated, previous, year start, size); request start and count, rows read as FundHold reads
 * them, the total after the rows. Paged as StockListScreen; a row opens FundTabHost with the fund's
 * code and name, which it and its tabs read.
 */
public class FundListScreen extends StockListScreen {

    @Override
    protected int popupItem() {
        return 4;
    }

    @Override
    protected String[] columns() {
        return getResources().getStringArray(packetType() == 2300 ? R.array.fund_list_columns : R.array.fund_value_columns);
    }

    @Override
    protected int packetType() {
        return getIntent().getBooleanExtra("isStock", false) ? 2300 : 2301;
    }

    @Override
    protected void writeList(RequestPacket packet) {
    }

    @Override
    protected int readRows(PacketReader reader, Vector<String[]> texts, Vector<int[]> colors) {
        int count = reader.readShort();
        for (int i = 0; i < count; i++) {
            String code = reader.readString();
            String name = reader.readString();
            int dec = reader.readByte();
            int nav = reader.readInt();
            int second = reader.readInt();
            int third = reader.readInt();
            int fourth = reader.readInt();
            if (packetType() == 2300) {
                // nav, prev, accum, size
                int color = ValueFormatter.getColor(nav, second);
                texts.add(new String[] { name, ValueFormatter.formatPrice(nav, dec), ValueFormatter.formatChangeRate(nav, second),
                        ValueFormatter.formatPrice(third, dec), String.valueOf(fourth), ValueFormatter.formatPrice(second, dec), code });
                colors.add(new int[] { -25600, color, color, -1, -1, -1, -256 });
            } else {
                // nav, accum, prev, year start, size
                texts.add(new String[] { name, ValueFormatter.formatPrice(nav, dec), ValueFormatter.formatPrice(second, dec),
                        ValueFormatter.formatPrice(third, dec), ValueFormatter.formatPrice(fourth, dec),
                        String.valueOf(reader.readInt()), code });
                colors.add(new int[] { -25600, -1, -1, -1, -1, -1, -256 });
            }
        }
        return reader.readShort();
    }

    @Override
    public void openSelectedLevel() {
        int index = table.getSelectedIndex();
        if (index < 0 || index >= table.getRowCount()) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("code", table.getCodes().elementAt(index));
        bundle.putString("name", table.getRows().elementAt(index)[0]);
        startScreen(FundTabHost.class, bundle);
    }
}
