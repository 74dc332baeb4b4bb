package com.zalnolia.bankps.dazhihui.view;

import com.zalnolia.bankps.dazhihui.net.RequestPacket;

/**
 * The bond market (screen id 20013, or 4007 from TradeMenuNew): the bonds from 2955 list type
 * 108 (market "bond", biggest gain first). Paging and row pick (MinuteScreen) as StockListScreen.
 */
public class BondScreen extends StockListScreen {

    @Override
    protected int popupItem() {
        return 7;
    }

    @Override
    protected void writeList(RequestPacket packet) {
        packet.writeShort(108);
        packet.writeShort(0);
        packet.writeString("bond");
    }
}
