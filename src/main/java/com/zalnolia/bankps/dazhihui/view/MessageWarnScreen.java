/*
 * Runs a stock-warning screen whose single list can show current warnings, warning history or
 * stock news, picked by the "type" extra when initViews runs. Requests for current warnings
 * (command 312) and history (command 302) are built from AppConfig login fields and encoded with
 * the session id inside a 3001 wrapper, then sent with sendRequest. Packet replies are parsed by
 * loadMessages and loadRecords, and onResponse parses the JSON reply of command 903 into the news
 * list. refreshActive reruns whichever load fits the adapter in use. Menu commands and the back
 * key share one edit-mode toggle, and deletion gathers ids from the app-wide
 * AppConfig.selectedWarns list before a confirm dialog opens.
 */
package com.zalnolia.bankps.dazhihui.view;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalnolia.bankps.dazhihui.AppConfig;
import com.zalnolia.bankps.dazhihui.R;
import com.zalnolia.bankps.dazhihui.ServerConfig;
import com.zalnolia.bankps.dazhihui.WindowsManager;
import com.zalnolia.bankps.dazhihui.adv.AdvLoader;
import com.zalnolia.bankps.dazhihui.ui.WarnNewsAdapter;
import com.zalnolia.bankps.dazhihui.net.PacketReader;
import com.zalnolia.bankps.dazhihui.net.RequestPacket;
import com.zalnolia.bankps.dazhihui.net.RequestTask;
import com.zalnolia.bankps.dazhihui.net.ResponsePacket;
import com.zalnolia.bankps.dazhihui.model.MessageItem;
import com.zalnolia.bankps.dazhihui.model.WarnItem;
import com.zalnolia.bankps.dazhihui.util.AppLog;
import com.zalnolia.bankps.dazhihui.util.PacketEncoder;
import com.zalnolia.bankps.dazhihui.bean.WarnRecord;
import com.zalnolia.bankps.dazhihui.widget.TitleView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds the list, its adapters, and the paging and edit state shared by the request builders, the
 * response parsers and the menu and key handlers.
 */
public class MessageWarnScreen extends WindowsManager
{
    /**
     * The two tab buttons and the footer view all share one tabClickListener.
     */
    TextView currentTab;

    TextView historyTab;

    TitleView titleView;

    ListView listView;

    CurrentWarnAdapter currentAdapter;

    HistoryWarnAdapter historyAdapter;

    WarnRecordAdapter recordAdapter;

    /**
     * Filled by loadMessages with only the type 0 entries of a reply, and cleared first on every
     * load.
     */
    List messageList;

    /**
     * Passed to recordAdapter in initViews. loadRecords clears and refills this same list in
     * place, and replaces it only when it is null.
     */
    List recordList;

    View footerView;

    private RelativeLayout emptyLayout;

    private TextView emptyText;

    WarnNewsAdapter newsAdapter;

    private TabClickListener tabClickListener;

    private ItemClickListener2 itemClickListener;

    /**
     * Paging that requestHistory sends as two shorts, start offset then page size. With the
     * defaults it asks for 20 rows from offset 0.
     */
    private int pageOffset = 0;

    private int pageSize = 20;

    String[] titles = null;

    private AdvLoader refreshBar = null;

    /**
     * Stock news rows from the 903 JSON reply. This list is shared with newsAdapter and handed to
     * it again by setData after each refill.
     */
    List newsList;

    private boolean historyMode = false;

    /**
     * Set from the "type" extra: 0 is current warnings, 1 history, 2 news, and 3 styles only the
     * tabs and title. Any other value sets no list adapter.
     */
    int screenType = 0;

    /**
     * Ids of the warnings in AppConfig.selectedWarns, copied in list order just before
     * confirmation dialog 101 is shown.
     */
    int[] selectedIds = null;

    private void toggleEditMode()
    {

        // Title bar mode 9 goes with edit mode and mode 8 with normal mode, matching what initViews
        // sets for type 0.
        if (currentAdapter.editMode)
        {
            currentAdapter.editMode = false;
            titleView.setMode(8);
        }
        else
        {
            currentAdapter.editMode = true;
            titleView.setMode(9);
        }
        // Both notifications are sent, as in refreshCurrentList, so the rows are rebuilt for the
        // new mode.
        currentAdapter.notifyDataSetChanged();
        currentAdapter.notifyDataSetInvalidated();
    }

