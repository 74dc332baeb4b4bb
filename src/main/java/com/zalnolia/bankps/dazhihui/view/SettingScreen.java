/*
 * Presents the settings as a two-level list: a top list (mode 1001) and four sub-lists (modes 1002
 * to 1005), rebuilt in place by fillItems and switchMode, with the back key returning to the top
 * list. Taps in onItemClick open option dialogs, other screens, web pages or WarnActivity, or send
 * request packets. Server replies reach onResponse, which reads blocks 2954, 2912 and 2953 and
 * shows WarnActivity with a result type. The dialog checkbox listeners fill flagOne, flagTwo,
 * flagThree and savedFlags, and sendSaveFlags combines the first three into flagBits. flagBits is
 * stored only after a successful 2953 reply. initViews must run first, because switchMode and the
 * back key rely on the adapter, the title view and the label tables it sets up.
 */
package com.zalnolia.bankps.dazhihui.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;

import com.zalnolia.bankps.dazhihui.AppConfig;
import com.zalnolia.bankps.dazhihui.WarnActivity;
import com.zalnolia.bankps.dazhihui.WindowsManager;
import com.zalnolia.bankps.dazhihui.adv.AdvLoader;
import com.zalnolia.bankps.dazhihui.adapter.SettingListAdapter;
import com.zalnolia.bankps.dazhihui.codec.TextDecoder;
import com.zalnolia.bankps.dazhihui.model.SelectableItem;
import com.zalnolia.bankps.dazhihui.net.PacketReader;
import com.zalnolia.bankps.dazhihui.net.RequestPacket;
import com.zalnolia.bankps.dazhihui.net.RequestTask;
import com.zalnolia.bankps.dazhihui.net.ResponsePacket;
import com.zalnolia.bankps.dazhihui.newtrade.TradeOutsideScreen;
import com.zalnolia.bankps.dazhihui.rms.RmsAdapter;
import com.zalnolia.bankps.dazhihui.util.AppLog;
import com.zalnolia.bankps.dazhihui.widget.TaskBar;
import com.zalnolia.bankps.dazhihui.widget.TitleView;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import com.zalnolia.bankps.dazhihui.R;

public class SettingScreen extends WindowsManager implements AdapterView.OnItemClickListener {

	private ListView listView;
	private TitleView titleView;
	/**
	 * Built by showOptionDialog for spinner-style option types; entries 0, 1 and 2 are preset from
	 * the related-stock, quote and warning intervals.
	 */
	Spinner[] spinners;

	/**
	 * 1001 is the top list and 1002 to 1005 are the sub-lists; it picks the branch in onItemClick
	 * and what the back key does.
	 */
	private int mode;
	/**
	 * Read only in onResponse, where it decides how a block 2912 reply with return code 0 is
	 * handled.
	 */
	private int pendingAction;
	/**
	 * Rebuilt by each fillItems call and then handed to the adapter.
	 */
	private List items;
	/**
	 * Row 0 holds the top-list titles, which also serve as sub-list headings; rows 1 to 4 hold the
	 * sub-list titles.
	 */
	private String[][] optionLabels;
	/**
	 * Row 0 gives the first three top entries an arrow. Each other row is a single zero, so its
	 * sub-list shows no arrows.
	 */
	private int[][] optionValues;
	/**
	 * Each row is passed as fillItems' status. Row 0 asks to highlight position 8, the ninth
	 * entry. Rows 1 and 2 hold 0, which highlights nothing.
	 */
	private int[][] defaultSelections;

	private SettingListAdapter adapter;

	/**
	 * 1-based choice in a radio dialog. It matches the RadioButton ids, which are position plus
	 * one.
	 */
	int selectedIndex = -1;
	/**
	 * Working copy of AppConfig.warningFlags toggled by the warning checkboxes; 1 means unchecked
	 * and 0 means checked.
	 */
	byte[] savedFlags;
	/**
	 * SMS box bitmask. It is loaded when the type 4 dialog opens, rebuilt in sendSaveFlags and
	 * stored in onResponse.
	 */
	private int flagBits = 0;
	/**
	 * flagOne, flagTwo and flagThree each hold either their bit value (1, 2 or 4) or 0, so
	 * sendSaveFlags can OR them straight into a mask.
	 */
	int flagOne = 0;
	int flagTwo = 0;
	int flagThree = 0;
	/**
	 * Seconds offered for refreshing. indexOfInterval maps a value back to its position, and
	 * getRefreshInterval maps a position to its value.
	 */
	private int[] refreshIntervals = { 5, 15, 20, 30, 60 };

	/**
	 * Paired by position with iconLabels for the menu built in refreshData. openScreen's positions
	 * 0 to 3 follow this order.
	 */
	private Integer[] iconIds = { R.drawable.menu_icon_live_news, R.drawable.menu_icon_community, R.drawable.menu_icon_tell_friend, R.drawable.menu_icon_feedback };
	private String[] iconLabels = null;

