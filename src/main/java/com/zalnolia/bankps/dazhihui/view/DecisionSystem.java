package com.zalnolia.bankps.dazhihui.view;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalnolia.bankps.dazhihui.AppConfig;
import com.zalnolia.bankps.dazhihui.R;
import com.zalnolia.bankps.dazhihui.ctrl.PageTabController;
import com.zalnolia.bankps.dazhihui.net.RequestPacket;
import com.zalnolia.bankps.dazhihui.widget.TitleView;

/**
 * The decision system (the popup's stock-pick item). Its callers pick the screen id from the
 * bit-13 rights flag (decisionRight) and its paired flag (decisionEnabled): 1001 both (the picks
 * and the stock pond as two tabs), 1003 the right only (the picks), 1004 the paired flag only (the
 * stock pond), 1002 neither (the no-right notice; nothing is asked). A list is 2955 with 1003 or
 * 1004 as its list type; table, paging and row pick (MinuteScreen) as StockListScreen.
 */
public class DecisionSystem extends StockListScreen {
    private int listType;

    @Override
    public void initViews() {
        screenId = getIntent().getExtras().getInt("screenId");
        if (screenId == 1002) {
            setContentView(R.layout.text_list_screen);
            setFatherLayout(findViewById(R.id.text_screen_root));
            ((TitleView) findViewById(R.id.text_screen_title)).setTitle(getString(R.string.decision_title));
            ((TextView) findViewById(R.id.text_screen_text)).setText(R.string.decision_no_right);
            return;
        }
        listType = screenId == 1004 ? 1004 : 1003;
        super.initViews();
    }

    @Override
    protected String title() {
        return getString(screenId == 1001 ? R.string.decision_title
                : screenId == 1003 ? R.string.decision_pick : R.string.decision_pond);
    }

    @Override
    protected void initTabs() {
        // Both lists are granted only with screen id 1001: one tab each.
        PageTabController tabs = new PageTabController(this, screenId == 1001
                ? new String[] { getString(R.string.decision_pick), getString(R.string.decision_pond) } : null);
        tabs.setContainer((LinearLayout) findViewById(R.id.tabController));
        tabs.build();
        if (screenId == 1001) {
            tabs.setSelected(0);
        }
    }

    @Override
    protected void writeList(RequestPacket packet) {
        packet.writeShort(listType);
        packet.writeShort(0);
    }

    @Override
    public void onTabSelected(int index) {
        int type = index == 0 ? 1003 : 1004;
        if (type != listType) {
            listType = type;
            pageSize = AppConfig.defaultPageSize;
            startIndex = 0;
            lastStartIndex = 0;
            table.initTable();
            request(true);
        }
    }

    @Override
    public void openSelectedLevel() {
        openMinuteScreen();
    }
}