    /**
     * Sends command 312 inside a 3001 wrapper. The field order is account, password, phone, user
     * id, system code, a byte 3, version, then a fixed window of offset 0 and count 30.
     * requestHistory writes the same layout under 302 but uses pageOffset and pageSize for the
     * window.
     */
    static void requestCurrentWarns()
    {

        RequestPacket packet = new RequestPacket(3001);
        packet.writeByte(2);
        RequestPacket request = new RequestPacket(312);
        // If either credential is empty, both go out as empty strings, so a half-filled login is
        // not sent.
        if (AppConfig.account.length() == 0 || AppConfig.password.length() == 0)
        {

            request.writeString("");
            request.writeString("");
        }
        else
        {
            request.writeString(AppConfig.account);
            request.writeString(AppConfig.password);
        }
        // A phone number shorter than 11 characters is replaced by an empty string. One of 11 or
        // more characters is sent as is.
        if (AppConfig.phoneNumber.length() < 11)
        {
            request.writeString("");
        }
        else
        {
            request.writeString(AppConfig.phoneNumber);
        }
        request.writeString(AppConfig.userId);
        // strip a trailing "R" or "A" suffix
        String code = AppConfig.systemId;
        // Only one letter is removed, and both checks test the original value. For example,
        // "1234R" is sent as "1234", and an id with neither suffix goes out unchanged.
        if (AppConfig.systemId.endsWith("R"))
        {
        	code = code.substring(0, code.length() - 1);
        }
        if (AppConfig.systemId.endsWith("A"))
        {
        	code = code.substring(0, code.length() - 1);
        }
        request.writeString(code);
        
        request.writeByte(3);
        request.writeString(AppConfig.version);
        request.writeShort(0);
        request.writeShort(30);
        // The inner request is encoded with the session key and then appended to the 3001 wrapper
        // after its leading byte.
        packet.writeBytes((new PacketEncoder(request,
                AppConfig.sessionId)).encode());
        sendRequest(new RequestTask(packet, (byte) 0));
    }

    /**
     * Passing true means the list has rows: the empty panel is made invisible and the hint is
     * ignored, so callers pass null. Passing false shows the panel with the hint text.
     */
    private void setEmptyState(boolean show, String hint)
    {
        if (show)
        {
            emptyLayout.setVisibility(View.INVISIBLE);
        }
        else
        {
            emptyLayout.setVisibility(View.VISIBLE);
            emptyText.setText(hint);
        }

    }

    @Override
    public final void onStartScreen()
    {
        // Each time the screen starts, the active list is refreshed through refreshActive.
        refreshActive();
    }

