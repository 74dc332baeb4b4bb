/*
 * Shows fund share data for one stock code in a paged table. initViews reads the code and name
 * from the intent extras, builds the table from layout resources, sizes it from
 * AppConfig.tableRect and sends request 2313 carrying the code. onResponse looks for several data
 * blocks in each reply, turns each one it finds into parallel text and colour arrays, and passes
 * them to the table. The shared fields currentIndex and lastIndex decide whether the table's rows
 * are replaced or extended and which end is trimmed. computeLayout and onConfigurationChanged
 * recompute the table area when the orientation changes, while openScreen and onKeyDown move to
 * other screens.
 */
package com.zalnolia.bankps.dazhihui.view;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.RelativeLayout;

import com.zalnolia.bankps.dazhihui.WindowsManager;
import com.zalnolia.bankps.dazhihui.AppConfig;
import com.zalnolia.bankps.dazhihui.ServerConfig;
import com.zalnolia.bankps.dazhihui.ScreenRect;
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
import com.zalnolia.bankps.dazhihui.R;

/**
 * Implements the WindowsManager hooks for this screen; several of the hooks are left empty.
 */
public class FundShare extends WindowsManager {

	/**
	 * 表格控件
	 */
	private TableLayout tableLayout;
	/**
	 * 标题控件
	 */
	private TaskBar taskBar;
	/**
	 * 底部工具条
	 */
	private BottomButton bottomButton;
	/**
	 * 是否可以显示，执行过setupScreen方法，设为true
	 */
	private boolean ready;
	/**
	 * Built in initViews with the advert host and path, and passed to showMenu on each refreshData
	 * call.
	 */
	private AdvLoader dataRequest = null;

	private String[] titles = null;
	/**
	 * 子标签控件
	 */
	private PageTabController shareController;

	private ScreenRect listRect;

	/**
	 * Taken from AppConfig.defaultPageSize; a 2313, 2314 or 2312 reply that holds exactly this
	 * many rows gets one extra row allocated.
	 */
	private int rowLimit;

	private int[] functionIds = { 2612, 2614, 2615, 2616 };
	private int[] secondaryIds = { 2611, 2613 };

	private byte state = 0;
	/**
	 * Start index of the page being shown; it is passed to setStartIndex on every table update and
	 * compared with lastIndex.
	 */
	private int currentIndex = 0;
	/**
	 * Index of the page that was last written to the table; each table block and the catch path
	 * set it to currentIndex.
	 */
	private int lastIndex = 0;

	@Override
	public final int getScreenId() {
		// Returns the id that initViews sets to 2614.
		return screenId;
	}

	@Override
	public final void initViews() {
		Bundle bundle = getIntent().getExtras();
		// Without extras, stockCode and stockName keep whatever values they already held, and that
		// stockCode is what the request sends.
		if (bundle != null) {
			stockCode = bundle.getString("code");
			stockName = bundle.getString("name");
		}

		this.dataRequest = new AdvLoader(this, 2,
				ServerConfig.advHost, ServerConfig.advPath);
		// Must be set before sendRequest below, which tags the request with it;
		// onConfigurationChanged also branches on it.
		this.screenId = 2614;
		setContentView(R.layout.fund_share);
		setFatherLayout(findViewById(R.id.fund_share_root));
		taskBar = (TaskBar) findViewById(R.id.fund_share_task_bar);
		tableLayout = (TableLayout) findViewById(R.id.fund_share_table);
		// Sized from AppConfig.tableRect as computeLayout last set it, offset by its x and y
		// margins.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				AppConfig.tableRect.width, AppConfig.tableRect.height);
		params.setMargins(AppConfig.tableRect.x, AppConfig.tableRect.y, 0, 0);
		ready = true;

		// The length of this header array sets the column count of every content and colour array
		// built in onResponse, and header 0 also becomes the table title.
		String[] columnTitles = getResources().getStringArray(R.array.fund_share_headers);
		tableLayout.setHeaders(columnTitles);
		tableLayout.setColumnFlags((boolean[]) null);
		tableLayout.setFixedColumn(0);
		tableLayout.setLayoutParams(params);
		tableLayout.setTitle(columnTitles[0]);
		tableLayout.setPagingEnabled(true);
		tableLayout.setSortable(false);

		rowLimit = AppConfig.defaultPageSize;

		bottomButton = (BottomButton) findViewById(R.id.fund_share_bottom_button);
		taskBar.setSelectedIndex(-1);
		taskBar.setStyle(5);

		// orientation is 0 in portrait, as derived in onConfigurationChanged, so any other value
		// hides the bottom bar and task bar.
		if (orientation != 0) { // 横屏
			bottomButton.setVisibility(View.INVISIBLE);
			taskBar.setVisibility(View.INVISIBLE);
		}

		// Request 2313 carries only the stock code, and its reply is read by the 2313 block of
		// onResponse.
		RequestPacket packet = new RequestPacket(2313);
		packet.writeString(this.stockCode);

		sendRequest(new RequestTask(packet, screenId), true);

		// The packet is released only after sendRequest has been given the task that wraps it.
		packet.release();
	}

