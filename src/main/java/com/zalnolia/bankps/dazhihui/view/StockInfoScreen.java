/*
 * Shows a paged text list for the current stock. initViews reads a screen id from the launching
 * intent, maps it to a request type and calls send, which writes AppConfig.stockCode, type, index
 * and number into a 0xa2a request. onResponse parses the reply into a total count, a position and
 * a string array, adjusts index and number, and hands the formatted strings to PageableAdapter.
 * The adapter renders each string as one TextView row. The fields type, index and number are the
 * request state shared between send and onResponse.
 */
package com.zalnolia.bankps.dazhihui.view;

import android.content.Context;
import android.content.Intent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.zalnolia.bankps.R;
import com.zalnolia.bankps.dazhihui.AppConfig;
import com.zalnolia.bankps.dazhihui.WindowsManager;
import com.zalnolia.bankps.dazhihui.net.RequestTask;
import com.zalnolia.bankps.dazhihui.net.ResponsePacket;
import com.zalnolia.bankps.dazhihui.net.RequestPacket;
import com.zalnolia.bankps.dazhihui.net.PacketReader;
import com.zalnolia.bankps.dazhihui.util.AbstractPageableAdapter;
import com.zalnolia.bankps.dazhihui.util.Functions;

import java.util.ArrayList;

public class StockInfoScreen extends WindowsManager
{
    private ListView mListView;
    private PageableAdapter adapter;
    private int type = 0;
    /**
     * Starts at -1 and is later set from the reply's position minus one; it is written as a short
     * in each request.
     */
    private int index = -1;
    /**
     * Starts negative; onResponse replaces it with index + 1 whenever index + number would fall
     * below zero.
     */
    private int number = -10;
    
    @Override
    public void onScreenPause()
    {
    }
    
    @Override
    public void onStopScreen()
    {
    }
    
    @Override
    public void onTimerTick()
    {
    }
    
    public void send()
    {
        // 0xa2a must match the id read back in onResponse.
        RequestPacket output = new RequestPacket(0xa2a);
        output.writeString(AppConfig.stockCode);
        output.writeShort(type);
        output.writeShort(index);
        output.writeShort(number);
        RequestTask request = new RequestTask(output, screenId);
        sendRequest(request, false);
        output.close();
    }
    
    @Override
    public void onError(Exception e)
    {
    }
    
    @Override
    public void onResponse(ResponsePacket resp)
    {
        byte[] tmp;
        tmp = resp.getData(0xa2a);
        // A reply with no 0xa2a data, or with a zero total, reaches the adapter as null.
        if (tmp != null)
        {
            PacketReader in = new PacketReader(tmp);
            int totalNum = (int) in.readShort();
            if (totalNum != 0)
            {
                adapter.setMaxItems(totalNum);
                index = in.readShort() - 1;
                // Example: a reply position of 5 gives index 4; with number -10, 4 + -10 = -6 is
                // below zero, so number becomes 5 and index becomes 0.
                if (index + number < 0)
                {
                    number = index + 1;
                    index = 0;
                }
                ArrayList<String> values = new ArrayList<String>();
                String[] sTmp = in.readStringArray();
                // Walks the strings from last to first, so values holds them in the reverse of the
                // order they were read.
                for (int i = sTmp.length - 1; i >= 0; i--)
                {
                    sTmp[i] = Functions.formatSpecString(sTmp[i]);
                    Functions.Log(sTmp[i]);
                    values.add(sTmp[i]);
                }
                adapter.dataLoaded(values);
            }
            else
                adapter.dataLoaded(null);
        }
        else
            adapter.dataLoaded(null);
    }
    
  
    @Override
    public void initViews()
    {
        Intent intent = this.getIntent();
        screenId = intent.getExtras().getInt("stockinfo");
        setContentView(R.layout.stockinfo_layout);
        mListView = (ListView) this.findViewById(R.id.stockinfo_list);
        // The same adapter object also serves as the list's scroll listener.
        adapter = new PageableAdapter(mListView, this, R.layout.loading);
        mListView.setAdapter(adapter);
        mListView.setOnScrollListener(adapter);
        // Ids 2200, 2300, 2400 and 2500 select types 0 to 3. Any other id leaves type as it was,
        // which is 0 on a fresh screen.
        switch (screenId)
        {
            case 2200:
                type = 0;
                break;
            case 2300:
                type = 1;
                break;
            case 2400:
                type = 2;
                break;
            case 2500:
                type = 3;
                break;
        }
        // Runs after the switch so the request carries the type chosen there.
        send();
    }
    
    @Override
    public void onCreateMenu(Menu menu)
    {
    }
    
    private class PageableAdapter extends AbstractPageableAdapter<String>
    {
        
        public PageableAdapter(ListView listView, Context context, int loadingViewResourceId)
        {
            super(listView, context, loadingViewResourceId);
        }
        
        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            // Reuses a recycled row when one is given. The root of simple_list_item_1 is a
            // TextView, which the casts below rely on.
            if (convertView == null)
                convertView = StockInfoScreen.this.getLayoutInflater().inflate(android.R.layout.simple_list_item_1, parent, false);
            ((TextView) convertView).setText(getItem(position).toString());
            ((TextView) convertView).setTextSize(AppConfig.stockPondFontNormal);
            return convertView;
        }
        
    }

    @Override
	public void onProgress(int item) 
    {
	}
}
