/*
 * Shows a fixed list of four markets with icons, built once from resource arrays, and handles the
 * back key. loadIcons fills the four icons that initViews then reads, so it has to run first.
 * itemIds picks which entries of the itemNames and itemCodes arrays appear, and list position i
 * uses icons[i]. Clicks and selections go to ItemClickListener and ItemSelectListener, and the
 * list slides in with a layout animation. This screen sends no requests, and its response
 * callbacks have empty bodies.
 */
package com.zalnolia.bankps.dazhihui.view;

import android.graphics.Bitmap;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.ListView;

import com.zalnolia.bankps.dazhihui.AppConfig;
import com.zalnolia.bankps.dazhihui.R;
import com.zalnolia.bankps.dazhihui.WindowsManager;
import com.zalnolia.bankps.dazhihui.net.ResponsePacket;
import com.zalnolia.bankps.dazhihui.util.AppLog;
import com.zalnolia.bankps.dazhihui.util.BitmapUtils;
import com.zalnolia.bankps.dazhihui.util.ValueFormatter;

public class InternationMarket extends WindowsManager {
	private ListView listView;
	Bitmap[] icons;
	private String[] marketNames;
	private String[] marketCodes;
	private ItemAdapter adapter;
	/**
	 * Indexes into the itemNames and itemCodes arrays, in list order.
	 */
	private int[] itemIds = new int[]{6, 13, 8, 9};
	
	int selectedPosition = -1;
	int pendingIndex;
	
	int iconMargin;
	
	
	@Override
	public final void onStartScreen() {
		
	}
	@Override
	public final void onStopScreen() {
		
	}
	
	@Override
	public final void initViews() {
		screenId = 5604;
		
		setContentView(R.layout.screen_international_market);
		setFatherLayout(findViewById(R.id.parentLayout));
		listView = (ListView) findViewById(R.id.listView);
		
        // The icon margin is 5% of baseWidth, which is 24 pixels for a baseWidth of 480.
        iconMargin = AppConfig.baseWidth * 5 / 100;
		
        // 名称可用的宽度
		int width = AppConfig.screenWidth - icons[0].getWidth() - AppConfig.baseWidth * 12 / 100;
		
		//加载商品代码和商品名称
		String[] itemNames = getResources().getStringArray(R.array.itemNames);
		String[] itemCodes = getResources().getStringArray(R.array.itemCodes);
		marketNames = new String[itemIds.length];
		marketCodes = new String[itemIds.length];
		for (int i=0; i<marketNames.length; i++) {
			marketNames[i] = AppLog.truncateText(itemNames[itemIds[i]], width, ValueFormatter.textPaint);
			marketCodes[i] = itemCodes[itemIds[i]];
		}
		int[] iconIndexes = new int[]{0, 1, 2, 3};
		adapter = new ItemAdapter(this, this, iconIndexes, marketNames, marketCodes);
		listView.setOnItemClickListener(new ItemClickListener(this));
		listView.setOnItemSelectedListener(new ItemSelectListener(this));
		
		//显示listView
		listView.setAdapter(adapter);
		
		//listView出现时动画效果的设置
		AnimationSet set = new AnimationSet(true);

        Animation animation = new AlphaAnimation(0.0f, 1.0f);
        animation.setDuration(50);
        set.addAnimation(animation);

        animation = new TranslateAnimation(
            Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
            Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f
        );
        animation.setDuration(200);
        set.addAnimation(animation);

        // Each row's animation starts half a duration after the one before, so the rows fade and
        // drop in one after another.
        LayoutAnimationController controller =
                new LayoutAnimationController(set, 0.5f);
        listView.setLayoutAnimation(controller);
	}

	@Override
	public final void loadIcons() {
		// Icons are scaled to 90% of AppConfig.iconSize, and the order here must match iconIndexes
		// and itemIds in initViews.
		float scaleNum = (float)(AppConfig.iconSize * 0.9);
		icons = new Bitmap[4];
		icons[0] = BitmapUtils.loadScaled(getResources(), R.drawable.hongkong, scaleNum, scaleNum);
		icons[1] = BitmapUtils.loadScaled(getResources(), R.drawable.dowjones, scaleNum, scaleNum);
		icons[2] = BitmapUtils.loadScaled(getResources(), R.drawable.nasdaq, scaleNum, scaleNum);
		icons[3] = BitmapUtils.loadScaled(getResources(), R.drawable.gold, scaleNum, scaleNum);
	}
	
	@Override
	public final void onCreateMenu(Menu menu) {
		
	}

	@Override
	public final void onResponse(ResponsePacket response) {
		
	}

	@Override
	public final void onError(Exception e) {
		
	}

	@Override
	public final void onProgress(int flag) {
		
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key acts here. On the root window it shows dialog 0, otherwise it
		// finishes.
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return super.onKeyDown(keyCode, event);
		}
		if (AppConfig.screenStack.size() <= 1) {
			showDialog(0);
		} else {
			finish();
		}
		return false;
	}

}
