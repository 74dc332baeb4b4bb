/*
 * Shows a bottom-centred menu button whose icon width is a fixed fraction of the screen, together
 * with a focusable PopupWindow that wraps a MenuPanel. Items are queued with addItem into a Vector
 * of MenuItem. setupLayout sets a wrap-content size and hands MenuSetupRunnable to runOnUiThread.
 * addMenuButton builds the button, icon and popup once, guarded by menuButton, and attaches
 * MenuTouchListener and MenuKeyListener. recycle frees the button icon and every item's normal and
 * pressed icons.
 */
package com.zalnolia.bankps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.lang.ref.SoftReference;
import java.util.Vector;

public class LPMenuController extends LinearLayout implements FormItem {

	
	final private float iconWidthRatio=(float) 0.211;
	final private float iconHeightRatio=(float) 0.143;
	
	BaseView baseView; // 保存基本的上下文
	private ItemCallback cb;
	
	TextView menuButton; // 用于调出popup的button
	Bitmap menuIcon;// 调出菜单的icon
	
	/**
	 * 菜单条目的集合。
	 */
	Vector items;
	
	MenuPanel menuPanel; // 菜单主体
	
	PopupWindow popupWindow; // popup主体
		
	/**
	 * Only calls super; baseView and items stay null on this path.
	 */
	public LPMenuController(Context context, AttributeSet paramAttrs) {
		super(context, paramAttrs);
	}

	public LPMenuController(Context context) {
		super(context);
		baseView = (BaseView) context;
		
		setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		items=new Vector();
	}

	// 按屏宽缩放菜单条目的图标
	static Bitmap scaleMenuIcon(Bitmap bitmap) {
		// Scales to a square of 0.171875 of the screen width, 123 px at 720. The SoftReference is
		// read back at once while scaled still holds the bitmap, so the method returns that bitmap
		// itself, or null when scaling produced null.
		Bitmap scaled = DisplayUtil.scaleBitmap(bitmap, (int) (DisplayUtil.screenWidth * 0.171875F),
				(int) (DisplayUtil.screenWidth * 0.171875F), 0);
		return scaled == null ? null : (Bitmap) new SoftReference<>(scaled).get();
	}

	static void addMenuButton(LPMenuController controller) {
		if (controller.menuButton == null) {
			controller.menuButton = new TextView(controller.baseView);
			if (controller.menuIcon == null) {
				controller.menuIcon = DisplayUtil.decodeBitmap(controller.baseView.getResources(), 2130838084);
				// The width is iconWidthRatio of the screen and the height keeps the source aspect
				// ratio. A 200 × 100 icon at screen width 720 becomes 151 × 75, and both the
				// button and this controller take that height.
				controller.menuIcon = Bitmap.createScaledBitmap(controller.menuIcon,
						(int) (DisplayUtil.screenWidth * controller.iconWidthRatio),
						(int) ((float) controller.menuIcon.getHeight() / controller.menuIcon.getWidth()
								* DisplayUtil.screenWidth * controller.iconWidthRatio), true);
			}
			controller.menuButton.setLayoutParams(new LinearLayout.LayoutParams(controller.menuIcon.getWidth(),
					controller.menuIcon.getHeight()));
			controller.menuButton.setBackgroundDrawable(new BitmapDrawable(controller.menuIcon));
			if (controller.menuPanel == null) {
				controller.menuPanel = new MenuPanel(controller, controller.baseView);
				controller.menuPanel.setOnKeyListener(new MenuKeyListener(controller));
				// 弹出菜单，可点击外部关闭
				Context context = controller.baseView;
				MenuPanel panel = controller.menuPanel;
				PopupWindow window = new PopupWindow(context);
				context.getResources();
				window.setAnimationStyle(2131165190);
				window.setBackgroundDrawable(new BitmapDrawable());
				// The popup size is read from the panel once, here at creation; later changes to
				// the panel's size do not resize the window.
				window.setWidth(panel.getPanelWidth());
				window.setHeight(panel.getPanelHeight());
				panel.setFocusableInTouchMode(true);
				window.setContentView(panel);
				// Being focusable lets the popup's content take key input, which MenuKeyListener
				// on the panel relies on.
				window.setFocusable(true);
				window.setTouchable(true);
				window.setOutsideTouchable(true);
				controller.popupWindow = window;
			}
			controller.menuButton.setOnTouchListener(new MenuTouchListener(controller));
			controller.setLayoutParams(new LinearLayout.LayoutParams(DisplayUtil.screenWidth,
					controller.menuIcon.getHeight()));
			controller.setOrientation(LinearLayout.HORIZONTAL);
			controller.setGravity(Gravity.CENTER_HORIZONTAL);
			controller.addView(controller.menuButton);
		}
	}

	@Override
	public final String getValue() {
		return null;
	}

	@Override
	public final void recycle(View even) {
		// 回收菜单图标
		if(menuIcon!=null){
			menuIcon.recycle();
		}
		// Null items and null icons are skipped; the items stay in the Vector after their icons
		// are recycled.
		if(items!=null){
			for (int i = 0; i < items.size(); i++) {
				if(items.get(i)!=null&&((MenuItem)items.get(i)).getNormalIcon()!=null){
					((MenuItem)items.get(i)).getNormalIcon().recycle();
				}
				if(items.get(i)!=null&&((MenuItem)items.get(i)).getPressedIcon()!=null){
					((MenuItem)items.get(i)).getPressedIcon().recycle();
				}
			}
		}
	}

	@Override
	public final void setCallback(ItemCallback cb2) {
		this.cb = cb2;
	}

	@Override
	public final void bindData(ItemData paramFormItemData) {
	}

	@Override
	public final void setMessage(String paramString) {
	}

	public final void addItem(String name, String icon, String value) {
		MenuItem item = new MenuItem(this, baseView, name,
				icon, value);
		items.add(item);
	}
	
	@Override
	public final void applyFlag(boolean paramBoolean) {
	}

	@Override
	public final void setupLayout() {
		setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
		baseView.runOnUiThread(new MenuSetupRunnable(this));
	}

	@Override
	public final int getViewWidth() {
		return getWidth();
	}

	@Override
	public final int getViewHeight() {
		return getHeight();
	}

	@Override
	public final View getView() {
		return this;
	}

	@Override
	public final boolean isActive() {
		return false;
	}

	@Override
	public final ItemCallback getCallback() {
		return this.cb;
	}

	@Override
	public final ItemData getData() {
		return null;
	}
}
