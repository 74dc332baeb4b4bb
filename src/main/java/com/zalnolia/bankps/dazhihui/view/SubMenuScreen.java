package com.zalnolia.bankps.dazhihui.view;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zalnolia.bankps.dazhihui.R;
import com.zalnolia.bankps.dazhihui.WindowsManager;
import com.zalnolia.bankps.dazhihui.widget.TitleView;

/**
 * TradeMenuNew's stock-pick sub menu. The screen id, chosen there from the bit-13 rights flag and
 * its paired flag, says which entries it lists: 1001 both the picks and the stock pond, 1004 the
 * picks only, 1005 the stock pond only, 1003 neither (the no-right text). An entry opens
 * DecisionSystem on that list (1003 the picks, 1004 the stock pond).
 */
public class SubMenuScreen extends WindowsManager implements AdapterView.OnItemClickListener {
    /** DecisionSystem's screen id of each listed entry. */
    private int[] entryIds;

    @Override
    public void initViews() {
        screenId = getIntent().getExtras().getInt("screenId");
        setContentView(R.layout.text_list_screen);
        setFatherLayout(findViewById(R.id.text_screen_root));
        ((TitleView) findViewById(R.id.text_screen_title)).setTitle(getString(R.string.decision_title));
        entryIds = screenId == 1001 ? new int[] { 1003, 1004 } : screenId == 1004 ? new int[] { 1003 }
                : screenId == 1005 ? new int[] { 1004 } : new int[0];
        if (entryIds.length == 0) {
            ((TextView) findViewById(R.id.text_screen_text)).setText(R.string.decision_no_right);
        }
        String[] names = new String[entryIds.length];
        for (int i = 0; i < entryIds.length; i++) {
            names[i] = getString(entryIds[i] == 1003 ? R.string.decision_pick : R.string.decision_pond);
        }
        ListView list = (ListView) findViewById(R.id.text_screen_list);
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener(this);
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Bundle bundle = new Bundle();
        bundle.putInt("screenId", entryIds[position]);
        startScreen(DecisionSystem.class, bundle);
    }
}