    @Override
    public final void initViews()
    {
        setContentView(R.layout.layout_warn_msg);
        setFatherLayout(findViewById(R.id.fatherLayout));
        // Without extras the screen stays on type 0 with history mode off.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null)
        {
            historyMode = bundle.getBoolean("isHistory");
            screenType = bundle.getInt("type");
        }

        titleView = (TitleView) findViewById(R.id.TitleBar);
        titles = getResources().getStringArray(R.array.warn_menu_array);

        // The app-wide selection list is created only when null, so any selections it already
        // holds are kept.
        if (AppConfig.selectedWarns == null)
        {
            AppConfig.selectedWarns = new ArrayList();
        }
        messageList = new ArrayList();
        listView = (ListView) findViewById(R.id.listView);

        currentTab = (TextView) findViewById(R.id.currentTab);
        historyTab = (TextView) findViewById(R.id.historyTab);

        emptyLayout = (RelativeLayout) findViewById(R.id.emptyLayout);
        emptyText = (TextView) findViewById(R.id.emptyText);

        tabClickListener = new TabClickListener(this);
        currentTab.setOnClickListener(tabClickListener);
        historyTab.setOnClickListener(tabClickListener);

        footerView = findViewById(R.id.footerView);
        footerView.setOnClickListener(tabClickListener);

        // All four adapters are created whatever the type, so refreshActive and the loaders can
        // notify them even when another list is shown.
        currentAdapter = new CurrentWarnAdapter(this);
        historyAdapter = new HistoryWarnAdapter(this, (byte) 0);
        recordList = new ArrayList();
        newsList = new ArrayList();
        recordAdapter = new WarnRecordAdapter(this, recordList);
        newsAdapter = new WarnNewsAdapter(newsList, this);
        titleView.setTitle(getString(R.string.warn_title));

        switch (screenType)
        {
        // Current warnings use what is held locally. No request is sent from this case.
        case 0:
            currentTab.setBackgroundColor(Color.TRANSPARENT);
            historyTab.setBackgroundResource(R.drawable.skin_tab_bg);
            updateScreen();
            titleView.setMode(8);
            listView.setAdapter(currentAdapter);
            footerView.setVisibility(View.VISIBLE);
            break;
        // History sends its first page request at once through requestHistory.
        case 1:
            listView.setAdapter(historyAdapter);
            titleView.setMode(3);
            historyTab.setBackgroundColor(Color.TRANSPARENT);
            currentTab.setBackgroundResource(R.drawable.skin_tab_bg);
            requestHistory();
            break;
        case 2:
            currentTab.setText(R.string.news_title);
            historyTab.setText(R.string.news_last);
            currentTab.setBackgroundColor(Color.TRANSPARENT);
            historyTab.setBackgroundResource(R.drawable.skin_tab_bg);
            titleView.setMode(3);
            titleView.setTitle(getString(R.string.news_main_title));
            listView.setAdapter(newsAdapter);
            // News is requested only when no rows are held yet and at least one stock code is
            // known. The codes are joined by commas after "objs="; for example, codes A and B give
            // "objs=A,B". The result is sent as the body to the news URL.
            if (newsList.size() == 0 && AppConfig.stockCodes.size() > 0)
            {
                StringBuffer strb = new StringBuffer();
                strb.append("objs=");
                for (int i = 0; i < AppConfig.stockCodes.size(); i++)
                {
                    // The last code gets no trailing comma.
                    if (i == AppConfig.stockCodes.size() - 1)
                    {
                        strb.append((String) AppConfig.stockCodes.get(i));
                    }
                    else
                    {
                        strb.append((String) AppConfig.stockCodes.get(i)).append(",");
                    }
                }
                sendHttpRequest(getResources().getString(R.string.news_request_url), screenId, strb.toString().getBytes());
            }
            break;
        // Type 3 only styles the tabs and title, so the list keeps no adapter.
        case 3:
            titleView.setMode(3);
            historyTab.setBackgroundColor(Color.TRANSPARENT);
            currentTab.setBackgroundResource(R.drawable.skin_tab_bg);
            break;
        default:
            break;
        }
        itemClickListener = new ItemClickListener2(this);
        listView.setOnItemClickListener(itemClickListener);
        // This loader is what refreshData passes to showMenu.
        refreshBar = new AdvLoader(this, 2, ServerConfig.advHost,
                ServerConfig.advPath);
    }

    @Override
    public final void onScreenPause()
    {
    }

    @Override
    public final void onStopScreen()
    {
    }

