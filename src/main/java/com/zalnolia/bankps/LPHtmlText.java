/*
 * Lays out and paints a list of styled text pieces as a tappable button or submenu entry inside a
 * BaseView screen. Pieces are queued with addText. mould must come after cssStyle_ and those
 * pieces are set: it applies the style, splits the pieces into lines with estimateHeight, cuts
 * three button states from one image strip with createImg and sizes the view. onDraw then paints
 * either the centered lines over a state bitmap picked from the pressed, enabled and focus state,
 * or a submenu icon and label. A center key release or a short tap passes linkAddr_ to
 * bv_.dealWithLink.
 */
package com.zalnolia.bankps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Vector;

/**
 * This class extends <code>TextView</code> and draws its strings itself.
 */
public class LPHtmlText extends TextView implements Component {

    /**
     * Factor applied to the text size to get one line's height; see getStringLineHeight.
     */
    static final float Y_MARGIN = 1.3f;

    // The max paragraph width
  private static int MAX_PARAGRAPH_WIDTH = MAX_ROW_WIDTH - 10;

    // The additional width for drawing buttons
  private static int ADDW = 3;
    
    /**
     * Indices into the array returned by createImg; each one names one third of the button strip.
     */
    public static int NORMAL_IMG = 0; //the image index of the normal bitmap.
    public static int DOWN_IMG = 1;   //the image index of the down bitmap
    public static int FOCUS_IMG = 2;  //the image index of the unFocus bitmap.
    
    boolean isHyperLink_;
    String linkAddr_;
    String isEncrypt_;  //if isEncrypt value is "true",that means is Encrypt field.
    /**
     * Line pieces rebuilt by estimateHeight from textV_; onDrawNormal draws them in this order.
     */
    private final Vector strings_;
    /**
     * Counts link pieces, so each link added by addText gets the next id: 0, 1, 2 and so on.
     */
    private int totalLink_;
    private final int margin_ = 10;
    private int currentSelect_ = -1;

    protected int clickedColor_;
    protected boolean isClicked_ = false;

    /**
     * Touch-down position, compared with the touch-up position to tell a tap from a drag.
     */
    int xDown;

    int yDown;
    private Bitmap SUBMENU;
    int left_;
    int top_;
    int width_;
    int height_;
    BaseView bv_;
    protected CssStyle cssStyle_;
    Paint font_;

    String type;
    private boolean isDown_;
    String shortcut_;
    private String submenuId_;
    Bitmap bitmap;
    private Bitmap downButton_;
    private Bitmap focusButton_;
    /**
     * Taken from the latest addText call and passed by mould to estimateHeight.
     */
    private boolean isTrimHeadBlank_;
    private boolean isBreakWord_;
    private final int VALUE_ = 8;
    /**
     * Pieces queued by addText, in call order; created on the first call.
     */
    private Vector textV_;
    public CssStyle pseudoStyle_;
    boolean focus_;
    private Bitmap upButton_;

    /**
     * The context must be a BaseView, because it is cast here and later used for link handling.
     * font_ is assigned before setFont, so for a non-null f setFont compares f with itself and
     * skips the text reset; a null f gets a default Paint and a reset.
     */
    public LPHtmlText(Context context, String text, boolean isHyperLink, Paint f) {
        super(context);
        bv_ = (BaseView) context;
        setText(text);
        setFocusableInTouchMode(true);
        isHyperLink_ = isHyperLink;
        font_ = f;
        setFont(f);
        strings_ = new Vector();
        totalLink_ = 0;
         this.setBackgroundColor(Color.TRANSPARENT);
    }


    void setToLink(String linkTarget) {
        this.linkAddr_ = linkTarget;
    }

