/*
 * Shows one fund's structure figures, keyed by a stock code, in a paged table. initViews reads the
 * code and name from the launching intent and calls setupScreen, which builds the layout,
 * configures the table and sends a 2314 request. onResponse decodes each data block it finds in
 * the reply (2300, 2301, 2312, 2313, 2314) into parallel text and color grids for the table, and
 * skips or discards 2310. turnPage and onResponse share startIndex, lastStartIndex and pageSize:
 * turnPage moves the window and asks again, and the reply handler places rows and then records the
 * new start. computeLayout fills the rectangles that setupScreen and onConfigurationChanged use to
 * size the table.
 */
package com.zalnolia.bankps.dazhihui.view;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.widget.RelativeLayout;

import com.zalnolia.bankps.dazhihui.AppConfig;
import com.zalnolia.bankps.dazhihui.R;
import com.zalnolia.bankps.dazhihui.ScreenRect;
import com.zalnolia.bankps.dazhihui.ServerConfig;
import com.zalnolia.bankps.dazhihui.WindowsManager;
import com.zalnolia.bankps.dazhihui.adv.AdvLoader;
import com.zalnolia.bankps.dazhihui.ctrl.PageTabController;
import com.zalnolia.bankps.dazhihui.net.PacketReader;
import com.zalnolia.bankps.dazhihui.net.RequestPacket;
import com.zalnolia.bankps.dazhihui.net.RequestTask;
import com.zalnolia.bankps.dazhihui.net.ResponsePacket;
import com.zalnolia.bankps.dazhihui.util.AppLog;
import com.zalnolia.bankps.dazhihui.util.ValueFormatter;
import com.zalnolia.bankps.dazhihui.widget.BottomButton;
import com.zalnolia.bankps.dazhihui.widget.TableLayout;
import com.zalnolia.bankps.dazhihui.widget.TaskBar;

import java.lang.reflect.Array;
import java.util.Vector;

public class FundStruct extends WindowsManager {
    private TaskBar taskBar;
    private TableLayout table;
    private BottomButton bottomButton;
    private ScreenRect listRect;
    private PageTabController pageTabController;
    /**
     * Created in initViews and passed to showMenu on every refreshData call, so initViews must run
     * before any refresh.
     */
    private AdvLoader advLoader = null;
    private String[] headers = null;
    private int[] structScreenIds = {2612, 2614, 2615, 2616};
    private int[] detailScreenIds = {2611, 2613};
    private byte mode = 0;
    /**
     * Start row of the window the table showed last; onResponse compares it with startIndex to
     * tell a page move from a reload of the same window, and then copies startIndex into it.
     */
    private int lastStartIndex = 0;
    /**
     * First row of the window currently wanted; turnPage sets it and onResponse hands it to the
     * table.
     */
    private int startIndex = 0;
    private boolean isRootScreen = false;
    /**
     * Rows per page. It starts from AppConfig.defaultPageSize in setupScreen and turnPage sets it
     * to 10; the 2312–2314 handlers add a row when a reply holds exactly this many.
     */
    private int pageSize = 0;

