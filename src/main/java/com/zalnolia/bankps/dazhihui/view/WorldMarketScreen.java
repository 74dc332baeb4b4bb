package com.zalnolia.bankps.dazhihui.view;

import com.zalnolia.bankps.dazhihui.net.RequestPacket;

/**
 * The world markets (screen id 20109, or 5002 from TradeMenuNew): the world indexes from 2955
 * list type 108 (market "world", biggest gain first). Paging and row pick (MinuteScreen) as
 * StockListScreen. Its callers open it only when AppLog.checkRight(1, ...) passes.
 */
public class WorldMarketScreen extends StockListScreen {

    @Override
    protected int popupItem() {
        return 5;
    }

    @Override
    protected void writeList(RequestPacket packet) {
        packet.writeShort(108);
        packet.writeShort(0);
        packet.writeString("world");
    }
}
