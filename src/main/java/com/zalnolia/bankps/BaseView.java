/*
 * Base Android activity for the app's screens. It builds a window with a background image under a
 * vertical column made of a title area, a tab bar whose content area holds the page, and a status
 * area, and it places parsed components into that content area. Components arrive through
 * appendComponents or appendAtFixP, which group consecutive plain components into row panels and
 * can also replace a named div in place. appendInvisible stores hidden divs, and createLocalLayout
 * builds them on demand and caches them. Content layouts replaced by resetMiddlePanel can be
 * pushed on a stack that delContentStack releases. initScreenManager must run before show, which
 * sets the content view on the UI thread, and dispose or disposeInChangeChannel empty the caches.
 */
package com.zalnolia.bankps;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextPaint;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Stack;
import java.util.Timer;
import java.util.Vector;

/**
 * Several fields, including the menu texts, are static, so every screen built on this class shares
 * them; setRightMenuMode and setLeftMenuMode overwrite them for all screens.
 */
public class BaseView extends Activity{
	static boolean noTitle_ ; 
	final static int DEFAULT_PAINT_SIZE = 20;
	final static int Y_MARGIN = 4;
	final static int X_MARGIN = 4;
	final static int SCROLL_BAR_BACKGROUND = 0xc5c7c9;
	final static int SCROLL_BAR_FOREGROUND = 0x808588;
	final static int SCROLL_BAR_WIDTH = 5;
	final static int SCROLL_BAR_AREA_WIDTH = 7;
	final static int SCROLL_BAR_RIGHT_MARGIN = 2;
	final static int STATUS_BAR_COLOR = 0x8f8e88;
	final static int COLOR_BUTTONTEXT = 0xff000000;
	final static int BACKGROUND_COLOR = 0xffffffff;
	final static int FOREGROUND_COLOR = 0xffffffff;
	public static int DEFAULT_VIEW_TOP_MARGIN=5;
	final static int HL_BACKGROUND_COLOR = 0xff2874dc;
	final static int HL_FOREGROUND_COLOR = 0xFFFFFFFF;
	final static int HL_TABBAR_COLOR = 0xff405f87;
	final static int HL_SEGMENTRADIO = 0xFF003380;
	final static int UN_SEGMENTRADIO = 0xFF5E5F5E;
	final static int HYPERLINK_UNDERLINE_COLOR = 0x808080;
	final static int ITEM_BACKGROUND_GREY = 0xD4D4D4;
	final static int ITEM_LEFT_MARGIN = 7;
	final static int FIRST_ITEM_TOP_MARGIN = 6;
	final static int LAST_ITEM_BOTTOM_MARGIN = 2;
	final static int MENUBAR_TOP_MARGIN = 2;
	final static int MENUBAR_LEFT_MARGIN = 4;
	/**
	 * Computed once, when the class loads, from the screen width at that moment. With a width of
	 * 480 it is 480 - 7 - 2 - 7 - 8 = 456, and it does not follow later changes made by
	 * changeScreenWidthHeight.
	 */
	final static int MAX_WIDTH = LPUtils.screenWidth_ - ITEM_LEFT_MARGIN - SCROLL_BAR_RIGHT_MARGIN - SCROLL_BAR_AREA_WIDTH - 8;
	final static int ITEM_MARGIN = 2;
	LPProgressDialog progressdialog_;
	int idItem_;//当前itemiff的id
	/**
	 * Every view passed to appendAtFixP is recorded here, even when an in-place div update finds
	 * no matching child and the view is not placed; initActionList creates this list and dispose
	 * drops it.
	 */
	protected Vector vWidgetArray_;
	Vector vWidgetArrayTemp_;//主要在切换一级页面的时候作缓存用的
	static long beginTime_ = 0;
	MotionEvent motionevent_;
	Vector formV_;
	ComponentListener listener_;
	boolean isInCeAirCjrLxrDiv_;		//临时修改表单的标记
	LPCoverFlow tempCover_;//临时Cover
	ImageView ivBackground_;
	FrameLayout frameLayout_;
	LinearLayout llUp_, llDown_, llScreen_;
	int currentItem_ , idGroup_; 
	boolean coveExist_;		//判断Cover组件是否存在切可显示
	//用作页面切换缓存时用的
	protected HashMap<String, LinearLayout> invisibleLayout_;
	//用作页面切换缓存列表的时候用的
	protected HashMap<String, ArrayList<Component>> invisibleViewsTemp_;
	protected HashMap<String, CssStyle> invisibleStylesTemp_;
	//实际缓存中所使用的，做相应的填写--
	protected HashMap<String, ArrayList<Component>> invisibleViews_;
	protected HashMap<String, CssStyle> invisibleStyles_;
	static boolean isNotLocked;
	int blackView_ = 0;
	boolean isPopAction = true;
	LPTitleBar titleBar_;
	LPStatusBar statusBar_;
	/**
	 * Scroll window indexed by TOP, BOTTOM, HEIGHT, VIEW_LEFT, VIEW_RIGHT and WIDTH;
	 * adjustViewPort keeps bottom = top + height and right = left + width.
	 */
	protected int[] viewport_;
	boolean isNeedScrollBar_ = true , showVerticalScrollBar_;
	boolean showBackGround_;
	protected int BackGroundColor_;
	String viewLPDateFieldTag_;//日期ed的标记
	final int scrollUnit_ = 18;
	/**
	 * Static, so one label is shared by all screens; isInStatusBar measures it to size the tap
	 * area.
	 */
	public static String rightMenuText_;
	protected int totalItemWidth_,totalItemHeight_ ;
	protected int rightMenuMode_;
	public static String leftMenuText_;		//左菜单显示
	private int leftMenuMode_;
	/**
	 * Menu modes for setRightMenuMode and setLeftMenuMode; any value other than the ones each
	 * setter tests clears that setter's text.
	 */
	final static int NO_MENU = 5;
	final static int OPTIONS_MENU = 1;
	final static int OTHER_MENU = 2;
	final static int BACK_MENU = 3;
	final static int EXIT_MENU = 4;
	protected static final int DRAW_MODE_MAP = 1;
	boolean isNeedTitleBar_ = false;
	LPTabBar tabBar_;
	Component partScreenWait_;
	public boolean isBack;
	/**
	 * HEIGHT, BOTTOM, TOP, VIEW_LEFT, VIEW_RIGHT and WIDTH are indices into viewport_, not sizes.
	 */
	protected static final int HEIGHT = 2;
	int itemEndH_;
	int itemStartH_;
	public static LPMid mid_ = null;
	LPTabBar.ContentLayout jpcx_ = null;
	protected static final int BOTTOM = 1;
	protected boolean showTab_;
	final static int INTERVAL = 200;
	LPLabel countLabel_;
	Timer countTimer_;
	protected static final int TOP = 0;
	protected static final int VIEW_LEFT = 3;
	protected static final int VIEW_RIGHT = 4;
	protected static final int WIDTH = 5;
	Menu mMenu_;
	Hashtable hashMenu_;
	private int mYear_ , mMonth_ , mDay_;
	
	
	/**
	 * Keeps the soft keyboard hidden at start and resizes the window when it opens. The date
	 * fields start at today's date, and the service is started each time a screen is created.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		hashMenu_ = new Hashtable();
		final Calendar c = Calendar.getInstance();
		mYear_ = c.get(Calendar.YEAR);
		mMonth_ = c.get(Calendar.MONTH);
		mDay_ = c.get(Calendar.DAY_OF_MONTH);
		tempCover_ = new LPCoverFlow(this);
		Intent intent = new Intent(BaseView.this, EmptyService.class);
        startService(intent);
	}
	
     /**
      * Shows a full-width dialog docked at the bottom that cannot be cancelled, and hands it to
      * LPSelect.LPSelectView.LPSV.ad_ so the select view can close it. That reference is stored
      * even when the activity is finishing and the dialog is not shown.
      */
     protected void onCreateSelectDialog(BaseView bv, View ll) {
    	 Dialog dlg = new Dialog(this , R.style.dialog);
    	 dlg.setContentView(ll);
    	 dlg.setCancelable(false);
    	 Window mWindow = dlg.getWindow();
     	 mWindow.setGravity(Gravity.BOTTOM | Gravity.FILL_HORIZONTAL);
     	 mWindow.setLayout(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
     	 if (!isFinishing()){
     		 dlg.show();
     	 }
     	 LPSelect.LPSelectView.LPSV.ad_ = dlg;
     }
     
     /**
      * Creates the progress dialog kept in progressdialog_, replacing any earlier one. Cancelling
      * it sets task.stop_ so the running task can stop, and it is shown only while bv is not
      * finishing; onPause and releaseResource dismiss it.
      */
     protected void onCreateProgressDialog(BaseView bv, final WaitDialog.Task task, String content, boolean calcelAble) {
    	progressdialog_ = new LPProgressDialog(this , R.style.dialog, task , content);
     	progressdialog_.setCancelable(calcelAble);
     	progressdialog_.setOnCancelListener(new DialogInterface.OnCancelListener() {
				
				public void onCancel(DialogInterface dialog) {
					if(task != null){
						task.stop_ = true;
					}
				}
			});
		Window mWindow = progressdialog_.getWindow();
		mWindow.setGravity(Gravity.CENTER);
		mWindow.setLayout(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		if (!bv.isFinishing()){	
			progressdialog_.show();
		}
     }
     /* 电子客票日期页面 */
    protected void onCreateDateDialog(String userSelectDate ,View c , String link, String valueTemp) {
		// The date view keeps the dialog in dl_ and the calling field as its old brother, so it
		// can close itself and write back; the dialog sits at the bottom at full width.
		LPDateView lpDV = new LPDateView(this, userSelectDate, link, valueTemp);
		lpDV.setOldBrother(c);
		LinearLayout ll = new LinearLayout(this);
		ll.addView(lpDV);
		Dialog dlg = new Dialog(this, R.style.dialog);
		dlg.setContentView(ll);
		lpDV.dl_ = dlg;
		Window mWindow = dlg.getWindow();
		mWindow.setGravity(Gravity.BOTTOM | Gravity.FILL_HORIZONTAL);
		mWindow.setLayout(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);
		if (!this.isFinishing()) {
			dlg.show();
		}
   }
    
    
    /**
     * Before a DatePickerDialog is shown, finds the visible LPDateField whose tag equals
     * viewLPDateFieldTag_ and sets the picker from that field's text. The text is read as four
     * digits of year, two of month and the rest as day, and the month is reduced by one because
     * the picker counts months from zero. Only the first match is used; with no match the picker
     * keeps its date.
     */
    @Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		ArrayList<View> cmps= new ArrayList<View>();
		traversingComponents(tabBar_.getContentLayout(), cmps);
		for(View view:cmps){
			if((view instanceof LPDateField) && view.isShown() && view.getTag() != null
					&& viewLPDateFieldTag_ != null
					&& viewLPDateFieldTag_.equals(view.getTag().toString())){
				LPDateField lpf = (LPDateField)view;
				final String text = lpf.getContentText();
				String mYear = text.substring(0,4);
				String mMonth= text.substring(4,6);
				String mDay  = text.substring(6);
				((DatePickerDialog)dialog).updateDate(Integer.parseInt(mYear), Integer.parseInt(mMonth)-1, Integer.parseInt(mDay));
				break;
			}
		}
	}
    

	/**
	 * Same search as onPrepareDialog. Returns the first visible LPDateField whose tag equals
	 * viewLPDateFieldTag_, or null when there is none; it needs the tag field to be set.
	 */
	protected LPDateField getLPDateField(){
		ArrayList<View>cmps= new ArrayList<View>();
		traversingComponents(tabBar_.getContentLayout(), cmps);
		LPDateField lpf = null;
		for(View view:cmps){
			if((view instanceof LPDateField) && view.isShown() && view.getTag() != null
					&& viewLPDateFieldTag_.equals(view.getTag().toString())){
				lpf = (LPDateField)view;
				break;
			}
		}
		return lpf;
	}
    
	/**
	 * Width left for item text: with a 480-pixel screen and the vertical scroll bar shown, 480 - 7
	 * - 6 = 467.
	 */
	protected int preferredItemTextWidth(){
		return LPUtils.screenWidth_-ITEM_LEFT_MARGIN - (showVerticalScrollBar_ ? 6 : 0);
	}
	
	/**
	 * Returns -1 and adds nothing in this class.
	 */
	int append(View c){
		return -1;
	}
	
	/**
	 * Shapes the component, then places it in the tab bar content in one of three ways. If
	 * LPElevator or LPDateView raised its update flag, changeDate resets date and sort views and
	 * the content child with the same div or table name is replaced at its index. If
	 * LPTable.isUpdateTable_ holds an index, c is inserted there. Otherwise c is appended.
	 */
	void appendAtFixP(View c){
		// A failure while moulding is logged and the view is still placed.
		try{
			((Component) c).mould();
		}catch(Exception e){
			LPUtils.printException(e);
		}
		if(LPElevator.isUpdateDiv_){
			int childCount = tabBar_.getContentChildCount();
			String nameTemp1 = "";
			String nameTemp2 = "";
			if(c instanceof LpLinearLayout){
				nameTemp1 = ((LpLinearLayout)c).name_;
			}else if(c instanceof LPTable){
				nameTemp1 = ((LPTable)c).attrName_;
			}
			// An LPLinearLayoutView child is matched through the LPTable it wraps as its first
			// child, and children without a name are skipped. If nothing matches, c is not added
			// to the content.
			for(int i=0;i<childCount;i++){
				View v = tabBar_.getContentChild(i);
				if(v!= null){
					if(v instanceof LpLinearLayout){
						LpLinearLayout lpll = (LpLinearLayout)v;
						if(lpll.name_ == null)continue;
						nameTemp2 = lpll.name_;
					}else if(v instanceof LPTable){
						LPTable lpt = (LPTable)v;
						if(lpt.attrName_ == null)continue;
						nameTemp2 = lpt.attrName_;
					}else if(v instanceof LPLinearLayoutView){
							LPLinearLayoutView lpllTemp=(LPLinearLayoutView)v;
							View viewTemp = (View)lpllTemp.getChildAt(0);
							if(viewTemp instanceof LPTable){
								LPTable lpt = (LPTable)viewTemp;
								if(lpt.attrName_ == null)continue;
								nameTemp2 = lpt.attrName_;
							}
					}
					if(nameTemp2.equals(nameTemp1)){
						changeDate();
						tabBar_.removeContentChild(i);
						// A table whose getLPView returns a wrapping view is inserted as that view
						// rather than as the bare table.
						if((c instanceof LPTable)){
							LPTable table = (LPTable)c;
							if((table.getLPView()!= null)) {
								tabBar_.addContentChild(table.getLPView(),i);
							}else{
								tabBar_.addContentChild(c,i);
							}
						}else{
							tabBar_.addContentChild(c,i);
						}
						break;
					}
				}
				
				
			}
			LPElevator.isUpdateDiv_ = false;

		}else if(LPDateView.isUpdateDiv_){
			// Cleared before the search rather than after it, unlike the elevator flag, so it is
			// reset even if the loop throws.
			LPDateView.isUpdateDiv_ = false;
			int childCount = tabBar_.getContentChildCount();
			String nameTemp1 = "";
			String nameTemp2 = "";
			if(c instanceof LpLinearLayout){
				nameTemp1 = ((LpLinearLayout)c).name_;
			}else if(c instanceof LPTable){
				nameTemp1 = ((LPTable)c).attrName_;
			}
			for(int i=0;i<childCount;i++){
				View v = tabBar_.getContentChild(i);
				if(v!= null){
					if(v instanceof LpLinearLayout){
						LpLinearLayout lpll = (LpLinearLayout)v;
						if(lpll.name_ == null)continue;
						nameTemp2 = lpll.name_;
					}else if(v instanceof LPTable){
						LPTable lpt = (LPTable)v;
						if(lpt.attrName_ == null)continue;
						nameTemp2 = lpt.attrName_;
					}else if(v instanceof LPLinearLayoutView){
						LPLinearLayoutView lpllTemp=(LPLinearLayoutView)v;
						View viewTemp = (View)lpllTemp.getChildAt(0);
						if(viewTemp instanceof LPTable){
							LPTable lpt = (LPTable)viewTemp;
							if(lpt.attrName_ == null)continue;
							nameTemp2 = lpt.attrName_;
						}
					}
					if(nameTemp2.equals(nameTemp1)){
						changeDate();
						tabBar_.removeContentChild(i);
						if((c instanceof LPTable)){
							LPTable table = (LPTable)c;
							if((table.getLPView()!= null)) {
								tabBar_.addContentChild(table.getLPView(),i);
							}else{
								tabBar_.addContentChild(c,i);
							}
						}else{
							tabBar_.addContentChild(c,i);
						}
						break;
					}
				}
				
				
			}
		}else if (LPTable.isUpdateTable_ != -1){
			// isUpdateTable_ is read as a child index here, and this method does not reset it.
			tabBar_.addContentChild(c, LPTable.isUpdateTable_);
		}else{
			tabBar_.addContentChild(c);
		}
		vWidgetArray_.add(c);
	
	}
	
	private void changeDate(){
		changeDateViewsStepByStep(tabBar_.getContentLayout());
	}
	
	
	/**
	 * Walks the whole view tree depth first and resets leaf views. Radios whose sort key is
	 * "sortprice" are checked, date fields take LPDateView's static year, month and day, and any
	 * elevator view copies VALUETEMP into the shared static value and its weekday text. Views that
	 * are ViewGroups are only descended into and never tested themselves.
	 */
	public void changeDateViewsStepByStep(View v){
		if(v != null){
			if(v instanceof ViewGroup){
				ViewGroup vg = (ViewGroup)v;
				int size = vg.getChildCount();
				for(int i = 0; i < size; i++){
					changeDateViewsStepByStep(vg.getChildAt(i));
				}
			}else if(v instanceof LPRadio){
				LPRadio radio = (LPRadio) v;
				// The key is lower-cased first, so "SortPrice" also matches.
				if(radio.sortKey_.toLowerCase().equals("sortprice")){
					radio.setCheckedManually(true);
				}
			}else if(v instanceof LPDateField){
				LPDateField lpdf = (LPDateField)v;
				lpdf.setContentText(LPDateView.YEAR, LPDateView.MONTH, LPDateView.DAY);
			}else if(v instanceof LPElevatorView){
				LPElevatorView.value_ = LPElevatorView.VALUETEMP;
				LPElevatorView.dateValue_ = LPUtils.addDayOfWeek(this, LPElevatorView.VALUETEMP);
			}
		}
	}
	
	
	 /**
	  * Returns the first registered form whose isInFormAction accepts c, or null when c is null or
	  * no form has been added.
	  */
	 FormAction getFormByComponent(View c){
		if (formV_ == null || c == null) return null;
		for (int i = 0; i< formV_.size(); i++){
			FormAction f = (FormAction)formV_.elementAt(i);
			if (f.isInFormAction(c)) return f;
		}
		return null;
	}
	
	
	 /**
	  * requestWindowFeature has to run before the activity sets its content view, which show does
	  * later.
	  */
	 void hideSystemBar(Activity activity) {
			activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	
	/**
	 * Builds the screen skeleton: frameLayout_ stacks the background image under llScreen_, and
	 * tabBar_ takes weight 1 so it fills the height left by llUp_ and llDown_. show adds the
	 * children of llScreen_ later, so this must run first.
	 */
	void initScreenManager(Activity activity){
			frameLayout_ = new FrameLayout(activity);
				frameLayout_.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));
				ivBackground_ = new ImageView(activity);
				ivBackground_.setScaleType(ImageView.ScaleType.CENTER);
			llScreen_ = new LinearLayout(activity);
			llUp_ = new LinearLayout(activity);
			tabBar_ = new LPTabBar(activity);
			llDown_ = new LinearLayout(activity);
			llScreen_.setOrientation(LinearLayout.VERTICAL);
			llUp_.setOrientation(LinearLayout.VERTICAL);
			tabBar_.setLayoutParams(new LinearLayout.LayoutParams(-1, -1, 1));
			tabBar_.setOrientation(LinearLayout.VERTICAL);
			llDown_.setOrientation(LinearLayout.VERTICAL);
			initActionList(activity);
			addBackground(activity);
			hideSystemBar(activity);		
	}

	
	