	/**
	 * 填充当前使用的选项列表.
	 * @param titles 当前模式下的选项标题
	 * @param values 各选项的标记, 大于0时设置
	 * @param status status[0] 为高亮选项的位置
	 */
	private void fillItems( String[] titles, int[] values, int[] status ) {
		// A fresh list is built on every call, so earlier SelectableItem instances are never
		// reused.
		items = new ArrayList();
		SelectableItem item = null;
		for( int i = 0; i < titles.length; i++ ) {
			item = new SelectableItem();
			item.setTitle( titles[i] );
			// An arrow needs a value at that index that is above 0. With row 0's {1, 2, 3}, items
			// 0 to 2 get arrows; a five-entry sub-list with {0} gets none.
			if( i < values.length && values[i] > 0 )
				item.setHasArrow( true );
			else
				item.setHasArrow( false );
			// Because status[0] must be above 0, index 0 can never be highlighted. The top list's
			// status of 8 highlights the ninth title only if there are at least nine.
			if( status[0] > 0 && status[0] == i )
				item.setSelected( true );
			else
				item.setSelected( false );
			items.add( item );
		}
	}

	/**
	 * 切换模式显示对应条目
	 * @param m mode
	 */
	private void switchMode( int m ) {
		// Each case rebuilds items from one label row, pushes them into the adapter, records the
		// mode and takes its heading from optionLabels[0]. Modes 1004 and 1005 share value row 3
		// and heading optionLabels[0][2]. An unknown mode leaves the list and mode unchanged.
		switch( m ) {
		case 1002:
			fillItems( optionLabels[1], optionValues[1], defaultSelections[0] );
			adapter.setItems( items );
			mode = 1002;
			titleView.setTitle( optionLabels[0][0] );
			break;
		case 1003:
			fillItems( optionLabels[2], optionValues[2], defaultSelections[1] );
			adapter.setItems( items );
			mode = 1003;
			titleView.setTitle( optionLabels[0][1] );
			break;
		case 1004:
			fillItems( optionLabels[3], optionValues[3], defaultSelections[1] );
			adapter.setItems( items );
			mode = 1004;
			titleView.setTitle( optionLabels[0][2] );
			break;
		case 1005:
			fillItems( optionLabels[4], optionValues[3], defaultSelections[0] );
			adapter.setItems( items );
			mode = 1005;
			titleView.setTitle( optionLabels[0][2] );
			break;
		}
	}

	@Override
	public final void initViews() {
		setContentView( R.layout.setting_screen );
		// The "type" extra lets a caller open a sub-list directly; 1001, the top list, is the
		// default.
		Bundle extras = getIntent().getExtras();
		if( extras != null )
			mode = extras.getInt( "type", 1001 );
		else
			mode = 1001;

		// The store is written and closed in onResponse when a 2953 reply reports success.
		settingsStore = new RmsAdapter( this );

		setFatherLayout( findViewById( R.id.setting_root ) );
		listView = (ListView) findViewById( R.id.setting_list );
		titleView = (TitleView) findViewById( R.id.setting_title );

		TaskBar bar = (TaskBar) findViewById( R.id.setting_task_bar );
		bar.setStyle( 14 );
		bar.setSelectedIndex( -1 );

		iconLabels = getResources().getStringArray( R.array.home_menu_labels_alt );

		optionLabels = new String[5][];
		optionLabels[0] = getResources().getStringArray( R.array.setting_top_items );
		optionLabels[1] = getResources().getStringArray( R.array.setting_account_items );
		optionLabels[2] = getResources().getStringArray( R.array.setting_system_items );
		optionLabels[3] = getResources().getStringArray( R.array.setting_service_items );
		optionLabels[4] = getResources().getStringArray( R.array.setting_more_items );
		optionValues = new int[][] { { 1, 2, 3 }, new int[1], new int[1], new int[1], new int[1] };
		defaultSelections = new int[][] { { 8 }, new int[1], new int[1] };

		fillItems( optionLabels[0], optionValues[0], defaultSelections[0] );
		adapter = new SettingListAdapter( this, items );
		listView.setAdapter( adapter );
		listView.setOnItemClickListener( this );

		// Computed once and cached in AppConfig for later screens. A value of 0 means it has not
		// been computed yet.
		if( AppConfig.titleBarHeight == 0 )
			AppConfig.titleBarHeight = (int) (AppConfig.bottomButtonRect.height * AppConfig.fontScale + 4.0F * AppConfig.density);
		// The list gets whatever the bars leave. For example, 800 minus 50, 25 and 60 gives 665,
		// and the list margins are then subtracted.
		int content_h = AppConfig.screenHeight - AppConfig.titleBarHeight - AppConfig.statusBarHeight - AppConfig.taskBarHeight;
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) listView.getLayoutParams();
		params.height = content_h - params.topMargin - params.bottomMargin;
		listView.setLayoutParams( params );