	@Override
	public final void onStartScreen() {
	}

	@Override
	public final void onScreenPause() {
	}

	@Override
	public final void refreshData() {
		// The cast truncates before the +1. For example, menuItemHeight 25 and density 1.5 give 75 +
		// 1 = 76 pixels.
		showMenu(AppConfig.screenWidth, (int) (AppConfig.menuItemHeight * 2 * AppConfig.density) + 1,
				this.dataRequest);
		// The menu is shown first, and the inherited refresh runs after it.
		super.refreshData();
	}

	@Override
	public final void onCreateMenu(Menu menu) {
	}

	@Override
	public final void onError(Exception e) {
	}

	@Override
	public final void openScreen(int currentmenu) {
		// Every case except 5 calls leaveScreen before startScreen; menu index 4 and any other
		// value fall to default and do nothing.
		switch (currentmenu) {
		case 0:
			leaveScreen();
			Bundle decisionBundle = new Bundle();
			decisionBundle.putInt("screenId", 1110);
			startScreen(StockListScreen.class, decisionBundle);
			break;
		case 1:
			// Reset first so that a true value from an earlier call does not survive when bit 13
			// is now clear.
			AppConfig.decisionRight = false;
			// Tests bit 13 of rightsMask; for example, a mask of 0x2000 has that bit set and
			// grants the right.
			if (((int) ((AppConfig.rightsMask >>> 13) & 1L) == 1)) {
				AppConfig.decisionRight = true;
			}
			Bundle extras = new Bundle();
			// The four combinations map to screen ids: both flags set gives 1001, right only gives
			// 1003, enabled only gives 1004, and neither gives 1002.
			if (AppConfig.decisionEnabled && AppConfig.decisionRight) {
				extras.putInt("screenId", 1001);
			} else if (!AppConfig.decisionEnabled && AppConfig.decisionRight) {
				extras.putInt("screenId", 1003);
			} else if (AppConfig.decisionEnabled && !AppConfig.decisionRight) {
				extras.putInt("screenId", 1004);
			} else {
				extras.putInt("screenId", 1002);
			}
			leaveScreen();
			startScreen(DecisionSystem.class, extras);
			break;
		case 2:
			leaveScreen();
			Bundle dezhihuiextras = new Bundle();
			dezhihuiextras.putInt("screenId", 4052);
			startScreen(FiveMinuteListScreen.class, dezhihuiextras);
			break;
		case 3:
			leaveScreen();
			Bundle resourceBundle = new Bundle();
			resourceBundle.putInt("screenId", 4100);
			resourceBundle.putInt("datakey", 3001);
			startScreen(MyFutruesScreen.class, resourceBundle);
			break;
		case 5:
			// Without right 1 the screen stays as it is and leaveScreen is not called.
			if (!AppLog.checkRight(1, this))
				break;
			leaveScreen();
			Bundle bd = new Bundle();
			bd.putInt("screenId", 20109);
			startScreen(WorldMarketScreen.class, bd);
			break;
		case 6:
			leaveScreen();
			// Unlike the other cases, HKMarketScreen is started without a bundle.
			startScreen(HKMarketScreen.class);
			break;
		case 7:
			leaveScreen();
			Bundle newsBundle = new Bundle();
			newsBundle.putInt("screenId", 20013);
			startScreen(BondScreen.class, newsBundle);
			break;
		default:
			break;
		}
	}

