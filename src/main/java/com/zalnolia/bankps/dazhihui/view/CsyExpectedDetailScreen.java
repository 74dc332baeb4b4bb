/*
 * Shows the expected-earnings detail for one stock. initViews reads the code and name from the
 * intent, builds the title, ad loader, curve graph and a four-row placeholder table, then sends
 * two requests whose URLs come from the stock code. onResponse routes each reply by request id:
 * 901 passes raw JSON text to the graph, while 902 parses a header row and four data rows, sizes
 * the columns from text width and shows a rating. Key events and the menu's openScreen switch move
 * to other screens.
 */
package com.zalnolia.bankps.dazhihui.view;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zalnolia.bankps.dazhihui.AppConfig;
import com.zalnolia.bankps.dazhihui.R;
import com.zalnolia.bankps.dazhihui.ServerConfig;
import com.zalnolia.bankps.dazhihui.WindowsManager;
import com.zalnolia.bankps.dazhihui.adv.AdvLoader;
import com.zalnolia.bankps.dazhihui.component.TableRowAdapter;
import com.zalnolia.bankps.dazhihui.net.RequestTask;
import com.zalnolia.bankps.dazhihui.net.ResponsePacket;
import com.zalnolia.bankps.dazhihui.util.AppLog;
import com.zalnolia.bankps.dazhihui.util.UrlBuilder;
import com.zalnolia.bankps.dazhihui.widget.CsyExpGraph;
import com.zalnolia.bankps.dazhihui.widget.CsyStateView;
import com.zalnolia.bankps.dazhihui.widget.DragTitleEx;
import com.zalnolia.bankps.dazhihui.widget.TaskBar;
import com.zalnolia.bankps.dazhihui.widget.TitleView;
import com.zalnolia.bankps.dazhihui.widget.VHDragListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CsyExpectedDetailScreen extends WindowsManager {

    // 页面控件
    private String stockName; // 股票名称
    private String stockCode; // 股票代码
    private ScrollView scrollView; // 页面滚动屏
    /**
     * Also passed to showMenu each time refreshData runs.
     */
    private AdvLoader loader = null; // 广告轮播
    private DragTitleEx dragTitle; // 浮动标题头
    private VHDragListView listView;
    private TableRowAdapter adapter;
    private CsyExpGraph graph; // 预期市盈曲线图
    private CsyStateView gradeView; // 评级等级样式
    private TextView gradeText; // 评级说明文字
    // 数据
    private List rows;
    // 评级说明文字内容
    private static final String[] ratingLabels = {"卖出", "减持", "中性", "增持", "买入"};

    // 按键码
    private int keyCode;

    private static final int orangeColor = Color.parseColor("#FF9000");
    private static final int blueColor   = Color.parseColor("#17C6FF");

    /**
     * Static, so every instance shares it; it is only used to measure text, and
     * measureColumnWidths sets its text size on each call.
     */
    private static final Paint paint = new Paint();


    /**
     * Maps column index to the string under the key at that index, so keys[0] becomes column 0.
     * getString throws JSONException if any key is missing, which aborts the whole table update in
     * onResponse.
     */
    private static HashMap buildValueMap(String[] keys, JSONObject src)
            throws JSONException {
        HashMap items = new HashMap();
        for (int j = 0; j < keys.length; j++) {
            items.put(j, src.getString(keys[j]));
        }
        return items;
    }

    // 按各行文字宽度计算每列宽度
    private static int[] measureColumnWidths(List datas) {
        // The size is set before measuring because the paint is shared and could hold another
        // size.
        paint.setTextSize(14);
        // Fixed at four columns, so every row map must hold Strings under Integer keys 0 to 3.
        int cnt = 4;
        int[] widths = new int[cnt];
        for (int j = 0; j < cnt; j++) {
            double width2 = 0;
            for (int i = 0; i < datas.size(); i++) {
                HashMap item = (HashMap) datas.get(i);
                String s = (String) item.get(j);
                // Measured width is scaled by screen density.
                double width = paint.measureText(s) * AppConfig.density;
                width2 = width > width2? width : width2;
            }
            // Each column gets its widest cell plus 20 of padding, e.g. a widest cell of 53.2
            // gives ceil(53.2) + 20 = 74.
            widths[j] = (int) Math.ceil(width2) + 20;
        }
        return widths;
    }

    @Override
    public final void initViews() {
        // On recreation the screen id comes back from the saved state.
        if (savedState != null) {
            screenId = savedState.getInt("screenId");
        }
        Intent intent = getIntent();
        Bundle b = intent.getExtras();
        if (b != null) {
            // Code and name stay unset when the intent has no extras.
            stockCode = (String) b.get("code");
            stockName = (String) b.get("name");
        }
        setContentView(R.layout.csy_expected_detail);
        setFatherLayout(findViewById(R.id.father));

        TitleView title = (TitleView) findViewById(R.id.title);
        title.setTitle(stockName);
        scrollView = (ScrollView)findViewById(R.id.scroll_view);
        TaskBar taskBar = (TaskBar) findViewById(R.id.taskbar_box);
        taskBar.setItemTextSize(14);
        taskBar.setItemTextColor(Color.WHITE);
        loader = new AdvLoader(this, 2, ServerConfig.advHost,
                ServerConfig.advPath);
        graph = (CsyExpGraph) findViewById(R.id.graph);


        // 估值表格
        dragTitle = (DragTitleEx) findViewById(R.id.drag_title);
        listView = (VHDragListView) findViewById(R.id.drag_list);
        rows = new ArrayList();
        adapter = new TableRowAdapter(this, rows);
        // Placeholder widths of 100 per column until the table response arrives.
        adapter.setColumnWidths(new int[] {100, 100, 100, 100});
        // Four empty rows so the table shows four lines before any data is loaded.
        rows.add(new HashMap());
        rows.add(new HashMap());
        rows.add(new HashMap());
        rows.add(new HashMap());
        listView.setAdapter(adapter);
        // List and title are bound to each other in both directions.
        listView.bindTitle(dragTitle);
        dragTitle.bindList(listView);

        gradeView = (CsyStateView) findViewById(R.id.grade);
        gradeText = (TextView) findViewById(R.id.grade_text);

        // Path uses the first two characters, the last two, then everything after the first two,
        // e.g. "SH600000" gives "SH/00/600000". The code needs at least two characters.
        String codePath = "http://news.quotes.example/wap/data/ipad/stock/" + stockCode.substring(0, 2) + "/" +
                stockCode.substring(stockCode.length() - 2) + "/" + stockCode.substring(2);
        RequestTask task;

        // 预期市盈曲线
        task = new RequestTask(UrlBuilder.build(codePath + "/mgsy.json"), 901, 9001);
        sendRequest(task, true);

        // 估值
        task = new RequestTask(UrlBuilder.build(codePath + "/detail.json"), 902, 9001);
        sendRequest(task, true);

        AppLog.logEvent(stockCode, 1090);
    }

    @Override
    public final void onStartScreen() {
    }

    @Override
    public final void onStopScreen() {
    }

    @Override
    public final void refreshData() {
        // Menu height is two item heights scaled by density plus one pixel, e.g. 40 at density 1.5
        // gives 121.
        showMenu(AppConfig.screenWidth, (int) ((AppConfig.menuItemHeight * 2) * AppConfig.density) + 1, loader);
        super.refreshData();
    }

    @Override
    public final void onCreateMenu(Menu menu) {

    }

    @Override
    public final void onResponse(ResponsePacket data) {
        // 曲线
        if (data.getRequestId() == 901) {
            byte[] bytes = data.getData();
            if (bytes != null) {
                // Bytes are decoded with the platform default charset.
                String src = new String(bytes);
                graph.setJsonData(src);
                graph.postInvalidate();
            }
        }
        // 估值表格
        if (data.getRequestId() == 902) {
            byte[] bytes = data.getData();
            if (bytes != null) {
                String src = new String(bytes);
                try {
                    // Only the first element of the array is read.
                    JSONArray jsonArray = new JSONArray(src);
                    JSONObject jsonObject = jsonArray.getJSONObject(0);

                    JSONObject mgsyMap = jsonObject.getJSONObject("mgsyMap");
                    JSONObject jlrMap = jsonObject.getJSONObject("jlrMap");
                    JSONObject yysrMap = jsonObject.getJSONObject("yysrMap");
                    JSONObject szbhlMap = jsonObject.getJSONObject("szbhlMap");

                    // The header row comes from the top-level object, and the four data rows come
                    // from its nested maps.
                    String[] keys = new String[] {"anames", "ycyear", "ycnextyear1", "ycnextyear2"};
                    List head;
                    head = new ArrayList();
                    HashMap item = buildValueMap(keys, jsonObject);
                    keys = new String[] {"anames", "mgsy1", "mgsy2", "mgsy3"};
                    HashMap items_1 = buildValueMap(keys, mgsyMap);
                    keys = new String[] {"anames", "jlr1", "jlr2", "jlr3"};
                    HashMap items_2 = buildValueMap(keys, jlrMap);
                    keys = new String[] {"anames", "yysr1", "yysr2", "yysr3"};
                    HashMap items_3 = buildValueMap(keys, yysrMap);
                    keys = new String[] {"anames", "szbhl1", "szbhl2", "szbhl3"};
                    HashMap items_4 = buildValueMap(keys, szbhlMap);
                    // Rows are cleared only after all five maps are built, so a missing key leaves
                    // the previous table untouched.
                    rows.clear();
                    rows.add(items_1);
                    rows.add(items_2);
                    rows.add(items_3);
                    rows.add(items_4);
                    // Header and data rows are measured together so each column fits both its
                    // title and its values.
                    head.add(item);
                    head.addAll(rows);
                    int[] widths = measureColumnWidths(head);
                    // The same widths go to the title and the adapter so their columns line up.
                    dragTitle.setTitles(item, widths);
                    adapter.setColumnWidths(widths);
                    adapter.notifyDataSetInvalidated();
                    // 评级
                    int bqGrade = jsonObject.getInt("bqGrade");
                    if (bqGrade > 0) {
                        gradeView.setGrade(bqGrade);
                        gradeView.invalidate();
                        gradeText.setText(ratingLabels[bqGrade-1]);
                    } else {
                        gradeText.setText("无");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        // Returns to the top after each response.
        scrollView.scrollTo(0, 0);
    }

    @Override
    public final void onTimerTick() {

    }

    /*
     * (non-Javadoc)
     *
     * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Stored here and reset to 0 in onKeyUp.
        this.keyCode = keyCode;
        switch (this.keyCode) {
            case KeyEvent.KEYCODE_BACK:// 侦听back键按下事件
                // When this is the last screen in the stack, back shows dialog 0 instead of
                // closing.
                if (AppConfig.screenStack.size() <= 1) {
                    showDialog(0);
                } else {
                    AppConfig.screenStack.removeElement(this);
                    finish();
                }
                break;
            case KeyEvent.KEYCODE_MENU:
                refreshData();
                break;
            case KeyEvent.KEYCODE_SEARCH:
                startScreen(SearchStockScreen.class);
                break;
        }
        // Returns false for every key, including the ones handled above.
        return false;
    }

    /*
     * (non-Javadoc)
     *
     * @see android.app.Activity#onKeyUp(int, android.view.KeyEvent)
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        this.keyCode = 0;
        return super.onKeyUp(keyCode, event);
    }

    // 功能菜单
    @Override
    public final void openScreen(int id) {
        // Ids 0 to 7 are handled; any other id does nothing.
        switch (id) {
            case 0:
                leaveScreen();
                Bundle b2 = new Bundle();
                b2.putInt("screenId", 1110);
                startScreen(StockListScreen.class, b2);
                break;
            case 1:
                AppConfig.decisionRight = false;
                // Bit 13 of the rights mask sets decisionRight, e.g. a mask of 0x2000 gives func =
                // 1.
                int func = (int) ((AppConfig.rightsMask >>> 13) & 0x01);
                if (func == 1) {
                    AppConfig.decisionRight = true;
                }
                Bundle b3 = new Bundle();
                // The four combinations of enabled and right map to screen ids 1001 to 1004.
                if (AppConfig.decisionEnabled && AppConfig.decisionRight) {
                    b3.putInt("screenId", 1001);
                } else if (!AppConfig.decisionEnabled && AppConfig.decisionRight) {
                    b3.putInt("screenId", 1003);
                } else if (AppConfig.decisionEnabled && !AppConfig.decisionRight) {
                    b3.putInt("screenId", 1004);
                } else {
                    b3.putInt("screenId", 1002);
                }
                leaveScreen();
                startScreen(DecisionSystem.class, b3);
                break;
            case 2:
                leaveScreen();
                Bundle b4 = new Bundle();
                b4.putInt("screenId", 4052);
                startScreen(FiveMinuteListScreen.class, b4);
                break;
            case 3:
                leaveScreen();
                Bundle b5 = new Bundle();
                b5.putInt("screenId", 4100);
                b5.putInt("datakey", 3001);
                startScreen(MyFutruesScreen.class, b5);
                break;
            case 4:
                leaveScreen();
                Bundle b6 = new Bundle();
                b6.putInt("screenId", 2601);
                b6.putBoolean("isStock", true);
                startScreen(FundListScreen.class, b6);
                break;
            case 5:
                // The world market screen opens only when checkRight(1, this) passes; otherwise
                // this screen stays open.
                if (AppLog.checkRight(1, this)) {
                    leaveScreen();
                    Bundle BundleSearchStock = new Bundle();
                    BundleSearchStock.putInt("screenId", 20109);
                    startScreen(WorldMarketScreen.class,
                            BundleSearchStock);
                }
                break;
            case 6:
                leaveScreen();
                startScreen(HKMarketScreen.class);
                break;
            case 7:
                leaveScreen();
                Bundle bondBoard = new Bundle();
                bondBoard.putInt("screenId", 20013);
                startScreen(BondScreen.class, bondBoard);
                break;
        }
    }

    @Override
    public final void onError(Exception exception) {

    }

}