    /**
     * Rebuilds the whole screen for a new screen id: it inflates the layout again, rebinds the
     * views, resets the table headers and paging, and sends a fresh 2314 request for the current
     * stockCode. initViews and openSelectedLevel both call it, so stockCode must be set first.
     */
    private void setupScreen(int newScreenId, boolean rootScreen) {
        this.screenId = newScreenId;
        setContentView(R.layout.fund_struct);
        setFatherLayout(findViewById(R.id.struct));
        this.taskBar = (TaskBar) findViewById(R.id.TaskBar);
        this.table = (TableLayout) findViewById(R.id.structAndSharesList);
        // Sized from AppConfig.tableRect, which computeLayout must have filled before this runs.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(AppConfig.tableRect.width, AppConfig.tableRect.height);
        layoutParams.setMargins(AppConfig.tableRect.x, AppConfig.tableRect.y, 0, 0);
        this.isRootScreen = rootScreen;
        String[] titles = {this.stockName + "(" + getString(R.string.structure_title) + ")"};
        // Headers come from a resource array; the number of entries sets the column count of every
        // grid built in onResponse, and the first entry also becomes the table title.
        String[] stringArray = getResources().getStringArray(R.array.fundStruct_header);
        this.table.setHeaders(stringArray);
        this.table.setColumnFlags((boolean[]) null);
        this.table.setFixedColumn(0);
        this.table.setLayoutParams(layoutParams);
        this.table.setTitle(stringArray[0]);
        this.table.setPagingEnabled(true);
        this.table.setSortable(false);
        // Resets the page size, so a 10 set earlier by turnPage does not carry over to a rebuilt
        // screen.
        this.pageSize = AppConfig.defaultPageSize;
        this.bottomButton = (BottomButton) findViewById(R.id.bottombutton);
        // -1 leaves no task bar item selected.
        this.taskBar.setSelectedIndex(-1);
        this.taskBar.setStyle(5);
        // Only orientation 0 (portrait) shows the bars; 4 is View.INVISIBLE, which hides them
        // but keeps their space.
        if (this.orientation != 0) {
            this.bottomButton.setVisibility(4);
            this.taskBar.setVisibility(4);
        }
        // The packet carries only the stock code; startIndex is applied to rows as they come back
        // in onResponse.
        RequestPacket requestPacket = new RequestPacket(2314);
        requestPacket.setCode(this.stockCode);
        sendRequest(new RequestTask(requestPacket, this.screenId), true);
        // Closed only after sendRequest has taken it wrapped in a RequestTask.
        requestPacket.close();
    }

