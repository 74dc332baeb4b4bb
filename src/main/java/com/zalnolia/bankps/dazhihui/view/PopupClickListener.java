package com.zalnolia.bankps.dazhihui.view;

import android.view.View;

import com.zalnolia.bankps.dazhihui.R;

/**
 * NewsDetailInfo's text-size popup: the large, medium or small button sets content mode 1, 2 or
 * 3, closes the popup and shows the article again in that size.
 */
public class PopupClickListener implements View.OnClickListener {
    private final NewsDetailInfo screen;

    public PopupClickListener(NewsDetailInfo screen) {
        this.screen = screen;
    }

    public void onClick(View view) {
        if (view.getId() == R.id.news_size_large_button) {
            screen.contentMode = 1;
        } else if (view.getId() == R.id.news_size_medium_button) {
            screen.contentMode = 2;
        } else {
            screen.contentMode = 3;
        }
        screen.popupWindow.dismiss();
        if (screen.newsItem != null) {
            screen.showNews(screen.newsItem);
        }
    }
}
