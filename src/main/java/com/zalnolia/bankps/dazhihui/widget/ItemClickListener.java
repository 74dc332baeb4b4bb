package com.zalnolia.bankps.dazhihui.widget;

import android.view.View;

import com.zalnolia.bankps.R;

/**
 * Shared click listener of {@link MenuItemView}'s labels: a label becomes the selected item and
 * the menu's listener gets (style, index). The action button sends the selected index again (a
 * refresh of that item); the footer ("more") sends the index after the last item, 4.
 */
public class ItemClickListener implements View.OnClickListener {
    /** The label ids of each row, by index; row n is shown in style n. */
    private static final int[][] ROWS = {
        { R.id.item11, R.id.item12, R.id.item13, R.id.item14 },
        { R.id.item21, R.id.item22, R.id.item23, R.id.item24 },
        { R.id.item31, R.id.item32, R.id.item33 },
        { R.id.item41, R.id.item42, R.id.item43, R.id.item44 },
    };
    private final MenuItemView menu;

    public ItemClickListener(MenuItemView menu) {
        this.menu = menu;
    }

    public void onClick(View view) {
        int id = view.getId();
        int index = -1;
        if (id == R.id.btnItemAction) {
            index = menu.selectedIndex;
        } else if (id == R.id.itemFooter) {
            index = 4;
        } else {
            for (int row = 0; row < ROWS.length; row++) {
                for (int i = 0; i < ROWS[row].length; i++) {
                    if (ROWS[row][i] == id) {
                        index = i;
                        menu.selectedIndex = i;
                        menu.updateSelection();
                    }
                }
            }
        }
        if (index >= 0 && menu.itemListener != null) {
            menu.itemListener.onMenuItemSelected(menu.style, index);
        }
    }
}