    void addText(String text, Paint font, int color, int bColor ,
                 boolean underline, boolean isLink, String linkTarget, boolean isTrimHeadBlank,boolean isBreakWord) {
        // Each call replaces the TextView text with this piece alone, while the drawn lines come
        // from textV_.
        this.setText(text);
        if (textV_ == null) {
            textV_ = new Vector();
        }
        HtmlText ht = new HtmlText(text, font, color, bColor, underline);
        // Only link pieces get an id and make the view focusable; other pieces keep linkId_ -1.
        if (isLink) {
            ht.linkId_ = totalLink_++;
            setFocusable(true);
        }
        ht.linkTarget_ = linkTarget;

        textV_.addElement(ht);
        // Both flags are overwritten on each call, so the last piece's values apply to every
        // piece.
        isTrimHeadBlank_ = isTrimHeadBlank;
        isBreakWord_=isBreakWord;
    }

    /**
     * One run of text with its own paint, color, background color and underline flag. After
     * estimateHeight, an x_ of 0 marks a piece that begins a new line, which onDrawNormal uses to
     * step down one line.
     */
    final static class HtmlText {
        String t_;
        Paint f_;
        int c_;
        boolean ul_;
        int x_;
        int bc_ = 0xff000000;

        int linkId_ = -1; // to indicate the <a> tag.

        String linkTarget_;

        public HtmlText(String s, Paint f, int c_, int b, boolean ul) {
            t_ = s;
            f_ = f;
            this.c_ = c_;
            bc_ = b;
            ul_ = ul;
        }
    }


    /**
     * 获取文本默认行高
     */
    int getStringLineHeight() {
        // Example: a text size of 20 gives (int)(20 * 1.3) = 26; a null font gives 0.
        float textSize = font_ == null ? 0 : font_.getTextSize();
        return (int) (textSize * Y_MARGIN);
    }


    /**
     * Splits the text into lines and estimates the height of this component.
     *
     * @param isTrimHeadBlank 指定去除段首空格
     * @param isBreakWord 是否允许拆半个词来断行
     */
    protected void estimateHeight(boolean isTrimHeadBlank,boolean isBreakWord) {
        if (strings_ == null) {
            return;
        }
        // Lines are rebuilt from scratch on each call, so calling mould again does not duplicate
        // them.
        strings_.removeAllElements();
        int i, start;
        height_ = 0;
        if (textV_ == null) {
            return;
        }
        start = 0;
        // Filled by LPUtils.getLineEndIndex; slot 3 receives the real start of the cut line, which
        // is read back into lineStart below.
        int[] lineBreak = new int[4];
        int lineStart = 0, lineEnd = 0;
        int d = getStringLineHeight();
        // breakWidth is the width left on the current line. It equals MAX_PARAGRAPH_WIDTH only on
        // a fresh line, and that equality is passed to getLineEndIndex as a flag.
        int breakWidth = MAX_PARAGRAPH_WIDTH;

        for (i = 0; i < textV_.size(); i++) {
            HtmlText ht = (HtmlText) textV_.elementAt(i);

            char[] text = ht.t_.toCharArray();
            // Each pass cuts one line from this piece, starting where the previous cut ended,
            // until the text is used up.
            for (lineStart = 0; lineStart >= 0 && lineStart < text.length; lineStart = lineEnd) {
                //截取一行文本
                lineEnd = LPUtils.getLineEndIndex(text, lineStart, ht.f_,
                        breakWidth+10, lineBreak, breakWidth == MAX_PARAGRAPH_WIDTH,isTrimHeadBlank,isBreakWord);
                //记录真实行文本的开始坐标
                lineStart = lineBreak[3];
                // A non-empty cut becomes a new piece that keeps the link id and target of its
                // source, so a link stays clickable across line breaks.
                if (lineEnd > lineStart) {
                    HtmlText h = new HtmlText(new String(text, lineStart,
                            lineEnd - lineStart), ht.f_, ht.c_, ht.bc_, ht.ul_);
                    h.linkId_ = ht.linkId_;
                    h.linkTarget_ = ht.linkTarget_;
                    //判断是否是新的断行，true为新行，false为以前截断的词
                    if (start == 0) {
                        // Each piece added while start is 0 adds one line height d to height_.
                        height_ += d;
                    }
                    else {
                        //前半个文本同行绘制
                        h.x_ = start;
                    }
                    strings_.addElement(h);
                    //是否到行尾
                    if (lineEnd == text.length) {
                        // When the piece's text ends on this line, the next piece may continue on
                        // the same line, so the width left shrinks by this line plus one space:
                        // with 200 left, a 150-wide line and a 5-wide space leave 45.
                        start = 0;
                        //当前行宽度
                        breakWidth -= ht.f_.measureText(h.t_) + ht.f_.measureText(" ");
                    }
                    else {
                        //进行一次强制换行后，重置为新行
                        start = 0;
                        breakWidth = MAX_PARAGRAPH_WIDTH;
                    }
                }
                else if (lineEnd == lineStart) {
                    //过宽的词处理之后，重置为新行
                    start = 0;
                    // An empty cut, such as one left after an overlong word, restarts the next cut
                    // at full width.
                    breakWidth = MAX_PARAGRAPH_WIDTH;
                }
                //超宽强制换行
                if (breakWidth <= 0) {
                    // Once no width is left, the next cut starts a fresh line.
                    breakWidth = MAX_PARAGRAPH_WIDTH;
                    start = 0;
                }
            }
        }
    }