	 /**
	  * Replaces the widget list with an empty one, so views recorded by an earlier build are
	  * dropped.
	  */
	 private void initActionList(Activity activity){
		 vWidgetArray_ = null;
		 vWidgetArray_ = new Vector();
	}

	
	
	/**
	 * The image is added first so that it is drawn behind llScreen_.
	 */
	private void addBackground(Activity activity){
		frameLayout_.addView(ivBackground_);
		frameLayout_.addView(llScreen_);
	}
	
	
	//最终呈现给用户
	 void show(final Activity activity) {
		// The work is posted to the UI thread, so it runs later when called from another thread.
		// The column is rebuilt from scratch as title area, tab bar and, unless
		// ConfigManager.isNoStatusBar is set, status area. The flag is then reset, so it hides the
		// status area for one show only.
		if(!activity.isFinishing()){ 
			activity.runOnUiThread(new Runnable() {
				public void run() {
					if(llScreen_!= null){
						llScreen_.removeAllViews();
						llScreen_.setGravity(Gravity.CENTER);
						llScreen_.addView(llUp_);
						tabBar_.setGravity(Gravity.CENTER);
						llScreen_.addView(tabBar_);
						if (!ConfigManager.isNoStatusBar){
							llScreen_.addView(llDown_);
						}
						ConfigManager.isNoStatusBar = false;
					}
					if (activity != null && frameLayout_ != null) activity.setContentView(frameLayout_);
				}
			});
		}

	}
	
	
	//设置组件监听器
	 void setComponentLister(ComponentListener listener){
		listener_ = listener;
	}

