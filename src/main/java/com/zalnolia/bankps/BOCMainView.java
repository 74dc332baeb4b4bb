package com.zalnolia.bankps;

import android.app.AlertDialog;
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
 * Home screen: builds the tab bar, the banner, and either a paged 4-column icon grid or a
 * PopupView, then checks the session. It also tracks pager page changes, indicator clicks and
 * flings.
 */
public class BOCMainView extends BaseView implements ViewPager.OnPageChangeListener,
		GestureDetector.OnGestureListener, View.OnClickListener, View.OnTouchListener {

	Vector items;
	private ViewPager viewPager;
	private ImageView[] pageIndicators;
	private ViewFlipper flipper;
	private GestureDetector gestureDetector;
	private int currentPage , pageCount, pageHeight;
	int margin = 10;
	private static Bitmap gridBackground = null;
	private PopupView popupView = null;
	
	static int baseSize ;
	static Bitmap customBitmap;
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// All setup runs only on a fresh start. When the activity is recreated with saved state,
		// none of these views are built.
		if (savedInstanceState == null) {
			// 计算图标的大小
			baseSize = 74;
			boolean isShowMessage = false;
			Bundle bundle = this.getIntent().getExtras();
			if (bundle != null) {
				isShowMessage = bundle.getBoolean("isShowMessage");
				DisplayUtil.isMobileBanking = bundle.getBoolean("isMobileBanking");
			}
			// A scale of 0 leaves baseSize at 74. For example, a scale of 1.5 gives 111.
			if (DisplayUtil.scale != 0){
				baseSize = (int) (baseSize * DisplayUtil.scale);
			}

			AppContext.currentActivity = this;

			try {
				String[] menuIds = controller.dataStore.menuConfig
						.getMenuIds();
				if (menuIds == null || menuIds.length <= 0)
					openDefaultPage();
				else
					openDefaultPage();

			} catch (Exception ee) {
				DisplayUtil.logException(ee);
			}

			// 初始化Title栏的控件
			initTitleBar(this);
			// 附加处理
			super.setBackButton(R.drawable.back_icon, this);

			// Each tab cell is a quarter of the screen width, and 0.625 of that high. For example,
			// a width of 480 gives 120 x 75.
			int colWidth = DisplayUtil.screenWidth >> 2;
			int rowHeight = (int) (colWidth * 0.625f);

			/*计算Tab各个图标*/
			if (TabBar.homeIcon == null) {
				// 初始化首页img
				TabBar.homeIcon = BitmapLoader.decode(getResources(),
						R.drawable.homeitem_01);
				// Tab bitmaps are static and shared across instances, so each is decoded and
				// scaled only while still null. Only the scaled copy is kept.
				TabBar.homeIcon = DisplayUtil.scaleBitmap(
						TabBar.homeIcon, colWidth, rowHeight,
						0);
			}

			if (TabBar.mobileIcon == null) {
				// 初始化手机银行img
				TabBar.mobileIcon = BitmapLoader
						.decode(getResources(), R.drawable.homeitem_02);
				TabBar.mobileIcon = DisplayUtil.scaleBitmap(
						TabBar.mobileIcon, colWidth, rowHeight,
						0);
			}

			if (TabBar.contactIcon == null) {
				// 初始化联系我们的img
				TabBar.contactIcon = BitmapLoader
						.decode(getResources(), R.drawable.homeitem_03);
				TabBar.contactIcon = DisplayUtil.scaleBitmap(
						TabBar.contactIcon, colWidth, rowHeight,
						0);
			}

			if (TabBar.qrcodeIcon == null) {
				// 初始化二维码img
				TabBar.qrcodeIcon = BitmapLoader.decode(getResources(),
						R.drawable.homeitem_04);
				TabBar.qrcodeIcon = DisplayUtil.scaleBitmap(
						TabBar.qrcodeIcon, colWidth, rowHeight,
						0);
			}

			// 初始化首页img_pressed
			if (TabBar.homePressedIcon == null) {
				TabBar.homePressedIcon = BitmapLoader.decode(getResources(),
						R.drawable.bottom_home_pressed);
				TabBar.homePressedIcon = DisplayUtil.scaleBitmap(
						TabBar.homePressedIcon, colWidth, rowHeight,
						0);
			}
			// 初始化手机银行img_pressed
			if (TabBar.mobilePressedIcon == null) {
				TabBar.mobilePressedIcon = BitmapLoader.decode(getResources(),
						R.drawable.bottom_mobile_pressed);
				TabBar.mobilePressedIcon = DisplayUtil.scaleBitmap(
						TabBar.mobilePressedIcon, colWidth, rowHeight,
						0);
			}
			// 初始化联系我们img_pressed
			if (TabBar.contactPressedIcon == null) {
				TabBar.contactPressedIcon = BitmapLoader.decode(getResources(),
						R.drawable.bottom_phone_pressed);
				TabBar.contactPressedIcon = DisplayUtil.scaleBitmap(
						TabBar.contactPressedIcon, colWidth, rowHeight,
						0);
			}
			// 初始化二维码img_pressed
			if (TabBar.qrcodePressedIcon == null) {
				TabBar.qrcodePressedIcon = BitmapLoader.decode(getResources(),
						R.drawable.bottom_qrcode_pressed);
				TabBar.qrcodePressedIcon = DisplayUtil.scaleBitmap(
						TabBar.qrcodePressedIcon, colWidth, rowHeight,
						0);
			}

			// The three arrays are indexed by tab position 0-3 and handed to TabBar together, so
			// all three must use the same order.
			String[] tabNames = new String[4];
			Bitmap[] tabNmlBmps = new Bitmap[4];
			Bitmap[] tabPrsBmps = new Bitmap[4];

			/*储存tab对应的视图*/
			TabBar.tabViews = new String[4];

			// Tab图标的高度，用于计算显示区域
			pageHeight = TabBar.homePressedIcon.getHeight();

			// 初始化TabBar的图片
			for (int i = 0; i < 4; i++) {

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
			tabBar = new TabBar(this, tabNames, tabNmlBmps, tabPrsBmps);

			// An existing tabBarLayout is reused, and the new tabBar is added to it.
			if (tabBarLayout == null) {
				tabBarLayout = new LinearLayout(AppContext.currentActivity);
			}
			tabBarLayout.addView(tabBar);

			// 初始化下banner
			initBanner();
			if (banner != null) { // 中间银行标志
				PageState.showLogo = true;
				banner.setTitle(getString(R.string.main_banner));
				PageState.loggedIn = false;
				banner.setSubTitle(getString(R.string.indexPageText));
			}

			// Outside mobile banking, the first menu list seen is cached. Later visits restore
			// menuItems from that cache.
			if (!DisplayUtil.isMobileBanking) {
				if (controller.settings.cachedMenuItems == null) {
					controller.settings.cachedMenuItems = controller.settings.menuItems;
				} else {
					controller.settings.menuItems = controller.settings.cachedMenuItems;
				}
			}

			// 加载数据模型
			items = controller.settings.menuItems;
			if (items != null) {
				@SuppressWarnings("unused")
				final int itemsCnt = items.size();
			}
			customBitmap = controller.imageCache.getBitmap("custom");

			/*是否开启滚动*/
			if(!"0".equals(Settings.scrollSwitch)){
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
					// A page holds 16 icons (4 columns by 4 rows), and the count rounds up: 35
					// items give 3 pages. With null items, pageCount keeps its previous value.
					pageCount = items.size() % 16 == 0 ? items.size() / 16
							: items.size() / 16 + 1;
				}
				// 翻页圆圈图标
				pageIndicators = new ImageView[pageCount];
				// Each page gets one indicator. Its tag holds the page index that onClick reads
				// back.
				for (int i = 0; i < pageCount; i++) {
					pageIndicators[i] = new ImageView(this);
					pageIndicators[i].setImageResource(2130837799);
					pageIndicators[i].setOnClickListener(this);
					pageIndicators[i].setEnabled(true);
					pageIndicators[i].setTag(i);
					pageIndicators[i].setPadding(0, 0, 15, 0);
					iconLayout.addView(pageIndicators[i]);
				}

				// 构建页面，不够16个也只显示实际个数，没有空格
				List<View> lists = new ArrayList<View>();

				for (int i = 0; i < pageCount; i++) {
					int start = i * 16;
					int pageItems = 16;
					Vector tmpVector = new Vector();
					// The last page takes only the remainder, so no blank cells are added. For
					// example, 35 items leave 3 on page index 2.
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
					gridView.setAdapter(new GridAdapter(this, tmpVector));
					gridView.setNumColumns(4);

					Paint paint = new Paint();
					// 调整图标宽度
					int gridWidth = Math.max(baseSize,
							(int) paint.measureText(getString(R.string.boc_mobilebanking)))+4;
					// The column width is the larger of the icon size and the measured label
					// width, plus 4 px.
					gridView.setColumnWidth(gridWidth);
					gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);

					// 均分横向距离
					int gap = DisplayUtil.screenWidth / gridWidth;
					int leftGap = DisplayUtil.screenWidth / (gap + 1) - gridWidth;

					if (leftGap > 0)
						gridView.setHorizontalSpacing(leftGap);

					DisplayMetrics dm = getResources().getDisplayMetrics();
					float density = dm.density;
					
					// banner is dereferenced here, so initBanner must have set it. The grid gets
					// the screen height minus the tab bar, the banner and 60dp.
					int gridHeight = DisplayUtil.screenHeight - pageHeight
							- banner.height - DisplayUtil.dip(60);

					// The height left after a 20dp allowance is split over 4 rows, less one icon
					// each. For example, gridHeight 600, dip(20) = 30 and baseSize 111 give 570/4
					// - 111 = 31.
					int veticalSpace = ((gridHeight - DisplayUtil.dip(20)) / 4 - baseSize);
					if (veticalSpace > 0)
						gridView.setVerticalSpacing(veticalSpace);

					gridView.setGravity(Gravity.CENTER);

					// The grid background is static and loaded once. It is rescaled only when its
					// width differs from the screen width minus 10dp, so a changed gridHeight
					// alone keeps the old bitmap height.
					if (gridBackground == null) {
						gridBackground = DisplayUtil.loadBitmap(this,R.drawable.grid_bg);
					}

					if (DisplayUtil.screenWidth - DisplayUtil.dip(10) != gridBackground
							.getWidth()) {
						gridBackground = Bitmap.createScaledBitmap(gridBackground, DisplayUtil.screenWidth
								- DisplayUtil.dip(10), gridHeight, true);
					}

					gridView.setBackgroundDrawable(new BitmapDrawable(
							gridBackground));
					// The grid's width follows the background bitmap's width.
					gridView.setLayoutParams(new LinearLayout.LayoutParams(
							gridBackground.getWidth(), gridHeight));

					int paddindTop, paddingButtom;

					// Top padding shrinks as row spacing shrinks: above 10 px it is 20dp, from 1
					// to 10 px it is 15dp, and otherwise 5dp.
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
				ListPagerAdapter lpa = new ListPagerAdapter(lists);
				viewPager.setAdapter(lpa);

				
				viewPager.setOnPageChangeListener(this);
				currentPage = 0;
				// A disabled indicator marks the current page. This index needs pageCount of at
				// least 1.
				pageIndicators[currentPage].setEnabled(false);

				FrameLayout iconPagesFL = new FrameLayout(this);
				iconPagesFL.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
				iconPagesFL.addView(mainLayout);
				mainArea.setContent(iconPagesFL);
				
				// menuStyle 1 marks the paged grid, and 0 marks the popup view.
				ViewState.menuStyle = 1;
				
			}else{
				/*自定义滚动条开启*/
				ViewState.menuStyle = 0;
				
				// Any earlier PopupView is released before it is replaced.
				if( this.popupView != null){
					this.popupView.release();
					this.popupView = null;
				}

					// The sizes passed are screen fractions. For example, 480x800 gives 240, 266
					// and 160.
					this.popupView = new PopupView( getApplicationContext(), DisplayUtil.screenWidth / 2 ,   DisplayUtil.screenHeight /3 ,  DisplayUtil.screenWidth /3 ,  controller.settings.menuItems );
					mainArea.setContent( this.popupView );
				
			}
			
			// 会话失效时清除Cookie并重新登录
			try {
				// The session is checked before the session URL is sent, so an "Access denied"
				// failure skips the send.
				checkSession(this);
				controller.connection.send(controller.urls.sessionUrl);

			} catch (SessionException e) {
				// On "Access denied", cookies are cleared, and relogin runs only if clearing
				// succeeded. Other session errors are shown to the user.
				if(e.getMessage().startsWith("Access denied")){
					boolean cleared = true;
					try {
						controller.settings.clearCookies();
					} catch (Exception e2) {
						controller.showError(this, getString(R.string.cookie_validate_failed), false);
						cleared = false;
					}
					if (cleared) {
						controller.relogin(this);
					}
				}else{
					/*登录失败处理*/
					controller.showError(this ,e.getMessage(),true);
				}
			} catch (ServiceException e) {
			} catch (Exception ee){
    			//其他错误处理
				Log.d("LPC", "BOCMainView-initView-ex1:" + ee.toString());
    			controller.showError(this,ee.toString(),true);
    		}

			// The refresh follows setContent so the chosen menu view is laid out.
			mainArea.setGravity(Gravity.TOP);
			mainArea.refresh();

			if (isShowMessage) {
				DisplayUtil.showMessage(controller, this);
			}
			// The activity is registered so that ExitApplication.finishAll can close it.
			ExitApplication.getInstance().addActivity(this);
		}
	}


	/**
	 * 显示欢迎界面
	 */
	private void openDefaultPage() {
		// 显示默认的首页画面
		openPage(1,null);
		// 选择首页高亮
		selectTab(4);
	}

	/**
	 * Back is always consumed: the return-home confirmation runs first, then a BackKeyHandler is
	 * posted. Other keys go to the superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean returnValue = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			confirmReturnHome();
			controller.dispatcher.post(new BackKeyHandler(BOCMainView.this));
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

	/**
	 * The old indicator is re-enabled before the new one is disabled, so exactly one indicator
	 * marks the current page.
	 */
	@Override
	public void onPageSelected(int position) {
		pageIndicators[currentPage].setEnabled(true);
		pageIndicators[position].setEnabled(false);
        currentPage = position;
	}

	@Override
	public void onClick(View v) {
		int position = (Integer) v.getTag();
		if (position >= 0 || position <= pageCount) {
			viewPager.setCurrentItem(position);
			pageIndicators[currentPage].setEnabled(true);
			pageIndicators[position].setEnabled(false);
			currentPage = position;
		}
	}
	
	/**
	 * The content is cleared and laid out again for the current orientation before the superclass
	 * handles the change.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		contentLayout.removeAllViews();
		relayout(this.getResources().getConfiguration().orientation);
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


	/**
	 * A leftward swipe shows the next child and a rightward one the previous. Equal x positions
	 * return false with no change. The indicator index comes from the flipper, so its child count
	 * must match pageIndicators.
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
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
	 * Trackball events are consumed and ignored.
	 */
	@Override  
    public boolean onTrackballEvent(MotionEvent event) {  
        return true;  
    }
	
	
	/**
	 * In mobile banking, leaving needs confirmation because re-entry requires a new login. The
	 * dialog is shown on the UI thread of the current activity. Otherwise the app goes home at
	 * once.
	 */
	@Override
	final void confirmReturnHome() {
		if (DisplayUtil.isMobileBanking) {
			AlertDialog.Builder builder = new AlertDialog.Builder(AppContext.currentActivity);
			builder.setTitle("提示");
			builder.setMessage("您将返回示例金融首页，再次进入手机银行需重新登录。");
			builder.setCancelable(true).setPositiveButton("确定",
					new ConfirmClickListener(BOCMainView.this));
			builder.setNegativeButton("取消", null);
			if (AppContext.currentActivity != null) {
				AppContext.currentActivity
						.runOnUiThread(new ShowDialogTask(this, builder));
			}
		} else {
			DisplayUtil.goHome(this);
		}

	}

}
