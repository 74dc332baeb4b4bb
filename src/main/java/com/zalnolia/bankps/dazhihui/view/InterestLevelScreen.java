package com.zalnolia.bankps.dazhihui.view;

import com.zalnolia.bankps.dazhihui.AppConfig;
import com.zalnolia.bankps.dazhihui.R;
import com.zalnolia.bankps.dazhihui.WindowsManager;
import com.zalnolia.bankps.dazhihui.net.PacketReader;
import com.zalnolia.bankps.dazhihui.net.RequestPacket;
import com.zalnolia.bankps.dazhihui.net.RequestTask;
import com.zalnolia.bankps.dazhihui.net.ResponsePacket;
import com.zalnolia.bankps.dazhihui.widget.InterestView;
import com.zalnolia.bankps.dazhihui.widget.TitleView;

/**
 * The level of the row picked in InterestListScreen (extras type 100, code, name): the stock's
 * follower count and price by date, asked with 2959 of that type plus the code and drawn by an
 * InterestView.
 */
public class InterestLevelScreen extends WindowsManager {
    private InterestView interestView;

    @Override
    public void initViews() {
        queryType = getIntent().getIntExtra("type", 100);
        stockCode = getIntent().getStringExtra("code");
        stockName = getIntent().getStringExtra("name");
        setContentView(R.layout.interest_level);
        setFatherLayout(findViewById(R.id.interest_level_root));
        ((TitleView) findViewById(R.id.interest_level_title)).setTitle(stockName);
        interestView = (InterestView) findViewById(R.id.interest_level_view);
        interestView.setMode(0);
        RequestPacket packet = new RequestPacket(2959);
        packet.addInt(0);
        packet.addInt(AppConfig.defaultPageSize);
        packet.addByte(queryType);
        packet.writeString(stockCode);
        sendRequest(new RequestTask(packet, screenId), true);
        packet.release();
    }

    @Override
    public void onResponse(ResponsePacket response) {
        byte[] data = response.getData(2959);
        if (data == null) {
            return;
        }
        // code, name, int decimals, short n, n x {date, followers, price}; a stock without levels
        // shows none (InterestView.refresh needs a row to select)
        PacketReader reader = new PacketReader(data);
        reader.readString();
        reader.readString();
        reader.readInt();
        if (reader.readCount() > 0) {
            interestView.loadPrimary(data);
            interestView.refresh();
        }
    }
}
