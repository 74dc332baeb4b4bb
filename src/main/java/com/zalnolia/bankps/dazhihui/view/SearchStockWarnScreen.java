/*
 * Implements a stock search screen that sends the typed text as a search query once typing pauses
 * and fills a result list from the reply. Input changes arrive through the watcher on searchInput,
 * and the periodic onTimerTick call turns a pending, idle input into a request. onResponse parses
 * whichever reply section is present into the three parallel lists codes, names and displayNames.
 * It then posts a message to resultHandler: code 1 when the lists were refilled, code 2 when
 * nothing usable came back. requestStocks sends a separate request for a given set of codes, whose
 * reply goes through the same path.
 */
package com.zalnolia.bankps.dazhihui.view;

import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.Menu;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import com.zalnolia.bankps.dazhihui.AppConfig;
import com.zalnolia.bankps.dazhihui.R;
import com.zalnolia.bankps.dazhihui.WindowsManager;
import com.zalnolia.bankps.dazhihui.net.PacketReader;
import com.zalnolia.bankps.dazhihui.net.RequestPacket;
import com.zalnolia.bankps.dazhihui.net.RequestTask;
import com.zalnolia.bankps.dazhihui.net.ResponsePacket;
import com.zalnolia.bankps.dazhihui.util.AppLog;
import com.zalnolia.bankps.dazhihui.widget.SoftInput;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class SearchStockWarnScreen extends WindowsManager {
	/**
	 * Time in milliseconds of the latest input; onTimerTick waits until 500 ms past this before
	 * sending.
	 */
	long lastInputTime;

	private ButtonClickListener buttonListener;
	CharSequence inputText;
	private ItemClickListener3 itemClickListener;
	Button leftButton;
	private int marketType = 0;
	List names;
	private Looper looper;
	/**
	 * codes, names and displayNames are filled together, so one index gives the code, name and
	 * formatted code of the same stock.
	 */
	List codes;
	List displayNames;
	private ImageView clearButton;
	private ResultHandler resultHandler;
	Button rightButton;
	private String searchKeyword = "";
	boolean searchPending = false;
	ListView resultList;
	SoftInput searchInput;
	ResultAdapter resultAdapter;
	/**
	 * True once the views are built, and set false whenever a request is sent from this screen.
	 */
	boolean ready;
	private static String shIndexCode = "SH000001";
	private static String szIndexCode = "SZ399001";

	@Override
	public final void initViews() {
		setContentView(R.layout.search_stock);
		searchInput = (SoftInput) findViewById(R.id.search_input);
		searchInput.bindScreen(this);
		resultList = (ListView) findViewById(R.id.search_result_list);
		displayNames = new ArrayList();
		names = new ArrayList();
		codes = new ArrayList();
		itemClickListener = new ItemClickListener3(this);
		leftButton = (Button) findViewById(R.id.search_left_button);
		rightButton = (Button) findViewById(R.id.search_right_button);
		buttonListener = new ButtonClickListener(this);
		resultList.setOnItemClickListener(itemClickListener);
		leftButton.setOnClickListener(buttonListener);
		rightButton.setOnClickListener(buttonListener);
		clearButton = (ImageView) findViewById(R.id.stockcode_clear);
		// The clear icon starts out hidden (8 is View.GONE).
		clearButton.setVisibility(8);
		clearButton.setOnClickListener(new ClearClickListener(this));
		searchInput.addTextChangedListener(new SearchTextWatcher(this));
		applyScreenSetting(AppConfig.screenSetting);
		ready = true;
		// resultHandler is bound to the looper of the thread that ran initViews, so the result
		// messages posted from onResponse are handled on that thread.
		looper = Looper.myLooper();
		resultHandler = new ResultHandler(this, looper);
	}

	/** Sends the search request once the input has been idle for 500 ms. */
	@Override
	public final void onTimerTick() {
		// Example: input at t=1000 makes a tick at t=1400 return early, while a tick at t=1500
		// passes because 1500 is not less than 1000+500.
		if (!searchPending || System.currentTimeMillis() < lastInputTime + 500) {
			return;
		}
		searchPending = false;
		// Whitespace-only input still clears searchPending but sends nothing and leaves the
		// buttons as they are.
		if (!"".equals(inputText.toString().trim())) {
			String input = inputText.toString();
			ready = false;
			RequestPacket[] packets = new RequestPacket[2];
			packets[0] = new RequestPacket(2939);
			// The keyword is upper-cased once and written into both packets, so the two queries
			// always match.
			searchKeyword = input.toUpperCase();
			packets[0].writeString(searchKeyword);
			packets[1] = new RequestPacket(2943);
			packets[1].writeString(searchKeyword);
			// Both packets travel in one RequestTask tagged with this screen's id.
			sendRequest(new RequestTask(packets, screenId), false);
			leftButton.setEnabled(true);
			rightButton.setEnabled(true);
		}
	}

	@Override
	public final void hideInput() {
		if (searchInput != null) {
			searchInput.hideKeyboard();
		}
	}

	@Override
	public final void onCreateMenu(Menu menu) {
	}

	@Override
	public final void onError(Exception e) {
	}

	/**
	 * Writes 106, then marketType (which starts at 0), then the code vector into one packet of
	 * type 2955, sends it, and closes the packet after sendRequest has taken it.
	 */
	public final void requestStocks(Vector stockCodes) {
		ready = false;
		RequestPacket packet = new RequestPacket(2955);
		packet.writeShort(106);
		packet.writeShort(marketType);
		packet.writeVector(stockCodes);
		sendRequest(new RequestTask(packet, screenId), true);
		packet.close();
	}

	/**
	 * Checks the reply sections in a fixed order (2955, then 2943, then 2939) and handles only the
	 * first one present. Any exception while parsing, or a reply with none of the three sections,
	 * ends in message code 2.
	 */
	@Override
	public final void onResponse(ResponsePacket response) {
		int index = 0;
		try {
			byte[] stockData = response.getData(2955);
			if (stockData != null) {
				PacketReader reader = new PacketReader(stockData);
				reader.readShort();
				reader.readShort();
				reader.readShort();
				int count = reader.readShort();
				codes.clear();
				displayNames.clear();
				names.clear();
				int type = screenId;
				// Records that fail isValidStock are skipped, but the loop still counts them. For
				// example, count 3 with one invalid record leaves two entries in each list.
				while (index < count) {
					String code = reader.readString();
					String name = reader.readString();
					// A record holds two strings, a skipped byte, the stock type byte and six
					// ints; every field is read even if unused, so the reader stays aligned with
					// the next record.
					reader.readByte();
					int stockType = reader.readByte();
					reader.readInt();
					reader.readInt();
					reader.readInt();
					reader.readInt();
					reader.readInt();
					reader.readInt();
					if (AppLog.isValidStock(stockType, code)) {
						codes.add(code);
						names.add(name);
						displayNames.add(AppLog.formatCode(code));
					}
					index++;
				}
				// The click listener is set again after each refill, as in the other two branches.
				Message message = Message.obtain(resultHandler, 1);
				resultHandler.sendMessage(message);
				resultList.setOnItemClickListener(itemClickListener);
				return;
			}
			byte[] listData = response.getData(2943);
			if (listData != null) {
				PacketReader reader = new PacketReader(listData);
				int count = reader.readShort();
				codes.clear();
				displayNames.clear();
				names.clear();
				while (index < count) {
					String code = reader.readString();
					String name = reader.readString();
					if (AppLog.isValidStock(reader.readByte(), code)) {
						codes.add(code);
						names.add(name);
						displayNames.add(AppLog.formatCode(code));
					}
					index++;
				}
				Message message = Message.obtain(resultHandler, 1);
				resultHandler.sendMessage(message);
				resultList.setOnItemClickListener(itemClickListener);
				return;
			}
			byte[] singleData = response.getData(2939);
			if (singleData != null) {
				// An empty single-result section posts code 2 and returns before the lists are
				// cleared, so the earlier results stay in them.
				if (singleData.length == 0) {
					Message message = Message.obtain(resultHandler, 2);
					resultHandler.sendMessage(message);
					return;
				}
				PacketReader reader = new PacketReader(singleData);
				String code = reader.readString();
				String name = reader.readString();
				int stockType = reader.readByte();
				codes.clear();
				displayNames.clear();
				names.clear();
				if (AppLog.isValidStock(stockType, code)) {
					codes.add(code);
					names.add(name);
					displayNames.add(AppLog.formatCode(code));
				}
				Message message = Message.obtain(resultHandler, 1);
				resultHandler.sendMessage(message);
				resultList.setOnItemClickListener(itemClickListener);
				return;
			}
		} catch (Exception e) {
			Message message = Message.obtain(resultHandler, 2);
			resultHandler.sendMessage(message);
			return;
		}
		Message message = Message.obtain(resultHandler, 2);
		resultHandler.sendMessage(message);
	}

	@Override
	public final void onProgress(int status) {
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
		switch (keyCode) {
			// back key
			case 4:
				// When this is the only screen on the stack, MainScreen is started first so that
				// leaving still leaves a screen open. The key event is then passed to the
				// superclass in any case.
				if (AppConfig.screenStack.size() <= 1) {
					startScreen(MainScreen.class);
				}
				AppConfig.screenStack.removeElement(this);
				finish();
				break;
		}
		return super.onKeyDown(keyCode, keyEvent);
	}
}