    /**
     * Redraws the current-warnings list. Any error while notifying is printed and otherwise
     * ignored.
     */
    public final void refreshCurrentList()
    {
        try
        {
            currentAdapter.notifyDataSetChanged();
            currentAdapter.notifyDataSetInvalidated();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Picks the refresh by whichever adapter the list shows. Current warnings redraw in place, and
     * history re-requests the page at pageOffset. Every other case, the news list included, sends
     * the current-warnings request 312. Errors are swallowed without a log.
     */
    public final void refreshActive()
    {
        try
        {
            if (listView.getAdapter() == currentAdapter)
            {
                AppLog.debug("=======current");
                currentAdapter.notifyDataSetChanged();
                currentAdapter.notifyDataSetInvalidated();
            }
            else if (listView.getAdapter() == historyAdapter)
            {
                AppLog.debug("=======history");
                requestHistory();
            }
            else
            {
                requestCurrentWarns();
            }
        }
        catch (Exception e)
        {

        }
    }

    /**
     * Uses the same layout as requestCurrentWarns under command 302, except that the last two
     * shorts carry pageOffset and pageSize, which are 0 and 20 unless changed.
     */
    public final void requestHistory()
    {

        RequestPacket packet = new RequestPacket(3001);
        packet.writeByte(2);
        RequestPacket request = new RequestPacket(302);
        if (AppConfig.account.length() == 0 || AppConfig.password.length() == 0)
        {

            request.writeString("");
            request.writeString("");
        }
        else
        {
            request.writeString(AppConfig.account);
            request.writeString(AppConfig.password);
        }
        if (AppConfig.phoneNumber.length() < 11)
        {
            request.writeString("");
        }
        else
        {
            request.writeString(AppConfig.phoneNumber);
        }
        request.writeString(AppConfig.userId);

        // strip a trailing "R" or "A" suffix
        String code = AppConfig.systemId;
        if (AppConfig.systemId.endsWith("R"))
        {
        	code = code.substring(0, code.length() - 1);
        }
        if (AppConfig.systemId.endsWith("A"))
        {
        	code = code.substring(0, code.length() - 1);
        }
        request.writeString(code);
        
        request.writeByte(3);
        request.writeString(AppConfig.version);
        request.writeShort(pageOffset);
        request.writeShort(pageSize);
        // The encoded inner request goes after the wrapper's leading byte 2, as in
        // requestCurrentWarns.
        packet.writeBytes((new PacketEncoder(request,
                AppConfig.sessionId)).encode());
        sendRequest(new RequestTask(packet, (byte) 0));
    }

    @Override
    public final void refreshData()
    {
        // The menu height is two rows scaled by density plus one pixel. For example, menuItemHeight 40
        // at density 1.5 gives 121.
        showMenu(AppConfig.screenWidth,
                (int) ((AppConfig.menuItemHeight * 2) * AppConfig.density) + 1,
                refreshBar);
        super.refreshData();
    }

    @Override
    public final void onCreateMenu(Menu menu)
    {
    }

    /**
     * Reads a total count. Only if it is positive, it then reads a message count followed by that
     * many entries, each a short type plus tag, title and body strings. The empty panel afterwards
     * follows historyAdapter's count.
     */
    public final void loadMessages(PacketReader reader)
    {

        int count = reader.readInt();
        // A null list is recreated and an existing one is cleared, so each reply replaces the
        // earlier rows instead of adding to them.
        if (messageList == null)
        {
            messageList = new ArrayList();
        }
        else
        {
            messageList.clear();
        }
        AppLog.debug("=======totalNum=" + count);
        if (count > 0)
        {
            count = reader.readInt();
            AppLog.debug("=======messNum=" + count);
            if (count > 0)
            {
                for (int i = 0; i < count; i++)
                {

                    // Every entry is read in full, even one that is dropped, so the reader stays
                    // aligned on the next entry.
                    int type = reader.readShort();
                    String tag = reader.readString();
                    String title = reader.readString();
                    String body = reader.readString();

                    // Joins the text as title, then the tag in fullwidth parentheses, a newline
                    // and the body. For example, title T, tag G and body B give "T（G）\nB".
                    String message = (new StringBuilder(String.valueOf(title)))
                    .append("\uFF08").append(tag).append(
                    "\uFF09\n").append(body).toString();

                    if (type == 0)
                    {
                        messageList.add(new MessageItem(type, tag, title, message));
                    }
                    AppLog.debug("=======mess=" + message);
                }

            }
        }
        try
        {
            historyAdapter.notifyDataSetChanged();
            historyAdapter.notifyDataSetInvalidated();
            if (historyAdapter.getCount() > 0)
            {
                setEmptyState(true, null);
            }
            else
            {
                setEmptyState(false, getResources().getString(
                        R.string.message_empty));
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public final void onError(Exception exception)
    {
    }

    /**
     * Maps menu indexes 0 to 7 to other market screens, each started with a screenId extra except
     * index 6. Every case except 5 calls leaveScreen before starting; 5 does so only when its
     * right check passes. Unknown indexes do nothing.
     */
    @Override
    public final void openScreen(int index)
    {
        switch (index)
        {
        case 0:
            leaveScreen();
            Bundle bundle = new Bundle();
            bundle.putInt("screenId", 1110);
            startScreen(StockListScreen.class, bundle);
            break;
        case 1:
            AppConfig.decisionRight = false;

            // Bit 13 of rightsMask grants the decision right. For example, a mask of 8192 sets it
            // and a mask of 4096 does not.
            if ((int) (AppConfig.rightsMask >>> 13 & 1L) == 1)
            {
                AppConfig.decisionRight = true;
            }
            Bundle bundle1 = new Bundle();
            // The four combinations of enabled and right pick the screen id: both gives 1001,
            // right only 1003, enabled only 1004, and neither 1002.
            if (AppConfig.decisionEnabled && AppConfig.decisionRight)
            {

                bundle1.putInt("screenId", 1001);
            }
            else if (!AppConfig.decisionEnabled && AppConfig.decisionRight)
            {

                bundle1.putInt("screenId", 1003);
            }
            else if (AppConfig.decisionEnabled && !AppConfig.decisionRight)
            {

                bundle1.putInt("screenId", 1004);
            }
            else
            {
                bundle1.putInt("screenId", 1002);
            }
            leaveScreen();
            startScreen(DecisionSystem.class, bundle1);
            break;
        case 2:
            leaveScreen();
            Bundle bundle2 = new Bundle();
            bundle2.putInt("screenId", 4052);
            startScreen(FiveMinuteListScreen.class, bundle2);
            break;
        case 3:
            leaveScreen();
            Bundle bundle3 = new Bundle();
            bundle3.putInt("screenId", 4100);
            bundle3.putInt("datakey", 3001);
            startScreen(MyFutruesScreen.class, bundle3);
            break;
        case 4:
            leaveScreen();
            Bundle bundler = new Bundle();
            bundler.putInt("screenId", 2601);
            bundler.putBoolean("isStock", true);
            startScreen(FundListScreen.class, bundler);
            break;
        case 5:
            // This screen opens only when the right check passes. Otherwise only its notice shows.
            if (AppLog.checkRight(1, this))
            {
                
                leaveScreen();
                Bundle bundlei = new Bundle();
                bundlei.putInt("screenId",
                        20109);
                startScreen(WorldMarketScreen.class, bundlei);
            }
            break;
        case 6:
            leaveScreen();
            startScreen(HKMarketScreen.class);
            break;
        case 7:
            leaveScreen();
            Bundle bundlej = new Bundle();
            bundlej.putInt("screenId", 20013);
            startScreen(BondScreen.class, bundlej);
            break;
        default:
            break;
        }
    }

    /**
     * Reads a total. When it is positive, it reads a count and then that many records (short type,
     * value, url string, title string) and refills recordList in place. When the total is zero or
     * less, a server message string follows instead; non-blank text is shown as a toast, and the
     * empty panel is shown either way.
     */
    public final void loadRecords(PacketReader reader)
    {

        int total = reader.readInt();
        if (recordList == null)
        {
            recordList = new ArrayList();
        }
        else
        {
            recordList.clear();
        }
        if (total > 0)
        {
            int count = reader.readInt();
            for (int i = 0; i < count; i++)
            {

                WarnRecord record = new WarnRecord();
                record.type = reader.readShort();
                record.value = reader.readValue();
                record.url = reader.readString();
                record.title = reader.readString();
                recordList.add(record);
            }

            try
            {
                recordAdapter.notifyDataSetChanged();
                recordAdapter.notifyDataSetInvalidated();
                // With a positive total but a count of zero the list is still empty, so the empty
                // hint shows here too.
                if (recordAdapter.getCount() > 0)
                {
                    setEmptyState(true, null);
                }
                else
                {
                    setEmptyState(false, getResources()
                            .getString(R.string.warn_empty));
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        else
        {
            String message = reader.readString();
            if (message != null && !"".equals(message.trim()))
            {
                showToast(message);
            }
            setEmptyState(false, getResources().getString(
                    R.string.warn_empty));
        }
    }

    /**
     * Handles only command 903. requestState is reset to 0 before parsing, so the reset happens
     * even when parsing fails.
     */
    @Override
    public final void onResponse(ResponsePacket response)
    {
        if (response.getCommand() == 903)
        {
            AppConfig.requestState = 0;
            byte[] data = response.getData();
            // The body is decoded with the platform default charset.
            String s = new String(data);
            AppLog.debug((new StringBuilder("====")).append(s).toString());
            try
            {
                // The expected shape is an array whose first object has data.dataXxdl, an array of
                // news entries. A missing key throws into the outer catch before the clear,
                // leaving the news list as it was.
                JSONArray array = new JSONArray(s);
                JSONObject jsonobject = array.getJSONObject(0);
                System.out.println((new StringBuilder("StockWarning reqStr:")).append(jsonobject.toString()).toString());
                jsonobject = jsonobject.getJSONObject("data");
                array = jsonobject.getJSONArray("dataXxdl");
                newsList.clear();
                for (int i = 0; i < array.length(); i++)
                {
                    // optString returns an empty string for an absent key, so this catch skips
                    // only an element that is not an object.
                    try
                    {
                        jsonobject = array.getJSONObject(i);
                        WarnRecord record = new WarnRecord();
                        record.time = jsonobject.optString("otime");
                        record.stockCode = jsonobject.optString("stockCode");
                        record.stockName = jsonobject.optString("stockName");
                        record.title = jsonobject.optString("title");
                        record.url = jsonobject.optString("url");
                        newsList.add(record);
                    }
                    catch (Exception e)
                    {
                        continue;
                    }
                }

                newsAdapter.setData(newsList);
                if (newsAdapter.getCount() > 0)
                {
                    setEmptyState(true, null);
                }
                else
                {
                    setEmptyState(false, getResources()
                            .getString(R.string.news_empty));
                }
            }
            catch (Exception exception)
            {
                exception.printStackTrace();
            }
        }
    }

    /**
     * After the superclass handles the index, 6 opens the stock-warning search, 7 starts deletion,
     * and 10, 11 and 15 toggle edit mode. Other indexes do nothing more.
     */
    @Override
    public final void onCommand(int index)
    {
        super.onCommand(index);
        if (index == 6)
        {
            startScreen(SearchStockWarnScreen.class);
        }
        else if (index == 7)
        {
            // With nothing selected, no dialog opens.
            if (AppConfig.selectedWarns == null
                    || AppConfig.selectedWarns.size() == 0)
            {
                return;
            }
            else
            {
                // Ids are copied in selection order. For example, two selected warnings with ids 5
                // and 9 give {5, 9}.
                selectedIds = new int[AppConfig.selectedWarns.size()];
                for (int i = 0; i < AppConfig.selectedWarns.size(); i++)
                {
                    selectedIds[i] = ((WarnItem) AppConfig.selectedWarns
                            .get(i)).getId();
                }

                showDialog(101);
                return;
            }
        }
        else if (index == 11 || index == 10)
        {
            toggleEditMode();
            return;
        }
        else if (index == 15)
        {
            toggleEditMode();
            return;
        }
        else
        {
            return;
        }
    }

    @Override
    public final void onMenuCancel(int index)
    {
    }

    /**
     * Builds confirm dialogs for ids 101 and 102, each with OK and cancel listeners that hold this
     * screen. Dialog 101 is the one onCommand shows after filling selectedIds. Other ids go to the
     * superclass.
     */
    @Override
    protected Dialog onCreateDialog(int id)
    {
        if (id == 101)
        {
            return (new android.app.AlertDialog.Builder(this))
                    .setIcon(R.drawable.icon_dialog_alert)
                    .setTitle(R.string.warn_delete_confirm_alter)
                    .setPositiveButton(R.string.ok,
                            new DeleteConfirmListener(this))
                    .setNegativeButton(R.string.cancel,
                            new DeleteCancelListener(this))
                    .create();
        }
        if (id == 102)
        {
            return (new android.app.AlertDialog.Builder(this))
                    .setIcon(R.drawable.icon_dialog_alert)
                    .setTitle(R.string.alter_clear_warn).setPositiveButton(
                            R.string.ok, new ClearConfirmListener(this))
                    .setNegativeButton(R.string.cancel,
                            new ClearCancelListener(this)).create();
        }
        else
        {
            return super.onCreateDialog(id);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyevent)
    {
        // keyCode 4 is KEYCODE_BACK and 82 is KEYCODE_MENU.
        switch (keyCode)
        {
        default:
            break;

        case 4:
            // Back while the current list is in edit mode only leaves edit mode and consumes the
            // key.
            if (listView.getAdapter() == currentAdapter && currentAdapter.editMode)
            {
                toggleEditMode();
                return true;
            }
            // When this is the only screen left on the stack, the main screen is started before
            // this one is removed and finished.
            if (AppConfig.screenStack.size() <= 1)
            {
                startScreen(MainScreen.class);
            }
            AppConfig.screenStack.removeElement(this);
            finish();

            break;

        case 82:
            // The menu key runs refreshData, which shows the menu with the loader before the
            // superclass refresh.
            refreshData();
            break;
        }

        return super.onKeyDown(keyCode, keyevent);
    }

}
