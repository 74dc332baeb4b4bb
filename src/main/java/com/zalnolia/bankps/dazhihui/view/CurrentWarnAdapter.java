package com.zalnolia.bankps.dazhihui.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.zalnolia.bankps.dazhihui.AppConfig;
import com.zalnolia.bankps.dazhihui.R;
import com.zalnolia.bankps.dazhihui.WindowsManager;
import com.zalnolia.bankps.dazhihui.model.WarnItem;
import com.zalnolia.bankps.dazhihui.net.RequestPacket;
import com.zalnolia.bankps.dazhihui.net.RequestTask;
import com.zalnolia.bankps.dazhihui.util.PacketEncoder;

/**
 * MessageWarnScreen's current tab: the price warnings set (AppConfig.warnItems, from 3001 lists
 * 307) as "name code  above x  below y"; in edit mode each row has a check box for the selection
 * (AppConfig.selectedWarns). Also builds the 3001 requests that list (307), set (306) and delete
 * (308) them; the net manager hands their replies to the warning service, which keeps the list.
 */
public class CurrentWarnAdapter extends BaseAdapter {
    private final MessageWarnScreen screen;
    boolean editMode;

    public CurrentWarnAdapter(MessageWarnScreen screen) {
        this.screen = screen;
    }

    public int getCount() {
        return AppConfig.warnItems == null ? 0 : AppConfig.warnItems.size();
    }

    public Object getItem(int position) {
        return AppConfig.warnItems.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) screen.getLayoutInflater().inflate(editMode
                ? android.R.layout.simple_list_item_multiple_choice : android.R.layout.simple_list_item_1, parent, false);
        WarnItem item = (WarnItem) getItem(position);
        StringBuilder text = new StringBuilder(item.getName() + " " + item.getCode());
        if (item.getWarnValue1() != 0) {
            text.append("  ").append(screen.getString(R.string.warn_price_up)).append(price(item.getWarnValue1()));
        }
        if (item.getWarnValue2() != 0) {
            text.append("  ").append(screen.getString(R.string.warn_price_down)).append(price(item.getWarnValue2()));
        }
        view.setText(text);
        if (editMode) {
            ((CheckedTextView) view).setChecked(AppConfig.selectedWarns.contains(item));
        }
        return view;
    }

    /** Also shows the empty hint while this list is shown and empty. */
    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        if (screen.listView.getAdapter() == this) {
            ((TextView) screen.findViewById(R.id.emptyText)).setText(R.string.warn_empty);
            screen.findViewById(R.id.emptyLayout).setVisibility(getCount() > 0 ? View.INVISIBLE : View.VISIBLE);
        }
    }

    /** A price in units of 0.01 as shown: 750 gives "7.50". */
    private static String price(long value) {
        return String.format("%d.%02d", value / 100, Math.abs(value % 100));
    }

    /** A 3001 inner request of the type with the credentials every one starts with. */
    static RequestPacket request(int type) {
        RequestPacket request = new RequestPacket(type);
        if (AppConfig.account.length() == 0 || AppConfig.password.length() == 0) {
            request.writeString("");
            request.writeString("");
        } else {
            request.writeString(AppConfig.account);
            request.writeString(AppConfig.password);
        }
        request.writeString(AppConfig.phoneNumber.length() < 11 ? "" : AppConfig.phoneNumber);
        request.writeString(AppConfig.userId);
        String code = AppConfig.systemId;
        if (code.endsWith("R") || code.endsWith("A")) {
            code = code.substring(0, code.length() - 1);
        }
        request.writeString(code);
        request.writeByte(3);
        request.writeString(AppConfig.version);
        return request;
    }

    /** Sends the inner request in a 3001 list request (flag 2), encoded with the last key. */
    static void send(RequestPacket request) {
        RequestPacket packet = new RequestPacket(3001);
        packet.writeByte(2);
        packet.writeBytes(new PacketEncoder(request, AppConfig.sessionId).encode());
        WindowsManager.sendRequest(new RequestTask(packet, (byte) 0));
    }

    /** Sends the deletion (308) of the warnings with these ids. */
    static void delete(int[] ids) {
        RequestPacket request = request(308);
        request.writeShort(ids.length);
        for (int id : ids) {
            request.writeInt(id);
        }
        send(request);
    }
}
