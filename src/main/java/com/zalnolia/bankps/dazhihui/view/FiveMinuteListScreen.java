package com.zalnolia.bankps.dazhihui.view;

import com.zalnolia.bankps.dazhihui.R;
import com.zalnolia.bankps.dazhihui.net.RequestPacket;

/**
 * The five-minute movers (screen id 4052): the A shares from 2955 list type 0 with sort field 5
 * (the change over the last five minutes, biggest first) and flags 4096, whose rows carry that
 * change; it takes the column before the code. Paging and row pick as StockListScreen.
 */
public class FiveMinuteListScreen extends StockListScreen {

    @Override
    protected int popupItem() {
        return 2;
    }

    @Override
    protected String[] columns() {
        String[] columns = super.columns();
        columns[columns.length - 2] = getString(R.string.five_minute_rate);
        return columns;
    }

    @Override
    protected void writeList(RequestPacket packet) {
        packet.writeShort(0);
        packet.writeShort(4096);
        packet.writeByte(5);
        packet.writeByte(0);
    }
}
