/*
 * Shows one of two full-screen guide galleries, chosen by the gallry intent extra, with a hint
 * text to match. initViews sizes the gallery from the screen height and wires a GalleryAdapter and
 * a selection listener, both given this screen. For gallery type 1 the back key opens MainScreen,
 * closes the guide and returns true; other keys and other types go to the base class.
 */
package com.zalnolia.bankps.dazhihui.view;

import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.WindowManager;

import com.zalnolia.bankps.dazhihui.AppConfig;
import com.zalnolia.bankps.dazhihui.R;
import com.zalnolia.bankps.dazhihui.WindowsManager;
import com.zalnolia.bankps.dazhihui.net.ResponsePacket;
import com.zalnolia.bankps.dazhihui.widget.SlowlyGallery;

public class LeadScreen extends WindowsManager{
	private SlowlyGallery gallery;
	private GalleryAdapter galleryAdapter;
	private GallerySelectListener gallerySelectListener;
	String hintText;
	int galleryWidth;

	LayoutInflater inflater;
	TouchListener touchListener;
	int galleryType;

	@Override
	public final void onStartScreen() {
		
	}
	
	@Override
	public final void onStopScreen() {
		
	}
	
	@Override
	public final void initViews() {
		screenId = 8500;

		// 全屏显示
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.screen_lead);
		gallery = (SlowlyGallery) findViewById(R.id.gallery);
		
		if(AppConfig.screenHeight > 500)	{
			// Screens taller than 500 get (height + 30) × 10 / 11 − 10, so 800 gives 744; shorter
			// ones get height + 5, so 480 gives 485.
			galleryWidth=(AppConfig.screenHeight + 30)*10/11-10;
		}else{
			galleryWidth=AppConfig.screenHeight + 30  - 25;
		}

		inflater = LayoutInflater.from(this);
		
		// Any type other than 1 shows the second gallery's hint.
		this.galleryType = getIntent().getExtras().getInt("gallry");
		if(galleryType==1){
			this.hintText = getResources().getString(R.string.guideSuggestionForFirstGallery);
		}else {
			this.hintText = getResources().getString(R.string.guideSuggestionForSecondGallery);
		}
		
		galleryAdapter = new GalleryAdapter(this);

		// 为Gallery设置适配器 
		gallery.setAdapter(galleryAdapter);  

		gallerySelectListener = new GallerySelectListener(this);
		
		touchListener = new TouchListener(this);
		gallery.setOnItemSelectedListener(gallerySelectListener);
	}

	@Override
	public final void onCreateMenu(Menu menu) {
		
	}

	@Override
	public final void onProgress(int flag) {
		
	}

	@Override
	public final void onResponse(ResponsePacket response) {
		
	}

	@Override
	public final void onError(Exception e) {

	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean sign=true;
		if(galleryType==1 && keyCode == KeyEvent.KEYCODE_BACK){
			startScreen(MainScreen.class);
			finish();
			
		}else{
			sign= super.onKeyDown(keyCode, event);
		}
		return sign;
	}
}
