/*
 * Shows market groups as a list, then opens a paged, sortable quote table for the picked group,
 * with tabs for its sub-groups. The list comes from a 2981 reply, which onResponse parses into
 * rows and subRowsByKey (child lists keyed by trimmed row name), using parseRows for nested
 * records. showItem and onTabSelected read those structures to set the selected id, type and
 * column set. showDetail builds the table and calls requestData, whose 2938 replies onResponse
 * turns into cell text and colors. The state field tracks which view is shown and decides what the
 * back and menu keys do.
 */
package com.zalnolia.bankps.dazhihui.view;

import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalnolia.bankps.dazhihui.AppConfig;
import com.zalnolia.bankps.dazhihui.ScreenRect;
import com.zalnolia.bankps.dazhihui.ServerConfig;
import com.zalnolia.bankps.dazhihui.WindowsManager;
import com.zalnolia.bankps.dazhihui.adv.AdvLoader;
import com.zalnolia.bankps.dazhihui.ctrl.PageTabController;
import com.zalnolia.bankps.dazhihui.model.TableRowData;
import com.zalnolia.bankps.dazhihui.net.PacketReader;
import com.zalnolia.bankps.dazhihui.net.RequestPacket;
import com.zalnolia.bankps.dazhihui.net.RequestTask;
import com.zalnolia.bankps.dazhihui.net.ResponsePacket;
import com.zalnolia.bankps.dazhihui.util.AppLog;
import com.zalnolia.bankps.dazhihui.util.ValueFormatter;
import com.zalnolia.bankps.dazhihui.widget.BottomButton;
import com.zalnolia.bankps.dazhihui.widget.MyLetterListView;
import com.zalnolia.bankps.dazhihui.widget.TableLayout;
import com.zalnolia.bankps.dazhihui.widget.TaskBar;
import com.zalnolia.bankps.dazhihui.widget.TitleView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import com.zalnolia.bankps.dazhihui.R;

/**
 * Screen with two views on one activity: a group list (STATE_LIST) and a quote table
 * (STATE_TABLE). Each switch calls setContentView again and re-finds every view. Its selection,
 * paging and sort fields are shared between the request builder and the reply parser.
 */
public class MyFutruesScreen extends WindowsManager{
	/**
	 * Indices accepted by openScreen. Index 0 is handled as a literal case, and index 3 has no
	 * case, so it falls to the default branch and does nothing.
	 */
	private static final int DECISION_NAVIGATE = 1;
    private static final int NEWS_NAVIGATE = 2;
    private static final int WORLDMARKET_NAVIGATE = 5;
    private static final int HKMARKET_NAVIGATE = 6;
    private static final int FUNDLIST_NAVIGATE = 4;
    private static final int BASIS_NAVIGATE = 7;
    
    /**
     * Values of state. showListView sets STATE_LIST and showDetail sets STATE_TABLE; onKeyDown
     * branches on them.
     */
    private static final int STATE_LIST = 101;
    private static final int STATE_TABLE = 102;
    
    /**
     * Row type that, like types 7 and 8, selects the futures columns. It also makes showDetail use
     * column mode 1, sort order 0 and sort column 2.
     */
    private static final int FUNNELSTYPE = 127;
    
    /**
     * Passed to showMenu each time refreshData runs.
     */
    private AdvLoader request = null;
    /**
     * Header arrays read from resources in initViews. Their lengths give the column count of each
     * row array built in onResponse.
     */
    private String[] futuresColumnNames = null;
    private String[] stockColumnNames = null;
    
    private LinearLayout bottomButton;
    private TaskBar taskBar;
    private TitleView titleView;
    ListView listView;
    private MyLetterListView letterList;
    TextView letterHint;
    private FuturesListAdapter adapter;
    HideLetterHintTask scrollListener;
    /**
     * STATE_LIST or STATE_TABLE, whichever view is currently shown.
     */
    private int state;
    /**
     * Taken from the "datakey" extra. 3001 and 3003 pick specific titles and any other value gets
     * the forex title. Only 3003 enables the letter index and letter sorting.
     */
    private int dataKey;

    private TableLayout tableLayout;
    private PageTabController tableController;
    /**
     * Codes of the rows in the latest quote reply, in the order they were read.
     */
    private String[] rowCodes = null;
    List subItems;
    
    String selectedName;
    String selectedTitle;
    /**
     * Id sent in each 2938 request and set as its request id. Quote replies whose request id
     * differs are ignored.
     */
    int selectedId;   
    /**
     * Reset to -1 by showListView. onTabSelected uses it to index rows and find the selected row's
     * child list.
     */
    int selectedIndex;
    String selectedCode;
    int selectedType; 
    /**
     * Tab captions for the table. showItem sets this to null when there is at most one child, so
     * no tabs are shown.
     */
    String[] subNames;
    private String subTitle;
    /**
     * Column mode sent with each request. It is chosen in showDetail and changed by
     * onColumnModeChanged.
     */
    private int columnMode = 0;
    /**
     * Sort direction byte sent with each request. It is 0 or 1, and onColumnModeChanged flips it
     * when the same column is picked again.
     */
    private byte sortOrder = 0;    
    /**
     * Table area used when there are no tabs. computeLayout sets it to the full height below the
     * title bar, less the bars in orientation 0.
     */
    private ScreenRect tableBounds;
    
    List rows;
    /**
     * Maps a trimmed parent row name to the list of its child rows. It is filled only for the
     * category matching dataKey.
     */
    Map subRowsByKey;  
    Handler handler;
    
