/*
 * A TextView-based label that measures its text, wraps it into lines, draws those lines itself and
 * reports presses to the hosting BaseView's listener. Every constructor sets a scaled small size
 * on the view's own paint, labelFont_, which measuring, wrapping and drawing all share. mould()
 * applies the CssStyle given to setCssStyle, then reSetLabelLayoutParams sizes the label, fills
 * stringArr_ through LPUtils.getParagraph and wraps the label in a self layout. onDrawNormal draws
 * only stringArr_, so text appears only after mould has run and until releaseResource clears it.
 * Touch moves scroll text wider than width_ sideways.
 */
package com.zalnolia.bankps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Vector;

/**
 * A text label component.
 */
public class LPLabel extends TextView implements Component {

    /** The relative unfocus able components. */
    String[] relaUnfocusable_;

    /** The relative dismiss components. */
    String[] relaDismiss_;

    /** The basic layout. */
    private LinearLayout selfLayout_;

    /** The offset_y. */
    private final int OFFSET_Y = 2;

    /** The top_ */
    int top_;

    /** The left_ */
    int left_;

    /** The width. */
    int width_;

    /** The height. */
    int height_;

    /** The label's name. For ID position */
    String labelName_;

    /** If it is hyperlink. */
    boolean isHyperLink_;

    /** The text. */
    private String[] text_;

    /** Is label in a table */
    private boolean isInTable_;

    /** If it's a tag in an xml, it's true. */
    boolean isTagParse_ = false;

    /** If it's the representativeism, it's true. */
    boolean isValueLabel_ = false;

    /** the form */
    private LPFormLayout lpfl_;

    /**
     * The label font.
     */
    TextPaint labelFont_;

    /** The offset, include X and Y. */
    String offset_;

    /** The URL address of the hyperlink. */
    String linkAddr_;

    /** If it's a countdown tag, it's true. */
    boolean isCountDown_;

    /** The name of this label. */
    String caption_;

    /** The anchor_. */
    private int anchor_;

    /** The text color_. */
    int textColor_;

    /** The text split into lines. */
    String[] stringArr_;

    /** MAX width of label string */
    private static final int MAXLENGTH = 250;

    /** The padding top of label */
    private int marginTop_;

    /** The padding bottom of label */
    private int marginBottom_;

    /** The space between two line. */
    final int SPACE_Y = 5;

    /** Focus changed cancel the roll */
    boolean isRollNotStop;

    /** Is single line. */
    private boolean isSingleLine_;

    /** Is added words from label-indian-word-file */
    private boolean isLabelIndianFile_;

    /** the text content */
    private String label_[];

    /**
     * If it's focused, it's true.
     */
    boolean focus_;

    /**
     * The content's delay time.
     */
    int delaytime_;

    protected CssStyle cssStyle_;

    public CssStyle pseudoStyle_;

    String attrName_;

    String attrValue_;

    String isEncrypt_;

    private BaseView bv_;

    /** Is Label is pressed. */
    protected boolean isClicked_ = false;

    /** Clicked color of component. */
    protected int clickedColor_;

    /** Scroll position when the current touch started. */
    private int keepX_;

    /** Touch x position when the current touch started. */
    private int downX_;

    public LPLabel(Context context, String content, boolean isHyperLink,
            boolean isSingleLine, boolean isFocusable) {

        super(context);
        // The context must be a BaseView, or this cast throws ClassCastException; bv_ is later
        // used for the tab bar index and the listener.
        bv_ = (BaseView) context;
        setSingleLine(isSingleLine);
        setFocusable(isFocusable);
        setFocusableInTouchMode(isFocusable);
        // The minimum height uses the unscaled small size plus OFFSET_Y above and below.
        setMinHeight(ConfigManager.SIZE_SMALL + OFFSET_Y * 2);
        setTextColor(Color.WHITE);
        labelFont_ = this.getPaint();
        if (isFocusable) {
            // Only focusable labels keep their content as labelName_.
            labelName_ = content;
        }
        labelFont_.setTextSize(LPUtils
                .getScaledValue(ConfigManager.SIZE_SMALL));
        setContentText(content);
        // If label's text width > MAXLENGTH it roll.
        isRollNotStop = false;
    }

