package com.zalnolia.bankps.dazhihui.view;

/** A row of InLandMarket tapped: opens its minute chart, as in InternationMarket. */
public class InLandMarketItemClickListener extends ItemClickListener {

    public InLandMarketItemClickListener(InLandMarket screen) {
        super(screen);
    }
}
