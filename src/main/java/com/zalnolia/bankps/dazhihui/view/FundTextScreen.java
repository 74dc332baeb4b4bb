package com.zalnolia.bankps.dazhihui.view;

import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zalnolia.bankps.dazhihui.AppConfig;
import com.zalnolia.bankps.dazhihui.R;
import com.zalnolia.bankps.dazhihui.WindowsManager;
import com.zalnolia.bankps.dazhihui.net.PacketReader;
import com.zalnolia.bankps.dazhihui.net.RequestPacket;
import com.zalnolia.bankps.dazhihui.net.RequestTask;
import com.zalnolia.bankps.dazhihui.net.ResponsePacket;

/**
 * FundTabHost's text tab (the fund overview, screen id 2612): the overview texts of the fund
 * whose code the host passes, asked with 2602 (code, type 0, from the first, a page of them) and
 * listed in the order they come.
 */
public class FundTextScreen extends WindowsManager {
    private ListView list;
    private TextView emptyText;

    @Override
    public void initViews() {
        screenId = getIntent().getIntExtra("screenId", 2612);
        stockCode = getIntent().getStringExtra("code");
        stockName = getIntent().getStringExtra("name");
        setContentView(R.layout.text_list_screen);
        setFatherLayout(findViewById(R.id.text_screen_root));
        // FundTabHost shows the title above its tabs.
        findViewById(R.id.text_screen_title).setVisibility(View.GONE);
        emptyText = (TextView) findViewById(R.id.text_screen_text);
        list = (ListView) findViewById(R.id.text_screen_list);
        RequestPacket packet = new RequestPacket(2602);
        packet.writeString(stockCode);
        packet.writeShort(0);
        packet.writeShort(0);
        packet.writeShort(AppConfig.defaultPageSize);
        sendRequest(new RequestTask(packet, screenId), true);
        packet.release();
    }

    @Override
    public void onResponse(ResponsePacket response) {
        byte[] data = response.getData(2602);
        if (data == null) {
            return;
        }
        // short total, short last index (1-based), strArr texts
        PacketReader reader = new PacketReader(data);
        reader.readShort();
        reader.readShort();
        String[] texts = reader.readStringArray();
        emptyText.setText(texts.length == 0 ? getString(R.string.fund_text_empty) : "");
        emptyText.setVisibility(texts.length == 0 ? View.VISIBLE : View.GONE);
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, texts));
    }
}