    /**
     * A null font is replaced by the default typeface at the scaled small size. The text is set
     * again only when typeface, style or size differ from the current font. Hyperlinks get
     * underlining, which changes the passed Paint itself.
     */
    protected void setFont(Paint font) {
        if (font == null) {
            font = new Paint();

            font.setTypeface(Typeface.DEFAULT);
            font.setTextSize(LPUtils.getScaledValue(ConfigManager.SIZE_SMALL));
        }
        boolean isNeedReset = false;
        if (font_ == null || (font_.getTypeface() != font.getTypeface())
                || (font_.getStyle() != font.getStyle())
                || (font_.getTextSize() != font.getTextSize())) {
            isNeedReset = true;
        }
        this.font_ = font;
        if (isHyperLink_ && !font_.isUnderlineText()) {
            font_.setUnderlineText(true);
        }
        if (isNeedReset) {
            setText(this.getText());
        }
    }

    /**
     * A center press only marks the pressed state; the link opens on the matching key up.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean consumed = false;
        switch (keyCode) {
        case KeyEvent.KEYCODE_DPAD_CENTER:

            isDown_ = true;

            consumed = true;
            break;
        default:
            consumed = super.onKeyDown(keyCode, event);
            break;
        }
        return consumed;
    }

    /**
     * Releasing center clears the pressed state and marks the text as clicked, so onDrawNormal may
     * switch to clickedColor_, then opens linkAddr_.
     */
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean consumed = false;
        switch (keyCode) {
        case KeyEvent.KEYCODE_DPAD_CENTER:

            isDown_ = false;
            isClicked_ = true;
            bv_.dealWithLink(linkAddr_,bv_);
            consumed = true;
            break;
        default:
            consumed = super.onKeyUp(keyCode, event);
            break;
        }
        return consumed;
    }

    public boolean onTouchEvent(MotionEvent event) {

        boolean cosumed = false;

        int touchEvent = event.getAction();

        switch (touchEvent) {
        case MotionEvent.ACTION_DOWN:

            isDown_ = true;
            xDown = (int) event.getX();
            yDown = (int) event.getY();
            // 重绘
            invalidate();
            // Taking focus on touch lets onFocusChanged stop the ticker and lets onDrawNormal pick
            // the focus bitmap.
            requestFocus();
            cosumed = true;
            break;

        case MotionEvent.ACTION_UP:
            isDown_ = false;
            isClicked_ = true;
            invalidate();
            int xUp = (int) event.getX();
            int yUp = (int) event.getY();
            // Moved too far for a tap
            if (Math.abs(xUp - xDown) > LPUtils.getScaledValue(8)
                    || Math.abs(yUp - yDown) > LPUtils.getScaledValue(8)) {
                break;
            }
            // When bv_.typelist is 1, LPUtils.isChangePoi is raised and the top entry of the poi
            // repository is popped before the link is handled; the flag is cleared right after.
            if(bv_.typelist==1){
              LPUtils.isChangePoi=true;
              BaseView.mid_.poiRepo_.popActionPoi();
            }
            bv_.dealWithLink(linkAddr_,bv_);
            LPUtils.isChangePoi=false;
            cosumed = true;
            break;
        default:
            // Other actions, such as a cancel, clear the pressed state and go to the TextView
            // handler.
            isDown_ = false;
            cosumed = super.onTouchEvent(event);
            break;
        }
        return cosumed;
    }

    protected void onDraw(Canvas g) {
    	if (type != null && "submenu".equals(type)) {  
    		if(this.shortcut_!=null&&this.shortcut_.equalsIgnoreCase("next")){
                try {
                    // A "next" submenu draws nothing; while LPUtils.isFirstRequest is true, a draw
                    // opens the link and clears the flag, so later draws do not repeat the
                    // request.
                    if(LPUtils.isFirstRequest){
                        bv_.dealWithLink(linkAddr_,bv_);
                        LPUtils.isFirstRequest=false;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }else{
            	onDrawSubmenu(g);
            }
        } else {
          onDrawNormal(g);
    	}
    }
    
    private void onDrawNormal(Canvas g) {
        int x, y = top_, dy;
        x = left_ + 2;
        dy = 0;
        int totalH;
        int h1 = 0;
        int s = strings_.size();
        // totalH is the height of all lines, and dy is the top offset of the current line, which
        // grows by one line height l each time a piece starts a new line.
        totalH = s * getStringLineHeight();
        int l = getStringLineHeight();
        for (int i = 0; i < s && dy <= totalH; i++) {
            HtmlText ht = (HtmlText) strings_.elementAt(i);
            ht.f_.setAntiAlias(true);
            if (ht.x_ == 0) {
                dy += h1;
                h1 = 0;
            }
        	Bitmap temp;
        	// Pressed or disabled shows the down bitmap, focus or focus_ shows the focus bitmap,
        	// otherwise the up bitmap; a null bitmap is skipped.
        	if (isDown_) {// 按键时颜色
        		temp = downButton_;				
        	} else {
        		if (!isEnabled()) {						
        			temp = downButton_;					
        		} else {								
        			if (isFocused()||focus_) {
        				temp = focusButton_;	
        			} else{
        				temp = upButton_;
        			}					
        		}							
        	}
        	if(temp!=null){
        		try {
        			g.drawBitmap(temp, 0, 0, ht.f_);
        		}catch (Exception e) {
        			LPUtils.printException(e);
        		}
        	}
            // clickedColor_ replaces the piece color only after a click and only when it is
            // nonzero.
            if (isClicked_ && clickedColor_ != 0x000000) {
                ht.f_.setColor(clickedColor_);
            } else {
                ht.f_.setColor(ht.c_);
            }
            if (ht.t_.length() > 0) {
                // 居中对齐
                int w = (int) ht.f_.measureText(ht.t_);
                    // Centered in the row; each line below the one before, the lines together
                    // centered in height_: one line of size 20 in height 40 has its baseline at 28.
                    g.drawText(ht.t_, (Math.min(width_, MAX_ROW_WIDTH) - w) >> 1,
                            ((height_ - totalH + (dy << 1) + l + (int) ht.f_.getTextSize()) >> 1) - 2, ht.f_);
                if (ht.x_ == 0) {
                    h1 += l;
                }
            }
        }
    }
    private void onDrawSubmenu(Canvas g){
    	String text = getText().toString();
    	Paint paint = getPaint();
    	int offset_x = LPUtils.getScaledValue(55);
    	paint.setColor(Color.BLACK);
    	paint.setTextSize(LPUtils.getScaledValue(ConfigManager.SIZE_SMALL));
    	// While pressed, "_s" is appended to the shortcut name once, so the pressed icon variant
    	// is loaded; on release the suffix is cut off again. shortcut_ itself is changed, so the
    	// stored name follows the press state.
    	if (isDown_) {// 按键时颜色
            bitmap = LPUtils.getScaledBitmap(getResources(), R.drawable.submenu1);
            if(this.shortcut_!=null&&(!this.shortcut_.endsWith("_s"))){
            this.shortcut_=this.shortcut_+"_s";
            }
            SUBMENU=LPUtils.getBitmapFromDrawable(this.shortcut_, bv_);
        } else {
            if (this.shortcut_!=null && this.shortcut_.endsWith("_s")){
            int i=this.shortcut_.lastIndexOf("_s");
            this.shortcut_=this.shortcut_.substring(0, i);
            }
            bitmap = LPUtils.getScaledBitmap(getResources(), R.drawable.submenu);
            SUBMENU=LPUtils.getBitmapFromDrawable(this.shortcut_, bv_);
        }
    	try{
    	    	if (bitmap != null){
    		   g.drawBitmap(bitmap, 0, 0, getPaint());
    		}
    	   }catch (Exception e) {
    		LPUtils.printException(e);
    	}
    	// The shortcut icon is drawn at scaled offset (25, 15), only when a non-blank name is set.
    	if(this.shortcut_!=null&&!this.shortcut_.trim().equals("")){
   	    g.drawBitmap(LPUtils.getBitmapFromDrawable(this.shortcut_ , bv_), LPUtils.getScaledValue(25), LPUtils.getScaledValue(15), getPaint());
   	  }
    	// The label sits at scaled x 55 with baseline ((bitmap height + SIZE_SMALL) >> 1) - 2: a
    	// 60-high bitmap with SIZE_SMALL 16 gives 36.
    	g.drawText(text,offset_x,(((int) (bitmap.getHeight() + ConfigManager.SIZE_SMALL)) >> 1) - 2, paint);
    }

    /**
     * Gaining focus stops the ticker of the owning BaseView before the usual focus handling.
     */
    protected void onFocusChanged(boolean gainFocus, int direction,
            Rect previouslyFocusedRect) {
        if (gainFocus) {
            BaseView bv = (BaseView) getContext();
            bv.stopTicker();

        }
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
    }

    public void cleanText() {

    }

    public String getContentText() {
        return null;
    }

    public CssStyle getCssStyle() {
        return null;
    }

    public int getLPHeight() {
        return height_;
    }

    public View getLPView() {
        return this;
    }

    public int getLPWidth() {
        return width_;
    }

    public boolean isInTable() {
        return false;
    }

    public void mould() {      
        CssStyle cs = cssStyle_;
        if (cs != null && cs.fgColor_ != 0) {
            setTextColor(cs.fgColor_);
        }
        if (cs != null && cs.fontSize_ > 0) {
            setTextSize(cs.fontSize_);
            // font_ gets the size as well, because line breaking and drawing measure with font_,
            // not the TextView paint.
            font_.setTextSize(cs.fontSize_);
        }
        if (cs != null && cs.bgColor_ != 0) {
            setBackgroundColor(cs.bgColor_);
        }

        // Width falls back to the screen width when unset; a style width overrides both.
        if (width_ <= 0) {
          width_ = LPUtils.screenWidth_;
        }
        if(cssStyle_!=null&&cssStyle_.width_>0){
            width_ = cssStyle_.width_;
        }
        int resId=searchButtonImgResId();
        Bitmap[] button = createImg(bv_, resId);
        // Lines are measured before the buttons are built, because createButton stretches the
        // bitmaps to height_; afterwards height_ grows to at least the button height.
        estimateHeight(isTrimHeadBlank_,isBreakWord_);
        if (button != null) {
            createButton(width_, button[FOCUS_IMG],button[NORMAL_IMG],button[DOWN_IMG]);
            if(height_ < button[FOCUS_IMG].getHeight()){
                height_ = button[FOCUS_IMG].getHeight();
            }
        }
        if(bitmap==null){
        	bitmap = LPUtils.getScaledBitmap(getResources(), R.drawable.submenu);
        }
        // A submenu entry takes the submenu bitmap's size, whatever its text needs.
        if (type != null && "submenu".equals(type)) {
        	width_=bitmap.getWidth();
        	height_ = bitmap.getHeight();
        }

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)this.getLayoutParams();
        // The view is laid out at exactly width_ by height_.
        LinearLayout.LayoutParams viewLayout = new LinearLayout.LayoutParams(width_,height_);
        this.setLayoutParams(viewLayout);
    }
    
    /**
     * The strip is split into three equal columns: the left is the focus image, the middle the
     * normal image and the right the down image. A 300-wide strip gives three 100-wide images cut
     * at x 0, 100 and 200. The strip is recycled after cutting, and null is returned when it
     * cannot be decoded.
     */
    public static Bitmap[] createImg(Context context , int resourceId) {
    	//get the buttonImg by resourceId.(get the button by the css style )
        Bitmap[] buttonImg = new Bitmap[3];
        Bitmap buttonAllImg = ConstantRepository.decodeBitmap(context.getResources(), resourceId);
        if(buttonAllImg==null){
            buttonImg = null;
        }else {
            int width = buttonAllImg.getWidth() / 3;
            int height = buttonAllImg.getHeight();
            buttonImg[NORMAL_IMG] = Bitmap.createBitmap(buttonAllImg ,width, 0 , width , height);
            buttonImg[DOWN_IMG] = Bitmap.createBitmap(buttonAllImg,width<<1, 0 ,width , height);
            buttonImg[FOCUS_IMG] = Bitmap.createBitmap(buttonAllImg,0, 0 ,width , height);
            if(buttonAllImg!=null&&!buttonAllImg.isRecycled()){
                buttonAllImg.recycle();
            }
        }
        return buttonImg;
    }
    /**
     * to search the button img by the css style.
     */
    private int searchButtonImgResId() {
        // -1 is returned when there is no style or its background image lacks the "local:" prefix;
        // any other local name falls back to bluebutton.
        int resId = -1;
        if(cssStyle_!=null&&cssStyle_.bgImageUrl_!=null){
            if(cssStyle_.bgImageUrl_.startsWith("local:")){
                String imgName=cssStyle_.bgImageUrl_.substring("local:".length());
                if(imgName.toLowerCase().equalsIgnoreCase("blueMButton.png")){
                  resId = R.drawable.bluembutton; 
                }else if(imgName.toLowerCase().equalsIgnoreCase("blueSButton.png")){
                  resId = R.drawable.bluesbutton; 
                }else{
                  resId = R.drawable.bluebutton;
                }
            }
        }
        return resId;
    }

    public void setContentText(String ctx) {

    }

    public void setCssStyle(CssStyle css) {
        cssStyle_ = css;
    }

    public void setInTable(boolean within) {

    }

    public void setLPHeidht(int height) {

    }

    public void setLPWidth(int width) {

    }

    public void shrinkWidth() {

    }

    public void releaseResource(View view) {
        // Recycles and drops the three state bitmaps; onDrawNormal skips null bitmaps, so later
        // draws show only text.
        if(focusButton_!=null&&!focusButton_.isRecycled()){
            focusButton_.recycle();
        }
        focusButton_=null;
        if(upButton_!=null&&!upButton_.isRecycled()){
            upButton_.recycle();
        }
        upButton_=null;
        if(downButton_!=null&&!downButton_.isRecycled()){
            downButton_.recycle();
        }
        downButton_=null;
    }

    public void setForm(LPFormLayout lpfl) {
        
    }

    public LPFormLayout getForm() {
        return null;
    }


    public void setEncrypt(String value_) {
        isEncrypt_ = value_;
        
    }
    /**
     * Each state image is widened to buttonWidth by BaseView.makeButton; if the text is taller
     * than the result, all three are scaled to buttonWidth by height_. An exception is logged,
     * which can leave some state bitmaps unset.
     */
    private void createButton(int buttonWidth, Bitmap activeButton,
            Bitmap inactiveButton, Bitmap downButton) {
        try {
            focusButton_ = BaseView.makeButton(activeButton,
                    buttonWidth);
            upButton_ = BaseView.makeButton(inactiveButton,
                    buttonWidth);
            downButton_ = BaseView.makeButton(downButton,
                    buttonWidth);
            if(height_>focusButton_.getHeight()){
                focusButton_ =Bitmap.createScaledBitmap(focusButton_, buttonWidth, height_, true);
                upButton_ =Bitmap.createScaledBitmap(upButton_, buttonWidth, height_, true);
                downButton_ =Bitmap.createScaledBitmap(downButton_, buttonWidth, height_, true);
            }
        } catch (Exception ex) {
            LPUtils.printException(ex);
        }
    }
}
