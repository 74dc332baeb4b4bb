/*
 * Builds the home activity. On creation it scales the four tab icon pairs, caches them in TabBar's
 * static fields, and creates a TabBar from them. It then adds the title bar and splits the menu
 * vector from mid_.um_ into pages of at most 16 items. Each page is a 4-column GridView inside a
 * ViewPager, with one dot indicator per page. currentPage holds the shown page, and the indicator
 * at that index is the only disabled one; page selection, indicator clicks and flings each update
 * both. Back opens a return-home dialog in mobile banking or exits otherwise, and a QR scan result
 * carrying a url opens a web view.
 */
package com.zalnolia.bankps;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ViewFlipper;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * Home screen: builds the tab bar, the title bar and a paged 4-column icon grid of the login
 * reply's channels. It also tracks pager page changes, indicator clicks and flings.
 */
public class BOCMainView extends BaseView implements ViewPager.OnPageChangeListener,
		GestureDetector.OnGestureListener, View.OnClickListener, View.OnTouchListener {

	/**
	 * Menu entries for the grid, taken from mid_.um_.menuV_. When it is null, pageCount stays 0
	 * and no grid page is built.
	 */
	Vector items;
	private ViewPager viewPager;
	private ImageView[] pageIndicators;
	private ViewFlipper flipper;
	private GestureDetector gestureDetector;
	/**
	 * currentPage indexes pageIndicators and the pager pages, pageCount is the number of pages of
	 * up to 16 items, and pageHeight is the tab icon height that is subtracted from the grid
	 * height.
	 */
	private int currentPage , pageCount, pageHeight;
	int margin = 10;
	/**
	 * Shared by all instances, so the bitmap scaled by one creation is reused by the next and
	 * rescaled only when its width no longer fits the screen.
	 */
	private static Bitmap gridBackground = null;
	
	/**
	 * Icon size in pixels, reset to 74 and rescaled on every onCreate. It drives the grid column
	 * width and the vertical spacing.
	 */
	static int baseSize ;
	static Bitmap customBitmap;
	/** The menu (UserManager.menuV_) first seen outside mobile banking. */
	static Vector cachedMenuV_;
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// All setup runs on every creation, including when the activity is recreated with saved
		// state.
		{
			// 计算图标的大小
			baseSize = 74;
			// Stays false when the intent has no extras, and getBoolean also returns false for a
			// missing key.
			boolean isShowMessage = false;
			Bundle bundle = this.getIntent().getExtras();
			if (bundle != null) {
				isShowMessage = bundle.getBoolean("isShowMessage");
				// The global mobile-banking flag is overwritten only when extras exist, so an
				// intent without extras keeps whatever value was set before.
				LPUtils.isMobileBanking_ = bundle.getBoolean("isMobileBanking");
			}
			// The icon follows the screen scale. For example, a scale of 1.5 gives 111.
			baseSize = LPUtils.getScaledValue(baseSize);

			// Must be set before llDown_ is created below, because that LinearLayout uses
			// currentView_ as its context.
			ConfigManager.currentView_ = this;

			// 初始化Title栏的控件
			initScreenManager(this);
			// 附加处理
			LPTitleBar.showBack_ = true;

			// Each tab cell is a quarter of the screen width, with a height of 62.5% of that. For
			// a 720 px screen that gives 180 by 112 (180 * 0.625 = 112.5, truncated).
			int colWidth = LPUtils.screenWidth_ >> 2;
			int rowHeight = (int) (colWidth * 0.625f);

			/*计算Tab各个图标*/
			if (TabBar.homeIcon == null) {
				// 初始化首页img
				TabBar.homeIcon = ConstantRepository.decodeBitmap(getResources(),
						R.drawable.homeitem_01);
				// Each bitmap is decoded and scaled only while its static field is null. Later
				// creations reuse the size computed on the first pass, even if the screen width
				// has since changed.
				TabBar.homeIcon = LPUtils.scaleImage(
						TabBar.homeIcon, colWidth, rowHeight,
						0);
			}

			if (TabBar.mobileIcon == null) {
				// 初始化手机银行img
				TabBar.mobileIcon = ConstantRepository
						.decodeBitmap(getResources(), R.drawable.homeitem_02);
				TabBar.mobileIcon = LPUtils.scaleImage(
						TabBar.mobileIcon, colWidth, rowHeight,
						0);
			}

			if (TabBar.contactIcon == null) {
				// 初始化联系我们的img
				TabBar.contactIcon = ConstantRepository
						.decodeBitmap(getResources(), R.drawable.homeitem_03);
				TabBar.contactIcon = LPUtils.scaleImage(
						TabBar.contactIcon, colWidth, rowHeight,
						0);
			}

			if (TabBar.qrcodeIcon == null) {
				// 初始化二维码img
				TabBar.qrcodeIcon = ConstantRepository.decodeBitmap(getResources(),
						R.drawable.homeitem_04);
				TabBar.qrcodeIcon = LPUtils.scaleImage(
						TabBar.qrcodeIcon, colWidth, rowHeight,
						0);
			}

			// 初始化首页img_pressed
			if (TabBar.homePressedIcon == null) {
				TabBar.homePressedIcon = ConstantRepository.decodeBitmap(getResources(),
						R.drawable.bottom_home_pressed);
				TabBar.homePressedIcon = LPUtils.scaleImage(
						TabBar.homePressedIcon, colWidth, rowHeight,
						0);
			}
			// 初始化手机银行img_pressed
			if (TabBar.mobilePressedIcon == null) {
				TabBar.mobilePressedIcon = ConstantRepository.decodeBitmap(getResources(),
						R.drawable.bottom_mobile_pressed);
				TabBar.mobilePressedIcon = LPUtils.scaleImage(
						TabBar.mobilePressedIcon, colWidth, rowHeight,
						0);
			}
			// 初始化联系我们img_pressed
			if (TabBar.contactPressedIcon == null) {
				TabBar.contactPressedIcon = ConstantRepository.decodeBitmap(getResources(),
						R.drawable.bottom_phone_pressed);
				TabBar.contactPressedIcon = LPUtils.scaleImage(
						TabBar.contactPressedIcon, colWidth, rowHeight,
						0);
			}
			// 初始化二维码img_pressed
			if (TabBar.qrcodePressedIcon == null) {
				TabBar.qrcodePressedIcon = ConstantRepository.decodeBitmap(getResources(),
						R.drawable.bottom_qrcode_pressed);
				TabBar.qrcodePressedIcon = LPUtils.scaleImage(
						TabBar.qrcodePressedIcon, colWidth, rowHeight,
						0);
			}

			String[] tabNames = new String[4];
			Bitmap[] tabNmlBmps = new Bitmap[4];
			Bitmap[] tabPrsBmps = new Bitmap[4];

			/*储存tab对应的视图*/
			LPStatusBar.ARRVALUE = new String[4];

			// Tab图标的高度，用于计算显示区域
			pageHeight = TabBar.homePressedIcon.getHeight();

			// 初始化TabBar的图片
			for (int i = 0; i < 4; i++) {

				// Indexes 0 to 3 fix the tab order as home, mobile banking, contact and QR code.
				// TabBar receives the name and bitmap arrays in parallel by these indexes.
				if (i == 0) {
					// 首页
					tabPrsBmps[0] = TabBar.homeIcon;
					tabNmlBmps[0] = TabBar.homePressedIcon;
					tabNames[0] = "首页";
				}
				if (i == 1) {
					// 手机银行
					tabPrsBmps[1] = TabBar.mobileIcon;
					tabNmlBmps[1] = TabBar.mobilePressedIcon;
					tabNames[1] = "手机银行";
				}
				if (i == 2) {
					// 联系我们
					tabPrsBmps[2] = TabBar.contactIcon;
					tabNmlBmps[2] = TabBar.contactPressedIcon;
					tabNames[2] = "联系我们";
				}
				if (i == 3) {
					// 二维码
					tabPrsBmps[3] = TabBar.qrcodeIcon;
					tabNmlBmps[3] = TabBar.qrcodePressedIcon;
					tabNames[3] = "二维码";
				}
			}
			// The tab bar becomes statusBar_ and is then appended to llDown_.
			statusBar_ = new TabBar(this, tabNames, tabNmlBmps, tabPrsBmps);

			// An existing llDown_ is reused, and the new tab bar is added to it.
			if (llDown_ == null) {
				llDown_ = new LinearLayout(ConfigManager.currentView_);
			}
			llDown_.addView(statusBar_);

			// 初始化下banner
			addTitleBar(null, false, this);
			if (titleBar_ != null) { // 中间银行标志
				titleBar_.setTitleAltText(getString(R.string.main_banner));
				// Opening this screen marks the user as not logged in, but only when the title bar
				// was actually created.
				mid_.um_.loggedIn_ = false;
			}

			// Outside mobile banking, the first menu list seen is cached. Later visits restore
			// the login reply's menu (its channel shortcuts) from that cache.
			if (!LPUtils.isMobileBanking_) {
				// cachedMenuV_ is static, so the cache outlives this activity. If the menu is
				// still null on the first visit, nothing is cached and a later visit tries again.
				if (cachedMenuV_ == null) {
					cachedMenuV_ = mid_.um_.menuV_;
				} else {
					mid_.um_.menuV_ = cachedMenuV_;
				}
			}

			// 加载数据模型
			items = mid_.um_.menuV_;
			if (items != null) {
				@SuppressWarnings("unused")
				final int itemsCnt = items.size();
			}
			customBitmap = mid_.bocConstant_.getChannelIcon(BOCConstant.DEFAULT_CHANNEL_SHORTCUT);

			/*图标菜单*/
			{
				// 初始化图标菜单
				LayoutInflater inflater = LayoutInflater.from(this);

				// 加载资源
				View mainView = inflater.inflate(R.layout.cust_mainview,
						null);
				// 图标ViewPager
				RelativeLayout mainLayout = (RelativeLayout) mainView
						.findViewById(R.id.cust_view_layout);
				// 图标标志初始化
				LinearLayout iconLayout = (LinearLayout) mainView
						.findViewById(R.id.pageindex);
				iconLayout.setPadding(0, 0, 0,DisplayUtil.dip(20));

				if (items != null) {
					// Ceiling division. With 33 items, 33 % 16 = 1, so 33 / 16 + 1 = 3 pages; 32
					// items give exactly 2, and 0 items give 0 pages and an empty indicator array.
					pageCount = items.size() % 16 == 0 ? items.size() / 16
							: items.size() / 16 + 1;
				}
				// 翻页圆圈图标
				pageIndicators = new ImageView[pageCount];
				// Each indicator's tag is its page index, which onClick reads back, and the
				// activity is its click listener.
				for (int i = 0; i < pageCount; i++) {
					pageIndicators[i] = new ImageView(this);
					pageIndicators[i].setImageResource(R.drawable.page_indicator);
					pageIndicators[i].setOnClickListener(this);
					pageIndicators[i].setEnabled(true);
					pageIndicators[i].setTag(i);
					pageIndicators[i].setPadding(0, 0, 15, 0);
					iconLayout.addView(pageIndicators[i]);
				}

				// 构建页面，不够16个也只显示实际个数，没有空格
				List<View> lists = new ArrayList<View>();

				// Every page but the last takes 16 items from offset i * 16. The last takes the
				// remainder: with 33 items, page 3 gets 33 - 2 * 16 = 1 item. When the count is a
				// multiple of 16, the last page also holds 16.
				for (int i = 0; i < pageCount; i++) {
					int start = i * 16;
					int pageItems = 16;
					Vector tmpVector = new Vector();
					if (i == pageCount - 1) {
						pageItems = this.items.size() - i * 16;
						for (int j = 0; j < pageItems; j++) {
							tmpVector.add(this.items.get(start + j));
						}
					} else {
						for (int j = 0; j < pageItems; j++) {
							tmpVector.add(this.items.get(start + j));
						}
					}
					LinearLayout subLayout = new LinearLayout(this);
					LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.FILL_PARENT);
					subLayout.setLayoutParams(layoutParams);
					GridView gridView = new GridView(this);
					// The adapter receives only this page's slice of items, so grid positions are
					// relative to the page.
					gridView.setAdapter(new GridAdapter(this, tmpVector));
					gridView.setNumColumns(4);

					Paint paint = new Paint();
					// 调整图标宽度
					int gridWidth = Math.max(baseSize,
							(int) paint.measureText(getString(R.string.boc_mobilebanking)))+4;
					// The column width is the larger of the icon size and the label width measured
					// with a default Paint, plus 4 px. For example, baseSize 111 with a narrower
					// label gives 115.
					gridView.setColumnWidth(gridWidth);
					gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);

					// 均分横向距离
					int gap = LPUtils.screenWidth_ / gridWidth;
					// gap is how many columns fit across the screen, and the spacing is the width
					// of one of gap + 1 equal slots minus the column width. For a 720 px screen
					// and 115 px columns, gap = 6 and 720 / 7 - 115 = -13, so the spacing is left
					// unset.
					int leftGap = LPUtils.screenWidth_ / (gap + 1) - gridWidth;

					if (leftGap > 0)
						gridView.setHorizontalSpacing(leftGap);

					DisplayMetrics dm = getResources().getDisplayMetrics();
					float density = dm.density;
					
					// titleBar_ is dereferenced here, so addTitleBar must have set it. The grid gets
					// the screen height minus the tab bar, the title bar and 60dp.
					int gridHeight = LPUtils.screenHeight_ - pageHeight
							- titleBar_.height_ - DisplayUtil.dip(60);

					// Spreads the grid height, less 20dp, over four rows of baseSize icons. With
					// gridHeight 800, dip(20) = 30 and baseSize 111, the result is 770 / 4 - 111 =
					// 81.
					int veticalSpace = ((gridHeight - DisplayUtil.dip(20)) / 4 - baseSize);
					if (veticalSpace > 0)
						gridView.setVerticalSpacing(veticalSpace);

					gridView.setGravity(Gravity.CENTER);

					// Loaded once into the static field, then rescaled below as needed.
					if (gridBackground == null) {
						gridBackground = LPUtils.getBitmap(R.drawable.grid_bg, this);
					}

					// Rescaling replaces the shared bitmap with one that is the screen width minus
					// 10dp wide and gridHeight tall. The grid's layout width is then taken from
					// that bitmap.
					if (LPUtils.screenWidth_ - DisplayUtil.dip(10) != gridBackground
							.getWidth()) {
						gridBackground = Bitmap.createScaledBitmap(gridBackground, LPUtils.screenWidth_
								- DisplayUtil.dip(10), gridHeight, true);
					}

					gridView.setBackgroundDrawable(new BitmapDrawable(
							gridBackground));
					gridView.setLayoutParams(new LinearLayout.LayoutParams(
							gridBackground.getWidth(), gridHeight));

					int paddindTop, paddingButtom;

					// The top and bottom padding shrink as the spacing gets tighter. Spacing above
					// 10 px gets 20dp top and 0 bottom, 1 to 10 px gets 15dp and 5dp, and anything
					// else gets 5dp each.
					if (veticalSpace > 10) {
						paddindTop = DisplayUtil.dip(20);
						paddingButtom = DisplayUtil.dip(0);
					} else if (veticalSpace > 0) {
						paddindTop = DisplayUtil.dip(15);
						paddingButtom = DisplayUtil.dip(5);
					} else { // veticalSpace <=0
						paddindTop = DisplayUtil.dip(5);
						paddingButtom = DisplayUtil.dip(5);
					}

					gridView.setPadding(DisplayUtil.dip(2), paddindTop, DisplayUtil.dip(2), paddingButtom);
					gridView.setOnItemClickListener(new GridItemClickListener(this));
					// 各个GridView两边留点空隙
					subLayout.setPadding(DisplayUtil.dip(5), 0, DisplayUtil.dip(5), 5);
					subLayout.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);

					subLayout.addView(gridView);
					lists.add(subLayout);
				}

				// 图标显示ViewPager
				viewPager = (ViewPager) mainView.findViewById(R.id.pagecontrol);
				// Pages are handed to the adapter in index order, so pager page i matches
				// pageIndicators[i].
				ListPagerAdapter lpa = new ListPagerAdapter(lists);
				viewPager.setAdapter(lpa);

				
				viewPager.setOnPageChangeListener(this);
				currentPage = 0;
				// A disabled indicator marks the current page. It is marked only when there is at
				// least one page.
				if (pageCount > 0) {
					pageIndicators[currentPage].setEnabled(false);
				}

				FrameLayout iconPagesFL = new FrameLayout(this);
				iconPagesFL.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
				iconPagesFL.addView(mainLayout);
				// The pager layout is wrapped in a FrameLayout that sizes to its content, then
				// added to tabBar_'s content area.
				tabBar_.addContentChild(iconPagesFL);
				
			}
			
			// The view is shown after addContentChild so the menu is laid out.
			tabBar_.setGravity(Gravity.TOP);
			LPUtils.addManagerAndSetTop(this);

			// After a login, the login reply's message to the customer is shown.
			if (isShowMessage && mid_.um_.custmessage != null && mid_.um_.custmessage.length() > 0) {
				mid_.alert(this, mid_.um_.custmessage, false);
			}
			// Registers the activity so that ExitApplication.finishAll finishes it along with the
			// others.
			ExitApplication.getInstance().addActivity(this);
		}
	}


	/**
	 * Back is always consumed and runs the return-home confirmation. Other keys go to the
	 * superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean returnValue = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			confirmReturnHome();
			break;
		default:
			returnValue = super.onKeyDown(keyCode, event);
			break;
		}
		return returnValue;
	}
	
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		
	}

	@Override
	public void onPageSelected(int position) {
		// The old indicator is re-enabled before the new one is disabled. When position equals
		// currentPage, the indicator still ends up disabled.
		pageIndicators[currentPage].setEnabled(true);
		pageIndicators[position].setEnabled(false);
        currentPage = position;
	}

	@Override
	public void onClick(View v) {
		// The tag set in onCreate holds the page index. setCurrentItem also fires onPageSelected
		// when the page changes, which sets the same indicator state.
		int position = (Integer) v.getTag();
		if (position >= 0 || position <= pageCount) {
			viewPager.setCurrentItem(position);
			pageIndicators[currentPage].setEnabled(true);
			pageIndicators[position].setEnabled(false);
			currentPage = position;
		}
	}
	
	/**
	 * The title bar is laid out again for the current orientation before the superclass handles
	 * the change.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// The title bar must be detached before it is re-added, because adding a view that still
		// has a parent throws.
		llUp_.removeAllViews();
		// The orientation comes from the current resources, and LPUtils.screenWidth_ is read right
		// after to size the title bar for it.
		changeScreenWidthHeight(this.getResources().getConfiguration().orientation);
		titleBar_.setWidth(LPUtils.screenWidth_);
		llUp_.addView(titleBar_);
		super.onConfigurationChanged(newConfig);
	}


	@Override
	public void onLongPress(MotionEvent e) {
		
	}


	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}


	@Override
	public void onShowPress(MotionEvent e) {
		
	}


	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}


	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return gestureDetector.onTouchEvent(event);
	}


	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}


	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// The swipe direction comes from the start and end X. A leftward swipe shows the next
		// child and a rightward one the previous; equal X consumes nothing. The flipper's
		// displayed index then becomes currentPage, so it has to be a valid indicator index.
		if (e1.getX() > e2.getX()) {
			flipper.setInAnimation(getApplicationContext(), R.anim.left_in);
			flipper.setOutAnimation(getApplicationContext(), R.anim.left_out);
			flipper.showNext();
		} else if (e1.getX() < e2.getX()) {
			flipper.setInAnimation(getApplicationContext(), R.anim.right_in);
			flipper.setOutAnimation(getApplicationContext(), R.anim.right_out);
			flipper.showPrevious();
		} else {
			return false;
		}
		int theIndex = flipper.getDisplayedChild();
		pageIndicators[currentPage].setEnabled(true);
		pageIndicators[theIndex].setEnabled(false);
		currentPage = theIndex;
		return true;
	}
	
	/**
	 * Every trackball event is consumed, so none reaches the superclass.
	 */
	@Override  
    public boolean onTrackballEvent(MotionEvent event) {  
        return true;  
    }
	
	
	/**
	 * In mobile banking, a cancelable confirmation is built on currentView_ and shown from the UI
	 * thread through ShowDialogTask. If currentView_ is null, no dialog appears. Outside mobile
	 * banking the app exits directly.
	 */
	final void confirmReturnHome() {
		if (LPUtils.isMobileBanking_) {
			AlertDialog.Builder builder = new AlertDialog.Builder(ConfigManager.currentView_);
			builder.setTitle("提示");
			builder.setMessage("您将返回示例金融首页，再次进入手机银行需重新登录。");
			builder.setCancelable(true).setPositiveButton("确定",
					new ConfirmClickListener(BOCMainView.this));
			builder.setNegativeButton("取消", null);
			if (ConfigManager.currentView_ != null) {
				ConfigManager.currentView_
						.runOnUiThread(new ShowDialogTask(this, builder));
			}
		} else {
			LPUtils.exitSystem(this);
		}

	}

	/**
	 * The QR tab's scan result: a "url" opens in LPWebViewQRCode.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a RESULT_FIRST_USER reply to the QR request with a url extra qualifies, and every
		// extra is copied to the new intent, not just url.
		if (requestCode == TabBar.REQUEST_QRCODE && resultCode == RESULT_FIRST_USER
				&& data != null && data.getExtras() != null && data.getExtras().getString("url") != null) {
			Intent intent = new Intent(this, LPWebViewQRCode.class);
			intent.putExtras(data.getExtras());
			startActivity(intent);
		}
	}

	/**
	 * Shows the return-home dialog unless the view is closing.
	 */
	static final class ShowDialogTask implements Runnable {
		private final BOCMainView view_;
		private final AlertDialog.Builder builder_;

		ShowDialogTask(BOCMainView view, AlertDialog.Builder builder) {
			view_ = view;
			builder_ = builder;
		}

		public void run() {
			// Showing a dialog on a finishing activity's window can fail with a bad-token error,
			// so a closing view is skipped.
			if (!view_.isFinishing()) {
				builder_.show();
			}
		}
	}

	/**
	 * 确定: leaves mobile banking for the app's home page, as the home tab does.
	 */
	static final class ConfirmClickListener implements DialogInterface.OnClickListener {
		private final BOCMainView view_;

		ConfirmClickListener(BOCMainView view) {
			view_ = view;
		}

		public void onClick(DialogInterface dialog, int which) {
			LPUtils.exitBanking(view_);
		}
	}

}
