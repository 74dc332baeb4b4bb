/*
 * Shows a paged table of rows for one stock, chosen by the code and name passed in the intent.
 * initViews and turnPage send request 2312 with the stock code. onResponse decodes whichever data
 * blocks the reply holds into text and color grids for the table. pageOffset, lastPageOffset and
 * pageSize are shared between turnPage and onResponse: turnPage moves the offset, and each decoded
 * block applies it and records it as the last offset. computeLayout and onConfigurationChanged
 * size the table for the current orientation, while openScreen and onKeyDown move to other
 * screens.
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

public class FundHold extends WindowsManager
{
  private PageTabController controller;
  /**
   * Ad loader created in initViews and handed to showMenu on every refreshData.
   */
  private AdvLoader dataRequest = null;
  private String[] columnNames = null;
  private int[] detailFunctionIds = { 2612, 2614, 2615, 2616 };
  private int[] tabFunctionIds = { 2611, 2613 };
  /**
   * Bounds that start below the title bar. computeLayout rebuilds them, and onConfigurationChanged
   * applies them only on screens 2601 and 2602.
   */
  private ScreenRect listBounds;
  private boolean initialized;
  private byte mode = 0;
  /**
   * Index of the first row of the page being requested. turnPage moves it, and onResponse passes
   * it to the table as the start index.
   */
  private int pageOffset = 0;
  /**
   * Rows per page. It starts at AppConfig.defaultPageSize and turnPage sets it to 10. In the 2312,
   * 2313 and 2314 branches a reply of exactly this many rows gets one extra array row.
   */
  private int pageSize;
  /**
   * Offset of the last page applied to the table. It is compared with pageOffset to pick the fill
   * mode and the end to trim, and it is updated after each decoded block.
   */
  private int lastPageOffset = 0;
  private TableLayout table;
  private TaskBar taskBar;
  private BottomButton bottomButton;

  /**
   * Returns the inherited screenId, which initViews sets to 2613 and onSaveInstanceState stores.
   */
  @Override
  public final int getScreenId()
  {
    return screenId;
  }

  @Override
  public final void initViews()
  {
    // Without extras, stockCode and stockName keep their previous values, and both still go into
    // the title and the request.
    Bundle extras = getIntent().getExtras();
    if (extras != null)
    {
      stockCode = extras.getString("code");
      stockName = extras.getString("name");
    }
    this.dataRequest = new AdvLoader(this, 2, ServerConfig.advHost, ServerConfig.advPath);
    // Requests from this screen are tagged with this id when sent.
    screenId = 2613;
    setContentView(R.layout.funds_list);
    setFatherLayout(findViewById(R.id.rootLayout));
    this.taskBar = ((TaskBar)findViewById(R.id.TaskBar));
    this.table = ((TableLayout)findViewById(R.id.list));
    // The table size comes from AppConfig.tableRect, so computeLayout or another writer must have
    // set it before this runs.
    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(AppConfig.tableRect.width, AppConfig.tableRect.height);
    layoutParams.setMargins(AppConfig.tableRect.x, AppConfig.tableRect.y, 0, 0);
    this.initialized = true;
    // The title is the stock name followed by the order string in parentheses.
    String title = this.stockName + "(" + getString(R.string.order) + ")";
    String[] headers = getResources().getStringArray(R.array.fundhold_colum_);
    this.table.setHeaders(headers);
    this.table.setColumnFlags((boolean[])null);
    this.table.setFixedColumn(0);
    this.table.setLayoutParams(layoutParams);
    this.table.setTitle(title);
    this.table.setShowTitle(true);
    this.pageSize = AppConfig.defaultPageSize;
    this.bottomButton = ((BottomButton)findViewById(R.id.BottomButton));
    this.taskBar.setSelectedIndex(-1);
    this.taskBar.setStyle(5);
    // orientation is 0 in portrait. Value 4 is View.INVISIBLE, so the bars are hidden but keep
    // their space.
    if (this.orientation != 0)
    {
      this.bottomButton.setVisibility(4);
      this.taskBar.setVisibility(4);
    }
    // The first page is requested at once with the stock code. The reply is decoded in onResponse.
    RequestPacket requestPacket = new RequestPacket(2312);
    requestPacket.writeString(this.stockCode);
    sendRequest(new RequestTask(requestPacket, this.screenId), true);
    requestPacket.release();
  }

  @Override
  public final void onScreenPause()
  {
  }

  @Override
  public final void onStartScreen()
  {
  }

  @Override
  public final void refreshData()
  {
    // Ad height is menuItemHeight * 2 scaled by density, truncated, plus one pixel. For example, 25 * 2
    // * 1.5 = 75 gives 76.
    showMenu(AppConfig.screenWidth, (int)(AppConfig.menuItemHeight * 2 * AppConfig.density) + 1, this.dataRequest);
    super.refreshData();
  }

  @Override
  public final void onCreateMenu(Menu menu)
  {
  }

  @Override
  public final void onError(Exception exception)
  {
  }

  /**
   * Maps a menu index to a target screen. Indexes 4 and any others not listed do nothing. Every
   * branch that leaves calls leaveScreen before startScreen.
   */
  @Override
  public final void openScreen(int index)
  {
    switch (index)
    {
    case 0:
      leaveScreen();
      Bundle listBundle = new Bundle();
      listBundle.putInt("screenId", 1110);
      startScreen(StockListScreen.class, listBundle);
      break;
    case 1:
      // The flag is reset on each call and then rebuilt from the mask, so a right removed from
      // rightsMask takes effect here. For example, a mask of 8192 has bit 13 set and gives true.
      AppConfig.decisionRight = false;
      // bit 13 of the permission flags enables the advanced decision screens
      if ((int)(AppConfig.rightsMask >>> 13 & 1L) == 1)
        AppConfig.decisionRight = true;
      Bundle decisionBundle = new Bundle();
      // The four combinations give four screen ids: both flags set gives 1001, right only gives
      // 1003, enabled only gives 1004, and neither gives 1002.
      if (AppConfig.decisionEnabled && AppConfig.decisionRight)
        decisionBundle.putInt("screenId", 1001);
      else if (!AppConfig.decisionEnabled && AppConfig.decisionRight)
        decisionBundle.putInt("screenId", 1003);
      else if (AppConfig.decisionEnabled && !AppConfig.decisionRight)
        decisionBundle.putInt("screenId", 1004);
      else
        decisionBundle.putInt("screenId", 1002);
      leaveScreen();
      startScreen(DecisionSystem.class, decisionBundle);
      break;
    case 2:
      leaveScreen();
      Bundle fiveMinuteBundle = new Bundle();
      fiveMinuteBundle.putInt("screenId", 4052);
      startScreen(FiveMinuteListScreen.class, fiveMinuteBundle);
      break;
    case 3:
      leaveScreen();
      Bundle futuresBundle = new Bundle();
      futuresBundle.putInt("screenId", 4100);
      futuresBundle.putInt("datakey", 3001);
      startScreen(MyFutruesScreen.class, futuresBundle);
      break;
    case 5:
      // The world market screen opens only when checkRight(1, this) returns true. Otherwise the
      // user stays on this screen.
      if (AppLog.checkRight(1, this))
      {
        leaveScreen();
        Bundle worldBundle = new Bundle();
        worldBundle.putInt("screenId", 20109);
        startScreen(WorldMarketScreen.class, worldBundle);
      }
      break;
    case 6:
      leaveScreen();
      // The Hong Kong screen is started without a bundle.
      startScreen(HKMarketScreen.class);
      break;
    case 7:
      leaveScreen();
      Bundle bondBundle = new Bundle();
      bondBundle.putInt("screenId", 20013);
      startScreen(BondScreen.class, bondBundle);
      break;
    default:
      break;
    }
  }

  /**
   * Checks the blocks in a fixed order: 2300, 2301, 2313, 2314, 2312, 2310. If a reply carries
   * several blocks, each later one replaces the table data set by the one before. Any exception
   * while decoding, such as a short block, goes to the catch below, which syncs lastPageOffset and
   * refreshes the table with what was set so far.
   */
  @Override
  public final void onResponse(ResponsePacket response)
  {
    try
    {
      byte[] data2300 = response.getData(2300);
      if (data2300 != null)
      {
        PacketReader reader = new PacketReader(data2300);
        // The row count is read as a short. A negative value makes Array.newInstance throw
        // NegativeArraySizeException, which the catch below handles.
        int count = reader.readShort();
        // Grids are sized by header count, and indexes go up to 6, so the headers need at least
        // seven entries. Otherwise the writes throw and end in the catch.
        String[][] texts = (String[][])Array.newInstance(String.class, new int[] { count, this.table.getHeaders().length });
        int[][] colors = (int[][])Array.newInstance(Integer.TYPE, new int[] { count, this.table.getHeaders().length });
        // rows arrive in order; the loop counts down while filling from the top
        for (int i = count - 1; i >= 0; --i)
        {
          String code = reader.readString();
          // The row index Math.abs(i - count + 1) equals count - 1 - i. With count 3, i runs 2, 1,
          // 0 and fills rows 0, 1, 2.
          texts[(0 + Math.abs(i - count + 1))][0] = reader.readString();
          colors[(0 + Math.abs(i - count + 1))][0] = -25600;
          // Each row holds a decimals byte and two ints. The first int is formatted as the price,
          // and both ints give the price color and the change rate.
          int decimals = reader.readByte();
          int current = reader.readInt();
          int previous = reader.readInt();
          texts[(0 + Math.abs(i - count + 1))][1] = ValueFormatter.formatPrice(current, decimals);
          colors[(0 + Math.abs(i - count + 1))][1] = ValueFormatter.getColor(current, previous);
          texts[(0 + Math.abs(i - count + 1))][2] = ValueFormatter.formatChangeRate(current, previous);
          // The change column reuses the price column's color, so both show the same direction.
          colors[(0 + Math.abs(i - count + 1))][2] = colors[(0 + Math.abs(i - count + 1))][1];
          // Two more ints follow: one formatted as a price and one shown as a plain integer.
          texts[(0 + Math.abs(i - count + 1))][3] = ValueFormatter.formatPrice(reader.readInt(), decimals);
          colors[(0 + Math.abs(i - count + 1))][3] = -1;
          texts[(0 + Math.abs(i - count + 1))][4] = String.valueOf(reader.readInt());
          colors[(0 + Math.abs(i - count + 1))][4] = -1;
          texts[(0 + Math.abs(i - count + 1))][5] = ValueFormatter.formatPrice(previous, decimals);
          colors[(0 + Math.abs(i - count + 1))][5] = -1;
          // The code string is read first on the wire but shown in the last column.
          texts[(0 + Math.abs(i - count + 1))][6] = code;
          colors[(0 + Math.abs(i - count + 1))][6] = -256;
        }
        // The total row count follows all rows and feeds setTotalCount.
        int total = reader.readShort();
        int requestedOffset = this.pageOffset;
        TableLayout.resetCache();
        this.table.setTotalCount(total);
        this.table.setStartIndex(this.pageOffset);
        // Fill mode 0 means the same page is reloaded into a table that already has rows. Any
        // other case gives 1. For example, offset 0 after 0 with rows present gives 0, and offset
        // 10 after 0 gives 1.
        int fillMode = (this.pageOffset == this.lastPageOffset) && (this.table.getRowCount() > 0) ? 0 : 1;
        this.table.setData(fillMode, texts, colors);
        this.table.refresh();
        // Moving forward drops head rows only when the table holds at least 50 rows. Moving back
        // drops tail rows.
        if (this.pageOffset != this.lastPageOffset)
        {
          if (this.pageOffset > this.lastPageOffset)
          {
            if (this.table.getRowCount() >= 50)
              this.table.dropHeadRows();
          }
          else
            this.table.dropTailRows();
        }
        this.lastPageOffset = this.pageOffset;
      }
      // Each row in block 2301 carries four price ints and one plain int after the decimals byte.
      byte[] data2301 = response.getData(2301);
      if (data2301 != null)
      {
        PacketReader reader = new PacketReader(data2301);
        int count = reader.readShort();
        String[][] texts = (String[][])Array.newInstance(String.class, new int[] { count, this.table.getHeaders().length });
        int[][] colors = (int[][])Array.newInstance(Integer.TYPE, new int[] { count, this.table.getHeaders().length });
        for (int i = count - 1; i >= 0; --i)
        {
          String code = reader.readString();
          texts[(0 + Math.abs(i - count + 1))][0] = reader.readString();
          colors[(0 + Math.abs(i - count + 1))][0] = -25600;
          int decimals = reader.readByte();
          int first = reader.readInt();
          int second = reader.readInt();
          int third = reader.readInt();
          int fourth = reader.readInt();
          texts[(0 + Math.abs(i - count + 1))][1] = ValueFormatter.formatPrice(first, decimals);
          colors[(0 + Math.abs(i - count + 1))][1] = -1;
          texts[(0 + Math.abs(i - count + 1))][2] = ValueFormatter.formatPrice(second, decimals);
          colors[(0 + Math.abs(i - count + 1))][2] = -1;
          texts[(0 + Math.abs(i - count + 1))][3] = ValueFormatter.formatPrice(third, decimals);
          colors[(0 + Math.abs(i - count + 1))][3] = -1;
          // The int read here goes to column 5, while fourth, read earlier, goes to column 4. The
          // wire order and the column order differ here.
          texts[(0 + Math.abs(i - count + 1))][5] = String.valueOf(reader.readInt());
          colors[(0 + Math.abs(i - count + 1))][5] = -1;
          texts[(0 + Math.abs(i - count + 1))][4] = ValueFormatter.formatPrice(fourth, decimals);
          colors[(0 + Math.abs(i - count + 1))][4] = -1;
          texts[(0 + Math.abs(i - count + 1))][6] = code;
          colors[(0 + Math.abs(i - count + 1))][6] = -256;
        }
        int total = reader.readShort();
        int requestedOffset = this.pageOffset;
        TableLayout.resetCache();
        this.table.setTotalCount(total);
        this.table.setStartIndex(this.pageOffset);
        int fillMode = (this.pageOffset == this.lastPageOffset) && (this.table.getRowCount() > 0) ? 0 : 1;
        this.table.setData(fillMode, texts, colors);
        this.table.refresh();
        if (this.pageOffset != this.lastPageOffset)
        {
          if (this.pageOffset > this.lastPageOffset)
          {
            if (this.table.getRowCount() >= 50)
              this.table.dropHeadRows();
          }
          else
            this.table.dropTailRows();
        }
        this.lastPageOffset = this.pageOffset;
      }
      byte[] data2313 = response.getData(2313);
      if (data2313 != null)
      {
        PacketReader reader = new PacketReader(data2313);
        int count = reader.readShort();
        int rowCount = count;
        // A full page adds one array row and a nonzero offset adds another, and neither extra row
        // is filled. For example, pageSize 10, count 10 and offset 20 give 12 rows, with the last
        // two left null.
        if (count == this.pageSize)
          rowCount = count + 1;
        if (this.pageOffset > 0)
          rowCount++;
        TableLayout.resetCache();
        // Here the total is this block's row count, not a trailing total as in 2300 and 2301.
        this.table.setTotalCount(count);
        String[][] texts = (String[][])Array.newInstance(String.class, new int[] { rowCount, this.table.getHeaders().length });
        int[][] colors = (int[][])Array.newInstance(Integer.TYPE, new int[] { rowCount, this.table.getHeaders().length });
        // Each row in block 2313 is four ints with no strings, and column 6 stays null.
        for (int i = count - 1; i >= 0; --i)
        {
          int first = reader.readInt();
          int second = reader.readInt();
          int third = reader.readInt();
          int fourth = reader.readInt();
          texts[(0 + Math.abs(i - count + 1))][0] = String.valueOf(first);
          colors[(0 + Math.abs(i - count + 1))][0] = -1;
          texts[(0 + Math.abs(i - count + 1))][1] = String.valueOf(second);
          colors[(0 + Math.abs(i - count + 1))][1] = -1;
          texts[(0 + Math.abs(i - count + 1))][2] = String.valueOf(third);
          colors[(0 + Math.abs(i - count + 1))][2] = -1;
          texts[(0 + Math.abs(i - count + 1))][3] = String.valueOf(fourth);
          colors[(0 + Math.abs(i - count + 1))][3] = -1;
          // Column 4 is second + third - fourth and column 5 is third - fourth. With 100, 50 and
          // 30 they give 120 and 20.
          texts[(0 + Math.abs(i - count + 1))][4] = String.valueOf(second + third - fourth);
          colors[(0 + Math.abs(i - count + 1))][4] = -1;
          texts[(0 + Math.abs(i - count + 1))][5] = String.valueOf(third - fourth);
          colors[(0 + Math.abs(i - count + 1))][5] = -1;
        }
        this.table.setStartIndex(this.pageOffset);
        int fillMode = (this.pageOffset == this.lastPageOffset) && (this.table.getRowCount() > 0) ? 0 : 1;
        this.table.setData(fillMode, texts, colors);
        this.table.refresh();
        this.lastPageOffset = this.pageOffset;
      }
      byte[] data2314 = response.getData(2314);
      if (data2314 != null)
      {
        PacketReader reader = new PacketReader(data2314);
        int count = reader.readShort();
        int rowCount = count;
        if (count == this.pageSize)
          rowCount = count + 1;
        if (this.pageOffset > 0)
          rowCount++;
        TableLayout.resetCache();
        this.table.setTotalCount(count);
        String[][] texts = (String[][])Array.newInstance(String.class, new int[] { rowCount, this.table.getHeaders().length });
        int[][] colors = (int[][])Array.newInstance(Integer.TYPE, new int[] { rowCount, this.table.getHeaders().length });
        // Each row in block 2314 is five ints.
        for (int i = count - 1; i >= 0; --i)
        {
          int first = reader.readInt();
          int second = reader.readInt();
          int third = reader.readInt();
          int fourth = reader.readInt();
          int fifth = reader.readInt();
          texts[(0 + Math.abs(i - count + 1))][0] = String.valueOf(first);
          colors[(0 + Math.abs(i - count + 1))][0] = -1;
          texts[(0 + Math.abs(i - count + 1))][1] = String.valueOf(second);
          colors[(0 + Math.abs(i - count + 1))][1] = -1;
          texts[(0 + Math.abs(i - count + 1))][2] = String.valueOf(third);
          colors[(0 + Math.abs(i - count + 1))][2] = -1;
          texts[(0 + Math.abs(i - count + 1))][3] = String.valueOf(fourth);
          colors[(0 + Math.abs(i - count + 1))][3] = -1;
          // Columns 4 and 6 give fourth and fifth to formatPercent, each against their sum. With
          // 30 and 70, both are measured against 100.
          texts[(0 + Math.abs(i - count + 1))][4] = ValueFormatter.formatPercent(fourth, fourth + fifth);
          colors[(0 + Math.abs(i - count + 1))][4] = -1;
          texts[(0 + Math.abs(i - count + 1))][5] = String.valueOf(fifth);
          colors[(0 + Math.abs(i - count + 1))][5] = -1;
          texts[(0 + Math.abs(i - count + 1))][6] = ValueFormatter.formatPercent(fifth, fourth + fifth);
          colors[(0 + Math.abs(i - count + 1))][6] = -1;
        }
        this.table.setStartIndex(this.pageOffset);
        int fillMode = (this.pageOffset == this.lastPageOffset) && (this.table.getRowCount() > 0) ? 0 : 1;
        this.table.setData(fillMode, texts, colors);
        this.table.refresh();
        this.lastPageOffset = this.pageOffset;
      }
      // This is the block that request 2312 from initViews and turnPage asks for.
      byte[] data2312 = response.getData(2312);
      if (data2312 != null)
      {
        PacketReader reader = new PacketReader(data2312);
        int count = reader.readShort();
        int rowCount = count;
        if (count == this.pageSize)
          rowCount = count + 1;
        if (this.pageOffset > 0)
          rowCount++;
        TableLayout.resetCache();
        this.table.setTotalCount(count);
        String[][] texts = (String[][])Array.newInstance(String.class, new int[] { rowCount, this.table.getHeaders().length });
        int[][] colors = (int[][])Array.newInstance(Integer.TYPE, new int[] { rowCount, this.table.getHeaders().length });
        for (int i = count - 1; i >= 0; --i)
        {
          // Two strings lead each row: the first goes to column 6 and the second to column 0.
          texts[(0 + Math.abs(i - count + 1))][6] = reader.readString();
          colors[(0 + Math.abs(i - count + 1))][6] = -1;
          texts[(0 + Math.abs(i - count + 1))][0] = reader.readString();
          colors[(0 + Math.abs(i - count + 1))][0] = -25600;
          int first = reader.readInt();
          int second = reader.readInt();
          int third = reader.readInt();
          int fourth = reader.readInt();
          // The four ints are shown out of wire order: second, third and fourth fill columns 1 to
          // 3, and first goes to column 4.
          texts[(0 + Math.abs(i - count + 1))][1] = String.valueOf(second);
          colors[(0 + Math.abs(i - count + 1))][1] = -1;
          // Scaled by two decimals, with a percent sign appended.
          texts[(0 + Math.abs(i - count + 1))][2] = (ValueFormatter.formatPrice(third, 2) + "%");
          colors[(0 + Math.abs(i - count + 1))][2] = -1;
          texts[(0 + Math.abs(i - count + 1))][3] = (ValueFormatter.formatPrice(fourth, 2) + "%");
          colors[(0 + Math.abs(i - count + 1))][3] = -1;
          texts[(0 + Math.abs(i - count + 1))][4] = String.valueOf(first);
          colors[(0 + Math.abs(i - count + 1))][4] = -1;
          // Column 5 is the change rate of second against first.
          texts[(0 + Math.abs(i - count + 1))][5] = ValueFormatter.formatChangeRate(second, first);
          colors[(0 + Math.abs(i - count + 1))][5] = -1;
        }
        this.table.setStartIndex(this.pageOffset);
        int fillMode = (this.pageOffset == this.lastPageOffset) && (this.table.getRowCount() > 0) ? 0 : 1;
        this.table.setData(fillMode, texts, colors);
        this.table.refresh();
        this.lastPageOffset = this.pageOffset;
      }
      byte[] data2310 = response.getData(2310);
      if (data2310 != null)
      {
        PacketReader reader = new PacketReader(data2310);
        reader.readString();
        reader.readString();
        reader.readByte();
        reader.readByte();
        response.getData(2311);
      }
    }
    catch (Exception exception)
    {
      exception.printStackTrace();
      this.lastPageOffset = this.pageOffset;
      this.table.refresh();
    }
  }

  @Override
  public final void computeLayout()
  {
    // The bottom bar height is computed only while it is still 0. For example, height 40,
    // fontScale 1 and density 1.5 give 40 + 6 = 46.
    if (AppConfig.bottomBarHeight == 0)
      AppConfig.bottomBarHeight = (int)(AppConfig.bottomButtonRect.height * AppConfig.fontScale + 4.0F * AppConfig.density);
    if (this.orientation == 0)
    {
      // Portrait subtracts the status and bottom bars. Landscape does not, because the bars are
      // hidden there. The integer division takes 30% of baseWidth, so 40 gives 12.
      AppConfig.tableRect = new ScreenRect(0, 0, AppConfig.screenWidth, AppConfig.screenHeight - AppConfig.statusBarHeight - AppConfig.bottomBarHeight - AppConfig.titleBarHeight - FundTabHost.tabHeight);
      // listBounds starts at titleBarHeight and also loses 30% of baseWidth, unlike tableRect.
      this.listBounds = new ScreenRect(0, AppConfig.titleBarHeight, AppConfig.screenWidth, AppConfig.screenHeight - AppConfig.statusBarHeight - AppConfig.bottomBarHeight - AppConfig.titleBarHeight - AppConfig.baseWidth * 30 / 100);
    }
    else
    {
      AppConfig.tableRect = new ScreenRect(0, 0, AppConfig.screenWidth, AppConfig.screenHeight - AppConfig.titleBarHeight - FundTabHost.tabHeight);
      this.listBounds = new ScreenRect(0, AppConfig.titleBarHeight, AppConfig.screenWidth, AppConfig.screenHeight - AppConfig.titleBarHeight - AppConfig.baseWidth * 30 / 100);
    }
  }

  /**
   * Direction 2 moves back a page and 3 moves forward. Other values are ignored. Each move drops
   * the current request before queuing a new one.
   */
  @Override
  public final void turnPage(int direction)
  {
    if (direction == 2)
    {
      // Already at the first row, so there is nothing earlier to load.
      if (this.pageOffset == 0)
        return;
      removeRequest(this.currentRequest);
      this.pageSize = 10;
      // The new offset is firstIndex - 10, floored at 0. For example, firstIndex 25 gives 15, and
      // firstIndex 8 gives 0.
      this.pageOffset = (this.table.getFirstIndex() - this.pageSize > 0 ? this.table.getFirstIndex() - this.pageSize : 0);
      // Screen 2601 moves the offset but sends nothing. This screen's id, set in initViews, is
      // 2613.
      if (this.screenId != 2601)
      {
        RequestPacket requestPacket = new RequestPacket(2312);
        requestPacket.writeString(this.stockCode);
        sendRequest(new RequestTask(requestPacket, this.screenId), true);
        requestPacket.release();
      }
      return;
    }
    if (direction == 3)
    {
      // Stops when the table has no rows or reports no more to load.
      if ((this.table.getRows() == null) || (!this.table.hasMore()))
        return;
      removeRequest(this.currentRequest);
      // The next page starts just after the last shown row, so last index 29 gives 30. The packet
      // carries only the stock code, and the offset is applied when onResponse handles the reply.
      this.pageOffset = (this.table.getLastIndex() + 1);
      this.pageSize = 10;
      RequestPacket requestPacket = new RequestPacket(2312);
      requestPacket.writeString(this.stockCode);
      sendRequest(new RequestTask(requestPacket, this.screenId), true);
      requestPacket.release();
      return;
    }
  }

  @Override
  public final void onTabSelected(int index)
  {
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig)
  {
    super.onConfigurationChanged(newConfig);
    // Configuration orientation 1 is portrait and 2 is landscape, so this stores 0 for portrait
    // and 1 for landscape, matching the checks in initViews and computeLayout.
    this.orientation = (newConfig.orientation - 1);
    AppLog.debug("orientation = " + this.orientation);
    // These steps must run before the bounds below are read, because computeLayout rebuilds
    // tableRect and listBounds for the new orientation.
    measureScreen();
    loadIcons();
    computeLayout();
    relayout();
    if (newConfig.orientation == 1)
    {
      // Value 0 is View.VISIBLE. The bars show only in portrait.
      this.bottomButton.setVisibility(0);
      this.taskBar.setVisibility(0);
    }
    else
    {
      this.bottomButton.setVisibility(4);
      this.taskBar.setVisibility(4);
    }
    if (this.screenId != 2611)
    {
      RelativeLayout.LayoutParams layoutParams;
      // Screens 2601 and 2602 use listBounds, which sit below the title bar. Others use the shared
      // tableRect. Screen 2611 is not resized.
      if ((this.screenId == 2601) || (this.screenId == 2602))
      {
        layoutParams = new RelativeLayout.LayoutParams(this.listBounds.width, this.listBounds.height);
        layoutParams.setMargins(this.listBounds.x, this.listBounds.y, 0, 0);
        this.table.setRect(this.listBounds);
      }
      else
      {
        layoutParams = new RelativeLayout.LayoutParams(AppConfig.tableRect.width, AppConfig.tableRect.height);
        layoutParams.setMargins(AppConfig.tableRect.x, AppConfig.tableRect.y, 0, 0);
        this.table.setRect(AppConfig.tableRect);
      }
      // The order is new bounds, size reset, column widths, then redraw, so the columns are fitted
      // to the new size.
      this.table.setLayoutParams(layoutParams);
      this.table.resetSize();
      this.table.computeColumns();
      this.table.redraw();
      // no tab controller is built on this screen (as FundShare's and FundStruct's)
      if (this.controller != null)
        this.controller.setArea(AppConfig.tabRect);
    }
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event)
  {
    switch (keyCode)
    {
    case 82:
      refreshData();
      break;
    case 84:
      startScreen(SearchStockScreen.class);
      break;
    case 4:
      // When this is the only screen left on the stack, the main screen is started first so
      // something remains after finish.
      if (AppConfig.screenStack.size() <= 1)
        startScreen(MainScreen.class);
      AppConfig.screenStack.removeElement(this);
      finish();
      break;
    default:
      break;
    }
    return false;
  }

  @Override
  protected void onSaveInstanceState(Bundle outState)
  {
    super.onSaveInstanceState(outState);
    // The screen id is saved so it can be read back when the activity is recreated.
    outState.putInt("screenId", this.screenId);
  }
}