	@Override
	public final void onResponse(ResponsePacket dataPacket) {
		// Each block is parsed only when getData returns it, so one packet can update the table
		// several times, in the order 2300, 2301, 2313, 2314, 2312, 2310.
		try {
			byte[] data;
			if ((data = dataPacket.getData(2300)) != null) {
				// Each array size comes from a fresh reader over the same bytes, so both arrays
				// take the leading row count; reader1 then reads that short again before the rows.
				String[][] content = new String[(new PacketReader(data))
						.readShort()][this.tableLayout.getHeaders().length];
				int[][] colors = new int[(new PacketReader(data)).readShort()][this.tableLayout
						.getHeaders().length];
				final PacketReader reader1 = new PacketReader(data);
				int len = reader1.readShort();
				final int limit1 = len - 1;
				// i counts down from limit1 to 0, so Math.abs(i - limit1) runs upward and rows are
				// stored in wire order; for len 3, i goes 2, 1, 0 and fills rows 0, 1, 2.
				for (int i = limit1; i >= 0; --i) {
					// Each record holds a name string, a code string, a precision byte and four
					// ints; the name goes to the last column and the code to the first.
					String colName = reader1.readString();
					content[Math.abs(i - limit1) + 0][0] = reader1.readString();
					colors[Math.abs(i - limit1) + 0][0] = 0xFFFF9C00;
					int prec = reader1.readByte();
					int a = reader1.readInt();
					int b = reader1.readInt();
					content[Math.abs(i - limit1) + 0][1] = ValueFormatter.formatPrice(a,
							prec);
					// The colour comes from comparing a with b, and column 2 reuses that colour
					// for the change rate.
					colors[Math.abs(i - limit1) + 0][1] = ValueFormatter.getColor(a,
							b);
					content[Math.abs(i - limit1) + 0][2] = ValueFormatter.formatChangeRate(a,
							b);
					colors[Math.abs(i - limit1) + 0][2] = colors[Math.abs(i
							- limit1) + 0][1];
					// The readInt calls in the argument positions consume the third and fourth
					// ints in order, so column 3 must be read before column 4.
					content[Math.abs(i - limit1) + 0][3] = ValueFormatter.formatPrice(
							reader1.readInt(), prec);
					colors[Math.abs(i - limit1) + 0][3] = 0xFFFFFFFF;
					content[Math.abs(i - limit1) + 0][4] = String
							.valueOf(reader1.readInt());
					colors[Math.abs(i - limit1) + 0][4] = 0xFFFFFFFF;
					content[Math.abs(i - limit1) + 0][5] = ValueFormatter.formatPrice(b,
							prec);
					colors[Math.abs(i - limit1) + 0][5] = 0xFFFFFFFF;
					content[Math.abs(i - limit1) + 0][6] = colName;
					colors[Math.abs(i - limit1) + 0][6] = 0xFFFFFF00;
				}
				// A short after the rows gives the total record count used for paging.
				final int count = reader1.readShort();

				TableLayout.resetCache();
				tableLayout.setTotalCount(count);
				tableLayout.setStartIndex(currentIndex);// 设置当前刷新页数
				// mode 0 is used when the page has not changed and the table already holds rows; a
				// page change or an empty table uses mode 1.
				if (currentIndex == lastIndex && tableLayout.getRowCount() > 0) {
					tableLayout.setData(0, content, colors);
				} else {
					tableLayout.setData(1, content, colors);
				}
				tableLayout.refresh();

				// After a page change, moving forward trims the head rows only once the table
				// holds at least 50 rows, while moving back always trims the tail rows.
				if (currentIndex != lastIndex) {
					if (currentIndex > lastIndex) {
						if (tableLayout.getRowCount() >= 50) {
							tableLayout.dropHeadRows();
						}
					} else {
						tableLayout.dropTailRows();
					}
				}
				lastIndex = currentIndex;
			}
			if ((data = dataPacket.getData(2301)) != null) {
				String[][] content = new String[(new PacketReader(data))
						.readShort()][this.tableLayout.getHeaders().length];
				int[][] colors = new int[(new PacketReader(data)).readShort()][this.tableLayout
						.getHeaders().length];
				final PacketReader reader3 = new PacketReader(data);
				final int len = reader3.readShort();
				final int limit1 = len - 1;
				for (int i = limit1; i >= 0; --i) {
					String colName = reader3.readString();
					content[Math.abs(i - limit1) + 0][0] = reader3.readString();
					colors[Math.abs(i - limit1) + 0][0] = 0xFFFF9C00;
					int prec = reader3.readByte();
					int a = reader3.readInt();
					int b = reader3.readInt();
					// This record carries four ints after the precision byte, then a fifth int
					// that column 5 reads.
					int c = reader3.readInt();
					int d = reader3.readInt();
					content[Math.abs(i - limit1) + 0][1] = ValueFormatter.formatPrice(a,
							prec);
					colors[Math.abs(i - limit1) + 0][1] = 0xFFFFFFFF;
					content[Math.abs(i - limit1) + 0][2] = ValueFormatter.formatPrice(b,
							prec);
					colors[Math.abs(i - limit1) + 0][2] = 0xFFFFFFFF;
					content[Math.abs(i - limit1) + 0][3] = ValueFormatter.formatPrice(c,
							prec);
					colors[Math.abs(i - limit1) + 0][3] = 0xFFFFFFFF;
					// The fifth int is read here before d fills column 4, so columns 4 and 5 hold
					// the values in the reverse of their wire order.
					content[Math.abs(i - limit1) + 0][5] = String.valueOf(reader3.readInt());
					colors[Math.abs(i - limit1) + 0][5] = 0xFFFFFFFF;
					content[Math.abs(i - limit1) + 0][4] = ValueFormatter.formatPrice(
							d, prec);
					colors[Math.abs(i - limit1) + 0][4] = 0xFFFFFFFF;
					content[Math.abs(i - limit1) + 0][6] = colName;
					colors[Math.abs(i - limit1) + 0][6] = 0xFFFFFF00;
				}
				final int count = reader3.readShort();

				TableLayout.resetCache();
				tableLayout.setTotalCount(count);
				tableLayout.setStartIndex(currentIndex);// 当前页数
				if (currentIndex == lastIndex && tableLayout.getRowCount() > 0) {
					tableLayout.setData(0, content, colors);
				} else {
					tableLayout.setData(1, content, colors);
				}
				tableLayout.refresh();

				if (currentIndex != lastIndex) {

					if (currentIndex > lastIndex) {
						if (tableLayout.getRowCount() >= 50) {
							tableLayout.dropHeadRows();
						}
					} else {
						tableLayout.dropTailRows();
					}
				}
				lastIndex = currentIndex;
			}

			int prec;
			int a;
			int b;
			int c;
			int num;
			int valid;
			if ((data = dataPacket.getData(2313)) != null) {
				final PacketReader reader5 = new PacketReader(data);
				// 计算当前页素有数据个数
				int tempRowNum = reader5.readShort();
				// A full page gets one spare row, and any page after the first gets another; for
				// example, rowLimit 20, 20 rows and currentIndex 20 give 22 rows, and the spare
				// rows stay null text with colour 0.
				int rowNum = (tempRowNum == rowLimit) ? (tempRowNum + 1)
						: tempRowNum;
				if (currentIndex > 0) {
					rowNum = rowNum + 1;
				}

				TableLayout.resetCache();
				// The total count here is the row count of this reply itself, not a trailing short
				// as in the 2300 and 2301 blocks.
				tableLayout.setTotalCount(tempRowNum);

				String[][] content = new String[rowNum][this.tableLayout
						.getHeaders().length];
				int[][] colors = new int[rowNum][this.tableLayout.getHeaders().length];

				final int limit2 = tempRowNum - 1;
				for (int i = limit2; i >= 0; --i) {
					// Four ints per row, all shown as plain numbers in columns 0 to 3.
					prec = reader5.readInt();
					a = reader5.readInt();
					b = reader5.readInt();
					c = reader5.readInt();
					content[Math.abs(i - limit2) + 0][0] = String.valueOf(prec);
					colors[Math.abs(i - limit2) + 0][0] = 0xFFFFFFFF;

					content[Math.abs(i - limit2) + 0][1] = String.valueOf(a);
					colors[Math.abs(i - limit2) + 0][1] = 0xFFFFFFFF;
					content[Math.abs(i - limit2) + 0][2] = String.valueOf(b);
					colors[Math.abs(i - limit2) + 0][2] = 0xFFFFFFFF;
					content[Math.abs(i - limit2) + 0][3] = String.valueOf(c);
					colors[Math.abs(i - limit2) + 0][3] = 0xFFFFFFFF;
					// Column 4 is a + b - c and column 5 is b - c; for example, a 100, b 50 and c
					// 30 give 120 and 20, with int arithmetic wrapping on overflow.
					content[Math.abs(i - limit2) + 0][4] = String.valueOf(a + b
							- c);
					colors[Math.abs(i - limit2) + 0][4] = 0xFFFFFFFF;
					content[Math.abs(i - limit2) + 0][5] = String.valueOf(b - c);
					colors[Math.abs(i - limit2) + 0][5] = 0xFFFFFFFF;
				}

				tableLayout.setStartIndex(currentIndex);// 保存当前页数
				if (currentIndex == lastIndex && tableLayout.getRowCount() > 0) {
					tableLayout.setData(0, content, colors);
				} else {
					tableLayout.setData(1, content, colors);
				}
				tableLayout.refresh();
				// Unlike the 2300 and 2301 blocks, this block does not drop head or tail rows on a
				// page change.
				lastIndex = currentIndex;
			}
			if ((data = dataPacket.getData(2314)) != null) {
				final PacketReader reader5 = new PacketReader(data);
				// 计算当前页素有数据个数
				int tempRowNum = reader5.readShort();
				int rowNum = (tempRowNum == rowLimit) ? (tempRowNum + 1)
						: tempRowNum;
				if (currentIndex > 0) {
					rowNum = rowNum + 1;
				}

				TableLayout.resetCache();
				tableLayout.setTotalCount(tempRowNum);

				String[][] content = new String[rowNum][this.tableLayout
						.getHeaders().length];
				int[][] colors = new int[rowNum][this.tableLayout.getHeaders().length];

				final int limit2 = tempRowNum - 1;
				for (int i = limit2; i >= 0; --i) {
					prec = reader5.readInt();
					a = reader5.readInt();
					b = reader5.readInt();
					c = reader5.readInt();
					// A fifth int, num, follows the four ints used in the 2313 layout.
					num = reader5.readInt();

					content[Math.abs(i - limit2) + 0][0] = String.valueOf(prec);
					colors[Math.abs(i - limit2) + 0][0] = 0xFFFFFFFF;

					content[Math.abs(i - limit2) + 0][1] = String.valueOf(a);
					colors[Math.abs(i - limit2) + 0][1] = 0xFFFFFFFF;
					content[Math.abs(i - limit2) + 0][2] = String.valueOf(b);
					colors[Math.abs(i - limit2) + 0][2] = 0xFFFFFFFF;
					content[Math.abs(i - limit2) + 0][3] = String.valueOf(c);
					colors[Math.abs(i - limit2) + 0][3] = 0xFFFFFFFF;
					// Columns 4 and 6 show c and num as shares of c + num; for example, c 30 and
					// num 70 pass 30 of 100 and 70 of 100 to formatPercent.
					content[Math.abs(i - limit2) + 0][4] = ValueFormatter.formatPercent(c,
							c + num);
					colors[Math.abs(i - limit2) + 0][4] = 0xFFFFFFFF;
					content[Math.abs(i - limit2) + 0][5] = String.valueOf(num);
					colors[Math.abs(i - limit2) + 0][5] = 0xFFFFFFFF;
					content[Math.abs(i - limit2) + 0][6] = ValueFormatter.formatPercent(
							num, c + num);
					colors[Math.abs(i - limit2) + 0][6] = 0xFFFFFFFF;
				}

				tableLayout.setStartIndex(currentIndex);// 保存当前页数
				if (currentIndex == lastIndex && tableLayout.getRowCount() > 0) {
					tableLayout.setData(0, content, colors);
				} else {
					tableLayout.setData(1, content, colors);
				}
				tableLayout.refresh();
				lastIndex = currentIndex;
			}

			if ((data = dataPacket.getData(2312)) != null) {
				final PacketReader reader5 = new PacketReader(data);
				// 计算当前页素有数据个数
				int tempRowNum = reader5.readShort();
				int rowNum = (tempRowNum == rowLimit) ? (tempRowNum + 1)
						: tempRowNum;
				if (currentIndex > 0) {
					rowNum = rowNum + 1;
				}

				TableLayout.resetCache();
				tableLayout.setTotalCount(tempRowNum);

				String[][] content = new String[rowNum][this.tableLayout
						.getHeaders().length];
				int[][] colors = new int[rowNum][this.tableLayout.getHeaders().length];

				final int limit2 = tempRowNum - 1;
				for (int i = limit2; i >= 0; --i) {
					// In this record the name string comes before the code string, then come four
					// ints: a, b, c and valid.
					String name = reader5.readString();
					content[Math.abs(i - limit2) + 0][6] = name;
					colors[Math.abs(i - limit2) + 0][6] = 0xFFFFFFFF;

					String code = reader5.readString();
					content[Math.abs(i - limit2) + 0][0] = code;
					colors[Math.abs(i - limit2) + 0][0] = 0xFFFF9C00;

					a = reader5.readInt();
					b = reader5.readInt();
					c = reader5.readInt();
					valid = reader5.readInt();
					content[Math.abs(i - limit2) + 0][1] = String.valueOf(b);
					colors[Math.abs(i - limit2) + 0][1] = 0xFFFFFFFF;
					// c and valid are formatted with a fixed two decimal places and a trailing
					// percent sign, whatever precision the other blocks use.
					content[Math.abs(i - limit2) + 0][2] = ValueFormatter.formatPrice(c,
							2)
							+ "%";
					colors[Math.abs(i - limit2) + 0][2] = 0xFFFFFFFF;
					content[Math.abs(i - limit2) + 0][3] = ValueFormatter.formatPrice(
							valid, 2)
							+ "%";
					colors[Math.abs(i - limit2) + 0][3] = 0xFFFFFFFF;
					content[Math.abs(i - limit2) + 0][4] = String.valueOf(a);
					colors[Math.abs(i - limit2) + 0][4] = 0xFFFFFFFF;
					// Column 5 is the change rate of b against a, while columns 1 and 4 show b and
					// a unformatted.
					content[Math.abs(i - limit2) + 0][5] = ValueFormatter.formatChangeRate(b,
							a);
					colors[Math.abs(i - limit2) + 0][5] = 0xFFFFFFFF;
				}

				tableLayout.setStartIndex(currentIndex);// 保存当前页数
				if (currentIndex == lastIndex && tableLayout.getRowCount() > 0) {
					tableLayout.setData(0, content, colors);
				} else {
					tableLayout.setData(1, content, colors);
				}
				tableLayout.refresh();
				lastIndex = currentIndex;
			}

			if ((data = dataPacket.getData(2310)) != null) {
				// The 2310 block is read as two strings followed by two single bytes.
				final PacketReader reader5 = new PacketReader(data);
				String code = reader5.readString();
				String name = reader5.readString();
				int datePrecise = reader5.readByte();
				int pricePrecise = reader5.readByte();
				dataPacket.getData(2311);
			}
		} catch (final Exception ex) {
			// Any parse failure, such as a reply shorter than its row count implies, lands here;
			// blocks processed earlier in the same packet have already updated the table, and
			// refresh redraws whatever the table now holds.
			ex.printStackTrace();
			lastIndex = currentIndex;
			tableLayout.refresh();
		}
	}

