package com.zalnolia.bankps.dazhihui.view;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.zalnolia.bankps.dazhihui.AppConfig;
import com.zalnolia.bankps.dazhihui.WindowsManager;

/**
 * A row of a market list (ItemAdapter) tapped: opens that market's minute chart, with the list's
 * codes as the minute screen's code list.
 */
public class ItemClickListener implements AdapterView.OnItemClickListener {
    private final WindowsManager screen;

    public ItemClickListener(WindowsManager screen) {
        this.screen = screen;
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ItemAdapter adapter = (ItemAdapter) parent.getAdapter();
        AppConfig.minuteCodes = adapter.codes;
        AppConfig.minuteIndex = position;
        Bundle bundle = new Bundle();
        bundle.putString("code", adapter.codes[position]);
        bundle.putString("name", adapter.names[position]);
        screen.startScreen(MinuteScreen.class, bundle);
        MinuteScreen.resetState();
    }
}
