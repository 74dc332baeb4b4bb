/*
 * Builds a numbered list menu of trading actions and sends each tap to the screen for that row.
 * Tapping a row goes through m_onItemClickListener, which switches on the row position. Most rows
 * open a screen, either through startScreen or through an explicit Intent carrying a screenId. The
 * change-account row clears TradeHelper, re-enters trading and closes this menu. The exit row asks
 * for confirmation, then stops TradeHelper and Protector. The network, timer and menu callbacks
 * are empty.
 */
package com.zalnolia.bankps.dazhihui.trade;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.zalnolia.bankps.R;
import com.zalnolia.bankps.dazhihui.WindowsManager;
import com.zalnolia.bankps.dazhihui.net.ResponsePacket;
import com.zalnolia.bankps.dazhihui.trade.n.Protector;
import com.zalnolia.bankps.dazhihui.trade.n.TradeHelper;

public class TradeMenu extends WindowsManager {
	/**
	 * Row labels in display order. The click switch relies on these same positions (0 to 13), so
	 * moving an entry here means moving its case too.
	 */
	private String[] listName = { "资产查询", "持股明细", "委托买入", "委托卖出", "交易撤单",
			"银证转账", "当日委托", "当日成交", "历史委托", "历史成交", "新股配号", "更换账号",
			"超时保护", "退出委托" };

	public void initViews() {
		goToList();
	}

	/**
	 * Must run after the content view can be set, because it inflates the layout itself before
	 * looking up the ListView.
	 */
	public void goToList() {
		screenId = 3050;
		setContentView(R.layout.trademenu_layout);
		ListView listView = (ListView) findViewById(R.id.TradeMenu_ListView);
		// Prefix each entry with its 1-based position
		for (int i = 0; i < listName.length; i++) {
			// The array is rewritten in place, so the numbers become part of the stored labels.
			// Because + is left-associative, i + 1 is added as ints before concatenation, so i = 2
			// gives "3." rather than "21.".
			listName[i] = i + 1 + "." + listName[i];
		}
		listView.setAdapter(new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1, listName));
		listView.setOnItemClickListener(new m_onItemClickListener());
		super.setTitle("委托交易");
	}

	/**
	 * arg2 is the tapped row's position, so each case number equals that row's index in listName.
	 */
	class m_onItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			Intent intent = new Intent();
			Bundle bd = null;
			switch (arg2) {
			case 0:
				startScreen(CapitalandHoldingTable.class);
				break;
			case 1:
				startScreen(TradeMenuNew.class);
				break;
			// Positions 2 and 3 open the same EntrustNew screen; the only difference is the
			// bundled screenId, 0 for position 2 and 1 for position 3.
			case 2:
				bd = new Bundle();
				bd.putInt("screenId", 0);
				startScreen(EntrustNew.class, bd);
				break;
			case 3:
				bd = new Bundle();
				bd.putInt("screenId", 1);
				startScreen(EntrustNew.class, bd);
				break;
			case 4:
				startScreen(CancelTable.class);
				break;
			case 5:
				startScreen(TransferMenu.class);
				break;
			case 6:
				startScreen(EntrustTable_today.class);
				break;
			case 7:
				startScreen(BargainTable_today.class);
				break;
			// Positions 8 to 10 build the Intent by hand and pass their screenId as an extra
			// instead of using startScreen.
			case 8:
				intent = new Intent();
				bd = new Bundle();
				bd.putInt("screenId", 3055);
				intent.putExtras(bd);
				intent.setClass(TradeMenu.this, EntrustTable_history.class);
				startActivity(intent);
				break;
			case 9:
				intent = new Intent();
				bd = new Bundle();
				bd.putInt("screenId", 3068);
				intent.putExtras(bd);
				intent.setClass(TradeMenu.this, BargainTable_history.class);
				startActivity(intent);
				break;
			case 10:
				intent = new Intent();
				bd = new Bundle();
				bd.putInt("screenId", 3069);
				intent.putExtras(bd);
				intent.setClass(TradeMenu.this, LuckyTable_history.class);
				startActivity(intent);
				break;
			// Clears the stored trade session, starts trade entry again from this screen, then
			// finishes this menu so it does not remain open behind the new flow.
			case 11:
				TradeHelper.clear();
				TradeHelper.enterTrade(TradeMenu.this);
				finish();
				break;
			case 12:
				startScreen(ProtectorForm.class);
				break;
			case 13:
				exitwt();
				break;
			}
		}
	}

	/**
	 * Nothing is torn down until the user confirms. Cancel runs an empty listener, and the dialog
	 * closes by itself.
	 */
	public void exitwt() {
		new AlertDialog.Builder(TradeMenu.this)
				.setIcon(R.drawable.alert_dialog_icon)
				.setTitle(R.string.ifwantwtquit)
				.setPositiveButton(R.string.confirm,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								// On confirm, heartbeats are turned off, the Protector singleton
								// is stopped and trade state is cleared before the menu closes.
								TradeHelper.canHeart = false;
								Protector.getInstance().done();
								TradeHelper.clear();
								TradeMenu.this.finish();
							}
						})
				.setNegativeButton(R.string.cancel,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
							}
						}).show();
	}

	public void onResponse(ResponsePacket rep) {
	}

	public void onError(Exception e) {
	}

	public void onCreateMenu(Menu menu) {
	}

	public void onProgress(int itemId) {
	}

	public void onScreenPause() {
	}

	public void onStopScreen() {
	}

	public void onTimerTick() {
	}

	/**
	 * Back finishes the screen. Every key returns false and super is never called, so no key gets
	 * the inherited handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return false;
	}
}
