/*
 * Builds a status bar holding one LPTab made from the given labels and two bitmap arrays, with
 * MapView.statusBackground_ as its background and that bitmap's height as the tab height. The tab
 * starts at the static LPTab.currentTab_. Exceptions while building the tab are logged, and the
 * tab is then not added.
 */
package com.zalnolia.bankps;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.widget.LinearLayout;

public class LPStatusBar extends LinearLayout{
	Activity activity_;
	LPTab t_;

	LPStatusBar(Context context,String []s,Bitmap []b1,Bitmap []b2){
		super(context);
		activity_ = (Activity)context;
		try {
			addTab(activity_,s,b1,b2,null,null);
		}catch (Exception e) {
			LPUtils.printException(e);
		}
	}
	void addTab( Activity activity, String[] content, Bitmap[] clickOnBmps,
            Bitmap[] clickOffBmps,  Bitmap selectOn,  Bitmap selectOff) throws Exception{
		t_ = new LPTab( activity, content, clickOnBmps, clickOffBmps, selectOn,
			    				selectOff, MapView.statusBackground_ , null );
		
		// Non-null click-on bitmaps mark the tab as icon-based.
		if( clickOnBmps != null ){
			//存在有ICON的
			t_.isImgUnit_ = true;
		}else{
			t_.isImgUnit_ = false;
		}
		t_.setCurrentTab(LPTab.currentTab_);
        t_.reculculateMaxUnitNum();
        t_.height_ = MapView.statusBackground_.getHeight();
		this.addView(t_);
	}
    static String[] ARRVALUE; 
}