	@Override
	public final void computeLayout() {
		// Computed once, while still 0. For example, height 40, fontScale 1.0 and density 2 give
		// 40 + 8 = 48.
		if(AppConfig.bottomBarHeight == 0){
			AppConfig.bottomBarHeight = (int) (AppConfig.bottomButtonRect.height*AppConfig.fontScale + 4.0F * AppConfig.density);
		}
		// In portrait the title bar and bottom bar are subtracted as well; landscape takes off
		// only the task bar and tab heights because initViews and onConfigurationChanged hide
		// those bars there.
		if (orientation == 0) {
			// For example, screen height 800, title 50, bottom 48, task bar 40 and tab 60 leave a
			// table height of 602.
			AppConfig.tableRect = new ScreenRect(0, 0,
					AppConfig.screenWidth, AppConfig.screenHeight
							- AppConfig.titleBarHeight - AppConfig.bottomBarHeight -
							AppConfig.taskBarHeight
							- FundTabHost.tabHeight);
			// 30% of baseWidth, in integer arithmetic, is taken off. For example, 150
			// gives 45.
			listRect = new ScreenRect(0, 0 + AppConfig.taskBarHeight,
					AppConfig.screenWidth, AppConfig.screenHeight
							- AppConfig.titleBarHeight - AppConfig.bottomBarHeight
							- AppConfig.taskBarHeight
							- AppConfig.baseWidth * 30 / 100);
		} else {
			// In landscape only the task bar and tab heights are subtracted from the screen
			// height.
			AppConfig.tableRect = new ScreenRect(0, 0, AppConfig.screenWidth,
					AppConfig.screenHeight - AppConfig.taskBarHeight
							- FundTabHost.tabHeight);
			listRect = new ScreenRect(0, 0
					+ AppConfig.taskBarHeight, AppConfig.screenWidth,
					AppConfig.screenHeight - AppConfig.taskBarHeight - AppConfig.baseWidth
							* 30 / 100);
		}
	}

