/*
 * Implements a Component button with normal, pressed and focused looks. mould() must run after the
 * text and CSS style are set. It fixes width_, height_ and the font, then builds the state
 * backgrounds from one of three sources: a local image strip (or a single image), the submenu
 * background, or colour shapes from DrawableFactory. It then wraps the button in its own layout.
 * onDraw picks submenu or normal drawing from isDown_, focus and the enabled state. A touch
 * release near the press point, or DPAD centre, ends in pointerPressed, which calls the button's
 * own listener or else the page's listener. Submenu shortcuts can instead start an activity
 * directly.
 */
package com.zalnolia.bankps;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalnolia.bankps.dazhihui.dzh.dzh;

public class LPButton extends TextView implements Component  {

    /**
     * 正常，按下，聚焦三种状态的图片索引。
     */
    public static int NORMAL_IMG = 0, DOWN_IMG = 1, FOCUS_IMG = 2;
    /**
     * 按钮，被按下，被聚焦（失去焦点一样）三种状态的颜色。
     */
    private static final int DEFAULT_BUTTON_UP_COLOR = 0xff346fbc;
    private static final int DEFAULT_BUTTON_DOWN_COLOR = 0xff000000;
    private static final int DEFAULT_BUTTON_FOCUS_COLOR = 0xffff0000;
    /**
     * 用于决定如何画出按钮。
     */
    private int styleIndex_;

    String isEncrypt_;

    /**
     * 画按钮边框的时候用。
     */
    protected CssStyle cssStyle_;

    private String subitem;
    // 判断点击时允许的触摸移动范围
    private final int VALUE_ = 8;
    /**
     * 宽度和高度。
     */
    private int width_, height_;
    /**
     * 文字的颜色。
     */
    private int textColor_;

    /**
     * “上”，“下”，“焦点”三种状态的图片，按下与聚焦状态随便。
     */
    private Bitmap downButton_, focusButton_, upButton_;
    /**
     * “上”，“下”，“焦点”三种状态的Drawable，按下与聚焦状态可以只用其中一个。
     */
    private Drawable[] downDrawable_, focusDrawable_, upDrawable_;
    boolean isNoCancel_ = false;
    /**
     * 提供文字信息。
     */
    protected TextPaint font_;

    String title_;
    int fontWidth_; 
    /**
     * Set true on touch down and false on touch up. onDrawNormal treats it like real view focus
     * when choosing the focused look.
     */
    boolean focus_ = false;

    /**
     * Set by setRoll when the measured text is wider than width_.
     */
    boolean isRollNotStopB_ = false;
    public CssStyle pseudoStyle_;
    /**
     * The pressed state, set by touch down or DPAD centre. It takes priority over focus and the
     * enabled state when choosing what to draw.
     */
    private boolean isDown_;

    /* 存使图片 */
    Bitmap BACKGROUND, SUBMENU;

    /**
     * 是否在表格中。
     */
    private boolean isInTable_;

    /**
    * 更新对应页面.
    */
    protected BaseView bv_;
    /**
     * 点击此按钮的动作。
     */
    protected String buttonAction_;
    /**
     * 属性名与属性值。
     */
    String attrName_, attrValue_;

    /** 左距 */
    int left_, top_;
    /**
     * Wrapper layout built by mould. getLPView returns it in place of the button once it exists.
     */
    private LinearLayout selfLayout_;
    private boolean isSubmenu_;

    protected String accessory_;
    String buttonType_;
    int clickedBgColor_;
    String href＿;
    String latitude_;
    String longitude_;
    /**
     * When set, it handles clicks instead of the page's listener.
     */
    ComponentListener listener_;
    /**
     * Names the submenu icon drawable and selects a direct activity jump on click. onDrawSubmenu
     * adds the suffix "_s" while pressed and strips it otherwise.
     */
    String shortCut_;

    /**
     * The context must be a BaseView, because it is cast and kept in bv_ for listeners, resources
     * and layout. The black default colour set here is what mould falls back to when no foreground
     * colour is styled.
     */
    LPButton(Context c, boolean isSubmenu) {
	super(c);
	isSubmenu_ = isSubmenu;
	bv_ = (BaseView) c;
	font_ = new TextPaint();
	font_.setTextSize(LPUtils.getScaledValue(ConfigManager.SIZE_MEDIUM));
	font_.setTypeface(Typeface.DEFAULT_BOLD);
	setFocusable(true);
	setFocusableInTouchMode(true);
	// 默认文字颜色
	setTextColor(DEFAULT_BUTTON_DOWN_COLOR);
    }

