package com.zalnolia.bankps.dazhihui.view;

import android.os.Bundle;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;

import com.zalnolia.bankps.dazhihui.AppConfig;
import com.zalnolia.bankps.dazhihui.bean.WarnRecord;
import com.zalnolia.bankps.dazhihui.model.MessageItem;
import com.zalnolia.bankps.dazhihui.model.WarnItem;

/**
 * A row of MessageWarnScreen's list: in edit mode a current warning is ticked or unticked;
 * otherwise a warning, or a message tagged with a stock code, opens its stock (MinuteScreen), and
 * a received warning or a news entry with a link opens it (BrowserScreen).
 */
public class ItemClickListener2 implements AdapterView.OnItemClickListener {
    private final MessageWarnScreen screen;

    public ItemClickListener2(MessageWarnScreen screen) {
        this.screen = screen;
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Adapter adapter = screen.listView.getAdapter();
        Object item = adapter.getItem(position);
        Bundle bundle = new Bundle();
        if (adapter == screen.currentAdapter && screen.currentAdapter.editMode) {
            if (!AppConfig.selectedWarns.remove(item)) {
                AppConfig.selectedWarns.add(item);
            }
            screen.refreshCurrentList();
        } else if (adapter == screen.currentAdapter) {
            bundle.putString("code", ((WarnItem) item).getCode());
            bundle.putString("name", ((WarnItem) item).getName());
            screen.startScreen(MinuteScreen.class, bundle);
        } else if (adapter == screen.historyAdapter) {
            MessageItem message = (MessageItem) item;
            if (message.tag.matches("[A-Z]{2}\\d+")) {
                bundle.putString("code", message.tag);
                bundle.putString("name", message.title);
                screen.startScreen(MinuteScreen.class, bundle);
            }
        } else {
            WarnRecord record = (WarnRecord) item;
            if (record.url != null && record.url.length() > 0) {
                bundle.putString("nexturl", record.url);
                bundle.putString("names", adapter == screen.newsAdapter ? record.stockName : record.title);
                screen.startScreen(BrowserScreen.class, bundle);
            }
        }
    }
}
