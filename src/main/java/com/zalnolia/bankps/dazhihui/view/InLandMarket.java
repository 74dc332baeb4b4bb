/*
 * Lists four entries, each with an icon, a name shortened to fit and a code, taken from two string
 * arrays at the positions in itemIndexes. initViews fills the labels and subtitles, creates the
 * adapter and item-click listener, and gives the list a fade-and-slide-in layout animation. The
 * label width depends on icons, so loadIcons must run before initViews. The network callbacks are
 * empty, so the list shows only local resources.
 */
package com.zalnolia.bankps.dazhihui.view;

import android.graphics.Bitmap;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.ListView;

import com.zalnolia.bankps.dazhihui.AppConfig;
import com.zalnolia.bankps.dazhihui.WindowsManager;
import com.zalnolia.bankps.dazhihui.net.ResponsePacket;
import com.zalnolia.bankps.dazhihui.util.AppLog;
import com.zalnolia.bankps.dazhihui.util.BitmapUtils;
import com.zalnolia.bankps.dazhihui.util.ValueFormatter;
import com.zalnolia.bankps.dazhihui.widget.TitleView;
import com.zalnolia.bankps.dazhihui.R;

public class InLandMarket extends WindowsManager {
    private TitleView titleView;
    private ListView listView;
    private String[] subtitles;
    private String labels[];
    Bitmap[] icons;
    private InLandMarketAdapter adapter;
    int gap;
    int padding;
    /**
     * Positions in the name and code arrays to show, in list order; row i shows the entries at
     * itemIndexes[i] of both arrays.
     */
    private int itemIndexes[] = {15, 10, 11, 14};
    private int selectedIndex = -1;

    @Override // com.zalnolia.bankps.dazhihui.WindowsManager
    public final void initViews() {
        this.screenId = 5603;
        setContentView(R.layout.inland_market);
        setFatherLayout(findViewById(R.id.inland_root));
        this.listView = (ListView) findViewById(R.id.inland_list);
        this.titleView = (TitleView) findViewById(R.id.inland_title);
        this.titleView.setTitle(getResources().getString(R.string.inland_title));
        // Both arrays are sized from itemIndexes so that entry i of each matches row i of the
        // list.
        this.labels = new String[this.itemIndexes.length];
        this.subtitles = new String[this.itemIndexes.length];
        // loadIcons must have run before this, since icons[0] is read. Example: screenWidth 480,
        // icon width 43 and baseWidth 480 give 480 - 43 - 57 = 380 pixels per label.
        int width = (AppConfig.screenWidth - this.icons[0].getWidth()) - ((AppConfig.baseWidth * 12) / 100);
        String[] stringArray = getResources().getStringArray(R.array.inland_market_names);
        String[] stringArray2 = getResources().getStringArray(R.array.inland_market_codes);
        for (int i = 0; i < this.labels.length; i++) {
            // Only the names are cut to the width above, measured with ValueFormatter.textPaint;
            // the codes are used as they are.
            this.labels[i] = AppLog.truncateText(stringArray[this.itemIndexes[i]], width, ValueFormatter.textPaint);
            this.subtitles[i] = stringArray2[this.itemIndexes[i]];
        }
        // Example: baseWidth 480 gives a padding of 24.
        this.padding = (AppConfig.baseWidth * 5) / 100;
        // The adapter gets row positions 0 to 3, one for each label and subtitle.
        this.adapter = new InLandMarketAdapter(this, this, new int[]{0, 1, 2, 3}, this.labels, this.subtitles);
        this.listView.setOnItemClickListener(new InLandMarketItemClickListener(this));
        this.listView.setAdapter(this.adapter);
        // Each row fades in over 50 ms while sliding down over 200 ms from one of its own heights
        // above. The 0.5 delay starts each row half an animation duration after the one before.
        AnimationSet animationSet = new AnimationSet(true);
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
        alphaAnimation.setDuration(50);
        animationSet.addAnimation(alphaAnimation);
        TranslateAnimation translateAnimation = new TranslateAnimation(1, 0.0f, 1, 0.0f, 1, -1.0f, 1, 0.0f);
        translateAnimation.setDuration(200);
        animationSet.addAnimation(translateAnimation);
        this.listView.setLayoutAnimation(new LayoutAnimationController(animationSet, 0.5f));
    }

    @Override // com.zalnolia.bankps.dazhihui.WindowsManager
    public final void onTimerTick() {
    }

    @Override // com.zalnolia.bankps.dazhihui.WindowsManager
    public final void onScreenPause() {
    }

    @Override // com.zalnolia.bankps.dazhihui.WindowsManager
    public final void onCreateMenu(Menu menu) {
    }

    @Override // com.zalnolia.bankps.dazhihui.WindowsManager
    public final void onError(Exception exc) {
    }

    @Override // com.zalnolia.bankps.dazhihui.WindowsManager
    public final void onResponse(ResponsePacket responsePacket) {
    }

    @Override // com.zalnolia.bankps.dazhihui.WindowsManager
    public final void loadIcons() {
        // Icons are scaled to 90% of AppConfig.iconSize on both sides; for example, iconSize 48
        // gives 43.2.
        float size = (float) (AppConfig.iconSize * 0.9);
        // A new array is made on every call, so initViews measures whichever set was loaded last.
        this.icons = new Bitmap[4];
        this.icons[0] = BitmapUtils.loadScaled(getResources(), R.drawable.inland_icon_gold_td, size, size);
        this.icons[1] = BitmapUtils.loadScaled(getResources(), R.drawable.inland_icon_gold, size, size);
        this.icons[2] = BitmapUtils.loadScaled(getResources(), R.drawable.inland_icon_silver, size, size);
        this.icons[3] = BitmapUtils.loadScaled(getResources(), R.drawable.inland_icon_index_futures, size, size);
    }

    @Override // com.zalnolia.bankps.dazhihui.WindowsManager
    public final void onProgress(int i) {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key comes here: on the last stacked screen, dialog 0 is shown; otherwise the
        // screen just finishes.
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