	 /**
	  * Returns the first form with the given name that is marked hidden; visible forms with the
	  * same name are passed over, and a null name never matches.
	  */
	 FormAction getHiddenFormByName(String name) {
		if (formV_ == null) return null;
		for (int i = 0; i < formV_.size(); i++) {
			FormAction fa = (FormAction)formV_.elementAt(i);
			if (name != null && name.equals(fa.name_) && fa.isHidden_) return fa;
		}
		return null;
	}
	
	 /**
	  * The title bar is built once from the first bitmap passed and then reused. It is added to
	  * llUp_ only while llUp_ is empty, so repeated calls do not stack bars. It is also left out
	  * on a login screen unless LPLoginView.isLoginView is set.
	  */
	 void addTitleBar(Bitmap bitmap, boolean isCustomTitle,BaseView bv){
		if(titleBar_ == null){
			titleBar_ = new LPTitleBar(this,bitmap,false );
			titleBar_.setWidth(LPUtils.screenWidth_);
		}
    	if(llUp_ != null && (llUp_.getChildCount() == 0) &&
    			(!(ConfigManager.currentView_ instanceof LPLoginView) || LPLoginView.isLoginView)){
    		llUp_.addView(titleBar_);
    	}
	}
	 
	 /**
	  * Only records the tab bar's current top in itemStartH_; the bar stays in the layout.
	  */
	 void removeTabBar(){
		if(tabBar_ != null){
			itemStartH_ = tabBar_.getTop();
		}
	 }
	