    /**
     * 将一张按钮图片切分为三种状态的图片.
     * 
     * @param c
     *            Context.
     * @param imgId
     *            图片的id.
     * @return
     */
    public static Bitmap[] createImg(Context c, int imgId) {
	// The image is a horizontal strip cut into three equal thirds. Example, for a strip 300 wide:
	// normal is x 100..200, down is x 200..300, and focus is x 0..100. Leftover pixels when the
	// width is not a multiple of 3 are dropped.
	Bitmap[] buttonImg = new Bitmap[3];
	Bitmap buttonAllImg = ConstantRepository.decodeBitmap(c.getResources(), imgId);
	// A failed decode returns null. mould treats null as having no image and falls back to colour
	// shapes.
	if (buttonAllImg == null) {
	    buttonImg = null;
	} else {
	    int without = buttonAllImg.getWidth() / 3;
	    int one = buttonAllImg.getWidth() / 3;
	    int high = buttonAllImg.getHeight();
	    buttonImg[NORMAL_IMG] = Bitmap.createBitmap(buttonAllImg, without, 0, one, high);
	    buttonImg[DOWN_IMG] = Bitmap.createBitmap(buttonAllImg, without << 1, 0, one, high);
	    buttonImg[FOCUS_IMG] = Bitmap.createBitmap(buttonAllImg, 0, 0, one, high);
		// Only the three slices are kept, so the full strip is recycled here.
		if(buttonAllImg != null && !buttonAllImg.isRecycled()){
			buttonAllImg.recycle();
		}
	}
	return buttonImg;
    }

    /**
     * styleIndex selects the shape DrawableFactory builds when mould finds no background image.
     */
    public static LPButton createLPButton(Context c, String text, int styleIndex,
	    boolean isSubmenu) {
	LPButton lpbt = new LPButton(c, isSubmenu);
	lpbt.setText(text);
	// Each button keeps the style index passed to its own createLPButton call.
	lpbt.styleIndex_ = styleIndex;
	return lpbt;
    }

    /**
     * 设置实现按钮的字滚动功能（字的宽度超出按钮宽度的会滚动）。
     */
    void setRoll() {
	// Uses the same typeface rule as drawText, so the width check matches what is drawn. It relies
	// on width_, so it belongs after mould.
	BaseView.setTypeFace(font_, (cssStyle_ != null) ? cssStyle_.fontWeight_ : null);
	if (width_ < font_.measureText((String) getText())) {
	    isRollNotStopB_ = true;
	} else {
	    isRollNotStopB_ = false;
	}
    }

    /**
     * 给按钮传入图片。
     * 
     * @param width
     *            宽度
     * @param imgFocus
     *            点击出来的图
     * @param imgNormal
     *            普通按钮图片
     * @param imgDown
     *            选中时候的图片
     */
    private void createButton(int width, Bitmap imgFocus, Bitmap imgNormal, Bitmap imgDown) {
	// Each state image is made to the given width. An exception is logged, and any fields not yet
	// assigned keep their earlier values.
	try {
	    /** 设置点击事件图片 */
	    focusButton_ = BaseView.makeButton(imgFocus, width);
	    /** 设置普通事件图片 */
	    upButton_ = BaseView.makeButton(imgNormal, width);
	    /** 设置选中事件图片 */
	    downButton_ = BaseView.makeButton(imgDown, width);
	} catch (Exception e) {
	    LPUtils.printException(e);
	}
    }

    public void setText(String text) {
	super.setText(text);
    }

    public String getContentText() {
	return (String) super.getText();
    }

    public void setContentText(String text) {
	setText(text);
    }