    @Override
    public final void initViews() {
        // With no extras, stockCode and stockName keep whatever values they already held.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            this.stockCode = extras.getString("code");
            this.stockName = extras.getString("name");
        }
        this.advLoader = new AdvLoader(this, 2, ServerConfig.advHost, ServerConfig.advPath);
        // Opens on screen 2615 as the root screen.
        setupScreen(2615, true);
    }

    @Override
    public final void onScreenPause() {
    }

    @Override
    public final void onStopScreen() {
    }

    @Override
    public final void refreshData() {
        // Menu height is two item heights scaled by density plus one pixel: menuItemHeight 40 at
        // density 1.5 gives 40 * 2 * 1.5 = 120, cast to 120, then 121.
        showMenu(AppConfig.screenWidth, (int) (AppConfig.menuItemHeight * 2 * AppConfig.density) + 1, this.advLoader);
        super.refreshData();
    }

    @Override
    public final void onCreateMenu(Menu menu) {
    }

    @Override
    public final void onError(Exception exc) {
    }

    @Override
    public final void openScreen(int index) {
        // Each branch calls leaveScreen before startScreen, and most send the target's screen id
        // under the "screenId" key. Index 4 and any index not listed do nothing.
        switch (index) {
            case 0:
                leaveScreen();
                Bundle bundle = new Bundle();
                bundle.putInt("screenId", 1110);
                startScreen(StockListScreen.class, bundle);
                break;
            case 1:
                // Reset first so that a cleared bit turns the right off again instead of keeping a
                // value left over from an earlier call.
                AppConfig.decisionRight = false;
                // Bit 13 of rightsMask grants the position view: a mask of 0x2000 sets
                // decisionRight.
                if (((int) ((AppConfig.rightsMask >>> 13) & 1)) == 1) {
                    AppConfig.decisionRight = true;
                }
                Bundle bundle2 = new Bundle();
                // The two flags pick one of four ids: enabled with the right gives 1001, the right
                // alone 1003, enabled alone 1004, and neither 1002.
                if (AppConfig.decisionEnabled && AppConfig.decisionRight) {
                    bundle2.putInt("screenId", 1001);
                } else if (!AppConfig.decisionEnabled && AppConfig.decisionRight) {
                    bundle2.putInt("screenId", 1003);
                } else if (AppConfig.decisionEnabled && !AppConfig.decisionRight) {
                    bundle2.putInt("screenId", 1004);
                } else {
                    bundle2.putInt("screenId", 1002);
                }
                leaveScreen();
                startScreen(DecisionSystem.class, bundle2);
                break;
            case 2:
                leaveScreen();
                Bundle bundle3 = new Bundle();
                bundle3.putInt("screenId", 4052);
                startScreen(FiveMinuteListScreen.class, bundle3);
                break;
            case 3:
                leaveScreen();
                Bundle bundle4 = new Bundle();
                bundle4.putInt("screenId", 4100);
                bundle4.putInt("datakey", 3001);
                startScreen(MyFutruesScreen.class, bundle4);
                break;
            case 5:
                // Leaves and opens the world market screen only when AppLog.checkRight(1, this)
                // passes; otherwise this screen stays.
                if (AppLog.checkRight(1, this)) {
                    leaveScreen();
                    Bundle bundle5 = new Bundle();
                    bundle5.putInt("screenId", 20109);
                    startScreen(WorldMarketScreen.class, bundle5);
                    break;
                }
                break;
            case 6:
                leaveScreen();
                startScreen(HKMarketScreen.class);
                break;
            case 7:
                leaveScreen();
                Bundle bundle6 = new Bundle();
                bundle6.putInt("screenId", 20013);
                startScreen(BondScreen.class, bundle6);
                break;
        }
    }

    @Override
    public final void onResponse(ResponsePacket responsePacket) {
        try {
            // Each block id is checked on its own, so one reply can fill the table several times
            // in the order 2300, 2301, 2313, 2314, 2312, and the last block present sets what is
            // shown.
            byte[] data2300 = responsePacket.getData(2300);
            if (data2300 != null) {
                PacketReader reader = new PacketReader(data2300);
                // A short row count leads the block, and the grids are sized count by header
                // count, so a count of 0 gives empty grids and the loop body never runs.
                int count = reader.readShort();
                int columns = this.table.getHeaders().length;
                String[][] texts = (String[][]) Array.newInstance((Class<?>) String.class, count, columns);
                int[][] colors = (int[][]) Array.newInstance((Class<?>) Integer.TYPE, count, columns);
                // index counts down from count to 1, so Math.abs(index - count) walks the rows 0
                // up to count - 1 in stream order: with count 3, index 3, 2, 1 fill rows 0, 1, 2.
                int index = 0 + count + 1;
                int end = 1;
                while (true) {
                    index--;
                    if (index < end) {
                        break;
                    }
                    // Each row in the stream reads a string, a second string, a decimals byte and
                    // four ints; the first string goes to the last column and the second to column
                    // 0.
                    String name = reader.readString();
                    texts[Math.abs(index - count) + 0][0] = reader.readString();
                    // Colors are packed ARGB ints: -1 is Color.WHITE and -256 is Color.YELLOW.
                    colors[Math.abs(index - count) + 0][0] = -25600;
                    // The decimals byte tells formatPrice how many decimal places to show in every
                    // price column of this row.
                    int decimals = reader.readByte();
                    int value1 = reader.readInt();
                    int value2 = reader.readInt();
                    texts[Math.abs(index - count) + 0][1] = ValueFormatter.formatPrice(value1, decimals);
                    // ValueFormatter picks the color from value1 and value2 together, and column 2
                    // copies it so the price and the change rate always share one color.
                    colors[Math.abs(index - count) + 0][1] = ValueFormatter.getColor(value1, value2);
                    texts[Math.abs(index - count) + 0][2] = ValueFormatter.formatChangeRate(value1, value2);
                    colors[Math.abs(index - count) + 0][2] = colors[Math.abs(index - count) + 0][1];
                    // The third and fourth ints are read inline here, so these two lines must keep
                    // this order to match the stream.
                    texts[Math.abs(index - count) + 0][3] = ValueFormatter.formatPrice(reader.readInt(), decimals);
                    colors[Math.abs(index - count) + 0][3] = -1;
                    texts[Math.abs(index - count) + 0][4] = String.valueOf(reader.readInt());
                    colors[Math.abs(index - count) + 0][4] = -1;
                    texts[Math.abs(index - count) + 0][5] = ValueFormatter.formatPrice(value2, decimals);
                    colors[Math.abs(index - count) + 0][5] = -1;
                    texts[Math.abs(index - count) + 0][6] = name;
                    colors[Math.abs(index - count) + 0][6] = -256;
                }
                // After the rows comes a short total count for the whole list, which the table
                // uses for paging. The 2312–2314 handlers instead use the row count of the page.
                int totalCount = reader.readShort();
                int currentStart = this.startIndex;
                TableLayout tableLayout = this.table;
                TableLayout.resetCache();
                this.table.setTotalCount(totalCount);
                this.table.setStartIndex(this.startIndex);
                // Mode 1 goes to setData when the window moved or the table holds no rows, and
                // mode 0 when the same window is loaded again.
                int dataMode = (this.startIndex != this.lastStartIndex || this.table.getRowCount() <= 0) ? 1 : 0;
                this.table.setData(dataMode, texts, colors);
                this.table.refresh();
                // This runs after setData, so the rows just added are in place: paging forward
                // trims the head once 50 or more rows are held, and paging back always trims the
                // tail.
                if (this.startIndex != this.lastStartIndex) {
                    if (this.startIndex > this.lastStartIndex) {
                        if (this.table.getRowCount() >= 50) {
                            this.table.dropHeadRows();
                        }
                    } else {
                        this.table.dropTailRows();
                    }
                }
                // Recorded last, so a later reply for the same window is taken as a reload (mode
                // 0).
                this.lastStartIndex = this.startIndex;
            }
            byte[] data2301 = responsePacket.getData(2301);
            if (data2301 != null) {
                PacketReader reader = new PacketReader(data2301);
                // Laid out like 2300, except each row has five ints after the decimals byte and
                // every column except column 0 and the last uses the color -1.
                int count = reader.readShort();
                int columns = this.table.getHeaders().length;
                String[][] texts = (String[][]) Array.newInstance((Class<?>) String.class, count, columns);
                int[][] colors = (int[][]) Array.newInstance((Class<?>) Integer.TYPE, count, columns);
                int index = 0 + count + 1;
                int end = 1;
                while (true) {
                    index--;
                    if (index < end) {
                        break;
                    }
                    String name = reader.readString();
                    texts[Math.abs(index - count) + 0][0] = reader.readString();
                    colors[Math.abs(index - count) + 0][0] = -25600;
                    int decimals = reader.readByte();
                    int value1 = reader.readInt();
                    int value2 = reader.readInt();
                    // All four leading ints are read before the fifth, which lands in column 5
                    // while value4 goes to column 4; the column order differs from the stream
                    // order.
                    int value3 = reader.readInt();
                    int value4 = reader.readInt();
                    texts[Math.abs(index - count) + 0][1] = ValueFormatter.formatPrice(value1, decimals);
                    colors[Math.abs(index - count) + 0][1] = -1;
                    texts[Math.abs(index - count) + 0][2] = ValueFormatter.formatPrice(value2, decimals);
                    colors[Math.abs(index - count) + 0][2] = -1;
                    texts[Math.abs(index - count) + 0][3] = ValueFormatter.formatPrice(value3, decimals);
                    colors[Math.abs(index - count) + 0][3] = -1;
                    texts[Math.abs(index - count) + 0][5] = String.valueOf(reader.readInt());
                    colors[Math.abs(index - count) + 0][5] = -1;
                    texts[Math.abs(index - count) + 0][4] = ValueFormatter.formatPrice(value4, decimals);
                    colors[Math.abs(index - count) + 0][4] = -1;
                    texts[Math.abs(index - count) + 0][6] = name;
                    colors[Math.abs(index - count) + 0][6] = -256;
                }
                // Trailing total count, handled the same way as in the 2300 block.
                int totalCount = reader.readShort();
                int currentStart = this.startIndex;
                TableLayout tableLayout = this.table;
                TableLayout.resetCache();
                this.table.setTotalCount(totalCount);
                this.table.setStartIndex(this.startIndex);
                int dataMode = (this.startIndex != this.lastStartIndex || this.table.getRowCount() <= 0) ? 1 : 0;
                this.table.setData(dataMode, texts, colors);
                this.table.refresh();
                if (this.startIndex != this.lastStartIndex) {
                    if (this.startIndex > this.lastStartIndex) {
                        if (this.table.getRowCount() >= 50) {
                            this.table.dropHeadRows();
                        }
                    } else {
                        this.table.dropTailRows();
                    }
                }
                this.lastStartIndex = this.startIndex;
            }
            byte[] data2313 = responsePacket.getData(2313);
            if (data2313 != null) {
                PacketReader reader = new PacketReader(data2313);
                int count = reader.readShort();
                // One spare row is added when the reply fills a whole page and another when
                // startIndex is past 0: with pageSize 10, count 10 and startIndex 20, rowCount is
                // 12 and only rows 0–9 are filled, so rows 10 and 11 stay null.
                int rowCount = count == this.pageSize ? count + 1 : count;
                if (this.startIndex > 0) {
                    rowCount++;
                }
                TableLayout tableLayout = this.table;
                TableLayout.resetCache();
                // The total given here is the number of rows in this reply, not a server total.
                this.table.setTotalCount(count);
                int columns = this.table.getHeaders().length;
                String[][] texts = (String[][]) Array.newInstance((Class<?>) String.class, rowCount, columns);
                int[][] colors = (int[][]) Array.newInstance((Class<?>) Integer.TYPE, rowCount, columns);
                int index = (0 + count) + 1;
                int end = 1;
                while (true) {
                    index--;
                    if (index < end) {
                        break;
                    }
                    // Four ints per row, no strings and no decimals byte, so every cell shows a
                    // plain integer.
                    int value1 = reader.readInt();
                    int value2 = reader.readInt();
                    int value3 = reader.readInt();
                    int value4 = reader.readInt();
                    texts[Math.abs(index - count) + 0][0] = String.valueOf(value1);
                    colors[Math.abs(index - count) + 0][0] = -1;
                    texts[Math.abs(index - count) + 0][1] = String.valueOf(value2);
                    colors[Math.abs(index - count) + 0][1] = -1;
                    texts[Math.abs(index - count) + 0][2] = String.valueOf(value3);
                    colors[Math.abs(index - count) + 0][2] = -1;
                    texts[Math.abs(index - count) + 0][3] = String.valueOf(value4);
                    colors[Math.abs(index - count) + 0][3] = -1;
                    // Column 4 is value3 + value2 - value4, in int arithmetic that wraps on
                    // overflow: value2 5, value3 2, value4 3 gives 4.
                    texts[Math.abs(index - count) + 0][4] = String.valueOf((value3 + value2) - value4);
                    colors[Math.abs(index - count) + 0][4] = -1;
                    // Column 5 is value3 - value4, which can be negative: 2 - 3 gives -1.
                    texts[Math.abs(index - count) + 0][5] = String.valueOf(value3 - value4);
                    colors[Math.abs(index - count) + 0][5] = -1;
                }
                this.table.setStartIndex(this.startIndex);
                int dataMode = (this.startIndex != this.lastStartIndex || this.table.getRowCount() <= 0) ? 1 : 0;
                this.table.setData(dataMode, texts, colors);
                this.table.refresh();
                // Unlike 2300 and 2301, these blocks never trim head or tail rows; they only
                // record the new start.
                this.lastStartIndex = this.startIndex;
            }
            byte[] data2314 = responsePacket.getData(2314);
            if (data2314 != null) {
                PacketReader reader = new PacketReader(data2314);
                // Same framing as 2313, with a spare row for a full page and one more when
                // startIndex is past 0, but each row carries five ints.
                int count = reader.readShort();
                int rowCount = count == this.pageSize ? count + 1 : count;
                if (this.startIndex > 0) {
                    rowCount++;
                }
                TableLayout tableLayout = this.table;
                TableLayout.resetCache();
                this.table.setTotalCount(count);
                int columns = this.table.getHeaders().length;
                String[][] texts = (String[][]) Array.newInstance((Class<?>) String.class, rowCount, columns);
                int[][] colors = (int[][]) Array.newInstance((Class<?>) Integer.TYPE, rowCount, columns);
                int index = (0 + count) + 1;
                int end = 1;
                while (true) {
                    index--;
                    if (index < end) {
                        break;
                    }
                    int value1 = reader.readInt();
                    int value2 = reader.readInt();
                    int value3 = reader.readInt();
                    int value4 = reader.readInt();
                    int value5 = reader.readInt();
                    texts[Math.abs(index - count) + 0][0] = String.valueOf(value1);
                    colors[Math.abs(index - count) + 0][0] = -1;
                    texts[Math.abs(index - count) + 0][1] = String.valueOf(value2);
                    colors[Math.abs(index - count) + 0][1] = -1;
                    texts[Math.abs(index - count) + 0][2] = String.valueOf(value3);
                    colors[Math.abs(index - count) + 0][2] = -1;
                    texts[Math.abs(index - count) + 0][3] = String.valueOf(value4);
                    colors[Math.abs(index - count) + 0][3] = -1;
                    // Columns 4 and 6 give value4 and value5 as shares of their sum: for 300 and
                    // 700, formatPercent gets (300, 1000) and (700, 1000).
                    texts[Math.abs(index - count) + 0][4] = ValueFormatter.formatPercent(value4, value4 + value5);
                    colors[Math.abs(index - count) + 0][4] = -1;
                    texts[Math.abs(index - count) + 0][5] = String.valueOf(value5);
                    colors[Math.abs(index - count) + 0][5] = -1;
                    texts[Math.abs(index - count) + 0][6] = ValueFormatter.formatPercent(value5, value4 + value5);
                    colors[Math.abs(index - count) + 0][6] = -1;
                }
                this.table.setStartIndex(this.startIndex);
                int dataMode = (this.startIndex != this.lastStartIndex || this.table.getRowCount() <= 0) ? 1 : 0;
                this.table.setData(dataMode, texts, colors);
                this.table.refresh();
                this.lastStartIndex = this.startIndex;
            }
            byte[] data2312 = responsePacket.getData(2312);
            if (data2312 != null) {
                PacketReader reader = new PacketReader(data2312);
                // Rows here start with two strings, then four ints with no decimals byte.
                int count = reader.readShort();
                int rowCount = count == this.pageSize ? count + 1 : count;
                if (this.startIndex > 0) {
                    rowCount++;
                }
                TableLayout tableLayout = this.table;
                TableLayout.resetCache();
                this.table.setTotalCount(count);
                int columns = this.table.getHeaders().length;
                String[][] texts = (String[][]) Array.newInstance((Class<?>) String.class, rowCount, columns);
                int[][] colors = (int[][]) Array.newInstance((Class<?>) Integer.TYPE, rowCount, columns);
                int index = (0 + count) + 1;
                int end = 1;
                while (true) {
                    index--;
                    if (index < end) {
                        break;
                    }
                    // The first string is written to the last column before the second string goes
                    // to column 0; unlike the 2300 and 2301 blocks, it is white here.
                    String name = reader.readString();
                    texts[Math.abs(index - count) + 0][6] = name;
                    colors[Math.abs(index - count) + 0][6] = -1;
                    texts[Math.abs(index - count) + 0][0] = reader.readString();
                    colors[Math.abs(index - count) + 0][0] = -25600;
                    // All four ints are read before use, and they fill the columns out of stream
                    // order: value2 goes to column 1 and value1 to column 4.
                    int value1 = reader.readInt();
                    int value2 = reader.readInt();
                    int value3 = reader.readInt();
                    int value4 = reader.readInt();
                    texts[Math.abs(index - count) + 0][1] = String.valueOf(value2);
                    colors[Math.abs(index - count) + 0][1] = -1;
                    // These two columns always use two decimals plus a literal percent sign,
                    // whatever the row's scale.
                    texts[Math.abs(index - count) + 0][2] = ValueFormatter.formatPrice(value3, 2) + "%";
                    colors[Math.abs(index - count) + 0][2] = -1;
                    texts[Math.abs(index - count) + 0][3] = ValueFormatter.formatPrice(value4, 2) + "%";
                    colors[Math.abs(index - count) + 0][3] = -1;
                    texts[Math.abs(index - count) + 0][4] = String.valueOf(value1);
                    colors[Math.abs(index - count) + 0][4] = -1;
                    // Change rate of value2 against value1, taken from the same two ints shown in
                    // columns 1 and 4.
                    texts[Math.abs(index - count) + 0][5] = ValueFormatter.formatChangeRate(value2, value1);
                    colors[Math.abs(index - count) + 0][5] = -1;
                }
                this.table.setStartIndex(this.startIndex);
                int dataMode = (this.startIndex != this.lastStartIndex || this.table.getRowCount() <= 0) ? 1 : 0;
                this.table.setData(dataMode, texts, colors);
                this.table.refresh();
                this.lastStartIndex = this.startIndex;
            }
            // Reads two strings and two bytes and keeps none of them; the 2311 block is fetched
            // and its result ignored, so neither block changes the screen.
            byte[] data2310 = responsePacket.getData(2310);
            if (data2310 != null) {
                PacketReader reader = new PacketReader(data2310);
                reader.readString();
                reader.readString();
                reader.readByte();
                reader.readByte();
                responsePacket.getData(2311);
            }
        } catch (Exception e) {
            // On any decoding failure, such as a short block, the start is still recorded and the
            // table redrawn with whatever it already held, so a later reply with this start is
            // treated as a reload.
            e.printStackTrace();
            this.lastStartIndex = this.startIndex;
            this.table.refresh();
        }
    }

    @Override
    public final void computeLayout() {
        // Computed once per process: after the first call the cached height is reused and later
        // font-scale or density changes are not picked up.
        if (AppConfig.bottomBarHeight == 0) {
            AppConfig.bottomBarHeight = (int) (AppConfig.bottomButtonRect.height * AppConfig.fontScale + 4.0F * AppConfig.density);
        }
        // Portrait takes the status bar, bottom bar, title bar and tab height off the screen
        // height; landscape takes off only the title bar and tab height, since the bars are hidden
        // there.
        if (this.orientation == 0) {
            AppConfig.tableRect = new ScreenRect(0, 0, AppConfig.screenWidth, AppConfig.screenHeight - AppConfig.statusBarHeight - AppConfig.bottomBarHeight - AppConfig.titleBarHeight - FundTabHost.tabHeight);
            // baseWidth * 30 / 100 is integer division: baseWidth 25 takes off 7 pixels.
            this.listRect = new ScreenRect(0, AppConfig.titleBarHeight, AppConfig.screenWidth, AppConfig.screenHeight - AppConfig.statusBarHeight - AppConfig.bottomBarHeight - AppConfig.titleBarHeight - AppConfig.baseWidth * 30 / 100);
        } else {
            // With screenHeight 720, titleBarHeight 60 and tabHeight 80, the landscape table is
            // 720 - 60 - 80 = 580 pixels high.
            AppConfig.tableRect = new ScreenRect(0, 0, AppConfig.screenWidth, (AppConfig.screenHeight - AppConfig.titleBarHeight) - FundTabHost.tabHeight);
            this.listRect = new ScreenRect(0, AppConfig.titleBarHeight, AppConfig.screenWidth, (AppConfig.screenHeight - AppConfig.titleBarHeight) - ((AppConfig.baseWidth * 30) / 100));
        }
    }

    @Override
    public final void turnPage(int direction) {
        // Direction 2 pages back and does nothing when already at row 0; direction 3 pages forward
        // only when the table holds rows and reports more.
        if (direction == 2) {
            if (this.startIndex != 0) {
                // The pending request is cancelled first so a late reply for the old window cannot
                // overwrite the new one.
                removeRequest(this.currentRequest);
                this.pageSize = 10;
                // Steps back one page of 10, clamped at 0: a first index of 15 gives 5, and 7
                // gives 0.
                this.startIndex = this.table.getFirstIndex() - this.pageSize > 0 ? this.table.getFirstIndex() - this.pageSize : 0;
                // On screen 2601 the start still moves back but no new request is sent.
                if (this.screenId != 2601) {
                    RequestPacket requestPacket = new RequestPacket(2314);
                    requestPacket.setCode(this.stockCode);
                    sendRequest(new RequestTask(requestPacket, this.screenId), true);
                    requestPacket.close();
                }
            }
        } else if (direction == 3 && this.table.getRows() != null && this.table.hasMore()) {
            removeRequest(this.currentRequest);
            // The next page starts just past the last row shown: a last index of 29 gives 30.
            this.startIndex = this.table.getLastIndex() + 1;
            this.pageSize = 10;
            int currentScreen = this.screenId;
            RequestPacket requestPacket = new RequestPacket(2314);
            requestPacket.setCode(this.stockCode);
            sendRequest(new RequestTask(requestPacket, currentScreen), true);
            requestPacket.close();
        }
    }

    @Override
    public final void onTabSelected(int index) {
    }

    @Override
    public final void openSelectedLevel() {
        // The selected index is checked against the codes vector, and the name is taken from
        // column 0 of the same row in getRows.
        Vector vector = this.table.getCodes();
        if (vector != null) {
            int selected = this.table.getSelectedIndex();
            int size = vector.size();
            if (selected >= 0 && selected < size) {
                this.stockCode = (String) vector.elementAt(selected);
                this.stockName = ((String[]) this.table.getRows().elementAt(selected))[0];
                // Only screens 2601 and 2602 go a level deeper, to 2611 and 2612; on any other
                // screen the code and name change but the screen is not rebuilt.
                if (this.screenId == 2601) {
                    setupScreen(2611, true);
                } else if (this.screenId == 2602) {
                    setupScreen(2612, false);
                }
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        // Configuration.orientation 1 (portrait) maps to 0 and 2 (landscape) to 1, matching the
        // orientation checks elsewhere.
        this.orientation = configuration.orientation - 1;
        AppLog.debug("orientation = " + this.orientation);
        // This order is needed: the screen is measured before computeLayout rebuilds tableRect and
        // listRect, and relayout runs after both.
        measureScreen();
        loadIcons();
        computeLayout();
        relayout();
        // Portrait (1) shows the bars; anything else hides them with INVISIBLE, as setupScreen
        // does.
        if (configuration.orientation == 1) {
            this.bottomButton.setVisibility(0);
            this.taskBar.setVisibility(0);
        } else {
            this.bottomButton.setVisibility(4);
            this.taskBar.setVisibility(4);
        }
        // Screen 2611 keeps its current table size and scroll; screens 2601 and 2602 use listRect
        // and all others use AppConfig.tableRect.
        if (this.screenId != 2611) {
            if (this.screenId == 2601 || this.screenId == 2602) {
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(this.listRect.width, this.listRect.height);
                layoutParams.setMargins(this.listRect.x, this.listRect.y, 0, 0);
                this.table.setRect(this.listRect);
                this.table.setLayoutParams(layoutParams);
            } else {
                RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(AppConfig.tableRect.width, AppConfig.tableRect.height);
                layoutParams2.setMargins(AppConfig.tableRect.x, AppConfig.tableRect.y, 0, 0);
                this.table.setRect(AppConfig.tableRect);
                this.table.setLayoutParams(layoutParams2);
            }
            // Scroll is reset and the columns measured again before the redraw, since the table
            // width may have changed.
            this.table.resetScroll();
            this.table.computeColumns();
            this.table.redraw();
            // the tab controller is never assigned on this screen
            if (this.pageTabController != null) {
                this.pageTabController.setSelected(AppConfig.selectedTab);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        switch (keyCode) {
            // 4 is KeyEvent.KEYCODE_BACK, 82 KEYCODE_MENU and 84 KEYCODE_SEARCH.
            case 4:
                // When the stack holds at most this screen, the main screen is opened before this
                // one is removed and finished.
                if (AppConfig.screenStack.size() <= 1) {
                    startScreen(MainScreen.class);
                }
                AppConfig.screenStack.removeElement(this);
                finish();
                break;
            case 82:
                refreshData();
                break;
            case 84:
                startScreen(SearchStockScreen.class);
                break;
        }
        // Returns false for every key, so the handled keys are also reported as not consumed.
        return false;
    }

    @Override
    protected void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        // Saves the current screen id under the same "screenId" key the bundles in openScreen use.
        bundle.putInt("screenId", this.screenId);
    }
}