	 /**
	  * Forms are kept in the order they are added, and the lookups return the first match, so an
	  * earlier form wins over a later one that also matches.
	  */
	 void addForm(FormAction fa) {
		if (formV_ == null) formV_ = new Vector();
		formV_.addElement(fa);
	}
	


     /**
      * Six lines of the small scaled text size plus Y_MARGIN: with a scaled size of 12 this gives
      * 12 * 6 + 4 = 76.
      */
     final int preferredImageHeight() {
		Paint paint = new Paint();
		paint.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
		paint.setTextSize(LPUtils.getScaledValue(ConfigManager.SIZE_SMALL));
		return (int) (paint.getTextSize() * 6 + Y_MARGIN);
	}

    /**
     * Three quarters of the screen width by integer division: 480 gives 360.
     */
    final int preferredImageWidth() {
		return (LPUtils.screenWidth_ * 3 / 4);
	}
   
	/**
	 * Finds the checked radio of temp's group among the top-level content children: a radio placed
	 * directly, a radio inside any cell of a table, or a child of a segment layout. Other nested
	 * layouts are not searched, and null is returned when no radio of the group is checked.
	 */
	LPRadio getSelectRadio(BaseView parent , LPRadio temp){
          String groupName = temp.groupName_;
          // The scan runs under the shared UI lock, so the content children are read while other
          // holders of that lock wait.
          synchronized(MapRepository.LP_UI_LOCK) {
  		int sz = tabBar_.getContentChildCount();
		for(int i = 0; i < sz; i++){
			View c = tabBar_.getContentChild(i);
			if(c instanceof LPRadio){
				LPRadio tbrd = (LPRadio)c;
				if((tbrd.groupName_ != null) && tbrd.groupName_.equals(groupName)){
					if(tbrd.isChecked()){
						return tbrd;
					}
				}
			}else if(c instanceof LPTable){
				LPTable lptb = (LPTable)c;
				for(int j = 0; j < lptb.cells_.size(); j++){
					LPTable.Cell cell = (LPTable.Cell)lptb.cells_.elementAt(j);
					for(int k = 0; k < cell.size(); k++){
						View tbcmp = (View)cell.elementAt(k);
						if(tbcmp instanceof LPRadio){
							LPRadio tbrd = (LPRadio)tbcmp;
							if((tbrd.groupName_ != null) && tbrd.groupName_.equals(groupName)){
								if(tbrd.isChecked()){
									return tbrd;
								}
							}
						}
					}
				}
			}else if(c instanceof SegmentLinearLayout){
				SegmentLinearLayout sll = (SegmentLinearLayout) c;
				int size = sll.getChildCount();
				for(int j=0; j<size; j++){
					// Every child of a segment layout is cast to LPRadio, so such a layout may
					// hold only radios.
					LPRadio lpr = (LPRadio)sll.getChildAt(j);
					if(lpr.groupName_ != null && lpr.groupName_.equals(groupName)){
						if(lpr.isChecked()) return lpr;
					}
				}
			}
		}
		return null;
          }
    }

	/**
	 * Fixed height in pixels, not derived from the screen or the font.
	 */
	public static int getBottomMenuBarButtonHeight() {
   	 return 20;
    }
    
    /**
     * OPTIONS_MENU shows the localized menu label and OTHER_MENU shows the given text; any other
     * mode clears the text. The text field is static, so this changes it for every screen.
     */
    final void setRightMenuMode(int mode, String text) {	
	  synchronized(MapRepository.LP_UI_LOCK) {
        rightMenuMode_ = mode;
		if (rightMenuMode_ == OPTIONS_MENU) rightMenuText_ = getString(R.string.menu);
		else if (rightMenuMode_ == OTHER_MENU) rightMenuText_ = text;
		else rightMenuText_ = null;
     }
    }
    
    /**
     * BACK_MENU and EXIT_MENU pick their localized labels. Any other mode clears the left text,
     * which also turns off the back tap area in isInStatusBar.
     */
    final void setLeftMenuMode(int mode) {  	
    	synchronized(MapRepository.LP_UI_LOCK) {
        leftMenuMode_ = mode;
		if (leftMenuMode_ == BACK_MENU) leftMenuText_ = getString(R.string.menuback);
		else if (leftMenuMode_ == EXIT_MENU) leftMenuText_ = getString(R.string.menuExit);
		else leftMenuText_ = null;
      }
    }
  
    
	/**
	 * Touches in the bottom 24 pixels are always consumed. A hit within the right menu text's
	 * width from the left edge runs keyActionSoftKey, unless the mode is OPTIONS_MENU or NO_MENU.
	 * A hit within the left text's width from the right edge goes back, unless partScreenWait_ is
	 * set. A missing menu text counts as no width, and without a left text the right edge does nothing.
	 */
	boolean isInStatusBar(int x, int y) {
		int h = 24;
		if (y > LPUtils.screenHeight_-h) {
			final int minTextWidth = 4;
			Paint paint = new Paint();
			paint.setTypeface(Typeface.DEFAULT_BOLD);
			int lengthRightMenu = rightMenuText_ == null ? 0 : (int) paint.measureText(rightMenuText_); 
			int lengthLeftMenu = leftMenuText_ == null ? 0 : (int) paint.measureText(leftMenuText_);
			if (x <= lengthRightMenu+minTextWidth){
				if(rightMenuMode_ == BaseView.OPTIONS_MENU || rightMenuMode_ == NO_MENU){}
				else keyActionSoftKey();
			}else if(leftMenuText_ != null && x >= LPUtils.screenWidth_ - (lengthLeftMenu+minTextWidth)){
				if(partScreenWait_ == null) keyBackPressed();
			}
			return true;
		}
		return false;
	}
	 
	 /**
	  * Empty here; isInStatusBar calls it for taps in the back area at the right edge.
	  */
	 void keyBackPressed()
	 {
		 
	 }
    
	 /**
	  * Empty here; isInStatusBar calls it for taps at the left edge when the mode is neither
	  * OPTIONS_MENU nor NO_MENU.
	  */
	 void keyActionSoftKey(){
		 
	 }
    /**
     * Cancels the countdown timer and drops the label, but only when a timer exists; a label
     * without a timer is left as it is.
     */
    void removeCountLabel(){
   	 if(countTimer_ != null){
   		 countTimer_.cancel();
   		 countTimer_ = null;
   		 countLabel_ = null;
   	 } 
    }
    
    /**
     * Clears only the tab bar content; vWidgetArray_ and the form list keep their entries.
     */
    void removeAll(){
		tabBar_.removeAllContentChild();
    }
    
    void populateImpl(){
    	
    }
    
    /**
     * Hands the link to the shared mid_; any exception, including one caused by mid_ being null,
     * is dropped without logging.
     */
    void dealWithLink(String link, BaseView bv){
    	try{
    		mid_.dialWeb(link, bv);
    	}catch(Exception ex){
    		
    	}
    }
    