    /**
     * 做点击事件。
     */
    void pointerPressed(BaseView bv) {
	// Acts only on a focusable, visible button. Exceptions from the listener are logged and not
	// passed on.
	if (isFocusable() && getVisibility() == View.VISIBLE) {
	    try {
		if (listener_ != null) {
		    listener_.componentAction(this, (BaseView) getContext());
		} else {
		    if (bv.listener_ != null) {
			bv.listener_.componentAction(this, (BaseView) getContext());
		    }
		}
	    } catch (Exception e) {
		LPUtils.printOutToConsole("ex:" + e.toString());
		LPUtils.printException(e);
	    }
	}
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
	// DPAD centre only marks the button pressed and takes focus. The action fires on key up.
	// Returning true consumes the key, and other keys go to TextView.
	switch (keyCode) {
	case KeyEvent.KEYCODE_DPAD_CENTER:
	    isDown_ = true;
	    requestFocus();
	    break;
	default:
	    return super.onKeyDown(keyCode, event);
	}
	return true;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
	switch (keyCode) {
	case KeyEvent.KEYCODE_DPAD_CENTER:
	    isDown_ = false;
	    // A clickedColor_ of 0 means the text colour does not change after a click.
	    if (clickedColor_ != 0) {
			setTextColor(clickedColor_);
	    }
	    pointerPressed(bv_);
	    break;
	default:
	    return super.onKeyUp(keyCode, event);
	}
	return true;
    }
   public void setFocus(boolean focus_) {
			this.focus_ = focus_;
		}
    
    
    int clickedColor_;
    /**
     * Press position from ACTION_DOWN, compared on ACTION_UP to decide whether the release counts
     * as a click.
     */
    int xDown,yDown;

    /* 表示为单张图片 */
    boolean isSinglePng ;
    @Override
    public boolean onTouchEvent(MotionEvent event) {
    // A disabled button still returns true, so it consumes every touch without acting.
    if (isEnabled()) {
    	int touchEvent = event.getAction();
    	switch (touchEvent) {
    	case MotionEvent.ACTION_DOWN:
    		xDown = (int)event.getX();
    		yDown = (int)event.getY();
    		isDown_ = true;
    		setFocus(true);
    		invalidate();
		break;
    	case MotionEvent.ACTION_UP:
    		bv_.poiCount = true;
    		isDown_ = false;
    		setFocus(false);
    		if (clickedColor_ != 0)
    			setTextColor(clickedColor_);
    		/** 只有在按下位置附近抬起才算点击 */
    		int xUp = (int) event.getX(), yUp = (int) event.getY();
    		// Example, if the tolerance scales to 8: a release 5 px right and 3 px down is a
    		// click, but one 10 px away is not.
    		if (Math.abs(xUp - xDown) <= LPUtils.getScaledValue(VALUE_)
    				&& Math.abs(yUp - yDown) <= LPUtils.getScaledValue(VALUE_)) {
				if (isSubmenu_) {
					// Submenu buttons record their position in the tab bar as the page's current
					// item before acting.
					bv_.currentItem_ = bv_.tabBar_
							.indexOfContentChild(this);
				}
				// 直接控制跳转
				if (shortCut_ != null) {
					// The "_s" forms are accepted because the last draw happened while the button
					// was pressed, so shortCut_ may still carry that suffix here.
					if (shortCut_.equalsIgnoreCase("yqlj_s")
							|| shortCut_.equalsIgnoreCase("yqlj")) {
						Intent intent = new Intent(ConfigManager.currentView_,
								LPWebView.class);
						ConfigManager.currentView_.startActivity(intent);
						invalidate();
						break;
					} else if (shortCut_.equalsIgnoreCase("ycdzh")
							|| shortCut_.equalsIgnoreCase("ycdzh_s")) {
						// Unlike the web-view branch, this one falls through to the shared
						// invalidate after starting the activity.
						Intent intent = new Intent(ConfigManager.currentView_,
								dzh.class);
						ConfigManager.currentView_.startActivity(intent);
					} else {
						/** 普通点击 */
						pointerPressed(bv_);
					}
				} else {
					pointerPressed(bv_);
				}
    			invalidate();
    			break;
    		}
    		// A release outside the tolerance is reported as unhandled, and no action fires.
    		return false;
    		// Moves, cancels and any other actions clear the pressed look and are passed to
    		// TextView.
    		default:
    		isDown_ = false;
    		invalidate();
    		return super.onTouchEvent(event);
    	}
    }
    return true;
    }