    public LPLabel(Context context, String text, boolean isFocusable) {
        super(context);
        bv_ = (BaseView) context;
        setFocusable(isFocusable);
        setFocusableInTouchMode(isFocusable);
        setMinHeight(ConfigManager.SIZE_SMALL + OFFSET_Y * 2);
        setText(text);
        isRollNotStop = false;
        setTextColor(Color.WHITE);
        labelFont_ = this.getPaint();
        if (isFocusable) {
            labelName_ = text;
        }
        labelFont_.setTextSize(LPUtils
                .getScaledValue(ConfigManager.SIZE_SMALL));
    }

    /**
     * Leaves focusability, single-line mode and minimum height at the TextView defaults.
     */
    public LPLabel(Context context) {
        super(context);
        bv_ = (BaseView) context;
        setTextColor(Color.WHITE);
        labelFont_ = this.getPaint();
        labelFont_.setTextSize(LPUtils.getScaledValue(ConfigManager.SIZE_SMALL));
        isRollNotStop = false;
    }

    public String getContentText() {
        return super.getText().toString();
    }

    public void setContentText(String text) {
        setText(text);
    }

    /**
     * Calculate the height of LPLabel
     */
    protected void calculateHeight() {
        // Example: 2 lines with a line height of 20 and zero margins give 40. When label_ is set,
        // an Indian-file label is raised to at least one text size, and any other label gains one
        // text size per label_ entry.
        height_ = getLineCount() * getLineHeight() + marginTop_ + marginBottom_;
        if (label_ != null) {
            if (this.isLabelIndianFile_) {
                height_ = (int) (Math.max(height_, labelFont_.getTextSize()));
            } else {
                height_ += labelFont_.getTextSize() * label_.length;
            }
        }
    }