    /**
     * Takes no id, so it is a separate method from the framework's onCreateDialog(int) and does
     * not replace it; it returns null.
     */
    protected Dialog onCreateDialog(){
    	return null;
    }
    
    /**
     * Moves the viewport only as far as needed to bring pos into view in the key's direction,
     * keeping its height or width. Example: top 100, bottom 400, height 300 and DOWN with pos 450
     * give bottom 450 and top 150, while a pos already inside changes nothing. Positions of zero
     * or less are ignored, and llScreen_ is redrawn only after a change.
     */
    void adjustViewPort(int keyCode ,int pos)
    {
    		boolean isAdjust = false;
    		if(pos > 0)
    		{
	    		switch(keyCode)
	    		{
	    			case KeyEvent.KEYCODE_DPAD_UP:
	    					if(pos < viewport_[TOP])
	    					{
	    						viewport_[TOP] = pos;	
	    						// Index 1 is the bottom edge, BOTTOM.
	    						viewport_[1] = viewport_[TOP] + viewport_[HEIGHT];
	    						isAdjust = true;
	    					}
	    					break;
	    			case KeyEvent.KEYCODE_DPAD_DOWN:
				    		if(pos > viewport_[1])
				    		{
				    				viewport_[1] = pos;
				    				viewport_[TOP] = viewport_[1] - viewport_[HEIGHT];
				    				isAdjust = true;
				    		}
				    		break;
	    			case KeyEvent.KEYCODE_DPAD_LEFT:
		    					if(pos < viewport_[VIEW_LEFT])
			    					{
			    						viewport_[VIEW_LEFT] = pos;
			    						viewport_[VIEW_RIGHT] = viewport_[VIEW_LEFT] + viewport_[WIDTH];
			    						isAdjust = true;
			    					}
	    					break;
	    			case KeyEvent.KEYCODE_DPAD_RIGHT:
	    							if(pos > viewport_[VIEW_RIGHT])
	    							{
	    								viewport_[VIEW_RIGHT] = pos;
	    								viewport_[VIEW_LEFT] = viewport_[VIEW_RIGHT] - viewport_[WIDTH];
	    								isAdjust = true;
	    							}
	    							break;
	    		}
	    		if(isAdjust) llScreen_.invalidate();
    		
    		}
    }
    
    /**
     * When the reported orientation disagrees with the stored size, swaps width and height without
     * a temporary. Width 480 and height 800 in landscape give height 1280, then width 1280 - 480 =
     * 800, then height 1280 - 800 = 480. Values that already match the orientation are left alone.
     */
    void changeScreenWidthHeight(int roientation){
		 LPUtils.printOutToConsole("!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!roientation = "+roientation);
    	if(roientation == Configuration.ORIENTATION_LANDSCAPE && LPUtils.screenHeight_ > LPUtils.screenWidth_){
    		LPUtils.screenHeight_ = LPUtils.screenWidth_ + LPUtils.screenHeight_;
    		LPUtils.screenWidth_ = LPUtils.screenHeight_ - LPUtils.screenWidth_;
    		LPUtils.screenHeight_ = LPUtils.screenHeight_ - LPUtils.screenWidth_;
		}else if(roientation == Configuration.ORIENTATION_PORTRAIT && LPUtils.screenHeight_ < LPUtils.screenWidth_){
    		LPUtils.screenHeight_ = LPUtils.screenWidth_ + LPUtils.screenHeight_;
    		LPUtils.screenWidth_ = LPUtils.screenHeight_ - LPUtils.screenWidth_;
    		LPUtils.screenHeight_ = LPUtils.screenHeight_ - LPUtils.screenWidth_;
    	}
    }

	/**
	 * Pauses the shared ticker if one exists; it does not release it.
	 */
	void stopTicker(){
		if(StringTicker.instance_ != null){
			StringTicker.instance_.pauseTicker();
		}
	}
	
	/**
	 * Stores a hidden div's children and style under its name so that createLocalLayout can build
	 * the div later. A div with no children stores nothing, a child that throws is skipped, and a
	 * second div with the same name replaces the first.
	 */
	public void appendInvisible(LpLinearLayout div){
		if(div != null){
			if(invisibleViews_ == null) invisibleViews_ = new HashMap<String, ArrayList<Component>>();
			if(invisibleStyles_ == null) invisibleStyles_ = new HashMap<String, CssStyle>();
			int size = div.childrenAmount();
			if(size > 0){
				ArrayList<Component> views = new ArrayList<Component>();
				for(int i = 0;i < size; i++){
					try{
						views.add(div.child(i));
					}catch(Exception ex){
					}
				}
				// Sets the global AtomParser flag when the div name contains "zhifudiv"; nothing
				// in this class clears it.
				if(div.name_.contains("zhifudiv")){
					AtomParser.ISCONTAINZHIFUDIV = true;
				}
				invisibleViews_.put(div.name_, views);
				invisibleStyles_.put(div.name_, div.cssStyle_);
			}
		}
	}
	
	//设置中部内容面板
	final void resetMiddlePanel(View neoLayout, boolean restoreCurrentLayout){
		// Swaps the tab bar content for neoLayout, which must be an LPTabBar.ContentLayout. When
		// restoreCurrentLayout is true, the old content is pushed on the stack first so
		// popContentStack can return it. Errors, including a wrong layout type, are only logged.
		try{
			if(tabBar_ != null && neoLayout != null){
				if(restoreCurrentLayout){
					View view = (View) tabBar_.getContentLayout();
					pushContentStack(view);
				}
				tabBar_.replaceContentView((LPTabBar.ContentLayout) neoLayout);
			}

		}catch(Exception ex){					
			LPUtils.printException(ex);
		}
	}
	
	/**
	 * Content layouts saved by resetMiddlePanel, most recent on top; the stack is created on the
	 * first push.
	 */
	protected Stack<View> stackContentLayout_;
	
	protected void pushContentStack(View view){
		try{
			if(stackContentLayout_ == null) stackContentLayout_ = new Stack<View>();
			stackContentLayout_.push(view);
		}catch (Exception ex){
			
		}
	}
	
	/**
	 * Returns null when no stack exists or the stack is empty, because the empty-stack exception
	 * is caught.
	 */
	protected final View popContentStack(){
		View view = null;
		try{
			view = stackContentLayout_ == null ? null : stackContentLayout_.pop();
		}catch (Exception ex){
			
		}
		return view;	
	}
	
	/**
	 * A stack that was never created counts as empty.
	 */
	protected final boolean isContentStackEmpty(){
		boolean flag = false;
		try{
			flag = stackContentLayout_ == null ? true : stackContentLayout_.isEmpty();
		}catch (Exception ex){
			
		}
		return flag;	
	}
	
