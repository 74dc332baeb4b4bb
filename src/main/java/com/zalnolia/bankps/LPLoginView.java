/*
 * Builds an Android screen that shows the current top POI of the repository as a detail page, with
 * a four-entry bottom status bar. onCreate creates the reusable labels, registers the view, fills
 * the page through populate, resetDetailType, setShowDetail and setPOIDetailContents, and then
 * adds title and status bars unless the one-shot ConfigManager flags suppress them. The back key
 * either pops the content stack or pops action POIs and re-renders the new top POI. Static flags
 * shared across instances (isLoginView, isTimeOut, isExit_) decide whether title bar buttons are
 * re-added and whether back exits. Touch dispatch forwards vertical drags to the scroll view held
 * in BOCDetailView.lpsv_.
 */
package com.zalnolia.bankps;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Vector;

public class LPLoginView extends BaseView {
	
	/**
	 * Static, so it is shared by all instances and rebuilt on each onCreate; entry 0 is the tab
	 * bar content layout that keyBackPressed restores when one or no action POI remains.
	 */
	static ArrayList MANAGERLIST_;
	
	/**
	 * When true, populate and keyBackPressed re-add the title bar and its Home and back buttons on
	 * the UI thread; onCreate resets it to false.
	 */
	static boolean isLoginView = false;
	
	/**
	 * Pool of attribute labels that only grows; setPOIDetailContents reuses its first entries
	 * before creating new ones.
	 */
	private Vector extAttrs_;

	private LPLabel name_;
	private LPLabel phone_;
	private LPLabel address_;
	private LPLabel rating_;
	LPLabel showEntries_;
	LPButton mapItBtn_;
	
	private LPLabel phoneNumberName_;
	private LPLabel passwordName_;
	
	LinearLayout llPhoneNumber;
	LinearLayout llPassword;

	private LPTextField phoneNumber_;
	private LPTextField password_;
	
	private LPImageItem imgLogo_;
	
	/**
	 * Set to -1 before images are built, then to the index append returned for image 0.
	 */
	private int imgIdxStart_;
	protected Vector images_;
	
	private LPLabel url_;
	
	boolean isShowEntry_;
	boolean isShowQueryView_;
	boolean isAddChannelHistory_;
	
	LPLoginController lpLoginController_;

	/**
	 * detailType_ takes one of these; resetDetailType only chooses CHANNEL_LIST or POI_LIST, and
	 * POI_ONLY_ONE suppresses the display index prefix.
	 */
	static final int CHANNEL_LIST = 0;
	static final int POI_LIST = 1;
	static final int POI_ONLY_ONE = 2;
	int detailType_;
	
	private int type_;
	
	/**
	 * Y position from the last ACTION_DOWN; each move measures its scroll offset from it.
	 */
	private int touchY_;
		
	static boolean isExit_;
	
	/**
	 * One-shot: the next addTitleBarButton hides the back button once and clears this.
	 */
	static boolean isTimeOut;
	/** 从二维码页面进入登录页时为 true */
	static boolean fromQrCode;
	POI currentDisplayPoi_;
	
	static String loginTilte;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
			// State is built on every creation, including a restored instance.
			MANAGERLIST_ = new ArrayList();
			
			name_ = new LPLabel(this, "", false, true, true);
			name_.textColor_ = Color.WHITE;
			phone_ = new LPLabel(this, "", false, false, false);
			address_ = new LPLabel(this, "", false, false, false);
			rating_ = new LPLabel(this, "", false, false, false);
			extAttrs_ = new Vector();
		
			ConfigManager.currentView_ = this;
			initScreenManager(this);
			
			if (mid_ != null) {
				mid_.pushDisplayable(16, null, BOCConstant.MAIN_TITLE);
			}
			
			llScreen_.setBackgroundDrawable(getResources().getDrawable(R.drawable.backgroundd1));
			lpLoginController_ = new LPLoginController(this);
			setComponentLister(lpLoginController_);
			
			LPUtils.printOutToConsole("LPLoginView+!!!!!!!!!" + mid_);
			if (mid_ != null && mid_.poiRepo_ != null) {

				// The labels created above must exist here, because setPOIDetailContents appends
				// them.
				populate((POI) mid_.poiRepo_.peekActionPoi());
				LPUtils.printOutToConsole("LPLoginView+!!!!!!!!!");
			}
			
