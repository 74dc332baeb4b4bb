package com.zalnolia.bankps.dazhihui.view;

import android.graphics.Color;
import android.view.View;

import com.zalnolia.bankps.dazhihui.R;

/**
 * MessageWarnScreen's two tabs and its footer: the current tab shows the warnings set and asks for
 * their list again (3001 307), the history tab the messages (3001 302), the footer the warnings
 * received (3001 312). The news view (type 2) has no other list.
 */
public class TabClickListener implements View.OnClickListener {
    private final MessageWarnScreen screen;

    public TabClickListener(MessageWarnScreen screen) {
        this.screen = screen;
    }

    public void onClick(View view) {
        if (screen.screenType == 2) {
            return;
        }
        boolean current = view == screen.currentTab;
        screen.currentTab.setBackgroundColor(Color.TRANSPARENT);
        screen.historyTab.setBackgroundColor(Color.TRANSPARENT);
        (current ? screen.historyTab : screen.currentTab).setBackgroundResource(R.drawable.skin_tab_bg);
        screen.footerView.setVisibility(current ? View.VISIBLE : View.GONE);
        screen.findViewById(R.id.emptyLayout).setVisibility(View.INVISIBLE);
        if (current) {
            screen.titleView.setMode(screen.currentAdapter.editMode ? 9 : 8);
            screen.listView.setAdapter(screen.currentAdapter);
            screen.refreshCurrentList();
            CurrentWarnAdapter.send(CurrentWarnAdapter.request(307));
        } else if (view == screen.historyTab) {
            screen.titleView.setMode(3);
            screen.listView.setAdapter(screen.historyAdapter);
            screen.requestHistory();
        } else {
            screen.titleView.setMode(3);
            screen.listView.setAdapter(screen.recordAdapter);
            MessageWarnScreen.requestCurrentWarns();
        }
    }
}