    /**
     * Row count written as the last field of a request: AppConfig.defaultPageSize for a fresh
     * table and 10 when paging.
     */
    private int scrollOffset = 0;
    /**
     * First row index requested. lastPageOffset holds the value from the previous reply, so
     * onResponse can tell whether the page moved.
     */
    private int pageOffset = 0;
    private int totalRows;
    private int lastPageOffset = 0;
    boolean useFuturesColumns;

   /**
    * Visibility flags handed to TableLayout.setColumnFlags: 12 entries for the futures columns and
    * 10 for the stock columns.
    */
   boolean[] futuresColumnVisible = new boolean[]{ false, true, true, false, false, true, true, true, false, false, false, false };
   boolean[] stockColumnVisible = new boolean[]{ false, true, true, false, false, true, false, false, false, false };

   /**
    * Builds the list view. The server is asked for the category tree only while no adapter exists,
    * so returning from the table reuses the parsed rows without a new request.
    */
   private void showListView()
    {
        selectedIndex = -1;
        state = STATE_LIST;
        setContentView(R.layout.futures_list);
        setFatherLayout(findViewById(R.id.futures_list_root));
        titleView = (TitleView)findViewById(R.id.futures_list_title);
        listView = (ListView)findViewById(R.id.futures_list_view);
        listView.setOnItemClickListener(new FuturesItemClickListener(this, (byte)0));
        // The letter index, its hint and the handler are created only for dataKey 3003, which is
        // the only case where rows are sorted by letter.
        if(dataKey == 3003){
            letterList = (MyLetterListView)findViewById(R.id.futures_letter_list);
            letterHint = (TextView)findViewById(R.id.futures_letter_hint);
            letterList.setVisibility(View.VISIBLE);
            letterHint.setVisibility(View.VISIBLE);
            letterList.setOnLetterChangedListener(new LetterChangedListener(this, (byte)0));
            handler = new Handler();
            scrollListener = new HideLetterHintTask(this, (byte)0);
        }
        listView.requestFocus();

        bottomButton = (BottomButton)findViewById(R.id.futures_list_bottom_button);
        taskBar = (TaskBar)findViewById(R.id.futures_list_task_bar);
        taskBar.setStyle(14);
        taskBar.setSelectedIndex(-1);
        // When orientation is not 0, the bottom buttons and the task bar are removed from the
        // layout entirely (GONE).
        if(orientation != 0){
        	bottomButton.setVisibility(View.GONE);
        	taskBar.setVisibility(View.GONE);
        }
        if(adapter != null){
        	listView.setAdapter(adapter);
        }else{
        	// The reply is parsed in onResponse under key 2981, which then creates the adapter.
        	// The packet is released after the task is handed to sendRequest.
        	RequestPacket packet = new RequestPacket(2981);
            RequestTask task = new RequestTask(packet, 4100);
            sendRequest(task, false);
            packet.release();
        }
        
        if(dataKey == 3001){
            titleView.setTitle(getResources().getString(R.string.futures_title));
        }else if(dataKey == 3003){
            titleView.setTitle(getResources().getString(R.string.futures_us_stock_title));
        }else{
            titleView.setTitle(getResources().getString(R.string.futures_forex_title));
        }
        
        // Each list child fades in over 50 ms and slides down from one own-height above over 200
        // ms. Children start half an animation step apart.
        AnimationSet set = new AnimationSet(true);
        Animation animation = new AlphaAnimation(0.0f, 1.0f);
        animation.setDuration(50);
        set.addAnimation(animation);
        animation =  new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f
        );
        animation.setDuration(200);
        set.addAnimation(animation);
        LayoutAnimationController controller = new LayoutAnimationController(set, 0.5f);
        listView.setLayoutAnimation(controller);
    }
    
    /**
     * Reads key sibling records, each laid out as a string name, three bytes (market, type,
     * letter), a child-count byte and an unsigned short. When the child-count byte is nonzero, the
     * short is the number of nested records, read by recursion; for example, 2 and 3 read three
     * nested records. The nested call only advances the reader and its list is not kept. When
     * resKey differs from dataKey, records are still consumed so the reader stays aligned, but
     * null is returned.
     */
    private List parseRows(PacketReader reader, int key, int resKey)
    {
        List list = new ArrayList();
        for( int i = 0; i < key; i++ )
        {
            TableRowData rowData = new TableRowData();
            String dataName = reader.readString();
            int s0 = reader.readByte();
            int type = reader.readByte();
            int status = reader.readByte();
            int subItemCount = reader.readByte();
            int subItemKey = reader.readUnsignedShort();
            rowData.setName(dataName);
            rowData.setType(type);
            rowData.setMarket(s0);
            rowData.setLetter(status);
            // 65534 and 65535 leave the row without an id or sub-count. Any other value is either
            // the row's id, when there are no children, or its child count.
            switch(subItemKey){
                case 65534: 
                	System.out.println("NO USED ID");
                    break;

                case 65535: 
                	break;
                default:
                    if(subItemCount == 0)
                    {
                        rowData.setSubCount(0);
                        rowData.setId(subItemKey);
                    } else
                    {
                        parseRows(reader, subItemKey, resKey);
                    }
                    break;
            }
            if(resKey == dataKey)
                list.add(rowData);
        }

        return resKey != dataKey ? null : list;
    }

    // 列表跳到首字母为 letter 的第一行
    void scrollToLetter(int letter)
    {
        // Matching is against the stored letter value. onResponse reduces values above 90 by 32
        // before storing, so a raw 100 is stored and matched as 68. Only the first matching row is
        // selected.
        int position = -1;
        if(rows != null && rows.size() > 0)
        {
            for(int i = 0; i < rows.size(); i++)
            {
                if(((TableRowData)rows.get(i)).getLetter() == letter)
                {
                    position = i;
                    break;
                }
            }
        }
        if(position != -1)
            listView.setSelection(position);
    }
    
    /**
     * Sends one quote request for the current selection and also registers it as the auto request.
     * The previous currentRequest is removed first, so only one quote request stays active.
     */
    private void requestData(boolean firstRequest)
    {
        tableLayout.setSortOrder(sortOrder);
        removeRequest(currentRequest);
        RequestPacket packet = new RequestPacket(2938);
        // Negative ids are sent as their low 16 bits; for example, -1 becomes 65535, and an id of
        // -3 becomes 65533.
        int id = selectedId < 0 ? selectedId & 0xffff : selectedId;
        // Packet layout: short id, byte sort order, byte column mode, short start index, short row
        // count.
        packet.writeShort(id);
        packet.writeByte(sortOrder);
        packet.writeByte(columnMode);
        packet.writeShort(pageOffset);
        packet.writeShort(scrollOffset);
        RequestTask task = new RequestTask(packet, screenId);
        task.setRequestId(selectedId);
        sendRequest(task, firstRequest);
        setAutoRequest(task);
        currentRequest = task;
        packet.release();
    }

    // 点击列表项：有子项时取第一个子项，否则取该项本身
    void showItem(int position)
    {
        // If the row has children and a child list exists under its trimmed name, the first child
        // supplies the id, type and table title. The parent name becomes the screen title and
        // every child name becomes a tab caption. Otherwise the row itself is used and no tabs are
        // shown.
        TableRowData row = (TableRowData)rows.get(position);
        int subCount = row.getSubCount();
        selectedType = row.getType();
        if(subCount > 0 && subRowsByKey.get(row.getName().trim()) != null)
        {
            List children = (List)subRowsByKey.get(row.getName().trim());
            TableRowData first = (TableRowData)children.get(0);
            selectedType = first.getType();
            selectedTitle = first.getName();
            selectedId = first.getId();
            selectedName = row.getName();
            selectedCode = selectedTitle;
            subItems = children;
            if(subItems != null)
            {
                subNames = new String[subItems.size()];
                for(int i = 0; i < subItems.size(); i++)
                    subNames[i] = ((TableRowData)subItems.get(i)).getName();
            }
        } else
        {
            selectedType = row.getType();
            selectedName = row.getName();
            selectedId = row.getId();
            selectedTitle = selectedName;
            selectedCode = selectedName;
            subNames = null;
        }
        // Types 7, 8 and FUNNELSTYPE use the futures columns; every other type uses the stock
        // columns.
        if(selectedType != 7 && selectedType != 8 && selectedType != FUNNELSTYPE)
            useFuturesColumns = false;
        else
            useFuturesColumns = true;
        // A single child gives no useful tabs, so subNames is cleared. showDetail then uses the
        // taller tableBounds area.
        if(subNames != null && subNames.length <= 1)
            subNames = null;
        showDetail(position);
    }

    final void showDetail(int key)
    {
        state = STATE_TABLE;
        // Key 65533 is a fixed entry, opened without a list row, that always uses the futures
        // columns, the FUNNELSTYPE sorting and the R.string.futures_index_title title.
        if(key == 65533){
            selectedTitle = selectedName = getString(R.string.futures_index_title);
            selectedId = 65533;
            useFuturesColumns = true;
            selectedType = FUNNELSTYPE;
            selectedCode = selectedName;
        }
        // The selected title is compared against each localized market name. Only a match logs an
        // event, and each name has its own id.
        int eventId = -1;
        if(selectedTitle.equals(getString(R.string.futures_shfe)))
            eventId = 1034;
        else
        if(selectedTitle.equals(getString(R.string.futures_dce)))
            eventId = 1035;
        else
        if(selectedTitle.equals(getString(R.string.futures_index_title)))
            eventId = 1036;
        else
        if(selectedTitle.equals(getString(R.string.futures_czce)))
            eventId = 1037;
        else
        if(selectedTitle.equals(getString(R.string.futures_sge)))
            eventId = 1038;
        else
        if(selectedTitle.equals(getString(R.string.futures_lme)))
            eventId = 1039;
        else
        if(selectedTitle.equals(getString(R.string.futures_nymex)))
            eventId = 1040;
        else
        if(selectedTitle.equals(getString(R.string.futures_cbot)))
            eventId = 1041;
        else
        if(selectedTitle.equals(getString(R.string.futures_tocom)))
            eventId = 1042;
        else
        if(selectedTitle.equals(getString(R.string.futures_crude)))
            eventId = 1043;
        else
        if(selectedTitle.equals(getString(R.string.futures_forex_rates)))
            eventId = 1044;
        else
        if(selectedTitle.equals(getString(R.string.futures_world_index)))
            eventId = 1045;
        else
        if(selectedTitle.equals(getString(R.string.futures_us_stocks)))
            eventId = 1046;
        else
        if(selectedTitle.equals(getString(R.string.futures_hk_adr)))
            eventId = 1047;
        else
        if(selectedTitle.equals(getString(R.string.futures_main_contracts)))
            eventId = 1076;
        if(eventId >= 0)
            AppLog.logEvent("", eventId);
        // Switches to the table layout and resets column mode, sort order and paging, so each
        // opening starts on the first page in the default sort.
        setContentView(R.layout.futures_table);
        setFatherLayout(findViewById(R.id.screen_root));
        titleView = (TitleView)findViewById(R.id.screen_title);
        titleView.setTitle(selectedName);
        columnMode = 0;
        sortOrder = 1;
        pageOffset = 0;
        lastPageOffset = 0;
        // FUNNELSTYPE uses mode 1 with sort order 0; type 17 keeps mode 0 but uses sort order 0;
        // all other types use mode 0 with sort order 1.
        if(selectedType == FUNNELSTYPE){
            columnMode = 1;
            sortOrder = 0;
        } else{
            if(selectedType == 17)
                sortOrder = 0;
        }
        tableLayout = (TableLayout)findViewById(R.id.futures_table);
        tableLayout.initTable();
        if(useFuturesColumns){
            tableLayout.setHeaders(futuresColumnNames);
            tableLayout.setColumnFlags(futuresColumnVisible);
        } else{
            tableLayout.setHeaders(stockColumnNames);
            tableLayout.setColumnFlags(stockColumnVisible);
        }
        if(selectedType == FUNNELSTYPE)
            tableLayout.setSortColumn(2);
        else
            tableLayout.setSortColumn(0);
        tableLayout.setSortOrder(sortOrder);
        // Without tabs the table takes the full tableBounds area. With tabs it takes
        // AppConfig.tableRect, which leaves room for the tab strip at AppConfig.tabRect. Both are
        // set by computeLayout.
        if(subNames == null || subNames.length == 0){
            RelativeLayout.LayoutParams layout2 = new RelativeLayout.LayoutParams(tableBounds.width, tableBounds.height);
            layout2.setMargins(tableBounds.x, tableBounds.y, 0, 0);
            tableLayout.setLayoutParams(layout2);
        } else{
            RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(AppConfig.tableRect.width, AppConfig.tableRect.height);
            layout.setMargins(AppConfig.tableRect.x, AppConfig.tableRect.y, 0, 0);
            tableLayout.setLayoutParams(layout);
        }
        tableLayout.setTitle(selectedCode);

        // The first request asks for a full default page starting at row 0.
        scrollOffset = AppConfig.defaultPageSize;
        LinearLayout tabLayout = (LinearLayout)findViewById(R.id.futures_tabs);
        // Tabs are built from subNames, which may be null when the selection has no tabs. The task
        // bar highlights index 5 in table mode.
        tableController = new PageTabController(this, subNames);
        tableController.setContainer(tabLayout);
        tableController.setArea(AppConfig.tabRect);
        tableController.build();
        bottomButton = (BottomButton)findViewById(R.id.screen_bottom_button);
        taskBar = (TaskBar)findViewById(R.id.screen_task_bar);
        taskBar.setStyle(14);
        taskBar.setSelectedIndex(5);
        if(orientation != 0){
        	bottomButton.setVisibility(View.INVISIBLE);
        	taskBar.setVisibility(View.INVISIBLE);
        }
        // Passes true, unlike turnPage, which passes false for page moves.
        requestData(true);
    }

    @Override
    public final void initViews()
    {
        // Reads the "screenId" and "datakey" extras. screenId 65533 opens the fixed index table
        // directly; any other value shows the list first.
        Bundle bundle = getIntent().getExtras();
        screenId = bundle.getInt("screenId");
        dataKey = bundle.getInt("datakey");
        futuresColumnNames = getResources().getStringArray(R.array.futures_columns);
        stockColumnNames = getResources().getStringArray(R.array.stock_columns);
        request = new AdvLoader(this, 2, ServerConfig.advHost, ServerConfig.advPath);
        switch (screenId){
            // Case 4100 falls through to default, so it behaves like any other id.
            case 4100:
                screenId = 4100;
            default:
                showListView();
                break;
            case 65533:
            	showDetail(screenId);
            	break;
        }
        
    }

    @Override
    public final void onScreenPause()
    {
    }

    @Override
    public final void onStopScreen()
    {
    }

    @Override
    public final void refreshData()
    {
        // Menu y position is two menu-item heights scaled by density, plus one pixel; for example,
        // 48 * 2 * 1.5 + 1 = 145.
        int pos = (int)(AppConfig.menuItemHeight * 2 * AppConfig.density) + 1;
        showMenu(AppConfig.screenWidth, pos, request);
        super.refreshData();
    }

    @Override
    public final void onCreateMenu(Menu menu)
    {
    }

    @Override
    public final void onError(Exception ex)
    {
    }

    @Override
    public final void openScreen(int index)
    {
        switch (index)
        {
        // Every branch that opens another screen calls leaveScreen before startScreen. The world
        // market branch does both only when AppLog.checkRight allows it.
        case 0:
        	leaveScreen();
        	Bundle bundle4=new Bundle();
        	bundle4.putInt("screenId",1110);
        	startScreen(StockListScreen.class,bundle4);
        	break;
        
        case DECISION_NAVIGATE:
        	// Bit 13 of rightsMask grants the decision right. Together with decisionEnabled it
        	// selects one of four decision screens.
        	AppConfig.decisionRight=false;int i5=(int)((AppConfig.rightsMask >>>13)&0x01);
        	if(i5==1)AppConfig.decisionRight=true;
            Bundle bundle5 = new Bundle();
            // Right plus enabled gives 1001, right only gives 1003, enabled only gives 1004, and
            // neither gives 1002.
            if (AppConfig.decisionEnabled&&AppConfig.decisionRight)bundle5.putInt("screenId", 1001);
            else if (!AppConfig.decisionEnabled&&AppConfig.decisionRight)bundle5.putInt("screenId", 1003);
            else if (AppConfig.decisionEnabled&&!AppConfig.decisionRight)bundle5.putInt("screenId", 1004);
            else bundle5.putInt("screenId", 1002);
        	leaveScreen();startScreen(DecisionSystem.class,bundle5);
            break;

        case NEWS_NAVIGATE:
        	leaveScreen();
        	Bundle bundle6 = new Bundle();
        	bundle6.putInt("screenId", 4052);
        	startScreen(FiveMinuteListScreen.class,bundle6);
            break;
            
        case FUNDLIST_NAVIGATE:
        	leaveScreen();
        	Bundle bundle2 = new Bundle();
        	bundle2.putInt("screenId", 2601);
        	bundle2.putBoolean("isStock", true);
        	startScreen(FundListScreen.class, bundle2);
        	break;

        case WORLDMARKET_NAVIGATE: //国际
        	if(AppLog.checkRight(1, this)){
        		leaveScreen();
            	Bundle bundle=new Bundle();
            	bundle.putInt("screenId", 20109);
            	startScreen(WorldMarketScreen.class,bundle);
        	}
        	break;
        case HKMARKET_NAVIGATE: //港台
        	leaveScreen();
            startScreen(HKMarketScreen.class);
            break;

        case BASIS_NAVIGATE: //债券
        	leaveScreen();
        	Bundle bundle1 = new Bundle();
        	bundle1.putInt("screenId", 20013);
        	startScreen(BondScreen.class,bundle1);
        	break;

        default:
        	break;
        }
    }

    @Override
    public final void onResponse(ResponsePacket data)
    {
        //分类列表
        byte[] b1 = data.getData(2981);
        // Category reply: a short node count, then for each node a name, four skipped bytes and a
        // short child count. The name is compared to the futures and US stock titles to map it to
        // 3001 or 3003, and anything else maps to 3002. Every node is parsed, but only the one
        // matching dataKey fills rows.
        if(b1 != null) {
            PacketReader reader = new PacketReader(b1);
            int nodeCount = reader.readShort();
            for (int i = 0; i < nodeCount; i++) {
                String restKey = reader.readString().trim();
                int reqKey = restKey.equals(getResources().getString(R.string.futures_title)) ? 3001 : (restKey.equals(getResources().getString(R.string.futures_us_stock_title)) ? 3003 : 3002);
                reader.readByte();
                reader.readByte();
                reader.readByte();
                reader.readByte();
                int childCount = reader.readShort();
                // rows and subRowsByKey are replaced only when the matching node is reached, so
                // data from other categories never mixes in.
                if (reqKey == dataKey) {
                    rows = new ArrayList();
                    subRowsByKey = new HashMap();
                }
                int itemIndex = 0;
                while (itemIndex < childCount) {
                    TableRowData row = new TableRowData();
                    String res = reader.readString();
                    int itemCount1 = reader.readByte();
                    int itemCount2 = reader.readByte();
                    int stkType = reader.readByte();
                    int subItemCount = reader.readByte();
                    int subItemKey = reader.readUnsignedShort();
                    if (res.startsWith(" "))
                        res = res.replace(" ", "");
                    row.setName(res);
                    row.setType(itemCount2);
                    row.setMarket(itemCount1);
                    // Values above 90 are lowered by 32; for example, 104 becomes 72.
                    // scrollToLetter and LetterComparator see the stored value.
                    if (stkType > 90)
                        stkType -= 32;
                    row.setLetter(stkType);
                    if (subItemKey == 65534) {
                        System.out.println("NO USED ID");
                    } else if (subItemKey != 65535) {
                        if (subItemCount == 0) {
                            row.setSubCount(0);
                            row.setId(subItemKey);
                        } else {
                            // A parent row gets id -1 and a sub-count equal to its child count.
                            // Its children are stored by trimmed name only for the dataKey
                            // category, where parseRows returns a list.
                            List subItemList = parseRows(reader, subItemKey, reqKey);
                            row.setId(-1);
                            row.setSubCount(subItemKey);
                            if (reqKey == dataKey && subItemList != null)
                                subRowsByKey.put(res.trim(), subItemList);
                        }
                    }
                    if (reqKey == dataKey)
                        rows.add(row);
                    itemIndex++;
                }
            }

            List subItemList = rows;
            // Only the US stock category is reordered by letter. The adapter is created once and
            // later replies swap its data.
            if (dataKey == 3003) {
                Collections.sort(subItemList, new LetterComparator(this));
            }
            if (adapter == null) {
                adapter = new FuturesListAdapter(this, subItemList, (byte)0);
                listView.setAdapter(adapter);
            } else {
                adapter.setData(subItemList);
            }

        }

        //行情数据
        byte[] reqArr = data.getData(2938);
        // The request id check drops replies for an earlier selection, for example one still in
        // flight after a tab switch.
        if(reqArr != null && selectedId == data.getRequestId())
        {
            PacketReader reader = new PacketReader(reqArr);
            // Quote reply: a short total row count and a short count of rows in this reply. Each
            // row has two strings (code, name), a stat byte, a skipped short and eleven ints, of
            // which the seventh is skipped.
            totalRows = reader.readShort();
            int key = reader.readShort();
            int size = futuresColumnNames.length;
            if(! useFuturesColumns)
                size = stockColumnNames.length;
            String[][] data1 = new String[key][size];
            rowCodes = new String[key];
            int[][] data2 = new int[key][size];
            if(key + pageOffset < totalRows)
                TableLayout.resetCache();
            else
                TableLayout.resetCache();
            tableLayout.setTotalCount(totalRows);
            int index;
            // Math.abs(index - key + 1) equals key - 1 - index, so rows are stored in the order
            // read. With key 3, index 2 goes to slot 0, index 1 to slot 1 and index 0 to slot 2.
            for(index = key - 1; index >= 0; index--)
            {
                rowCodes[Math.abs(index - key + 1)] = reader.readString();
                data1[Math.abs(index - key + 1)][0] = reader.readString();
                data2[Math.abs(index - key + 1)][0] = -25600;
                int stat = reader.readByte();
                reader.readShort();
                int now = reader.readInt();
                int buyPrice1 = reader.readInt();
                int buyVol1 = reader.readInt();
                int sellPrice1 = reader.readInt();
                int sellVol1 = reader.readInt();
                int open = reader.readInt();
                reader.readInt();
                int highLimit = reader.readInt();
                int lowLimit = reader.readInt();
                int openPosition = reader.readInt();
                int prevOpenPosition = reader.readInt();
                // A lowLimit of 0 is replaced by the buy price. lowLimit is the reference for the
                // change, change rate and most colors below.
                if(lowLimit == 0)
                    lowLimit = buyPrice1;
                // Futures rows fill columns 1 to 12, including open-interest change (openPosition
                // minus prevOpenPosition) in column 5 and the code in column 12. Stock rows fill
                // columns 1 to 10 with the code in column 10. Column 0 always holds the name.
                if(useFuturesColumns)
                {
                    data1[Math.abs(index - key + 1)][1] = ValueFormatter.formatPrice(now, stat);
                    data2[Math.abs(index - key + 1)][1] = ValueFormatter.getColor(now, lowLimit);
                    data1[Math.abs(index - key + 1)][2] = ValueFormatter.formatChangeRate(now, lowLimit);
                    data2[Math.abs(index - key + 1)][2] = data2[Math.abs(index - key + 1)][1];
                    data1[Math.abs(index - key + 1)][3] = ValueFormatter.formatChange(now, lowLimit, stat);
                    data2[Math.abs(index - key + 1)][3] = data2[Math.abs(index - key + 1)][1];
                    data1[Math.abs(index - key + 1)][4] = ValueFormatter.formatPrice(buyPrice1, stat);
                    data2[Math.abs(index - key + 1)][4] = -1;
                    data1[Math.abs(index - key + 1)][5] = ValueFormatter.formatPrice(openPosition - prevOpenPosition, 0);
                    data2[Math.abs(index - key + 1)][5] = -1;
                    data1[Math.abs(index - key + 1)][7] = AppLog.formatVolume(String.valueOf(openPosition));
                    data2[Math.abs(index - key + 1)][7] = -256;
                    data1[Math.abs(index - key + 1)][6] = AppLog.formatVolume(ValueFormatter.toVolumeText(buyVol1));
                    data2[Math.abs(index - key + 1)][6] = -16711681;
                    data1[Math.abs(index - key + 1)][9] = ValueFormatter.formatPrice(open, stat);
                    data2[Math.abs(index - key + 1)][9] = -1;
                    data1[Math.abs(index - key + 1)][8] = ValueFormatter.formatPrice(highLimit, stat);
                    data2[Math.abs(index - key + 1)][8] = ValueFormatter.getColor(highLimit, lowLimit);
                    data1[Math.abs(index - key + 1)][10] = ValueFormatter.formatPrice(sellPrice1, stat);
                    data2[Math.abs(index - key + 1)][10] = ValueFormatter.getColor(sellPrice1, lowLimit);
                    data1[Math.abs(index - key + 1)][11] = ValueFormatter.formatPrice(sellVol1, stat);
                    data2[Math.abs(index - key + 1)][11] = ValueFormatter.getColor(sellVol1, lowLimit);
                    data1[Math.abs(index - key + 1)][12] = rowCodes[Math.abs(index - key + 1)];
                    data2[Math.abs(index - key + 1)][12] = -256;
                } else
                {
                    data1[Math.abs(index - key + 1)][1] = ValueFormatter.formatPrice(now, stat);
                    data2[Math.abs(index - key + 1)][1] = ValueFormatter.getColor(now, lowLimit);
                    data1[Math.abs(index - key + 1)][2] = ValueFormatter.formatChangeRate(now, lowLimit);
                    data2[Math.abs(index - key + 1)][2] = data2[Math.abs(index - key + 1)][1];
                    data1[Math.abs(index - key + 1)][3] = ValueFormatter.formatChange(now, lowLimit, stat);
                    data2[Math.abs(index - key + 1)][3] = data2[Math.abs(index - key + 1)][1];
                    data1[Math.abs(index - key + 1)][4] = ValueFormatter.formatPrice(lowLimit, stat);
                    data2[Math.abs(index - key + 1)][4] = -1;
                    data1[Math.abs(index - key + 1)][5] = AppLog.formatVolume(ValueFormatter.toVolumeText(buyVol1));
                    data2[Math.abs(index - key + 1)][5] = -16711681;
                    data1[Math.abs(index - key + 1)][7] = ValueFormatter.formatPrice(open, stat);
                    data2[Math.abs(index - key + 1)][7] = -1;
                    data1[Math.abs(index - key + 1)][6] = ValueFormatter.formatPrice(highLimit, stat);
                    data2[Math.abs(index - key + 1)][6] = ValueFormatter.getColor(highLimit, lowLimit);
                    data1[Math.abs(index - key + 1)][8] = ValueFormatter.formatPrice(sellPrice1, stat);
                    data2[Math.abs(index - key + 1)][8] = ValueFormatter.getColor(sellPrice1, lowLimit);
                    data1[Math.abs(index - key + 1)][9] = ValueFormatter.formatPrice(sellVol1, stat);
                    data2[Math.abs(index - key + 1)][9] = ValueFormatter.getColor(sellVol1, lowLimit);
                    data1[Math.abs(index - key + 1)][10] = rowCodes[Math.abs(index - key + 1)];
                    data2[Math.abs(index - key + 1)][10] = -256;
                }
            }
            tableLayout.setStartIndex(pageOffset);
            int reList;
            // The table is rebuilt (reList 1) when the page start moved or the table is empty;
            // otherwise the rows are refreshed in place.
            if(pageOffset != lastPageOffset || tableLayout.getRowCount() <= 0)
                reList = 1;
            else
                reList = 0;
            tableLayout.setData(reList, data1, data2);
            tableLayout.refresh();
            // After moving forward, head rows are dropped once the table holds 50 or more rows.
            // After moving back, tail rows are always dropped, which keeps the loaded window
            // bounded.
            if(pageOffset != lastPageOffset)
                if(pageOffset > lastPageOffset){
                    if(tableLayout.getRowCount() >= 50)
                        tableLayout.dropHeadRows();
                } else{
                    tableLayout.dropTailRows();
                }
            lastPageOffset = pageOffset;
            // On a rebuild, the auto request is replaced with one covering exactly the rows now in
            // the table (first index and row count). Periodic refreshes then update the visible
            // window. This packet is only registered and is not passed to sendRequest here.
            if(reList == 1)
            {
                removeRequest(currentRequest);
                RequestPacket packet = new RequestPacket(2938);
                packet.writeShort(selectedId);
                packet.writeByte(sortOrder);
                packet.writeByte(columnMode);
                packet.writeShort(tableLayout.getFirstIndex());
                packet.writeShort(tableLayout.getRowCount());
                RequestTask task = new RequestTask(packet, screenId);
                task.setRequestId(selectedId);
                setAutoRequest(task);
                currentRequest = task;
                packet.release();
            }
        }  
    }

    @Override
    public final void computeLayout()
    {
        // Computed only once, while it is still 0: the bottom button height scaled by fontScale,
        // plus 4 density units.
        if(AppConfig.bottomBarHeight == 0)
            AppConfig.bottomBarHeight = (int)(AppConfig.bottomButtonRect.height * AppConfig.fontScale + 4F * AppConfig.density);
        // In orientation 0, the task bar and bottom bar heights are subtracted as well. For
        // example, screen 800, task bar 50, title 60, bottom 70 and baseWidth 480 give tableRect
        // height 476 and tableBounds height 620. In other orientations, only the title bar and,
        // for tableRect, the tab strip are subtracted.
        if(orientation == 0)
        {
            AppConfig.tableRect = new ScreenRect(0, AppConfig.titleBarHeight, AppConfig.screenWidth, AppConfig.screenHeight - AppConfig.taskBarHeight - AppConfig.titleBarHeight - AppConfig.bottomBarHeight - (AppConfig.baseWidth * 30) / 100);
            tableBounds = new ScreenRect(0, AppConfig.titleBarHeight, AppConfig.screenWidth, AppConfig.screenHeight - AppConfig.taskBarHeight - AppConfig.bottomBarHeight - AppConfig.titleBarHeight);
        } else
        {
            AppConfig.tableRect = new ScreenRect(0, AppConfig.titleBarHeight, AppConfig.screenWidth, AppConfig.screenHeight - (AppConfig.baseWidth * 30) / 100 - AppConfig.titleBarHeight);
            tableBounds = new ScreenRect(0, AppConfig.titleBarHeight, AppConfig.screenWidth, AppConfig.screenHeight - AppConfig.titleBarHeight);
        }
        // The tab area is 30 percent of baseWidth below the table. With a baseWidth
        // of 800 that is 240.
        AppConfig.tabRect = new ScreenRect(0, AppConfig.titleBarHeight + AppConfig.tableRect.height, AppConfig.screenWidth, (AppConfig.baseWidth * 30) / 100);
    }

    @Override
    public final void onColumnModeChanged(int seqTableID)
    {
        // Maps the tapped header id to the server column mode. Futures: 1 to 2, 2 to 1, 5 to 5, 6
        // to 3, 7 to 4. Stock: 1 to 2, 2 to 1, 5 to 3. Any other id maps to 0.
        int mode = 0;
        AppLog.debug((new StringBuilder("seqtable id = ")).append(seqTableID).toString());
        if(useFuturesColumns)
        {
            switch(seqTableID){
                case 1:
                    mode = 2;
                    break;

                case 2:
                    mode = 1;
                    break;

                case 3:
                    mode = 0;
                	break;
                case 4:
                    mode = 0;
                    break;

                case 5:
                    mode = 5;
                	break;
                case 6:
                    mode = 3;
                    break;

                case 7:
                    mode = 4;
                    break;

                case 8:
                	mode = 0;
                    break;

                default:
                	mode = 0;
                    break;
            }
        } else
        {
            switch(seqTableID)
            {
                case 1:
                    mode = 2;
                    break;

                case 2:
                    mode = 1;
                    break;

                case 3:
                    mode = 0;
                	break;
                case 4:
                    mode = 0;
                    break;

                case 5:
                    mode = 3;
                    break;

                default:
                	mode = 0;
                	break;
            }
        }
        // Tapping the current column while sortOrder is 0 sets it to 1. Any other tap sets 0; for
        // example, mode 2 gives 0, then 1, then 0 again. A different column always starts at 0.
        sortOrder = mode != columnMode || sortOrder != 0 ? 0 : (byte)1;
        columnMode = mode;
        // A new sort restarts from row 0 with a full page, and the table's selection and rows are
        // cleared before the request.
        pageOffset = 0;
        lastPageOffset = 0;
        scrollOffset = AppConfig.defaultPageSize;
        tableLayout.clearSelection();
        tableLayout.clearData();
        requestData(true);
    }

    @Override
    public final void onTabSelected(int index)
    {
        // The tab index selects from the child list of the row at selectedIndex. Nothing happens
        // when that child is already shown.
        int k = ((TableRowData)((List)subRowsByKey.get(((TableRowData)rows.get(selectedIndex)).getName().trim())).get(index)).getId();
        if(selectedId != k)
        {
            pageOffset = 0;
            lastPageOffset = 0;
            selectedId = k;
            selectedType = ((TableRowData)((List)subRowsByKey.get(((TableRowData)rows.get(selectedIndex)).getName().trim())).get(index)).getType();
            // The column set follows the child's type, using the same 7, 8 or FUNNELSTYPE rule as
            // showItem.
            if(selectedType == 7 || selectedType == 8 || selectedType == FUNNELSTYPE)
                useFuturesColumns = true;
            else
                useFuturesColumns = false;
            subTitle = ((TableRowData)((List)subRowsByKey.get(((TableRowData)rows.get(selectedIndex)).getName().trim())).get(index)).getName();
            // The screen title becomes "selectedTitle-subTitle", and the table title shows the
            // child name alone.
            super.setTitle((new StringBuilder(String.valueOf(selectedTitle))).append("-").append(subTitle).toString());
            tableLayout.clearData();
            tableLayout.resetScroll();
            tableLayout.setTitle(subTitle);
            requestData(true);
        }
    }

    @Override
    public final void turnPage(int state)
    {
        // State 2 pages back only when not already at row 0. The new start is firstIndex minus 10,
        // clamped at 0; for example, 25 becomes 15 and 8 becomes 0.
        if(state == 2)
        {
            if(pageOffset != 0)
            {
                removeRequest(currentRequest);
                scrollOffset = 10;
                pageOffset = tableLayout.getFirstIndex() - scrollOffset <= 0 ? 0 : tableLayout.getFirstIndex() - scrollOffset;
                requestData(false);
            }
        } else
        if(state == 3 && tableLayout.getRows() != null && tableLayout.hasMore())
        {
            removeRequest(currentRequest);
            pageOffset = tableLayout.getLastIndex() + 1;
            scrollOffset = 10;
            requestData(false);
        }
    }

    @Override
    public final void onCommand(int state)
    {
        super.onCommand(state);
        // Command 1 restarts the current request after the parent class has handled it.
        if(state == 1)
            restartRequest();
    }

    @Override
    public final void onProgress(int seqtableID)
    {
    }

    @Override
    public final void openSelectedLevel()
    {
        // Does nothing when there are no codes or no valid selection. All codes and the selected
        // index are copied into AppConfig so MinuteScreen can step through the same list. The name
        // comes from column 0 of the selected row.
        Vector codes = tableLayout.getCodes();
        if(codes != null)
        {
            int index = tableLayout.getSelectedIndex();
            int len = codes.size();
            if(index < 0 || index >= len)
                return;
            String code = (String)codes.elementAt(index);
            String name = ((String[])tableLayout.getRows().elementAt(index))[0];
            AppConfig.minuteIndex = index;
            AppConfig.minuteCodes = new String[len];
            for(int i = 0; i < codes.size(); i++)
                AppConfig.minuteCodes[i] = (String)codes.elementAt(i);

            Bundle bundle = new Bundle();
            bundle.putString("code", code);
            bundle.putString("name", name);
            startScreen(MinuteScreen.class, bundle);
            MinuteScreen.resetState();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if(keyCode == KeyEvent.KEYCODE_MENU)
        {
            // The menu key refreshes, which shows the menu, only in the table view.
            if(state != STATE_LIST)
                refreshData();
        } else
        if(keyCode == KeyEvent.KEYCODE_BACK)
            if(state == STATE_LIST)
            {
                // In the list view, back shows dialog 0 when this is the only screen on the stack
                // and closes the screen otherwise. In the table view, back returns to the list,
                // which reuses the existing adapter.
                if(AppConfig.screenStack.size() <= 1)
                    showDialog(0);
                else
                    finish();
            } else
            {
                showListView();
            }
        // Returns false in every case.
        return false;
    }

}