			if (ConfigManager.currentView_.titleBar_ != null) {
				//设置标题头文字
				titleBar_.setTitleAltText(AtomParser.loginTitle);
				loginTilte = titleBar_.getTitleAltText();
			}

			if (!ConfigManager.isNoTitleBar) {
				addTitleBar(null,false,this);
			}
			
			// The no-title and no-status flags hold for a single creation; clearing them gives the
			// next screen both bars by default.
			ConfigManager.isNoTitleBar=false;
			if (!ConfigManager.isNoStatusBar) {
				createStatusBar();
			}
			ConfigManager.isNoStatusBar=false;
			isLoginView = false;
			LPUtils.addManagerAndSetTop(this);
			MANAGERLIST_.add(tabBar_.llV_);
	}
	
	/**
	 * 创建BottomBar
	 */
	private void createStatusBar() {

		// Slot i pairs a normal bitmap (quick1..4), a second bitmap (buttommenuitem9..12) and a
		// label; LPStatusBar.ARRVALUE is replaced by a fresh four-element array of nulls.
		int COLUM=4;
		Bitmap quick_main = ConstantRepository
				.decodeBitmap(getResources(),
						R.drawable.buttommenuitem9);
		Bitmap quick_phone = ConstantRepository
				.decodeBitmap(getResources(),
						R.drawable.buttommenuitem10);
		Bitmap quick_contact = ConstantRepository
				.decodeBitmap(getResources(),
						R.drawable.buttommenuitem11);
		Bitmap quick_about = ConstantRepository
				.decodeBitmap(getResources(),
						R.drawable.buttommenuitem12);

		Bitmap quick1=ConstantRepository
		.decodeBitmap(getResources(),
				R.drawable.quick1);		
		Bitmap quick2=ConstantRepository
		.decodeBitmap(getResources(),
				R.drawable.quick2);	
		Bitmap quick3=ConstantRepository
		.decodeBitmap(getResources(),
				R.drawable.quick3);	
		Bitmap quick4=ConstantRepository
		.decodeBitmap(getResources(),
				R.drawable.quick4);	
		String[] labels = new String[COLUM];
		Bitmap[] bitmaps = new Bitmap[COLUM];
		Bitmap[] bitmapsD = new Bitmap[COLUM];
		LPStatusBar.ARRVALUE=new String[COLUM];
		for (int i = 0; i < COLUM; i++) {
			if(i==0){
				bitmapsD[i]=quick_main;
				bitmaps[i]=quick1;
				labels[i]="首页";
			}
			if(i==1){
				bitmapsD[i]=quick_phone;
				bitmaps[i]=quick2;
				labels[i]="手机银行";
			}
			if(i==2){
				bitmapsD[i]=quick_contact;
				bitmaps[i]=quick3;
				labels[i]="联系我们";
			}
			if(i==3){
				bitmapsD[i]=quick_about;
				bitmaps[i]=quick4;
				labels[i]="关于";
			}
		}
		statusBar_ = new LPStatusBar(this, labels, bitmaps, bitmapsD);
		llDown_.addView(statusBar_);
	}
	
	/* (non-Javadoc)
	 * @see com.zalnolia.bankps.BaseView#onConfigurationChanged(android.content.res.Configuration)
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// The top panel is emptied and the screen size recomputed from the current orientation
		// before the base class handles the change.
		llUp_.removeAllViews();
		int roientation=getResources().getConfiguration().orientation;
		changeScreenWidthHeight(roientation);
		super.onConfigurationChanged(newConfig);
	}
	
	/**
	 * 展示poi的详细内容，必要时在UI线程中调整标题栏
	 * 
	 * @param poi
	 */
	void populate(final POI poi) {
		// With exactly 7 action POIs the top panel is cleared; otherwise a login-view state
		// re-adds the title bar. Both changes go through runOnUiThread so they run on the UI
		// thread whatever thread calls populate.
		resetDetailType();
		if(mid_.poiRepo_.getActionPoiSize()==7){
			runOnUiThread(new Runnable()
			{
				public void run()
				{
					llUp_.removeAllViews();
				}
			});
		} else {
			if(isLoginView){
				runOnUiThread(new Runnable()
				{
					public void run()
					{
						if(!ConfigManager.isNoTitleBar){
							addTitleBar(null,false,ConfigManager.currentView_);
							addTitleBarButton();
						}
					}
				});
			}
		}
		setShowDetail(poi);
	}

	/**
	 * A current channel marked as a collection gives CHANNEL_LIST; any other channel, or none,
	 * gives POI_LIST.
	 */
	void resetDetailType() {
		Channel ch = mid_.topChannelRepo_.getCurrentChannel();
		if (ch != null && ch.isCollection_) {
			detailType_ = CHANNEL_LIST;
		} else {
			detailType_ = POI_LIST;
		}
	}

	/**
	 * 
	 * @param poi
	 */
	void setShowDetail(
			POI poi) {
		// Old components and the count label are cleared first so the previous POI does not
		// remain. A build exception is printed and swallowed, which can leave a partly built page.
		removeCountLabel();
		removeAll();
		
		try {
			setPOIDetailContents(null, poi);
		} catch (Exception e) {
			LPUtils.printException(e);
		}
		
	}
	
	private void addTitleBarButton() {
		if (titleBar_ != null) {
			LPTitleBar.showHp_ = true;
			titleBar_.setHpText(getString(R.string.Home));
			LPTitleBar.showBack_ = true;
			if (isTimeOut) {
				LPTitleBar.showBack_ = false;
				isTimeOut = false;
			}
			titleBar_.setTitleAltText("注册");
			titleBar_
					.setBactText(getString(R.string.menuback));
		}
	}
	
	/**
	 * 取得字符串strs中的电话号码
	 * 
	 * @param strs
	 * @param sValue
	 * @return StringBuffer
	 */
	private static StringBuffer getPhoneNumber(String strs, String sValue) {
		// Keeps only ASCII digits, appended after sValue; for example "12-3456 7" with "" gives
		// "1234567".
		char[] str = strs.toCharArray();
		StringBuffer number = new StringBuffer(sValue);
		for (int i = 0; i < str.length; i++) {
			if ((str[i] >= '0' && str[i] <= '9'))
				number.append(str[i]);
		}
		return number;
	}
	
	/**
	 * 设置点击后的详细界面
	 * 
	 * @param disPoi
	 * @param referPoi
	 */
	private void setPOIDetailContents(DisplayPoi disPoi,
			POI referPoi) throws Exception {
		int i;
		POI poi = referPoi;
		// referPoi wins; disPoi.poi_ is used only when referPoi is null. If both are null,
		// currentDisplayPoi_ becomes null and nothing is appended.
		if (referPoi == null && disPoi != null) {
			poi = disPoi.poi_;
		}
		currentDisplayPoi_ = poi;
		if (poi != null) {
			StringBuffer name = new StringBuffer();
			if (disPoi != null && detailType_ != POI_ONLY_ONE) {
				name.append(disPoi.getDisplayIndex()).append(". ");
			}
			
			if (poi.name() != null) {
				name.append(poi.name());
			}

			if (poi.totalImages_ > 0) {
				poi.CalculateImgSize();
				images_ = new Vector();
				imgIdxStart_ = -1;

				for (i = 0; i < poi.totalImages_; i++) {
					LPImageItem image = new LPImageItem(this);

					// An image whose URL is set but whose index is beyond the loaded bitmaps gets
					// a waiting placeholder. For example, with 3 images and 1 loaded bitmap, image
					// 0 is real and images 1 and 2 are placeholders. The link falls back to the
					// image URL.
					if (poi.imgUrls_.elementAt(i) != null && i >= poi.images_.size()) {
						image.setImage(LPUtils.createImgWaitLoad(mid_,null));
					} else {
						image.setImage((Bitmap) poi.images_.elementAt(i));
					}

					String link = (String) poi.imgLinks_.elementAt(i);
					if (link == null) {
						link = (String) poi.imgUrls_.elementAt(i);
					}

					image.setToLink(link);

					images_.insertElementAt(image, i);
					int index = append(image);
					if (i == 0) {
						imgIdxStart_ = index;
					}
				}
			}
			
			if (poi.phone_ != null) {
				StringBuffer number = getPhoneNumber(poi.phone_, "");
				// The label shows the raw phone text, but only when it holds at least 7 digits.
				if (number.length() >= 7) {
					phone_.setText(poi.phone_);
					phone_.focus_ = false;
					append(phone_);
					// Each detail component goes through both append and appendAtFixP.
					appendAtFixP(phone_);
				}
			}

			if (poi.address_ != null) {
				address_.setText(poi.address_);
				address_.focus_ = false;
				append(address_);
				appendAtFixP(address_);
			}
			if (poi.rating_ != null) {
				rating_.setText("Rating: " + poi.rating_);
				rating_.focus_ = false;
				append(rating_);
				appendAtFixP(rating_);
			}
			int numExtAttr = poi.eattrNames_.size();
			int oldSize = 0;
			if (numExtAttr > 0) {
				LPLabel item;
				int n = 0;
				// The first oldSize labels in extAttrs_ are reused, and entry n gets a name on
				// even n and a value on odd n. extAttrs_ only grows, so a later POI with fewer
				// attributes walks only as many stored labels as it has attributes.
				for (oldSize = extAttrs_.size(); n < oldSize && n < numExtAttr; n++) {
					item = (LPLabel) extAttrs_.elementAt(n);
					if (n % 2 == 0) {
						item.setText((String) ((Object) poi.eattrNames_
								.elementAt(n)));
					} else {
						item.setText((String) ((Object) poi.eattrValues_
								.elementAt(n)));
					}
					item.setWidth(Component.MAX_WIDTH);
					append(item);
					appendAtFixP(item);
				}

				n = oldSize;
				// New labels start at oldSize and alternate by (n - oldSize) parity. For example,
				// with oldSize 3 and 5 attributes, n=3 takes a name and n=4 takes a value.
				for (; n < numExtAttr; n++) {
					if ((n - oldSize) % 2 == 0) {
						
						item = new LPLabel(this,
								(String) poi.eattrNames_.elementAt(n), false,false,false);
					} else {
						item = new LPLabel(this,
								(String) ((Object) poi.eattrValues_
										.elementAt(n)), false,false,false);
					}
					item.setWidth(Component.MAX_WIDTH);
					append(item);
					appendAtFixP(item);
					extAttrs_.addElement(item);
				}

			}
			
			LPUtils.parseUsingkXML(poi.desc_, this);

			if (poi.url_ != null && poi.url_.length() > 0) {
				url_.focus_ = false;
				append(url_);
				appendAtFixP(url_);
			}
			
			if (poi.showEntryUrl_ != null && poi.showEntryLen_ > 0) {
				showEntries_.focus_ = false;
				append(showEntries_);
				appendAtFixP(showEntries_);
			}

			Point chP = null;
			if (mid_.poiRepo_ != null && mid_.poiRepo_.channel_ != null) {
				chP = mid_.poiRepo_.channel_.chPoint_;
			}

			// && binds tighter than ||: either the POI has a location, or isShowEntry_ is set and
			// the channel point has one.
			if (poi.hasLocation()
					|| isShowEntry_ && chP != null && chP.hasLocation()) {
				mapItBtn_.focus_ = false;
				append(mapItBtn_);
				appendAtFixP(mapItBtn_);
			}
		}
	}
	
	/**
	 * Each tick deletes the character at offset_ from the label text. When delaytime_ is 0 the
	 * caption is restored and the timer cancelled; otherwise delaytime_ is decremented. Because
	 * the zero test runs before the decrement, a delay of 2 cancels on the third tick.
	 */
	void countDownTime() {
		StringBuffer sb = new StringBuffer(countLabel_.getText());
		sb.deleteCharAt(Integer.parseInt(countLabel_.offset_));
		countLabel_.setText(sb.toString());
		if (countLabel_.delaytime_ == 0) {
			countLabel_.offset_ = null;
			countLabel_.setText(countLabel_.caption_);
			countTimer_.cancel();
		}
		if (countLabel_.delaytime_ > 0) {
			countLabel_.delaytime_--;
		}
	}
	
	/* (non-Javadoc)
	 * @see com.zalnolia.bankps.BaseView#keyBackPressed()
	 */
	@Override
	void keyBackPressed() {
		if (LPSelect.ISRUNNING) {
			LPSelect.ISRUNNING = false;
		}
		// Navigating back needs a title bar attached to llUp_, back enabled and no exit request;
		// anything else exits the app.
		if (titleBar_ != null && LPTitleBar.showBack_ && !isExit_
				&& llUp_.indexOfChild(titleBar_) != -1) {
			int size = mid_.poiRepo_.getActionPoiSize();
			// At the root, the first saved content layout is shown again, and back is hidden when
			// there is no left menu text.
			if (size <= 1) {
				tabBar_.replaceContentView((LPTabBar.ContentLayout)MANAGERLIST_.get(0));
				refresh();
				setLeftMenuMode(5);
				if (leftMenuText_ == null) {
					LPTitleBar.showBack_ = false;
				}
			} else {
				// The content stack is unwound before action POIs; emptying it clears
				// isInCeAirCjrLxrDiv_.
				View view = popContentStack();
				if (view != null) {
					resetMiddlePanel(view, false);
					if (isContentStackEmpty()) {
						isInCeAirCjrLxrDiv_ = false;
					}
				} else {
					// With 3 action POIs, two are popped and the remaining one is shown with login
					// mode off. Any other size pops one, turns login mode on, and adds a missing
					// title bar on the UI thread.
					if (size == 3) {
						mid_.poiRepo_.popActionPoi();
						isLoginView = false;
						llUp_.removeAllViews();
						mid_.poiRepo_.popActionPoi();
						POI ptemp = (POI) mid_.poiRepo_.peekActionPoi();
						setShowDetail(ptemp);
						LPUtils.addManagerAndSetTop(this);
					} else {
						isLoginView = true;
						if(titleBar_==null){
							runOnUiThread(new Runnable()
							{
								public void run()
								{
									addTitleBar(null,false,ConfigManager.currentView_);
									addTitleBarButton();
								}
							});
						}
						mid_.poiRepo_.popActionPoi();
						POI ptemp = (POI) mid_.poiRepo_.peekActionPoi();
						setShowDetail(ptemp);
						LPUtils.addManagerAndSetTop(this);
					}
				}
			}
		} else {
			LPUtils.exitSystem(this);
		}
	}
	
	/* (non-Javadoc)
	 * @see com.zalnolia.bankps.BaseView#keyActionSoftKey()
	 */
	@Override
	void keyActionSoftKey() { 
		// Only direct LPButton children of top-level LPFormLayouts are checked. Each button with
		// no attribute name, or with "ewp_login_app" in any case, posts its form, so several forms
		// may post.
		int sizeMid=tabBar_.getContentChildCount();
		for(int i=0;i<sizeMid;i++){
			View view=tabBar_.getContentChild(i);//顶层layout
			
			if(view instanceof LPFormLayout){
				LPFormLayout fl=(LPFormLayout)view;
				int sizeLPForm=fl.getChildCount(); 
				for(int n=0;n<sizeLPForm;n++){ 
					FormAction faction;
					view = fl.getChildAt(n);
					if (view instanceof LPButton) {
						LPButton button = (LPButton) view;
						String name = button.attrName_;
						if (name ==null) {
							faction = getFormByComponent(view);
							if (faction != null) {
								 faction.PostForm((LPButton) view, this);
							}
						}else if(name.equalsIgnoreCase("ewp_login_app")){
							faction = getFormByComponent(view);
							if (faction != null) {
								 faction.PostForm((LPButton) view, this);
							}
						}
					}
				}
			}
		}
	}

	private void pressBackMenu() {
		keyBackPressed();
	}

	/**
	 * 监听物理按键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			pressBackMenu();
			// Back is always consumed here and never reaches the base class.
			return true;
		default:
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * 取得页码
	 * 
	 * @return
	 */
	Paging getPoiListPaging() {
		return mid_.getCurrentPoiSelection(false, this).getPaging();
	}
	
	/**
	 * Trackball events are consumed and ignored.
	 */
	public boolean onTrackballEvent(MotionEvent event) {
		return true;
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		int touchEvent = event.getAction();
		int y = (int) event.getY();
		switch (touchEvent) {
		case MotionEvent.ACTION_DOWN:
			touchY_ = y;
			// If dispatch throws, the scroll target is dropped and the event is dispatched once
			// more after the switch.
			try{
				return super.dispatchTouchEvent(event);
			}catch(Exception e){
				LPUtils.printException(e);
				BOCDetailView.lpsv_ = null;
			}
			break;
		case MotionEvent.ACTION_UP:
			if(BOCDetailView.lpsv_ != null){
				BOCDetailView.lpsv_ = null;
			}
			break;
			
		case MotionEvent.ACTION_MOVE:
			if(BOCDetailView.lpsv_ != null){
				// The offset is measured from the press point; a drag from y=300 to y=260 gives
				// 40.
				BOCDetailView.lpsv_.scrollToY_ = touchY_ - y;
				BOCDetailView.lpsv_.onTouchEvent(event);
			}
			break;
		default:
			break;
		}
		return super.dispatchTouchEvent(event);
	}
}