    /**
     * 画自己（按钮）的方法。
     */
    @Override
    protected void onDraw(Canvas canvas) {
	// super.onDraw is never called, so all text and background drawing is done here and not by
	// TextView.
	if (isSubmenu_) {
		onDrawSubmenu(canvas);
	} else {
		onDrawNormal(canvas);
	}
    }

    private void onDrawSubmenu(Canvas canvas) {
		String text = getText().toString();
		Paint p = getPaint();
		int left = LPUtils.getScaledValue(55);
		// 不需要修改色值
		p.setColor(Color.BLACK);
		p.setTextSize(LPUtils.getScaledValue(ConfigManager.SIZE_SMALL));
		// Example: "yqlj" becomes "yqlj_s" while pressed or disabled, and turns back into "yqlj"
		// on the next unpressed draw. The icon is looked up from this name.
		if (!isDown_&& isEnabled()) {
			
			if( shortCut_!=null && shortCut_.endsWith("_s") ){
				int index = shortCut_.lastIndexOf("_s");
				shortCut_ = shortCut_.substring(0, index);
			}
			BACKGROUND = LPUtils.getScaledBitmap(this.getResources(),R.drawable.submenu);
			SUBMENU = LPUtils.getBitmapFromDrawable(this.shortCut_, bv_);
		} else {
			BACKGROUND = LPUtils.getScaledBitmap(this.getResources(),R.drawable.submenu1);
			if( shortCut_!=null && !shortCut_.endsWith("_s") ){
				shortCut_ = shortCut_ + "_s";				
			}
			
			SUBMENU = LPUtils.getBitmapFromDrawable(this.shortCut_, bv_);
		}
		try {
			if (BACKGROUND != null) {
				canvas.drawBitmap(BACKGROUND, 0, 0, getPaint());

				if (shortCut_ != null && !shortCut_.trim().equals("")) {
					Bitmap bm = LPUtils.getBitmapFromDrawable(shortCut_, bv_);
					canvas.drawBitmap(bm, LPUtils.getScaledValue(25), LPUtils.getScaledValue(15),
							getPaint());
				}
			}
		} catch (Exception e) {
			LPUtils.printException(e);
		}
		// Addition binds tighter than the shift, so y is (background height + SIZE_SMALL) / 2 - 2.
		// Example: a background 80 high with size 16 gives y 46.
		canvas.drawText(text, left, (BACKGROUND.getHeight() +ConfigManager.SIZE_SMALL>>1)-2, p);
	}

    private void onDrawNormal(Canvas canvas) {
    	Drawable[] toBeDrew = null;
    	Bitmap temp = null;
    	// The image path is used whenever mould built state bitmaps, and the drawable path
    	// otherwise. A disabled button shows the down image on the image path but the focus
    	// drawables on the drawable path.
    	if (focusButton_ != null) {
    	    if (isDown_) {
    		temp = downButton_;
    	    } else if (!isEnabled()) {
    		temp = downButton_;
    	    } else {
    		if (isFocused() || focus_) {
    		    temp = focusButton_;
    		} else {
    		    temp = upButton_;
    		}
    	    }
    	    try {
    		canvas.drawBitmap(temp, 0, 0, font_);
    	    } catch (Exception e) {
    		LPUtils.printException(e);
    	    }
    	} else {
    	    if (isDown_) {
    		toBeDrew = downDrawable_;
    	    } else {
    		if (isFocused() || focus_) {
    		    toBeDrew = focusDrawable_;
    		} else {
    		    if (!isEnabled()) {
    			toBeDrew = focusDrawable_;
    		    } else {
    			toBeDrew = upDrawable_;
    		    }
    		}
    	    }	
    	    try {
    		// Before mould has built the drawables, toBeDrew is null. The resulting exception is
    		// caught and logged, so only the text is drawn.
    		for (Drawable temp1 : toBeDrew) {
    		    temp1.draw(canvas);
    		}
    	    } catch (Exception e) {
    		LPUtils.printException(e);
    	    }
    	}

    	/* 画文字 */
    	drawText(canvas);
        }

