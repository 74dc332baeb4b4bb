package com.zalnolia.bankps.dazhihui.view;

import com.zalnolia.bankps.dazhihui.net.RequestPacket;

/**
 * The Hong Kong market (the popup's item 6, started without extras): its index and shares from
 * 2955 list type 108 (market "hk", biggest gain first). Paging and row pick (MinuteScreen) as
 * StockListScreen.
 */
public class HKMarketScreen extends StockListScreen {

    @Override
    protected int popupItem() {
        return 6;
    }

    @Override
    protected void writeList(RequestPacket packet) {
        packet.writeShort(108);
        packet.writeShort(0);
        packet.writeString("hk");
    }
}
