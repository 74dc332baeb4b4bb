package com.zalnolia.bankps.dazhihui.view;

import android.view.KeyEvent;

import com.zalnolia.bankps.dazhihui.AppConfig;
import com.zalnolia.bankps.dazhihui.WindowsManager;
import com.zalnolia.bankps.dazhihui.net.RequestPacket;
import com.zalnolia.bankps.dazhihui.net.RequestTask;
import com.zalnolia.bankps.dazhihui.net.ResponsePacket;
import com.zalnolia.bankps.dazhihui.widget.DzhMinuteView;

/**
 * The minute chart and quote of the code in the extras ("code", "name"), screen 1100: 2939, 2940
 * and 2942 in one task as MainScreen asks them, again 30 seconds after the last data. Left and right
 * step through AppConfig.minuteCodes, the rows of the list that opened it (see resetState).
 */
public class MinuteScreen extends WindowsManager {
    /** Place of the shown code in AppConfig.minuteCodes, -1 when the code came alone. */
    private static int codeIndex = -1;
    private DzhMinuteView minuteView;

    /** Called by a list screen after it set AppConfig.minuteCodes and minuteIndex and opened this screen. */
    public static void resetState() {
        codeIndex = AppConfig.minuteIndex;
    }

    @Override
    public void initViews() {
        screenId = 1100;
        minuteView = new DzhMinuteView(this, null);
        setContentView(minuteView);
        stockCode = getIntent().getStringExtra("code");
        stockName = getIntent().getStringExtra("name");
        // A code that is not the list's current row (a warning's code) has no list to step through.
        if (AppConfig.minuteCodes == null || codeIndex < 0 || codeIndex >= AppConfig.minuteCodes.length
                || !AppConfig.minuteCodes[codeIndex].equals(stockCode))
            codeIndex = -1;
        requestMinuteData(0);
    }

    /** From is the first minute point the 2942 part asks for. */
    private void requestMinuteData(int from) {
        // 最近浏览 (MainScreen's list 106): newest first, once each, the 50 its paging reads
        AppConfig.recentStockCodes.remove(stockCode);
        AppConfig.recentStockCodes.insertElementAt(stockCode, 0);
        AppConfig.recentStockCodes.setSize(Math.min(AppConfig.recentStockCodes.size(), 50));
        RequestPacket[] packets = { new RequestPacket(2939), new RequestPacket(2940), new RequestPacket(2942) };
        for (RequestPacket packet : packets)
            packet.writeString(stockCode);
        packets[2].writeShort(from);
        sendRequest(new RequestTask(packets, screenId), false);
    }

    @Override
    public void onTimerTick() {
        if (minuteView.getUpdateTime() != -1L && System.currentTimeMillis() - minuteView.getUpdateTime() > 30000L)
            requestMinuteData(minuteView.getDataType());
    }

    @Override
    public void onResponse(ResponsePacket response) {
        byte[] data = response.getData(2939);
        if (data != null)
            minuteView.setMinuteData(data);
        data = response.getData(2940);
        if (data != null)
            minuteView.setStockData(data);
        data = response.getData(2942);
        if (data != null)
            minuteView.setTickData(data);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (codeIndex >= 0 && (keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT)) {
            int n = AppConfig.minuteCodes.length;
            codeIndex = (codeIndex + (keyCode == KeyEvent.KEYCODE_DPAD_LEFT ? n - 1 : 1)) % n;
            stockCode = AppConfig.minuteCodes[codeIndex];
            minuteView.clear();
            requestMinuteData(0);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