	/**
	 * Posted to the UI thread, so when called from another thread the release happens later. Each
	 * saved layout and each cached hidden-div layout has its resources released and its children
	 * removed, and then both holders are set to null.
	 */
	protected final void delContentStack(){
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(stackContentLayout_ != null){
					int size = stackContentLayout_.size();
					for(int i = 0;i < size; i++){
						final View view = stackContentLayout_.elementAt(i);
						LPUtils.releaseResource(view);
						if(view instanceof LinearLayout){
							((LinearLayout) view).removeAllViews();
						}else if(view instanceof RelativeLayout){
							((RelativeLayout)view).removeAllViews();
						}
					}
				}
				stackContentLayout_ = null;
				if(invisibleLayout_ != null){
					final Collection<LinearLayout> c = (Collection<LinearLayout>) invisibleLayout_.values();
					final Iterator<LinearLayout> it = c.iterator();
					while(it.hasNext()){
						LinearLayout layout = it.next();
						LPUtils.releaseResource(layout);
						layout.removeAllViews();
					}
					invisibleLayout_.clear();
				}
				invisibleLayout_ = null;				
			}
		});
		
	}
	
	protected final LPTabBar.ContentLayout createLocalLayout(String accessory, BaseView activity){
		LPTabBar.ContentLayout layout = null;
		if(invisibleViews_ != null && accessory != null){
			// Without "://", indexOf gives -1, so the name starts at the third character.
			String destDivName = accessory.substring(accessory.indexOf("://") + "://".length());
			if(invisibleLayout_ != null) layout = (LPTabBar.ContentLayout) invisibleLayout_.get(destDivName);
			if(layout == null){
				try{
					ArrayList<Component> views = (ArrayList<Component>) invisibleViews_.get(destDivName);
					if(views == null) return null;
					layout = LPTabBar.createContentLayout(activity);
					layout.setOrientation(LinearLayout.VERTICAL);
					layout.name_= destDivName;
					CssStyle layoutCss = (CssStyle) invisibleStyles_.get(destDivName);
					layout.setCssStyle(layoutCss);
					layout.mould();
					appendChildIntoLayout(this, layout, views);
				}catch(Exception ex){
					LPUtils.printException(ex);
				}
				// A layout that failed while being filled is still cached.
				if(layout != null){
					if(invisibleLayout_ == null){
						invisibleLayout_ = new HashMap<String,LinearLayout>();
					}
					invisibleLayout_.put(destDivName, layout);
				}
			}
		}
		return layout;
	}
	
	/**
	 * Searches the whole content tree of bv, containers included, and returns the first LPTable
	 * whose attrName_ equals tableName, or null; errors are swallowed.
	 */
	protected static LPTable findLpTable(BaseView bv, String tableName) {
		LPTable table = null;
		if (bv == null || tableName == null) return table;
		try {
			ArrayList<View> cmps= new ArrayList<View>();
			traversingComponents(bv.tabBar_.getContentLayout(), cmps); 
			for(View view:cmps){
				if(view instanceof LPTable){
					LPTable lptb = (LPTable)view;
					if(tableName.equals(lptb.attrName_)){    //找到了对应的table
						table = lptb;
						break;
					}
				}
			}
		} catch (Exception e) {
		}
		return table;
	}
	
	/**
	 * Finds a table near view: it climbs from view's parent past row panels and self layouts to
	 * the first real container, then returns the first LPTable found depth first inside it, or
	 * null.
	 */
	public static final LPTable searchTableInSameDiv(View view){
		LPTable table = null;
		try{
			ViewGroup vg = searchRealParent(view);
			table = findTable(vg);
		}catch(Exception ex){
			LPUtils.printException(ex);
		}
		return table;
	}

	/**
	 * Depth first; a view that is itself a table is returned without looking inside it.
	 */
	private static LPTable findTable(View view){
		LPTable table = null;
		if(view == null){
		}else if (view instanceof LPTable){
			table = (LPTable) view;
		}else if (view instanceof ViewGroup){
			ViewGroup vg = (ViewGroup) view;
			int size = vg.getChildCount();
			for (int i =0; i<size;i ++){
				table = findTable(vg.getChildAt(i));
				if(table != null) break;
			}
		}
		return table;
	}
	
	/**
	 * Parents of type Component.SelfLayout or LPRowPanel are skipped by recursion, and a parent
	 * that is not a ViewGroup gives null.
	 */
	private static final ViewGroup searchRealParent(View view){
		ViewGroup vg = null;
		try{
			ViewParent parent = view.getParent();
			if(parent instanceof ViewGroup){
				vg = (ViewGroup) parent;
				if(parent instanceof Component.SelfLayout || parent instanceof LPRowPanel){
					vg = searchRealParent(vg);
				}
			}
		}catch(Exception ex){
			LPUtils.printException(ex);
		}
		return vg;
	}
	
	/**
	 * Collects view and all its descendants in pre-order, each container before its children. A
	 * layout holding a button and a sub-layout with a label gives layout, button, sub-layout,
	 * label. A null view or list adds nothing.
	 */
	public final static void traversingComponents(View view, ArrayList<View> cmps){
		if (view == null||cmps==null){
			return;
		}
		cmps.add(view);//父容器也添加到缓存中
		if (view instanceof ViewGroup){
			ViewGroup vg = (ViewGroup) view;
			for (int i =0; i<vg.getChildCount();i ++){
				View childView = vg.getChildAt(i);
				if(childView instanceof ViewGroup){
					traversingComponents((ViewGroup)childView,cmps);
				}else{
					cmps.add(childView);
				}
			}
		}
	}
	
	/**
	 * Posted to the UI thread; tabBar_ has to exist by the time it runs.
	 */
	public void refresh(){
		runOnUiThread(new Runnable() {
			public void run () {
			    if(titleBar_ != null) titleBar_.invalidate();
			    tabBar_.invalidate();
			}	
		});
	}
	
	/**
	 * Stretches a button image to width without scaling its edges. Each row is the source row,
	 * then its last pixel repeated, then the source row mirrored. With a source 4 pixels wide and
	 * width 12, middle is 8, so columns 0-3 copy the source, 4-7 repeat pixel 3, and 8-11 take
	 * pixels 3, 2, 1, 0. Each row writes ori_w + max(0, width - 2 * ori_w) + ori_w pixels, which
	 * equals the row length only when width is at least twice the source width.
	 */
	static Bitmap makeButton(Bitmap imgOri, int width) throws Exception {
		int ori_w = imgOri.getWidth();
		int ori_h = imgOri.getHeight();
		int[] ori_rgb = new int[ori_w * ori_h]; // 二维变一维
		int[] dst_rgb = new int[width * ori_h]; // 二维变一维
		imgOri.getPixels(ori_rgb, 0, ori_w, 0, 0, ori_w, ori_h); // 加载像素
		int dst = 0; // 生成图像的像素指针
		int middle = width - ori_w; // 中间区域的结束列
		int src = 0; // 原图像的像素指针
		for (int i = 0; i < ori_h; i++) {
			// The mirror loop leaves src moving backwards, so each row restarts from its own
			// offset.
			if (i > 0) src = i * ori_w; // 原图像the next line (row)
			for (int j = 0; j < ori_w; j++) { // 左侧按原图复制
				dst_rgb[(dst++)] = ori_rgb[(src++)];
			}
			// Steps back onto the last pixel of the row just copied.
			src -= 1;
			for (int j = ori_w; j < middle; j++) { // 中间重复原图最后一列像素
				dst_rgb[(dst++)] = ori_rgb[src];
			}
			for (int j = middle; j < width; j++) { // 右侧按原图镜像复制
				dst_rgb[(dst++)] = ori_rgb[(src--)];
			}
		}
		return Bitmap.createBitmap(dst_rgb, width, ori_h, Bitmap.Config.ARGB_8888); // 由一维像素数组生成图像
	}
	

	
	public int typelist = 0;	
	public boolean poiCount = true;

	/**
	 * Lays the components out in order on the content. Consecutive plain components share one
	 * LPRowPanel, an LPWrap ends the current row, and an LPPanel ends the row and is added whole
	 * after loading its children. For example, label A, label B, wrap, panel P, label C become row
	 * (A, B), P, row (C). Nulls are skipped, and an empty or null list does nothing.
	 */
	public void appendComponents(ArrayList<Component> cmps){
		if(cmps == null || cmps.size() < 1)return;
		LPRowPanel rp = null;
		try{
		    for (Component c : cmps) {
		    	if(c== null )continue;
			    if (c instanceof LPPanel){
				    	if (rp != null){
				    		appendAtFixP(rp);       
				    	}
				    	rp = null;
				    	((LPPanel) c).loadAllChildren();
				    	appendAtFixP(c.getLPView());
			    }else if(c instanceof LPWrap){
						if(rp != null)appendAtFixP(rp); 
						rp= null;
			    	}else{
			    		if (rp == null)
			    			rp = new LPRowPanel(BaseView.this);
			    		rp.addView(c.getLPView());
			    	}
			   }
			if(rp != null)appendAtFixP(rp);
		}catch(Exception ex){
			LPUtils.printException(ex);
		}
		// After placing, the content is scrolled to the top and the full-height div is fitted,
		// both on the UI thread.
		runOnUiThread(new Runnable() {
		public void run(){
				tabBar_.scrollDown_.scrollTo(0, 0);
				resetAllViewLayout();
			}
		});
	    
	}
	
	
	/*
	 * 处理tabBar上面所有的View的布局 使其匹配屏幕
	 */
	private void resetAllViewLayout() {
		// Fits a div whose height is "100%" to the visible screen: llScreen_'s height minus the
		// title bar, minus any self-layout height. With 800, 60 and 100 the div gets 640; if its
		// first child table is 80 high, the div's first LPLinearLayoutView and its second table
		// each get 560. The last matching div and the last self layout win, and nothing changes
		// when the remaining height is not positive.
		View v;
		LpLinearLayout llt = null;
		LPLinearLayoutView lplv=null;
		LPTable[] table = null;
		int llvCC = tabBar_.llV_.getChildCount(),selfLayoutH=0,llvCanSeeH=0;
		if(llScreen_ != null){
			llvCanSeeH=llScreen_.getHeight();
		}
		if(titleBar_ != null){
			llvCanSeeH=llvCanSeeH-titleBar_.height_;
		}
		
		for(int i = 0 ; i < llvCC ; i++){
			v = tabBar_.llV_.getChildAt(i);
			if(v instanceof LpLinearLayout){
				LpLinearLayout lll= (LpLinearLayout) v;
				if(lll.strHeight_ != null && lll.strHeight_.equals("100%")){
					llt = (LpLinearLayout) v;
					int tc = lll.getChildCount();
					// Sized at least 2 so that table[0] and table[1] can be read even for a div
					// with fewer children; tables are stored at their child index.
					table = new LPTable[Math.max(tc, 2)];
					View vi;
					for(int n = tc - 1 ; n >= 0 ; n--){
						vi = lll.getChildAt(n);
						if(vi instanceof LPLinearLayoutView){
							lplv = (LPLinearLayoutView) vi;
						} else if (vi instanceof LPTable) {
							table[n] = (LPTable) vi;
						}
					}
				}
			}else if(v instanceof Component.SelfLayout){
				selfLayoutH=((Component.SelfLayout) v).getRealHeight();
			}
		}
		if (llt != null && (llvCanSeeH - selfLayoutH > 0)) {
			LayoutParams lpTemp = (LayoutParams) llt.getLayoutParams();
			if (lpTemp != null) {
				llt.height_ = llvCanSeeH - selfLayoutH;
				lpTemp.height = llt.height_;
				llt.setLayoutParams(lpTemp);
			}

			if (lplv != null) {
				LayoutParams lp = (LayoutParams) lplv.getLayoutParams();
				if (lp != null) {
					// Relies on the div's first child being an LPTable, whose height is taken off.
					lp.height = llt.height_ - table[0].height_;
					lplv.lpsHeight_ = lp.height;
					lplv.setLayoutParams(lp);
				}
			}

			if (table[1] != null) {
				LayoutParams lp = (LayoutParams) table[1].getLayoutParams();
				if (lp != null) {
					lp.height = llt.height_ - table[0].height_;
					table[1].setLayoutParams(lp);
					table[1].height_ = lp.height;
				}else{
					// Without existing layout params only height_ is set; the new params are not
					// applied to the table.
					LayoutParams lp1 = new LayoutParams(table[1].width_, llt.height_ - table[0].height_);
					table[1].height_ = lp1.height;
				}
			}
			
		}
	}
	
	/**
	 * Same grouping as appendComponents, but added straight into vg and usable with any context.
	 * Labels are moulded and lose their self layout first. insertWrap may add an LPWrap after a
	 * wide label in the caller's list, and the loop reads it as the next item because it checks
	 * the size on each pass. An exception ends the pass and is logged.
	 */
	public static void appendChildIntoLayout(Context cx,ViewGroup vg ,ArrayList<Component> cmps){
		LPRowPanel rp = null;
		try{
		    for(int i=0;i < cmps.size();i++){
		    	Component c = cmps.get(i);
		    	if(c== null )continue;
			    	if (c instanceof LPPanel){
				    	if (rp != null){
				    		appendRowLayout(vg, rp);       
				    	}
				    	rp = null;
				    	((LPPanel) c).loadAllChildren();
				    	vg.addView(c.getLPView());
			    	}else if(c instanceof LPWrap){
						if(rp != null)appendRowLayout(vg, rp); 
						rp= null;
			    	}else{
			    		try{
			    			if(c instanceof LPLabel){
			    				c.mould();
			    				((LPLabel)c).removeSelfLayout();
			    			}
			    		}catch(Exception ex){LPUtils.printException(ex);}
			    		if (rp == null)
			    			rp = new LPRowPanel(cx);
			    		rp.addView(c.getLPView());
	    				insertWrap(cmps, c);
			    	}
			   }
			appendRowLayout(vg, rp);
		}catch(Exception ex){
			LPUtils.printException(ex);
		}
	    
	}
	
	/**
	 * When c is a label at least MAX_ROW_WIDTH - 10 wide, inserts a wrap right after c's first
	 * occurrence so that the next component starts a new row.
	 */
	static void insertWrap(ArrayList<Component> cmps, Component c){
		if(c instanceof LPLabel){
			try{
				if(c.getLPWidth() >= Component.MAX_ROW_WIDTH - 10){
					int index = cmps.indexOf(c);
					cmps.add(index+1, new LPWrap());
				}
			}catch(Exception ex){
				LPUtils.printException(ex);
			}
			
		}
	}
	
	/**
	 * A row added to a table cell is marked as in a table before it is added; a null row adds
	 * nothing.
	 */
	private static void appendRowLayout(ViewGroup vg, LPRowPanel rp){
		if(rp == null) return;
		try{
			if(vg instanceof LPTable.Cell.CellLayout){
				rp.setInTable(true);
			}
			vg.addView(rp);

		}catch(Exception ex){
			LPUtils.printException(ex);
		} 
	}
	
	
	/**
	 * Applies the typeface named by string and fakes bold only for "bold", in any case. A null
	 * string gives a null typeface from getTypeFace and leaves fake bold untouched.
	 */
	public static void setTypeFace(TextPaint font , String string){
		if(font != null){
			font.setTypeface(getTypeFace(string));
			if(string != null){
				font.setFakeBoldText(getFontType(string));
			}
		}
	}
	
	private static boolean getFontType(String string) {
		return string.equalsIgnoreCase("bold");
	}
	
	/**
	 * Only "bold" and "normal", in any case, map to a default typeface; any other string gives
	 * null, and so does null through the caught exception.
	 */
	public static Typeface getTypeFace(String string){
		Typeface tface = null;
		try{
			if(string.equalsIgnoreCase("bold"))
				   tface = Typeface.defaultFromStyle(Typeface.BOLD);
			else if(string.equalsIgnoreCase("normal"))
				   tface = Typeface.defaultFromStyle(Typeface.NORMAL);
		}catch(Exception ex){}
		return tface;
	}

	/**
	 * Wraps self for CSS right and bottom positioning, where Integer.MIN_VALUE in the style means
	 * unset. If right is set and left is not, a right-aligned wrapper is made and layout's right
	 * margin is set. If top is set, the top margin becomes 0 and no bottom wrapper is made;
	 * otherwise a set bottom gives a bottom-aligned wrapper. With both wrappers, self goes in the
	 * right one inside the bottom one and the outer one is returned; with neither, null is
	 * returned.
	 */
	public static LinearLayout createSelfLayout(Context context,LinearLayout.LayoutParams layout, CssStyle cs, View self) {
		LinearLayout rightLayout = null, bottomLayout = null;
		if(context == null || layout == null || cs == null) return null;
		if(cs.left_ == Integer.MIN_VALUE && cs.right_ != Integer.MIN_VALUE) {
			layout.rightMargin = cs.right_;
			rightLayout = createRightLayout(context);
		}
		if(cs.top_ != Integer.MIN_VALUE){
			layout.topMargin =  0;
		}else if(cs.bottom_ != Integer.MIN_VALUE) {
			bottomLayout = createBottomLayout(context);
		}
		if(rightLayout != null) rightLayout.addView(self);
		if(bottomLayout != null){
			if(rightLayout != null){
				bottomLayout.addView(rightLayout);
			}else if(rightLayout == null) bottomLayout.addView(self);
		}
		if(bottomLayout == null) bottomLayout = rightLayout;
		return bottomLayout;
	}
	
	/**
	 * Match-parent width with wrap-content height, contents pushed to the right.
	 */
	public static LinearLayout createRightLayout(Context context){
		LinearLayout layout = new Component.SelfLayout(context);
		layout.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
		layout.setGravity(Gravity.RIGHT);
		return layout;
	}
	
	/**
	 * Wrap-content width with match-parent height, contents pushed to the bottom.
	 */
	public static LinearLayout createBottomLayout(Context context){
		LinearLayout layout = new Component.SelfLayout(context);
		layout.setLayoutParams(new LinearLayout.LayoutParams(-2, -1));
		layout.setGravity(Gravity.BOTTOM);
		return layout;
	}
	
	/**
	 * Empties a tree from the leaves up, each container after its children. ignoreView and
	 * everything inside it are kept, but its own parent's removeAllViews still detaches it.
	 */
	public static void removeViewsStepByStep(View v, View ignoreView){
		if(v == null || v == ignoreView) return;
		if(v instanceof ViewGroup){
			ViewGroup vg = (ViewGroup)v;
			int size = ((ViewGroup) v).getChildCount();
			for(int i = 0; i < size ; i++){
				removeViewsStepByStep(vg.getChildAt(i), ignoreView);
			}
			((ViewGroup) v).removeAllViews();
		}
	}
	
	//改变组件距离顶部的距离
	public static void setComponentTopMargin(Component c){
		// Views wrapped for positioning and form layouts keep their margin. A CSS top of 0 gives
		// margin 0, and any other set top gives DEFAULT_VIEW_TOP_MARGIN. With no top set,
		// components in a table keep their margin and all others get the default. Layout params
		// that are missing or not LinearLayout ones end in a logged exception.
		try{
			CssStyle cs = c.getCssStyle();
			View v = (View) c.getLPView();
			if(v instanceof Component.SelfLayout || v instanceof LPFormLayout) return;
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) v.getLayoutParams();
			if(cs != null && cs.top_ != Integer.MIN_VALUE){
				if(cs.top_ != 0){
					lp.topMargin = DEFAULT_VIEW_TOP_MARGIN;
				}else{
					lp.topMargin = 0;
				}
			}else{
				if(c.isInTable()) return;
				lp.topMargin = DEFAULT_VIEW_TOP_MARGIN;
			}
		}catch(Exception ex){
			LPUtils.printException(ex);
		}
	}

	/**
	 * Creates the image view if it is missing, then loads the resource and scales it to the
	 * current screen size before setting it.
	 */
	void setBackgroundResource(int resourceId, BaseView bv){
		if(ivBackground_ == null) 
			ivBackground_ = new ImageView(bv);
		Bitmap b = LPUtils.getBitmap(resourceId , bv);
		b = LPUtils.scaleImage(b ,LPUtils.screenWidth_,LPUtils.screenHeight_, 1);
		ivBackground_.setImageBitmap(b);
		
	}

	/**
	 * Full teardown: empties and drops the caches, widget lists, forms and views, clears the
	 * shared menu texts and starts the posted release of the content stack. hashMenu_ is cleared
	 * rather than dropped, and it must exist, so onCreate has to have run.
	 */
	void dispose(){
		if (invisibleViews_ != null) invisibleViews_.clear();
		invisibleViews_ = null;
		if (invisibleStyles_ != null) invisibleStyles_.clear();
		invisibleStyles_ = null;
		ivBackground_ = null;
		frameLayout_ = null;
		llScreen_ = null;
		llUp_ = null;
		llDown_ = null;
		motionevent_ = null;
		if (vWidgetArray_ != null) vWidgetArray_.removeAllElements();
		vWidgetArray_ = null;
		if (vWidgetArrayTemp_ != null) vWidgetArrayTemp_.removeAllElements();
		vWidgetArrayTemp_ = null;
		jpcx_ = null;
		if (invisibleViewsTemp_ != null) invisibleViewsTemp_.clear();
		invisibleViewsTemp_ = null;				
		if (invisibleStylesTemp_ != null) invisibleStylesTemp_.clear();
		invisibleStylesTemp_ =null;
		//表单域侦听
		listener_ = null;
		titleBar_ = null;
		viewport_ = null;
		rightMenuText_ = null;
		leftMenuText_ = null;
		partScreenWait_ = null;
		if (formV_ != null) {
			formV_.removeAllElements();
			formV_ = null;
		}
		mMenu_ = null;
		hashMenu_.clear();
		countLabel_ = null;
		delContentStack();
		if(BOCSearchView.BOCSV != null){
			BOCSearchView.BOCSV.releaseResource();
		}
	}
	
	/**
	 * Dismisses and drops the progress dialog, and drops the cover flow.
	 */
	public void releaseResource(){
		if(progressdialog_ != null) progressdialog_.dismiss();
		progressdialog_ = null;
		tempCover_ = null;
	}
	//在切换一级页面的时候要执行的:
	void disposeInChangeChannel(){
		// Lighter teardown for switching top-level pages: the same collections are emptied but
		// kept, and the view skeleton, listener and title bar stay.
		if (invisibleViews_ != null) invisibleViews_.clear();
		if (invisibleStyles_ != null) invisibleStyles_.clear();
		if (vWidgetArray_ != null) vWidgetArray_.removeAllElements();
		if (vWidgetArrayTemp_ != null) vWidgetArrayTemp_.removeAllElements();
		jpcx_ = null;
		if (invisibleViewsTemp_ != null) invisibleViewsTemp_.clear();
		if (invisibleStylesTemp_ != null) invisibleStylesTemp_.clear();
		viewport_ = null;
		rightMenuText_ = null;
		leftMenuText_ = null;
		if (formV_ != null) formV_.removeAllElements();
		mMenu_ = null;
		hashMenu_.clear();
		countLabel_ = null;
		delContentStack();
		if(BOCSearchView.BOCSV != null){
			BOCSearchView.BOCSV.releaseResource();
		}
			
	}
	/**
	 * Dismisses the progress dialog on pause but keeps the reference, unlike releaseResource.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		if(progressdialog_ != null){
			progressdialog_.dismiss();
		}
	}
	
}