		// Runs after the adapter is attached, because switchMode calls adapter.setItems.
		if( mode != 1001 )
			switchMode( mode );
	}

	@Override
	public final void onCreateMenu( Menu menu ) {}

	@Override
	public final void onStartScreen() {}

	@Override
	public final void onScreenPause() {}

	@Override
	public final void onResponse( ResponsePacket response ) {
		// Block 2954 answers the request sent by top-list item 6. The leading int is skipped, and
		// the string is decoded and shown in WarnActivity as type 103 under the disclaimer title.
		byte[] buffer = response.getBlock( 2954 );
		if( buffer != null ) {
			PacketReader reader = new PacketReader( buffer );
			reader.readInt();
			String[] tmp = null;
			String tmpStr = null;

			tmpStr = reader.readString();
			TextDecoder decoder = new TextDecoder( this );
			decoder.decode( tmpStr.getBytes() );
			tmpStr = decoder.getText();
			// The decoded text loses as many leading characters as the decoder's prefix has.
			tmp = new String[] { tmpStr.substring( decoder.getPrefix().length() ) };
			Bundle b = new Bundle();
			b.putInt( "type", 103 );
			b.putString( "body", tmp[0] );
			b.putString( "title", getString( R.string.setting_disclaimer ) );
			Intent intent = new Intent();
			intent.putExtras( b );
			intent.setClass( this, WarnActivity.class );
			WarnActivity.setOwner( this );
			startActivity( intent );
		}
		// Block 2912 starts with a return-code byte. Every outcome shows type 29 unless the code
		// is 0 and pendingAction changes it.
		buffer = response.getBlock( 2912 );
		if( buffer != null ) {
			PacketReader reader = new PacketReader( buffer );
			int returncode = reader.readByte();
			int type = 29;
			if( returncode == 0 ) {

				// pendingAction 0 replaces AppConfig.messageList with the received questions,
				// saves, shows them in a list dialog and reports type 31. 1 reports 30 and 3
				// reports 28. 2 records the received lines in AppLog and returns without opening
				// WarnActivity.
				if( pendingAction == 0 ) {

					String[] questions = reader.readStringArray();
					AppConfig.messageList = new Vector();
					for( int i = 0; i < questions.length; i++ ) {
						AppConfig.messageList.add( questions[i] );
					}
					AppLog.save();
					showListDialog( 2, AppConfig.messageList );
					type = 31;
				}
				else if( pendingAction == 1 ) {
					type = 30;

				}
				else if( pendingAction == 2 ) {

					String[] info = reader.readStringArray();
					for( int i = 0; i < info.length; i++ ) {
						AppLog.addRecord( info[i] );
					}
					AppLog.save();
					return;
				}

				else if( pendingAction == 3 ) {
					type = 28;

				}
			}
			else if( returncode == 1 ) {

				type = 29;

			}
			else if( returncode == 2 ) {

				type = 29;

			}
			else if( returncode == 3 ) {

				type = 29;
			}

			Bundle b = new Bundle();
			b.putInt( "type", type );

			Intent intent = new Intent();
			intent.putExtras( b );

			intent.setClass( this, WarnActivity.class );
			WarnActivity.setOwner( this );
			startActivity( intent );
		}
		else {

			// Checked only when no 2912 block is present. Block 2953 is the reply to
			// sendSaveFlags.
			buffer = response.getBlock( 2953 );
			if( buffer != null ) {
				PacketReader reader = new PacketReader( buffer );

				int ret = reader.readShort();
				int type = 21;
				// Only 0 stores flagBits as AppConfig.smsBoxChoice and persists it under
				// "SMSMESSAGEBOX_CHOICE". Codes 1 to 3 map to types 22 to 24, and any other code
				// keeps 21.
				if( ret == 0 ) {

					type = 21;
					AppConfig.smsBoxChoice = flagBits;
					settingsStore.putInt( "SMSMESSAGEBOX_CHOICE", AppConfig.smsBoxChoice );
					settingsStore.close();
				}
				else if( ret == 1 ) {
					type = 22;
				}
				else if( ret == 2 ) {
					type = 23;
				}
				else if( ret == 3 ) {
					type = 24;
				}

				Bundle b = new Bundle();
				b.putInt( "type", type );

				Intent intent = new Intent();
				intent.putExtras( b );
				intent.setClass( this, WarnActivity.class );
				startActivity( intent );
			}
		}
	}

	@Override
	public final void onError( Exception e ) {}

	@Override
	public final void openScreen( int position ) {
		// Positions follow the iconIds menu order. Items 0, 1 and 3 open BrowserScreen with
		// "nexturl" and "names", while item 1's address first gets user parameters appended by
		// AppLog.
		switch( position ) {
		case 0: {
			String name = getResources().getString( R.string.news_section_live );
			Bundle b = new Bundle();
			b.putString( "nexturl", "http://news.example/wap/html/1/market/zbxw/1.html" );
			b.putString( "names", name );
			startScreen( BrowserScreen.class, b );
			break;
		}
		case 1: {
			String url = AppLog.appendUserParams( "http://community.example/market/" );
			String name = getResources().getString( R.string.community_title );
			Bundle b = new Bundle();
			b.putString( "nexturl", url );
			b.putString( "names", name );
			startScreen( BrowserScreen.class, b );
			break;
		}
		case 2:
			startScreen( ToldFriendScreen.class );
			break;
		case 3: {
			// The feedback address carries the platform, version, platform name and phone number
			// as query parameters.
			String url = "http://community.example/feedback/mobile/index.php?r=yjfk.show&platform=" + AppConfig.platform
					+ "&version=" + AppConfig.version + "&platname=" + AppConfig.platformName + "&phonenumber="
					+ AppConfig.phoneNumber;
			String name = getResources().getString( R.string.feedback_title );
			Bundle b = new Bundle();
			b.putString( "nexturl", url );
			b.putString( "names", name );
			startScreen( BrowserScreen.class, b );
			break;
		}
		}
	}

	@Override
	public final void onProgress( int evt ) {}

	/**
	 * Turns an interval into its position in refreshIntervals: 15 gives 1, 20 gives 2, 30 gives 3
	 * and 60 gives 4. Any other value, 5 included, gives 0.
	 */
	private static int indexOfInterval( int interval ) {
		int index = 0;
		switch( interval ) {
		case 15:
			index = 1;
			break;
		case 20:
			index = 2;
			break;
		case 30:
			index = 3;
			break;
		case 60:
			index = 4;
			break;
		}
		return index;
	}

	public final int getRefreshInterval( int refreshIntervalIndex ) {
		// An index outside the array falls back to 15 seconds. For example, -1 gives 15 and 2
		// gives 20.
		if( refreshIntervalIndex < 0 || refreshIntervalIndex >= this.refreshIntervals.length )
			return 15;
		return this.refreshIntervals[refreshIntervalIndex];
	}

	@Override
	public final void refreshData() {
		// Lays out the icons four to a row. The row count is the icon count divided by 4, rounded
		// up: four icons make one row, five would make two.
		AdvLoader adapter = new AdvLoader( this, 2, iconIds, iconLabels );

		// four icons per row
		int tableHeight = iconIds.length % 4 == 0 ? iconIds.length / 4 : iconIds.length / 4 + 1;
		// The height is rows times the menu item height, scaled by density, and one more pixel is
		// passed to showMenu.
		int listHeight = (int) (tableHeight * AppConfig.menuItemHeight * AppConfig.density);

		showMenu( AppConfig.screenWidth, listHeight + 1, adapter );
		super.refreshData();
	}

	public final void showOptionDialog( int optionType, String title ) {

		ScrollView scroll = new ScrollView( this );
		scroll.setLayoutParams( new TableRow.LayoutParams( TableRow.LayoutParams.WRAP_CONTENT,
				TableRow.LayoutParams.WRAP_CONTENT ) );
		LinearLayout tempLayout = new LinearLayout( this );
		tempLayout.setLayoutParams( new TableRow.LayoutParams( TableRow.LayoutParams.WRAP_CONTENT,
				TableRow.LayoutParams.WRAP_CONTENT ) );
		tempLayout.setOrientation( LinearLayout.VERTICAL );

		// Types 0 to 3, 9, 11 and 15 get radio buttons. Because 9, 11 and 15 are caught here, the
		// spinner branch covers the other types from 6 up, and types 4 and 5 get checkboxes.
		if( optionType < 4 || optionType == 9 || optionType == 11 || optionType == 15 ) {
			RadioGroup radioGroup = new RadioGroup( this );
			radioGroup.setLayoutParams( new TableRow.LayoutParams( TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT ) );

			String[] options = null;
			switch( optionType ) {
			case 0:
				options = getResources().getStringArray( R.array.setting_access_options );
				break;
			case 1:
				options = getResources().getStringArray( R.array.setting_direction_options );
				break;
			case 2:
				options = getResources().getStringArray( R.array.setting_color_options );
				break;
			case 3:
				options = getResources().getStringArray( R.array.setting_refresh_options );
				break;
			case 9:
				options = getResources().getStringArray( R.array.setting_receive_mode_options );
				break;
			case 11:
				options = getResources().getStringArray( R.array.setting_remind_options );
				break;
			case 15:
				options = getResources().getStringArray( R.array.setting_receive_options );
				break;
			}

			RadioButton[] buttons = new RadioButton[options.length];
			for( int i = 0; i < options.length; i++ ) {
				buttons[i] = new RadioButton( this );
				buttons[i].setLayoutParams( new TableRow.LayoutParams( TableRow.LayoutParams.FILL_PARENT, TableRow.LayoutParams.WRAP_CONTENT ) );
				buttons[i].setText( options[i] );
				// Ids start at 1, so the checkedId later copied into selectedIndex is the option's
				// position plus one.
				buttons[i].setId( i + 1 );
				radioGroup.addView( buttons[i] );
			}

			tempLayout.addView( radioGroup );

			// The presets below set selectedIndex by hand because setChecked runs before the
			// change listener is attached. For example, a refreshIndex of 2 checks buttons[2] and
			// sets selectedIndex to 3.
			selectedIndex = 0;
			switch( optionType ) {
			case 2:
				if( AppConfig.colorStyle == 0 ) {
					selectedIndex = 1;
					buttons[0].setChecked( true );

				}
				else {
					selectedIndex = 2;
					buttons[1].setChecked( true );
				}
				break;
			case 3:
				// A negative refreshIndex is clamped to 0 and written back to AppConfig before it
				// is used as an array index.
				if( AppConfig.refreshIndex < 0 ) {
					AppConfig.refreshIndex = 0;
				}
				selectedIndex = AppConfig.refreshIndex + 1;
				buttons[AppConfig.refreshIndex].setChecked( true );
				break;
			case 1:
				if( AppConfig.screenDirection == 0 ) {
					selectedIndex = 1;
					buttons[0].setChecked( true );
				}
				else {
					selectedIndex = 2;
					buttons[1].setChecked( true );
				}
				break;
			case 9:
				if( AppConfig.dataReceiveMode == 1 ) {
					selectedIndex = 1;
					buttons[0].setChecked( true );

				}
				else {
					selectedIndex = 2;
					buttons[1].setChecked( true );
				}
				break;
			case 11:
				// The remind option always starts on its third choice, whatever is configured.
				selectedIndex = 3;
				buttons[2].setChecked( true );
				break;
			case 15:
				if( AppConfig.receiveOption == 1 ) {
					selectedIndex = 1;
					buttons[0].setChecked( true );
				}
				else {
					selectedIndex = 2;
					buttons[1].setChecked( true );
				}
				break;
			}

			radioGroup.setOnCheckedChangeListener( new RadioGroup.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged( RadioGroup group, int checkedId ) {
					// Every later user pick overwrites selectedIndex with the 1-based id.
					selectedIndex = checkedId;
				}
			} );
		}
		else if( optionType >= 6 ) {
			// One caption and one spinner per interval label, all sharing a single adapter of
			// interval values; spinner ids are also 1-based.
			String[] options = getResources().getStringArray( R.array.setting_interval_labels );
			spinners = new Spinner[options.length];

			String[] items = getResources().getStringArray( R.array.setting_interval_values );
			ArrayAdapter<String> adapter = new ArrayAdapter( this, android.R.layout.simple_spinner_item, items );

			adapter.setDropDownViewResource( android.R.layout.simple_spinner_dropdown_item );

			for( int i = 0; i < options.length; i++ ) {
				TextView tempView = new TextView( this );
				tempView.setLayoutParams( new TableRow.LayoutParams( TableRow.LayoutParams.FILL_PARENT, TableRow.LayoutParams.WRAP_CONTENT ) );
				tempView.setText( options[i] );

				spinners[i] = new Spinner( this );
				spinners[i].setLayoutParams( new TableRow.LayoutParams( TableRow.LayoutParams.FILL_PARENT, TableRow.LayoutParams.WRAP_CONTENT ) );
				spinners[i].setAdapter( adapter );
				spinners[i].setId( i + 1 );

				tempLayout.addView( tempView );
				tempLayout.addView( spinners[i] );

			}

			// Presets the first three spinners from the stored intervals. For example, a
			// quoteInterval of 30 selects entry 3. At least three labels are needed here.
			int flag = indexOfInterval( AppConfig.relatedStockInterval );
			spinners[0].setSelection( flag );
			flag = indexOfInterval( AppConfig.quoteInterval );
			spinners[1].setSelection( flag );
			flag = indexOfInterval( AppConfig.warningInterval );
			spinners[2].setSelection( flag );
		}
		else {
			// The checkbox branch. All three boxes start checked with ids 1 to 3, and the
			// mode-specific code below unchecks them as needed.
			CheckBox shortbox = new CheckBox( this );
			shortbox.setId( 1 );
			shortbox.setLayoutParams( new TableRow.LayoutParams( TableRow.LayoutParams.FILL_PARENT, TableRow.LayoutParams.WRAP_CONTENT ) );
			shortbox.setChecked( true );
			CheckBox cellbox = new CheckBox( this );
			cellbox.setLayoutParams( new TableRow.LayoutParams( TableRow.LayoutParams.FILL_PARENT, TableRow.LayoutParams.WRAP_CONTENT ) );
			cellbox.setId( 2 );
			cellbox.setChecked( true );
			CheckBox tipbox = new CheckBox( this );
			tipbox.setLayoutParams( new TableRow.LayoutParams( TableRow.LayoutParams.FILL_PARENT, TableRow.LayoutParams.WRAP_CONTENT ) );
			tipbox.setId( 3 );
			tipbox.setChecked( true );
			tempLayout.addView( shortbox );
			tempLayout.addView( cellbox );
			tempLayout.addView( tipbox );
			if( optionType == 4 ) {
				String[] options = getResources().getStringArray( R.array.setting_sms_box_options );
				shortbox.setText( options[0] );
				cellbox.setText( options[1] );
				tipbox.setText( options[2] );

				// Each flag keeps its bit value. For a choice of 5 (binary 101), flagOne is 1,
				// flagTwo is 0 and flagThree is 4, so only cellbox is unchecked.
				flagBits = AppConfig.smsBoxChoice;
				flagOne = AppConfig.smsBoxChoice & 0x00000001;
				flagTwo = AppConfig.smsBoxChoice & 0x00000002;
				flagThree = AppConfig.smsBoxChoice & 0x00000004;

				if( flagOne == 0 )
					shortbox.setChecked( false );
				if( flagTwo == 0 )
					cellbox.setChecked( false );
				if( flagThree == 0 )
					tipbox.setChecked( false );
				// Listeners are attached after the presets, so only user clicks change the flags.
				shortbox.setOnCheckedChangeListener( new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged( CompoundButton buttonView, boolean isChecked ) {

						if( isChecked )
							flagOne = 1;
						else
							flagOne = 0;
					}
				} );
				cellbox.setOnCheckedChangeListener( new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged( CompoundButton buttonView, boolean isChecked ) {
						if( isChecked )
							flagTwo = 2;
						else
							flagTwo = 0;
					}
				} );
				tipbox.setOnCheckedChangeListener( new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged( CompoundButton buttonView, boolean isChecked ) {
						if( isChecked )
							flagThree = 4;
						else
							flagThree = 0;
					}
				} );
			}
			else {
				String[] options = getResources().getStringArray( R.array.setting_warning_options );
				shortbox.setText( options[0] );
				cellbox.setText( options[1] );
				tipbox.setText( options[2] );

				// In warningFlags a 1 means the box is off.
				if( AppConfig.warningFlags[0] == 1 ) {

					shortbox.setChecked( false );
				}
				if( AppConfig.warningFlags[1] == 1 ) {
					cellbox.setChecked( false );
				}
				if( AppConfig.warningFlags[2] == 1 ) {
					tipbox.setChecked( false );
				}

				// The copy lets the dialog toggle entries without touching AppConfig.warningFlags
				// while it is open.
				savedFlags = new byte[AppConfig.warningFlags.length];
				System.arraycopy( AppConfig.warningFlags, 0, savedFlags, 0, savedFlags.length );
				shortbox.setOnCheckedChangeListener( new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged( CompoundButton buttonView, boolean isChecked ) {

						if( isChecked ) {
							savedFlags[0] = 0;
						}
						else {
							savedFlags[0] = 1;
						}

					}
				} );
				cellbox.setOnCheckedChangeListener( new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged( CompoundButton buttonView, boolean isChecked ) {
						if( isChecked ) {
							savedFlags[1] = 0;
						}
						else {
							savedFlags[1] = 1;
						}
					}
				} );
				tipbox.setOnCheckedChangeListener( new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged( CompoundButton buttonView, boolean isChecked ) {
						if( isChecked ) {
							savedFlags[2] = 0;
						}
						else {
							savedFlags[2] = 1;
						}
					}
				} );
			}
		}

		scroll.addView( tempLayout );
		// The confirm button hands optionType to OptionConfirmListener. Cancel only dismisses, and
		// the cancel listener does nothing, so the fields the dialog edited keep their last
		// values.
		activeDialog = new AlertDialog.Builder( this ).setTitle( title ).setView( scroll ).setPositiveButton( getString( R.string.setting_ok ),
				new OptionConfirmListener( this, optionType ) ).setNegativeButton( getString( R.string.setting_cancel ), new DialogInterface.OnClickListener() {

					@Override
					public void onClick( DialogInterface dialog, int which ) {
						dialog.dismiss();

					}
				} ).setOnCancelListener( new DialogInterface.OnCancelListener() {

					@Override
					public void onCancel( DialogInterface arg0 ) {

					}
				} ).show();

	}

	public final void sendSaveFlags() {
		// ORs the three flags into one mask. For example, 1, 0 and 4 give 5, which is sent as an
		// int in a 2953 request. AppConfig changes only when the reply succeeds.
		flagBits = flagOne | flagTwo | flagThree;
		RequestPacket request = new RequestPacket( 2953 );
		request.writeInt( flagBits );
		RequestTask task = new RequestTask( request, screenId );
		sendRequest( task, true );
		// The packet is closed right after sendRequest has taken the task.
		request.close();
	}

	@Override
	protected Dialog onCreateDialog( int id ) {
		Dialog dialog;
		// Ids 5002 to 5005 each build a prompt whose confirm and cancel buttons get listeners
		// bound to this screen. Any other id goes to the superclass.
		switch( id ) {
		case 5002:
			dialog = new AlertDialog.Builder( this ).setTitle( R.string.setting_prompt_title ).setMessage( getString( R.string.setting_prompt_first ) )
					.setPositiveButton( R.string.setting_ok, new FirstPromptConfirmListener( this ) )
					.setNegativeButton( R.string.setting_cancel, new FirstPromptCancelListener( this ) ).create();
			break;
		case 5003:
			dialog = new AlertDialog.Builder( this ).setTitle( R.string.setting_prompt_title ).setMessage( getString( R.string.setting_prompt_second ) )
					.setPositiveButton( R.string.setting_ok, new SecondPromptConfirmListener( this ) )
					.setNegativeButton( R.string.setting_cancel, new SecondPromptCancelListener( this ) ).create();
			break;
		case 5004:
			dialog = new AlertDialog.Builder( this ).setTitle( R.string.setting_prompt_title ).setMessage( getString( R.string.setting_prompt_third ) )
					.setPositiveButton( R.string.setting_ok, new ThirdPromptConfirmListener( this ) )
					.setNegativeButton( R.string.setting_cancel, new ThirdPromptCancelListener( this ) ).create();
			break;
		case 5005:
			dialog = new AlertDialog.Builder( this ).setTitle( R.string.setting_prompt_title ).setMessage( getString( R.string.setting_prompt_fourth ) )
					.setPositiveButton( R.string.setting_ok, new FourthPromptConfirmListener( this ) )
					.setNegativeButton( R.string.setting_cancel, new FourthPromptCancelListener( this ) ).create();
			break;
		default:
			dialog = super.onCreateDialog( id );
			break;
		}
		return dialog;
	}

	@Override
	public void onItemClick( AdapterView parent, View view, int position, long id ) {
		// Dispatches on mode first, then on position. Top-list entries 0, 1 and 2 open sub-lists
		// 1002, 1003 and 1005; mode 1004 is reached only through the "type" extra.
		if( mode == 1001 ) {
			switch( position ) {
			case 0:
				switchMode( 1002 );
				break;
			case 1:
				switchMode( 1003 );
				break;
			case 2:
				switchMode( 1005 );
				break;
			case 3: {
				// Needs both account and password. Otherwise the register screen opens with
				// screenId 504.
				if( AppConfig.account.length() != 0 && AppConfig.password.length() != 0 ) {
					showOptionDialog( 9, getString( R.string.setting_receive_mode_title ) );
				}
				else {
					Bundle b = new Bundle();
					b.putInt( "screenId", 504 );
					startScreen( RegisterScreen.class, b );
				}
				break;
			}
			case 4:
				showOptionDialog( 15, getString( R.string.setting_receive_option_title ) );
				break;
			case 5: {
				Bundle b = new Bundle();
				b.putInt( "gallry", 0 );
				startScreen( LeadScreen.class, b );
				break;
			}
			case 6: {
				// The reply comes back as block 2954 and is shown through `WarnActivity` in
				// `onResponse`.
				RequestPacket request = new RequestPacket( 2954 );
				// The request body is two zero bytes.
				request.writeByte( 0x0 );
				request.writeByte( 0x00 );
				RequestTask task = new RequestTask( request, screenId );
				sendRequest( task, true );
				request.close();
				break;
			}
			case 7: {
				Bundle b = new Bundle();
				b.putInt( "type", 34 );
				Intent intent = new Intent();
				intent.putExtras( b );
				intent.setClass( this, WarnActivity.class );
				startActivity( intent );
				break;
			}
			}
		}
		else if( mode == 1002 ) {
			switch( position ) {
			case 0: {
				Bundle b = new Bundle();
				b.putInt( "screenId", 504 );
				startScreen( RegisterScreen.class, b );
				break;
			}
			case 1: {
				// With credentials and a bindState other than 1, WarnActivity type 16 is shown.
				// Otherwise the register screen opens with screenId 502.
				if( AppConfig.bindState != 1 && AppConfig.account.length() != 0 && AppConfig.password.length() != 0 ) {
					WarnActivity.setOwner( this );
					Bundle b = new Bundle();
					b.putInt( "type", 16 );
					Intent intent = new Intent();
					intent.putExtras( b );
					intent.setClass( this, WarnActivity.class );
					startActivity( intent );
					break;
				}
				Bundle b = new Bundle();
				b.putInt( "screenId", 502 );
				startScreen( RegisterScreen.class, b );
				break;
			}
			case 2: {
				String url = "http://community.example/market/register";
				// A nonzero registerChannel is appended as an extra path segment.
				if( AppConfig.registerChannel != 0 ) {
					url += "/from/" + AppConfig.registerChannel + "/";
				}
				AppLog.openUrl( this, null, url, null );
				break;
			}
			case 3:
				AppLog.openUrl( this, null, "http://community.example/market/changepwd", null );
				break;
			case 4: {
				// With credentials and a bindState other than 1, the pay page opens with the
				// account. Otherwise WarnActivity type 33 explains why.
				if( AppConfig.bindState != 1 && AppConfig.account.length() != 0 && AppConfig.password.length() != 0 ) {
					AppLog.openUrl( this, null, "http://pay.example/mpayx.jsp?a=" + AppConfig.account, null );
					break;
				}
				Bundle b = new Bundle();
				b.putInt( "type", 33 );
				Intent intent = new Intent();
				intent.putExtras( b );
				intent.setClass( this, WarnActivity.class );
				WarnActivity.setOwner( this );
				startActivity( intent );
				break;
			}
			case 5: {
				// registerRequired always opens registration first. After that, a bindState of 0
				// with credentials shows type 35 if phone credentials exist, or otherwise opens
				// registration with screenId 503. Anything else shows type 33.
				if( AppConfig.registerRequired ) {
					Bundle b = new Bundle();
					b.putInt( "screenId", 503 );
					startScreen( RegisterScreen.class, b );
					break;
				}
				if( AppConfig.bindState == 0 && ( AppConfig.account.length() > 0 && AppConfig.password.length() > 0 ) ) {
					if( AppConfig.phoneNumber.length() > 0 && AppConfig.phonePassword.length() > 0 ) {
						Bundle b = new Bundle();
						b.putInt( "type", 35 );
						Intent intent = new Intent();
						intent.putExtras( b );
						intent.setClass( this, WarnActivity.class );
						WarnActivity.setOwner( this );
						startActivity( intent );
					}
					else {
						Bundle b = new Bundle();
						b.putInt( "screenId", 503 );
						startScreen( RegisterScreen.class, b );
					}
				}
				else {
					Bundle b = new Bundle();
					b.putInt( "type", 33 );
					Intent intent = new Intent();
					intent.putExtras( b );
					intent.setClass( this, WarnActivity.class );
					WarnActivity.setOwner( this );
					startActivity( intent );
				}
				break;
			}
			case 6: {
				Bundle b = new Bundle();
				b.putInt( "screenId", 5500 );
				startScreen( TradeOutsideScreen.class, b );
				break;
			}
			}
		}
		else if( mode == 1003 ) {
			// Positions 0 to 4 open option types 6, 3, 2, 1 and 0.
			switch( position ) {
			case 0:
				showOptionDialog( 6, getString( R.string.setting_interval_title ) );
				break;
			case 1:
				showOptionDialog( 3, getString( R.string.setting_refresh_title ) );
				break;
			case 2:
				showOptionDialog( 2, getString( R.string.setting_color_title ) );
				break;
			case 3:
				showOptionDialog( 1, getString( R.string.setting_direction_title ) );
				break;
			case 4:
				showOptionDialog( 0, getString( R.string.setting_access_title ) );
				break;
			}
		}
		else if( mode == 1004 ) {
			switch( position ) {
			case 0: {
				// The three entries behave the same: with credentials and a bindState other than 1
				// nothing happens, and otherwise WarnActivity type 27 is shown.
				if( AppConfig.bindState != 1 && AppConfig.account.length() != 0 && AppConfig.password.length() != 0 ) {
					break;
				}
				Bundle b = new Bundle();
				b.putInt( "type", 27 );
				Intent intent = new Intent();
				intent.putExtras( b );
				intent.setClass( this, WarnActivity.class );
				WarnActivity.setOwner( this );
				startActivity( intent );
				break;
			}
			case 1: {
				if( AppConfig.bindState != 1 && AppConfig.account.length() != 0 && AppConfig.password.length() != 0 ) {
					break;
				}
				Bundle b = new Bundle();
				b.putInt( "type", 27 );
				Intent intent = new Intent();
				intent.putExtras( b );
				intent.setClass( this, WarnActivity.class );
				WarnActivity.setOwner( this );
				startActivity( intent );
				break;
			}
			case 2: {
				if( AppConfig.bindState != 1 && AppConfig.account.length() != 0 && AppConfig.password.length() != 0 ) {
					break;
				}
				Bundle b = new Bundle();
				b.putInt( "type", 27 );
				Intent intent = new Intent();
				intent.putExtras( b );
				intent.setClass( this, WarnActivity.class );
				WarnActivity.setOwner( this );
				startActivity( intent );
				break;
			}
			}
		}
		else if( mode == 1005 ) {
			switch( position ) {
			case 0:
				startScreen( ToldFriendScreen.class );
				break;
			case 1: {
				String url = "http://community.example/feedback/mobile/index.php?r=yjfk.show&platform=" + AppConfig.platform + "&version="
						+ AppConfig.version + "&platname=" + AppConfig.platformName + "&phonenumber=" + AppConfig.phoneNumber;
				AppLog.openUrl( this, null, url, null );
				break;
			}
			case 2: {
				// Unlike the other pages, this one goes out through a VIEW intent to whatever app
				// handles the address, not the in-app browser.
				Uri uri = Uri.parse( "http://news.example/wap/news/jptj/android.html" );
				Intent intent = new Intent();
				intent.setAction( "android.intent.action.VIEW" );
				intent.setData( uri );
				startActivity( intent );
				break;
			}
			}
		}
	}

	@Override
	public boolean onKeyDown( int keyCode, KeyEvent event ) {
		switch( keyCode ) {
		case KeyEvent.KEYCODE_BACK:
			// In a sub-list, back rebuilds the top list and title in place instead of leaving the
			// screen.
			if( mode != 1001 ) {
				titleView.setTitle( getString( R.string.setting_title ) );
				fillItems( optionLabels[0], optionValues[0], defaultSelections[0] );
				if( adapter != null && items != null )
					adapter.setItems( items );
				mode = 1001;
			}
			else {
				// When this is the last screen on the stack, MainScreen is started before
				// finishing, so leaving settings does not end at an empty stack.
				if( AppConfig.screenStack.size() <= 1 ) {
					startScreen( MainScreen.class );
				}
				finish();
				AppConfig.screenStack.remove( this );
			}
			break;
		case KeyEvent.KEYCODE_SEARCH:
			startScreen( SearchStockScreen.class );
			break;
		}
		return false;
	}

	/**
	 * Created in initViews and used only in onResponse after a successful 2953 reply.
	 */
	RmsAdapter settingsStore;
}