    protected void drawText(Canvas canvas) {
	// The baseline sits a quarter of the text size below the vertical centre. Example: top 0,
	// height 40 and text size 20 give y 25. Subtraction binds before the shift, so x is left_ +
	// (width_ - fontWidth_) / 2. Example: width 200 and text 80 wide give x 60.
	float posY = (float) (top_ + (height_ >> 1) + font_.getTextSize() * 0.5f / 2.0f);
	BaseView.setTypeFace(font_, (cssStyle_ != null) ? cssStyle_.fontWeight_ : null);
	int posX = left_ + (width_ - fontWidth_ >> 1);
	canvas.drawText((String) getText(), posX, posY, font_);
    }

    public void shrinkWidth() {
    }

    public void cleanText() {
    }

    /**
     * Width falls back to the screen width, and a positive CSS width overrides it. The text is
     * measured only after the CSS font size is applied, so fontWidth_ matches the drawn size.
     */
    public void mould() {
	if (width_ <= 0 )
	    width_ = LPUtils.screenWidth_;
	
	if (cssStyle_ != null && cssStyle_.width_ > 0)
	    width_ = cssStyle_.width_;
	

	if (cssStyle_ != null && cssStyle_.fontSize_ > 0) {
	    font_.setTextSize(cssStyle_.fontSize_);
	}
	font_.setAntiAlias(true);
	fontWidth_ = (int) font_.measureText((String) getText());

	if (cssStyle_ != null && cssStyle_.fgColor_ != 0) {
	    textColor_ = cssStyle_.fgColor_;
	}
	// A textColor_ of 0 means no colour was styled, so the TextView's current colour is used. That
	// is black from the constructor, or clickedColor_ after an earlier click.
	int currentTextColor = textColor_;
	if (textColor_ == 0)
	    currentTextColor = getCurrentTextColor();
	font_.setColor(currentTextColor);

	/*两张或者一张图片的需要分别创建 造一个模型*/
	int buttonImgIndex = searchButtonImgResId();
	// A null strip sets the index to -1, which routes mould to the colour-shape branch.
	Bitmap[] buttonImg = LPButton.createImg(bv_, buttonImgIndex);
	if (buttonImg == null)
	    buttonImgIndex = -1;
	
	/* 处理子菜单 */
	if(isSubmenu_){

		if(BACKGROUND == null){
			BACKGROUND = LPUtils.getScaledBitmap(this.getResources(),R.drawable.submenu);
			SUBMENU = LPUtils.getBitmapFromDrawable(shortCut_, bv_);	
		}
		// A submenu button takes its size from the background bitmap and ignores any CSS width.
		width_ = BACKGROUND.getWidth();
		height_ = BACKGROUND.getHeight();
	}
	else if (buttonImgIndex > -1) {
	    // For a three-part strip, each slice is made to width_ and the slices are then recycled.
	    // The height comes from the resized focus image.
	    if(!isSinglePng){
	    	/* 按按钮宽度创建三种状态的背景 */
		    createButton(width_, buttonImg[FOCUS_IMG], buttonImg[NORMAL_IMG],
			    buttonImg[DOWN_IMG]);
			int len = buttonImg.length;
			/* 回收bitMap */
			for (int i = 0; i < len; i++) {
				if (buttonImg[i] != null && !buttonImg[i].isRecycled()) {
					buttonImg[i].recycle();
				}
				buttonImg[i] = null;
			}
			buttonImg = null;
		    height_ = focusButton_.getHeight();
	    }else{// 一张图片的状态
	    	/* 选中的时候的背景 */
	    	downButton_ = buttonImg[DOWN_IMG];	  
	    	/*点击出来的时候的背景*/
	    	focusButton_ = buttonImg[FOCUS_IMG];	
	    	/*正常状态的时候的背景*/
	    	upButton_ = buttonImg[NORMAL_IMG];

		    /* 设置宽高 */
		    height_ = focusButton_.getHeight();
		    // For a single image, the slices are used as they are, so width_ becomes the slice
		    // width and replaces any CSS width.
		    width_=focusButton_.getWidth();

	    }
	} else {
	    int bgColor = DEFAULT_BUTTON_UP_COLOR;
	    if (cssStyle_ != null && cssStyle_.bgColor_ != 0) {
		bgColor = cssStyle_.bgColor_;
	    }
	    int downColor = DEFAULT_BUTTON_DOWN_COLOR;
	    if (pseudoStyle_ != null && pseudoStyle_.bgColor_ != 0) {
		downColor = pseudoStyle_.bgColor_;
	    }
	    int borderColor = 0;
	    if (cssStyle_ != null && cssStyle_.borderColor_ != 0) {
		borderColor = cssStyle_.borderColor_;
	    }

	    // Without an image, the height is twice the text size. Example: a text size of 20 gives
	    // 40.
	    height_ = (int) font_.getTextSize() << 1;
	    Rect r = new Rect(0, 0, width_, height_);
	    // All three drawables share one rectangle. Only the pressed one is built with the pressed
	    // flag set.
	    upDrawable_ = DrawableFactory.create(styleIndex_, r, bgColor, borderColor, false);

	    /** 点击效果 */
	    downDrawable_ = DrawableFactory.create(styleIndex_, r, downColor, borderColor, true);

	    /** 选中状态效果颜色 */
	    focusDrawable_ = DrawableFactory.create(styleIndex_, r, DEFAULT_BUTTON_FOCUS_COLOR,
		    borderColor, false);
	}
	LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width_ , height_);
	// A wrapper left by an earlier mould call is emptied first, so the button can be placed into
	// the new one.
	if (selfLayout_ != null) {
	    BaseView.removeViewsStepByStep(selfLayout_, this);
	}
	selfLayout_ = BaseView.createSelfLayout(bv_, lp, cssStyle_, this);
	setLayoutParams(lp);
    }

    /**
     * 根据样式中以"local:"开头的背景图片地址查找按钮图片的资源id。
     * 
     * @return 资源id，找不到时返回-1
     */
    private int searchButtonImgResId() {
	// The name match is a case-insensitive prefix match on the text after "local:". Example:
	// "local:BlueButton.png?v" picks bluebutton.
	int buttonImgIndex_ = -1;
	if (cssStyle_ != null && cssStyle_.bgImageUrl_ != null
		&& cssStyle_.bgImageUrl_.startsWith("local:")) {
	    String imgName = cssStyle_.bgImageUrl_.substring("local:".length());
	    if (imgName.toLowerCase().startsWith("bluebutton.png")) {
		buttonImgIndex_ = R.drawable.bluebutton;
	    } else if (imgName.toLowerCase().startsWith("bluembutton.png")) {
		buttonImgIndex_ = R.drawable.bluembutton;
	    } else if (imgName.toLowerCase().startsWith("addbutton.png")) {
	        buttonImgIndex_ = R.drawable.addbutton;
	        isSinglePng = true;
	    }
	}
	return buttonImgIndex_;
    }

    @Override
    public void releaseResource(View view) {
		// Only the submenu background is recycled. onDrawSubmenu reloads it on the next draw.
		if (isSubmenu_) {
			if (BACKGROUND != null && !BACKGROUND.isRecycled()) {
				BACKGROUND.recycle();
			}
			BACKGROUND = null;
		}
	}

	/**
	 * Requested sizes are ignored. Only mould sets width_ and height_.
	 */
	public void setLPHeidht(int h) {
	}

	public void setLPWidth(int w) {
	} 

	public void setCssStyle(CssStyle cs) {
		cssStyle_ = cs;
	}

	public View getLPView() {
		return (selfLayout_ != null) ? selfLayout_ : this;
	}

	public int getLPHeight() {
		// height_ and width_ hold meaningful values only after mould has run.
		return height_;
	}

	public int getLPWidth() {
		return width_;
	}

	public void setInTable(boolean isInTable) {
		isInTable_ = isInTable;
	}

	public boolean isInTable() {
		return isInTable_;
	}

	public CssStyle getCssStyle() {
		return cssStyle_;
	}

	public LPFormLayout getForm() {
		return lpfl_;
	}

	public void setForm(LPFormLayout lpfl) {
		this.lpfl_ = lpfl;
	}

	private LPFormLayout lpfl_;

    /**
     * The flag is stored but changes nothing in the drawing or the touch handling.
     */
    public void setEncrypt(String yesno){
    	isEncrypt_ = yesno;
        }
    static protected final String BTN_ACT_ADD = "add";
    static protected final String BTN_ACT_DEL = "del";
    static protected final String BTN_ACT_CONFIRM = "confirm";
}
