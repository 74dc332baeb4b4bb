package com.zalnolia.bankps.dazhihui.view;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zalnolia.bankps.dazhihui.R;
import com.zalnolia.bankps.dazhihui.WindowsManager;
import com.zalnolia.bankps.dazhihui.net.PacketReader;
import com.zalnolia.bankps.dazhihui.net.RequestPacket;
import com.zalnolia.bankps.dazhihui.net.RequestTask;
import com.zalnolia.bankps.dazhihui.net.ResponsePacket;

import java.util.ArrayList;
import java.util.List;

/**
 * Stock search, screen 1200. The typed code or name goes out as a 2943 request once the input has
 * been still for 500 ms, as in SearchStockWarnScreen; the matches (short n; row: str code, str name,
 * byte type) fill the list and a pick opens MinuteScreen on that code. An empty list shows the
 * code's prompt (invalid_stock_code), or search_no_match when 4 or more characters were sent.
 */
public class SearchStockScreen extends WindowsManager implements TextWatcher, AdapterView.OnItemClickListener {
    private long lastInputTime;
    private boolean searchPending;
    private EditText input;
    private ArrayAdapter<String> adapter;
    private final List<String> codes = new ArrayList<>();
    private final List<String> names = new ArrayList<>();

    @Override
    public void initViews() {
        screenId = 1200;
        setContentView(R.layout.search_stock_screen);
        input = (EditText) findViewById(R.id.search_stock_input);
        input.addTextChangedListener(this);
        ListView list = (ListView) findViewById(R.id.search_stock_list);
        list.setEmptyView(findViewById(R.id.search_stock_prompt));
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        list.setAdapter(adapter);
        list.setOnItemClickListener(this);
    }

    @Override
    public void onTimerTick() {
        if (!searchPending || System.currentTimeMillis() < lastInputTime + 500)
            return;
        searchPending = false;
        String keyword = input.getText().toString().trim();
        // shown while nothing matches: the code's prompt, or past 3 characters that nothing matched
        ((TextView) findViewById(R.id.search_stock_prompt)).setText(keyword.length() < 4
                ? R.string.invalid_stock_code : R.string.search_no_match);
        if (keyword.length() == 0) {
            codes.clear();
            names.clear();
            adapter.clear();
            return;
        }
        RequestPacket packet = new RequestPacket(2943);
        packet.writeString(keyword.toUpperCase());
        sendRequest(new RequestTask(packet, screenId), false);
    }

    @Override
    public void onResponse(ResponsePacket response) {
        byte[] data = response.getData(2943);
        if (data == null)
            return;
        PacketReader reader = new PacketReader(data);
        codes.clear();
        names.clear();
        adapter.clear();
        for (int i = reader.readShort(); i > 0; i--) {
            codes.add(reader.readString());
            names.add(reader.readString());
            reader.readByte();
            adapter.add(codes.get(codes.size() - 1) + "  " + names.get(names.size() - 1));
        }
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Bundle bundle = new Bundle();
        bundle.putString("code", codes.get(position));
        bundle.putString("name", names.get(position));
        startScreen(MinuteScreen.class, bundle);
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    public void afterTextChanged(Editable s) {
        lastInputTime = System.currentTimeMillis();
        searchPending = true;
    }
}