    /**
     * event construction
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isAction = false;
        switch (keyCode) {
        // The center key is consumed on key down so that the press itself is handled on key up.
        case KeyEvent.KEYCODE_DPAD_CENTER:
            isAction = true;
            break;
        default:
            isAction = super.onKeyDown(keyCode, event);
        }
        return isAction;
    }

    /**
     * event construction
     */
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean isAction = false;
        switch (keyCode) {
        case KeyEvent.KEYCODE_DPAD_CENTER:
            
            // Records this label's index among the tab bar's content children as the current item
            // before the listener runs.
            bv_.currentItem_ = bv_.tabBar_.indexOfContentChild(this);
            isAction = pointerPressed(bv_);
            break;
        default:
            isAction = super.onKeyUp(keyCode, event);
            break;
        }
        return isAction;
    }

    /**
     * event construction
     */
    public boolean onTouchEvent(MotionEvent event) {
        boolean isAction = false;
        // Every touch on the label clears the shared isNoTitleBar flag.
        ConfigManager.isNoTitleBar = false;
        // These values equal MotionEvent.ACTION_DOWN, ACTION_UP and ACTION_MOVE.
        final int TOUCH_DOWN = 0;
        final int TOUCH_UP = 1;
        final int TOUCH_MOVE = 2;
        // Snapshot of the scroll and touch x saved at the last down; the move branch measures the
        // drag against them.
        int keepX = keepX_;
        int downX = downX_;
        switch (event.getAction()) {
        case TOUCH_DOWN:
            // Each down toggles rolling: a down while rolling stops it; otherwise rolling starts
            // when the text measures at least MAXLENGTH (250) pixels.
            if (isRollNotStop) {
                isRollNotStop = false;
            } else {
                if (labelFont_.measureText(getText().toString()) >= MAXLENGTH) {
                    isRollNotStop = true;
                }
            }
            int currentx = getScrollX();
            currentx += (int) event.getX();
            // Saves the anchor for later move events.
            keepX_ = getScrollX();
            downX_ = (int) event.getX();
            requestFocus();
            invalidate();
            bv_.currentItem_ = bv_.tabBar_.indexOfContentChild(this);
            // The press fires on down; up only updates the current item and consumes the event.
            isAction = pointerPressed(bv_);
            break;
        case TOUCH_UP:
            bv_.currentItem_ = bv_.tabBar_.indexOfContentChild(this);
            isAction = true;
            break;
        case TOUCH_MOVE:
            // The typeface is set before measuring so that the width matches what is drawn.
            BaseView.setTypeFace(labelFont_,
                    cssStyle_ != null ? cssStyle_.fontWeight_ : null);
            if (getContentText() != null) {
                int x = (int) event.getX();
                // Adds the same 5-pixel padding that reSetLabelLayoutParams uses for the natural
                // width.
                int tempwidth = (int) (labelFont_.measureText(getContentText()
                        .toString()) + 5);
                // Text that fits within width_ never scrolls.
                if (tempwidth > width_) {
                    // Shifts x by the scroll done since the down, so the drag distance is measured
                    // from the down position.
                    x += keepX - getScrollX();
                    // Dragging right scrolls back toward the start and stops at 0. Example: keepX
                    // 30 with a drag of 50 gives scrollTo(0, 0); a drag of 10 gives scrollTo(20,
                    // 0).
                    if ((x - downX) > 0) {
                        if (x - downX > keepX) {
                            scrollTo(0, 0);
                        } else {
                            scrollTo(keepX - x + downX, 0);
                        }

                    } else if (tempwidth > width_ + keepX
                            - BaseView.DEFAULT_VIEW_TOP_MARGIN) {
                        if (downX - x > tempwidth - width_ - keepX
                                + BaseView.DEFAULT_VIEW_TOP_MARGIN) {
                            scrollTo(tempwidth - width_
                                    + BaseView.DEFAULT_VIEW_TOP_MARGIN, 0);
                        } else {
                            scrollTo(keepX + downX - x, 0);
                        }
                    }
                }
            }
            break;
        default:
            // Other actions, such as cancel, go to TextView handling.
            isAction = super.onTouchEvent(event);
            break;
        }
        // A move returns false, because isAction is never set in that branch.
        return isAction;
    }

    /**
     * onDraw construction.
     */
    protected void onDraw(Canvas canvas) {
        this.onDrawNormal(canvas);
    }

    /**
     * onDraw for normal text construction
     */
    private void onDrawNormal(Canvas canvas) {
        labelFont_.setAntiAlias(true);
        // The paint takes the text color current at the start of this draw. A color set just below
        // invalidates the view, so the next draw shows it.
        labelFont_.setColor(getTextColors().getDefaultColor());
        // With no style, or a zero foreground color, text is drawn black, replacing the white set
        // in the constructors.
        if (cssStyle_ == null) {
            setTextColor(Color.BLACK);
        } else if (cssStyle_.fgColor_ == 0) {
            // if fCN color not define .use black.
            setTextColor(Color.BLACK);
        } else {
            setTextColor(cssStyle_.fgColor_);
        }
        setTypeface(BaseView.getTypeFace(cssStyle_ == null ? null
                : cssStyle_.fontWeight_));

        // The first baseline sits one text size down, and each later line is text size + SPACE_Y
        // lower. Example: size 20 gives baselines 20, 45 and 70, the same spacing
        // reSetLabelLayoutParams reserves.
        float text_height = labelFont_.getTextSize();
        float coordinate_y = text_height;
        if (stringArr_ != null) {
            for (int i = 0; i < stringArr_.length; i++) {
                if (i > 0) {
                    coordinate_y += text_height + SPACE_Y;
                }
                // Lines start at x = 0; TextView's own text drawing is never called, so only these
                // lines appear.
                canvas.drawText(stringArr_[i], 0, coordinate_y, labelFont_);
            }
        }

    }

    /**
     * Notifies the view's listener when the label is focusable and visible.
     * 
     * @param bv
     * @return whether the listener handled the action
     */
    boolean pointerPressed(BaseView bv) {
        boolean isPress = false;
        try {
            // Only a focusable, visible label notifies the listener. An exception from
            // componentAction is swallowed and reported as not pressed.
            if (isFocusable() && getVisibility() == View.VISIBLE) {
                if (bv.listener_ != null) {
                    isPress = bv.listener_
                            .componentAction(this, (BaseView) getContext());
                }
            }
        } catch (Exception e) {
        } // componentAction may throw exception
        return isPress;
    }

    /**
     * Does nothing.
     */
    public void shrinkWidth() {
        // label size cannot be shrinked
    }

    /**
     * Does nothing.
     */
    public void cleanText() {
        // empty
    }

    /**
     * 
     * @param focus
     *            the focus status
     * @param height
     *            unused
     */
    public void setFocus(boolean focus, int height) {
        // The height argument is ignored.
        focus_ = focus;
    }

    public void mould() {
        CssStyle cs = cssStyle_;

        // Each style property applies only when it is positive or non-zero; otherwise the current
        // value stays.
        if (cs != null && cs.width_ > 0) {
            width_ = cs.width_;
        }
        if (cs != null && cs.height_ > 0) {
            height_ = cs.height_;
        }
        if (cs != null && cs.fgColor_ != 0) {
            setTextColor(cs.fgColor_);
        }
        if (cs != null && cs.fontSize_ > 0) {
            setTextSize(cs.fontSize_);
            labelFont_.setTextSize(cs.fontSize_);
        }
        if (cs != null && cs.bgColor_ != 0) {
            setBackgroundColor(cs.bgColor_);
        }

        // Always recomputes layout params and the self layout, even when there is no style.
        reSetLabelLayoutParams();
    }

    /**
     * Changing label's LayoutParams, unifying width and height
     */
    private void reSetLabelLayoutParams() {
        String text = this.getContentText();
        LinearLayout.LayoutParams param = null;
        try {
            // If the existing params are another type, the cast failure is logged and fresh params
            // are built below.
            param = (LinearLayout.LayoutParams) this.getLayoutParams();
        } catch (Exception e) {
            LPUtils.printException(e);
        }
        if (param == null) {
            param = new LinearLayout.LayoutParams(width_, height_);
        }
        BaseView.setTypeFace(labelFont_,
                cssStyle_ == null ? null : cssStyle_.fontWeight_);
        // Without a style width, the width is the text width + 5, capped at MAX_ROW_WIDTH - 10.
        // Example: with a MAX_ROW_WIDTH of 480, text of 300 pixels gives 305, and text of 500
        // gives 470.
        if (cssStyle_ == null || cssStyle_.width_ <= 0) {
            width_ = (int) (labelFont_.measureText(text) + 5);
            if (width_ < Component.MAX_ROW_WIDTH - 10) {
                param.width = width_;
            } else {
                param.width = MAX_ROW_WIDTH - 10;
                width_ = param.width;
            }
        } else {
            param.width = width_;
        }
        // Wraps the text at the final width with no split characters; this array is exactly what
        // onDrawNormal draws.
        stringArr_ = LPUtils.getParagraph(this.getContentText(), labelFont_,
                width_, "");
        if (stringArr_ != null) {
            int height = stringArr_.length;
            // Example: 3 lines at text size 20 give (20 + 5) * 3 = 75.
            height = (int) ((labelFont_.getTextSize() + SPACE_Y) * height);
            param.height = height;
        }
        // A style height replaces the wrapped height.
        if (cssStyle_ != null && cssStyle_.height_ > 0) {
            param.height = height_;
        }
        // Adds the scaled OFFSET_Y, then mirrors the final params back into height_ and width_ for
        // getLPHeight and getLPWidth.
        param.height += LPUtils.getScaledValue(OFFSET_Y);
        height_ = param.height;
        width_ = param.width;
        // Detaches the label from any earlier self layout before a new one is created around it.
        if (selfLayout_ != null) {
            BaseView.removeViewsStepByStep(selfLayout_, this);
        }
        selfLayout_ = BaseView.createSelfLayout(bv_, param, cssStyle_, this);
        param.topMargin = 0;
        this.setGravity(Gravity.CENTER_VERTICAL);
        setLayoutParams(param);
    }

    /**
     * Get line count of label
     * 
     * @param strSource
     * @param font
     * @param width
     * @param splitChars
     * @return size
     */
    int getLabelLineCount(String strSource, Paint font, int width,
            String splitChars) {
        // Splits at each newline and shortens any segment wider than width one character at a
        // time. With split characters, a shortened segment ends after the last one it contains, or
        // keeps the character-fitted end if none is found. Returns 0 for null or empty text, a
        // null font or a width of 0 or less. Example: "ab\ncd" that fits gives 2.
        int linecount = 0;
        if (strSource == null || font == null || width <= 0
                || strSource.equals("")) {
            return linecount;
        }

        Vector lineVector = new Vector();
        String str = strSource;
        int lineEnd;

        // On an exception, the lines collected so far are still counted.
        try {
            while (!str.equals("")) {
                lineEnd = (str.indexOf("\n"));
                boolean overFlag = false;

                if (lineEnd == -1) {
                    lineEnd = str.length();
                    if (font.measureText(str) > width) {
                        overFlag = true;
                    } else {
                        overFlag = false;
                    }
                }

                if (lineEnd > 0) {
                    if (font.measureText(str.substring(0, lineEnd)) > width) {
                        overFlag = true;
                    }
                }
                if (overFlag) {
                    while (font.measureText(str.substring(0, lineEnd)) > width) {
                        lineEnd--;
                    }
                    // keep split word
                    if (!splitChars.equals("")) {
                        int tempend = lineEnd;
                        do {
                            if (splitChars.indexOf(str.charAt(lineEnd - 1)) != -1) {
                                break;
                            }
                        } while (--lineEnd != 0);
                        if (lineEnd == 0) {
                            lineEnd = tempend;
                        }
                    }
                }
                lineVector.addElement(str.substring(0, lineEnd));
                if (lineEnd == str.length()) {
                    str = "";
                } else {
                    // Skips the newline so the next segment starts after it; a leading newline
                    // yields a counted empty line.
                    if (str.charAt(lineEnd) == '\n') {
                        lineEnd++;
                    }
                    str = str.substring(lineEnd);
                }
            }
        } catch (Exception e) {
            LPUtils.printException(e);
        }
        if (lineVector.size() > 0) {
            linecount = lineVector.size();
        }
        return linecount;
    }

    /**
     * Remove self layout from base layout
     */
    public void removeSelfLayout() {
        if (selfLayout_ != null) {
            BaseView.removeViewsStepByStep(selfLayout_, this);
        }
        selfLayout_ = null;
    }

    public void setLPHeidht(int height) {

    }

    public void setLPWidth(int width) {

    }

    public void setCssStyle(CssStyle cssStyle) {
        this.cssStyle_ = cssStyle;
    }

    public View getLPView() {
        // Callers add this view to their layout: the wrapper when one exists, otherwise the label
        // itself.
        return selfLayout_ == null ? this : selfLayout_;
    }

    public int getLPHeight() {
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

    public void releaseResource(View view) {
        // Nothing is drawn after this until mould rebuilds the lines.
        stringArr_ = null;
    }

    public void setForm(LPFormLayout lpfl) {
        lpfl_ = lpfl;
    }

    public LPFormLayout getForm() {
        return lpfl_;
    }

    public void setEncrypt(String encrypt) {
        this.isEncrypt_ = encrypt;
    }
}
