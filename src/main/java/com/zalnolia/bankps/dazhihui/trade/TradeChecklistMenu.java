/*
 * Shows one of two text menus chosen by the "type" extra. Any value other than "lscx", including
 * none, gives the settings menu. In the history menu a position indexes the parallel HISTORY and
 * HISTORY_IDS arrays, so the order of trade_checklist_lscx_items must match them. The chosen
 * screen receives its id as extras "screenId".
 */
package com.zalnolia.bankps.dazhihui.trade;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.zalnolia.bankps.R;
import com.zalnolia.bankps.dazhihui.trade.n.TradeHelper;

/**
 * The query menu of TradeMenuNew, extras "type": "lscx" (历史查询: past orders, past trades, lucky
 * numbers) or "set" (委托设置: the timeout guard, change of account).
 */
public class TradeChecklistMenu extends TradeScreen {
    private static final Class<?>[] HISTORY = { EntrustTable_history.class, BargainTable_history.class,
            LuckyTable_history.class };
    /**
     * Each id is the one its history screen falls back to when no "screenId" extra is passed.
     */
    private static final int[] HISTORY_IDS = { 3055, 3068, 3069 };

    @Override
    public void initViews() {
        final boolean history = "lscx".equals(getIntent().getStringExtra("type"));
        showList(history ? R.string.trade_checklist_lscx : R.string.trade_checklist_set,
                history ? R.array.trade_checklist_lscx_items : R.array.trade_checklist_set_items)
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        if (history) {
                            Bundle bd = new Bundle();
                            bd.putInt("screenId", HISTORY_IDS[position]);
                            startScreen(HISTORY[position], bd);
                        } else if (position == 0) {
                            startScreen(ProtectorForm.class);
                        } else {
                            // 更换账号: as TradeMenu's, and the trade menu (30022) closes too
                            TradeHelper.clear();
                            // enterTrade runs while this screen is still alive as its context,
                            // before the trade menu and this screen close.
                            TradeHelper.enterTrade(TradeChecklistMenu.this);
                            removeScreenById(30022);
                            finish();
                        }
                    }
                });
    }
}