	@Override
	public final void onProgress(int status_modle) {
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// PORTRAIT (1) becomes 0 and LANDSCAPE (2) becomes 1, which matches the orientation
		// != 0 test in initViews.
		orientation = newConfig.orientation - 1;
		AppLog.debug("orientation = " + orientation);

		// Order matters: the screen is measured, icons are loaded and the rects are recomputed
		// before relayout and the table resize below read them.
		measureScreen();
		loadIcons();
		computeLayout();

		relayout();

		// Any orientation other than portrait hides the bars, which matches the rects that
		// computeLayout produced.
		if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			bottomButton.setVisibility(View.VISIBLE);
			taskBar.setVisibility(View.VISIBLE);
		} else {
			bottomButton.setVisibility(View.INVISIBLE);
			taskBar.setVisibility(View.INVISIBLE);
		}

		// With the screenId of 2614 that initViews sets, the table takes the else branch and uses
		// AppConfig.tableRect.
		if (screenId != 2611) {
			RelativeLayout.LayoutParams params = null;
			if (screenId == 2601
					|| screenId == 2602) {
				params = new RelativeLayout.LayoutParams(listRect.width,
						listRect.height);
				params.setMargins(listRect.x, listRect.y, 0, 0);
				tableLayout.setRect(listRect);
			} else {
				params = new RelativeLayout.LayoutParams(AppConfig.tableRect.width,
						AppConfig.tableRect.height);
				params.setMargins(AppConfig.tableRect.x, AppConfig.tableRect.y, 0, 0);
				tableLayout.setRect(AppConfig.tableRect);
			}
			tableLayout.setLayoutParams(params);
			// The size is reset, the columns are recomputed and the scroll is reset after the new
			// params, so the column widths follow the new rect.
			tableLayout.resetSize();
			tableLayout.computeColumns();
			tableLayout.resetScroll();
			// 子标签控件在本界面中可能未创建
			if (shareController != null) {
				shareController.setArea(AppConfig.tabRect);
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_MENU:
			refreshData();
			break;
		case KeyEvent.KEYCODE_BACK:

			// When the stack holds at most this screen, MainScreen is started before this screen
			// is removed from the stack and finished.
			if (AppConfig.screenStack.size() <= 1) {
				startScreen(MainScreen.class);
			}
			AppConfig.screenStack.removeElement(this);
			finish();
			break;
		case KeyEvent.KEYCODE_SEARCH:
			startScreen(SearchStockScreen.class);
			break;
		default:
			break;
		}
		// false is returned for every key, including the ones handled above, so Android treats the
		// event as not consumed.
		return false;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saves screenId under the same "screenId" key that the other screens receive in their
		// bundles.
		outState.putInt("screenId", screenId);
	}
}
