package com.zalnolia.bankps.dazhihui.view;

import android.view.View;
import android.widget.AdapterView;

import com.zalnolia.bankps.dazhihui.AppConfig;
import com.zalnolia.bankps.dazhihui.model.PartPageItem;

/**
 * NewsList's part-page grid pick: closes the popup, titles the screen with the part page and
 * shows it: a 905 page (a .json address) in the news list, any other address in the web view.
 */
public class PartPageClickListener implements AdapterView.OnItemClickListener {
    private final NewsList screen;

    public PartPageClickListener(NewsList screen) {
        this.screen = screen;
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        screen.gridSelection = position;
        screen.popupWindow.dismiss();
        screen.titleView.setTitle(screen.itemTitles[position].trim());
        screen.pageUrl = ((PartPageItem) AppConfig.partPages.get(position)).getUrl();
        NewsList.trackUrlPage(screen.pageUrl);
        if (screen.pageUrl.endsWith(".json")) {
            screen.webView.setVisibility(View.GONE);
            screen.appendList.setVisibility(View.VISIBLE);
            screen.requestNewsPage(screen.pageUrl);
        } else {
            screen.appendList.setVisibility(View.GONE);
            screen.webView.setVisibility(View.VISIBLE);
            screen.webView.loadUrl(screen.pageUrl);
        }
    }
}
