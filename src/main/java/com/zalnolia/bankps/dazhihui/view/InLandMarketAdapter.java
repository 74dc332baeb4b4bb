package com.zalnolia.bankps.dazhihui.view;

import android.content.Context;

/** Rows of InLandMarket's market list, laid out as InternationMarket's. */
public class InLandMarketAdapter extends ItemAdapter {

    public InLandMarketAdapter(Context context, InLandMarket market, int[] iconIndexes, String[] labels, String[] codes) {
        super(context, market.icons, market.padding, iconIndexes, labels, codes);
    }
}
