/*
 * Draws and drives a one-screen-wide horizontal tab bar with room for four tab slots, shifted left
 * by the scroll offset x_. The constructor makes each slot a quarter of the screen width, and
 * reculculateMaxUnitNum with initPosX turns the selected tab into a start offset. onDraw paints
 * either bitmap tabs in fixed slots or text tabs sized by their text. onTouchEvent scrolls on
 * drag, marks the touched slot on press, and on release starts one of four navigations chosen by
 * which quarter of the view was hit, several of them as WaitDialog tasks that set the shared
 * static currentTab_. changeTabSize re-fits the bar to new screen dimensions.
 */
package com.zalnolia.bankps;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Xml;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.net.URL;
import java.util.Vector;

/**
 * 水平页签
 */
public class LPTab extends TextView implements Component {
    private URL url;
    /** TAB_TEXT_MARGIN_X:页签文字左右边距 */
    final int TAB_TEXT_MARGIN_X = 10, TAB_BITMAP_MARGIN = 5,TAB_TEXT_ABOVE_MARGIN = 2,TAB_TEXT_BELOW_MARGIN = 2,TAB_BOTTOM_MARGIN = 1; 
    private Context context_;
    /** 当前组件焦点的有无 */
    boolean focus_ = false;
    /** bgColor_:单个Tab背景颜色 */
    private int bgColor_;
    /** 左右图标的宽度 */
    int arrowWidth_ = 0;
    /** h_ / w_:控件的长和宽 */
    int h_, w_;
    /** 控件的绘制高度 */
    int height_;
    /** x_：控件坐标点X */
    int x_;
    /** tabSize_：Tab的数量；totalWidth_：所有单元格的总长度 */
    int tabSize_, totalWidth_;
    /** 按下时的横坐标 */
    int xTabDown_;
    /** 是否为图片单元格 */
    boolean isImgUnit_;
    private boolean isKeyDown = true;
    /** 页签文字数组 */
    String[] arrText_;
    /** 底图 */
    Bitmap[] arrBitmap_, arrBitmapD_;
    /**
     * Rescaled to the screen width by LPUtils.makeButton, drawn at 0,0 under the tabs and recycled
     * in releaseResource.
     */
    Bitmap imgBackground_;
    /** 字母颜色 **/
    int textColor_;
    private int focusTextColor_; 
    /** 文字画笔 */
    Paint font_;

    /** 整个TabBar的宽度 */
    int width_;
    /** 单个的单元格宽度，包括边界和下面条 */
    private int tabWidth_;
    /** 默认tab*/
    static int currentTab_,currentTabTemp_;
    /**
     * Pending start offset from initPosX that the first bitmap-mode draw consumes and then resets
     * to 0, so 0 means nothing is pending.
     */
    private int initX_;
    private final int TAB_SCROLLBAR_HEIGHT = 5;
    ComponentListener listener_;
    private final int TAB_BOTTOM_HEIGHT = 3;
    int totalTabW_;
    private final int tabNum_ = 4;//一屏上显示4个Tab
    /**
     * Last x seen while dragging; each move applies only the delta from it.
     */
    int xDown_;
    /**
     * Static request URLs for the third and fourth quarter actions; the same values are passed as
     * the detail view's accessory extra.
     */
    static String lxwm,guanyu ;

    /**
     * arrowWidth_ is still 0 here, so tabWidth_ is a quarter of the screen width, e.g. 480 px
     * gives 120 px slots. tabSize_ stays 0 when arrText is null, and the text and bitmap arrays
     * are kept by reference.
     */
    LPTab(Context context, String[] arrText, Bitmap[] arrBitmap, Bitmap[] arrBitmapD, Bitmap on, Bitmap off,
            Bitmap background, Bitmap arr) {
        super(context);
        setFocusable(true);
        setFocusableInTouchMode(true);
        arrText_ = arrText;
        arrBitmap_ = arrBitmap;
        arrBitmapD_ = arrBitmapD;
        imgBackground_ = background;

        textColor_ = 0xFF699DE0;
        focusTextColor_ = Color.WHITE;
        font_ = new Paint();
        font_.setTypeface(Typeface.DEFAULT_BOLD);

        font_.setTextSize(LPUtils.getScaledValue(ConfigManager.SIZE_TABBAR));
        width_ = LPUtils.screenWidth_;
        if(arrText_ != null) {
            tabSize_ = arrText_.length;
        }
        if(imgBackground_ != null) {
            imgBackground_ = LPUtils.makeButton(imgBackground_, width_);
        }
        tabWidth_ = (width_ - (arrowWidth_ << 1)) / tabNum_;
    }
    
    /**
     * totalWidth_ bounds both initPosX and the drag limit in onTouchEvent, so this needs tabSize_
     * and tabWidth_ to be set first.
     */
    protected void reculculateMaxUnitNum() {
        totalWidth_ = tabSize_ * tabWidth_;
        initPosX();
    }
    
    /**
     * Example with 120 px slots, 480 px width, arrowWidth_ 0, x_ 0 and six tabs (totalWidth_ 720):
     * tab 2 gives -240, under three slots, so initX_ becomes arrowWidth_ and nothing shifts; tab 5
     * gives -600, past 720 - 480 = 240, so it clamps to -240 and the last tab ends at the right
     * edge. Otherwise the offset is kept and x_ follows it.
     */
    protected void initPosX() {
        initX_ = -(x_ + tabWidth_ * currentTab_);
        if (Math.abs(initX_) < arrowWidth_ + tabWidth_ * (tabNum_ - 1)) {
            initX_ = arrowWidth_;
        } else if (Math.abs(initX_) > totalWidth_ - width_) {
            initX_ = -(totalWidth_ - width_ + arrowWidth_);
            x_ = initX_ + arrowWidth_;
        } else {
            initX_ += arrowWidth_;
            x_ = initX_ + arrowWidth_;
        }
    }

    /**
     * A release only marks the view selected; a press requests focus, which reaches
     * onFocusChanged.
     */
    public void setSelectedStatute(boolean isPressed) {
        if(!isPressed) {
            setSelected(true);
        } else {
            requestFocus();
        }
    }

    /*(non-Javadoc)
     * @see android.view.View#onTouchEvent(android.view.MotionEvent)
     */
    public boolean onTouchEvent(MotionEvent me) {
        int x = (int) me.getX();

        switch (me.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // Drag applies the finger delta since the previous event to the scroll offset.
                int temp = x - xDown_;
                // The new offset must lie strictly between this limit and 0, e.g. 480 px wide with
                // 720 px of tabs gives -240, so x_ stays in (-240, 0); when all tabs fit the limit
                // is 0 or more and dragging never moves the bar.
                int xLimitingvalue = width_ - (arrowWidth_ << 1) - totalWidth_;
                int xLeftBackground = x_ + temp;
                if ((xLeftBackground <= xLimitingvalue || xLeftBackground >= 0)) {
                } else {
                    x_ += temp;
                }
                // Updated even when the move was rejected, so the next delta starts from here and
                // the bar does not jump.
                xDown_ = x;
                invalidate();
                break;
            case MotionEvent.ACTION_DOWN:
                xDown_ = (int) me.getX();
                xTabDown_ = (int) me.getX();

                requestFocus();
                int length = 0, arrowWidth = arrowWidth_;
                // Converts to a position along the whole row of fixed-width slots.
                x = x - x_;
                for(int i = 0; i < tabSize_; i++) {
                    // Both slot edges are inclusive, so a press exactly on a border picks the left
                    // slot because of the break.
                    if(length <= x && length + tabWidth_ >= x) {
                        // 记录当前位置
                        if(x_ + length < 0) {
                            x_ = -length;
                        } else if(length + tabWidth_ > -x_ - arrowWidth_ + width_) {
                            x_ = width_ - length - tabWidth_ - (arrowWidth_ << 1);
                        }
                        // Only the touched index is recorded; currentTab_ is changed by the
                        // release actions or setCurrentTab.
                        currentTabTemp_ = i;
                        invalidate();
                        break;
                    }
                    length += tabWidth_;
                }
                break;
            case MotionEvent.ACTION_UP:
                // isKeyDown is cleared while a release is handled and set back once it is
                // handled, however far the finger moved. While it is false, releases are
                // consumed without action.
                if(!isKeyDown) {
                    return true;
                }
                isKeyDown = false;
                // Uses the raw view x, not x - x_, so the four actions map to fixed quarters of
                // the view whatever the scroll; a release exactly on a quarter boundary, at 0 or
                // beyond four slots matches no branch.
                x = (int) me.getX();
                boolean isPersonalCustom = x > 0 && x < tabWidth_;
                if (isPersonalCustom) {
                    // The first quarter does nothing when the menu vector is null.
                    Vector menuV_ = BaseView.mid_.um_.menuV_;
                    if (menuV_ != null) {
                        if (LPUtils.isMobileBanking_) {
                            LPUtils.exitBanking(ConfigManager.currentView_);
                        } else {
                            // Foreground wait-dialog task: run marks the user logged out and opens
                            // the main view; on failure the task's error message is shown in an
                            // alert before the default handling.
                            BaseView.mid_.waitDialog_.addFgTask((BaseView) getContext(), new WaitDialog.Task(0) {
                                @Override
                                public void run(WaitDialog dlg) throws Exception {
                                    BaseView.mid_.um_.loginStatus_ = "0";
                                    BaseView.mid_.gotoBOCMainView(ConfigManager.currentView_, false, false);
                                }

                                @Override
                                public void onSuccess(WaitDialog dlg) {
                                    super.onSuccess(dlg);
                                }

                                @Override
                                public void onFailure(WaitDialog dlg) {
                                    BaseView.mid_.alert(ConfigManager.currentView_, getErrMsg(), 11, true);
                                    super.onFailure(dlg);
                                }
                            }, false);
                        }
                    }
                }

                boolean isShanghang = x > tabWidth_ && x < (tabWidth_ << 1);
                if (isShanghang) {
                    // In mobile banking the second quarter selects tab 1 and reopens the main view
                    // in a wait-dialog task.
                    if (LPUtils.isMobileBanking_){
                        currentTab_ = 1;
                        BaseView.mid_.waitDialog_.addFgTask((BaseView) getContext(), new WaitDialog.Task(0) {
                            @Override
                            public void run(WaitDialog dlg) throws Exception {
                                BaseView.mid_.gotoBOCMainView(ConfigManager.currentView_, false, LPUtils.isMobileBanking_);
                            }

                            @Override
                            public void onSuccess(WaitDialog dlg) {
                                super.onSuccess(dlg);
                            }

                            @Override
                            public void onFailure(WaitDialog dlg) {
                                BaseView.mid_.alert(ConfigManager.currentView_, getErrMsg(), 11, true);
                                super.onFailure(dlg);
                            }
                        }, false);
                    }else{
                        // Otherwise it navigates synchronously: pushes display 16 with the main
                        // title, switches to the bank_login channel through stepIntoView, then
                        // leaves currentTab_ at 0 and hides the title bar.
                        BaseView.mid_.pushDisplayable(16, null, BOCConstant.MAIN_TITLE);
                        BaseView.mid_.channelRepo_.setCurrentChannelID("bank_login");
                        stepIntoView("bank_login", null);

                        currentTab_ = 0;
                        ConfigManager.isNoTitleBar = true;
                    }
                }

                boolean isCountAccount = x > tabWidth_ << 1 && x < tabWidth_ * 3;
                if(isCountAccount) {
                    BaseView.mid_.waitDialog_.addFgTask((BaseView) getContext(), new WaitDialog.Task(0) {
                        @Override
                        public void run(WaitDialog dlg) throws Exception {
                            // Posts the encrypted empty body to the URL in lxwm, decrypts the
                            // reply with the session key and parses it as XML into the shared
                            // parser, created on first use; currentTab_ moves to 2 only if all of
                            // this completes without throwing.
                            String reply = (String)BaseView.mid_.hm_.sendPostRequest(lxwm, AESCipher.encrypt("".toString(), AESCipher.clientKey_, AESCipher.clientIv_), this, null, null);
                            reply = BaseView.mid_.DecryptWithSessionKey(reply);
                            if (BaseView.mid_.parser_ == null) {
                                BaseView.mid_.parser_ = new AtomParser(BaseView.mid_);
                            }

                            BaseView.mid_.parser_.setOnePOIProperty(4, ConfigManager.currentView_);
                            Xml.parse(reply, BaseView.mid_.parser_);
                            currentTab_ = 2;
                        }

                        @Override
                        public void onSuccess(WaitDialog dlg) {
                            // An already showing detail view is reconfigured in place with the
                            // parsed entry; otherwise a new BOCDetailView activity gets the same
                            // settings as extras and the current activity is finished so it leaves
                            // the back stack.
                            if (ConfigManager.currentView_ instanceof BOCDetailView) {
                                BOCDetailView temp = (BOCDetailView) ConfigManager.currentView_;
                                temp.detailType_ = 2;
                                temp.showTab_ = false;
                                temp.accessory = "lxwm";

                                BaseView.mid_.poiRepo_.pushActionPoi(BaseView.mid_.parser_.getOnePOI());
                                temp.show(false);
                                LPUtils.addManagerAndSetTop(temp);
                            } else {
                                Intent intent = new Intent(ConfigManager.currentView_, BOCDetailView.class);
                                Bundle bundle = new Bundle();
                                bundle.putBoolean("getPreTitle", false);
                                bundle.putBoolean("showTab", false);
                                bundle.putBoolean("isRunChangeChannel", false);
                                bundle.putBoolean("isAddChannelHistory", false);

                                bundle.putString("accessory", lxwm);
                                bundle.putInt("detailType", 2);
                                intent.putExtras(bundle);
                                ConfigManager.currentView_.startActivity(intent);
                                if (!ConfigManager.currentView_.isFinishing()) {
                                    ConfigManager.currentView_.finish();
                                }
                                super.onSuccess(dlg);
                            }
                        }

                        @Override
                        public void onFailure(WaitDialog dlg) {
                            BaseView.mid_.alert(ConfigManager.currentView_, getErrMsg(), 11, true);
                            super.onFailure(dlg);
                        }
                    }, false);
                }

                boolean isShowFlow = x > tabWidth_ * 3 && x < tabWidth_ << 2;
                if (isShowFlow) {
                    BaseView.mid_.waitDialog_.addFgTask((BaseView) getContext(), new WaitDialog.Task(0) {
                        @Override
                        public void run(WaitDialog dlg) throws Exception {
                            // Same request, parse and navigation flow as the third quarter, using
                            // the URL in guanyu and setting currentTab_ to 3.
                            String reply = (String)BaseView.mid_.hm_.sendPostRequest(guanyu, AESCipher.encrypt("".toString(), AESCipher.clientKey_, AESCipher.clientIv_), this, null, null);
                            reply = BaseView.mid_.DecryptWithSessionKey(reply);
                            if (BaseView.mid_.parser_ == null) {
                                BaseView.mid_.parser_ = new AtomParser(BaseView.mid_);
                            }

                            BaseView.mid_.parser_.setOnePOIProperty(4, ConfigManager.currentView_);
                            Xml.parse(reply, BaseView.mid_.parser_);
                            currentTab_=3;
                        }

                        @Override
                        public void onSuccess(WaitDialog dlg) {
                            if (ConfigManager.currentView_ instanceof BOCDetailView) {
                                BOCDetailView temp = (BOCDetailView) ConfigManager.currentView_;
                                temp.detailType_ = 2;
                                temp.showTab_ = false;
                                temp.accessory = "guanyu";

                                BaseView.mid_.poiRepo_.pushActionPoi(BaseView.mid_.parser_.getOnePOI());
                                temp.show(false);
                                LPUtils.addManagerAndSetTop(temp);
                            } else {
                                Intent intent = new Intent(ConfigManager.currentView_, BOCDetailView.class);
                                Bundle bundle = new Bundle();
                                bundle.putBoolean("getPreTitle", false);
                                bundle.putBoolean("showTab", false);
                                bundle.putBoolean("isRunChangeChannel", false);
                                bundle.putBoolean("isAddChannelHistory", false);

                                bundle.putString("accessory", guanyu);
                                bundle.putInt("detailType", 2);
                                intent.putExtras(bundle);
                                ConfigManager.currentView_.startActivity(intent);
                                if (!ConfigManager.currentView_.isFinishing()) {
                                    ConfigManager.currentView_.finish();
                                }
                            }
                            super.onSuccess(dlg);
                        }

                        @Override
                        public void onFailure(WaitDialog dlg) {
                            BaseView.mid_.alert(ConfigManager.currentView_, getErrMsg(), 11, true);
                            super.onFailure(dlg);
                        }
                    }, false);
                }
                // Re-armed before returning. The quarter action has already started either way; a
                // release more than 8 px from the press is also passed to TextView, a shorter one
                // is consumed here.
                isKeyDown = true;
                if(Math.abs(x - xTabDown_) > 8) {
                    return super.onTouchEvent(me);
                }
                break;
            default: 
                // Other actions, such as cancel, go to TextView unchanged.
                return super.onTouchEvent(me);
        }
        return true;
    }

    /* (non-Javadoc)
     * @see android.view.View#onFocusChanged(boolean, int, android.graphics.Rect)
     */
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        // Only a gain is recorded; losing focus leaves focus_ as it was.
        if(gainFocus) {
            focus_ = true;
        }
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
    }

    /**
     * Finds the left edge of tab currentTab using text widths plus 2 x TAB_TEXT_MARGIN_X, the
     * text-mode layout, then scrolls only in the key's direction: left brings its left edge into
     * view, right brings its right edge in. Other keys change nothing; an index past the end uses
     * the total width and the last tab's width.
     */
    private void setTab(int currentTab, int keyCode) {
        int length = 0, tabWidth = 0;
        for(int i = 0; i < tabSize_; i++) {
            tabWidth = (int)((font_.measureText(arrText_[i])) + (TAB_TEXT_MARGIN_X << 1));
            if(i == currentTab) {
                break;
            }
            length += tabWidth;
        }
        switch(keyCode) {
            case KeyEvent.KEYCODE_DPAD_LEFT:
                if(x_ + length < 0) {
                    x_ = -length;
                }
                invalidate();
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                if(length + tabWidth > -x_ - arrowWidth_ + width_) {
                    x_ = width_ - length - tabWidth - (arrowWidth_ << 1);
                }
                invalidate();
                break;
        }
    }

    /**
     * Ignores the parent's measure specs, so height_ has to be set before layout or the view
     * measures 0 high.
     */
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(width_, height_);
    }

    protected void onDraw(Canvas g) {
        font_.setAntiAlias(true);
        int k = 0, length = 0 , tabWidth;
        // Nothing is drawn without texts, for example after reset.
        if (arrText_ == null || arrText_.length < 1) {
            return;
        }
        if(imgBackground_ != null){
            g.drawBitmap(imgBackground_,0,0, font_);
        }
        // Bitmap mode: every tab occupies a fixed tabWidth_ slot, the same slots touch handling
        // uses.
        if(isImgUnit_) {
            k += 2;
            // A pending initX_ is applied once and syncs x_, so later draws start from x_ +
            // arrowWidth_.
            if(initX_ != 0) {
                length = initX_;
                x_ = initX_ - arrowWidth_;
                initX_ = 0;
            } else {
                length = x_ + arrowWidth_;
            }
            for(int i = 0; i < tabSize_; i++) {
                String s = arrText_[i];
                if(i == currentTab_) {
                    font_.setColor(Color.WHITE);
                    // The shift binds looser than the subtraction, so the bitmap is centered: a
                    // 120 px slot and 80 px bitmap give a 20 px offset. The selected bitmap is
                    // centered using the unselected bitmap's width.
                    g.drawBitmap(arrBitmapD_[i], length + (tabWidth_ - arrBitmap_[i].getWidth() >> 1), 0, font_);
                } else {
                    font_.setColor(Color.LTGRAY);
                    g.drawBitmap(arrBitmap_[i], length + (tabWidth_ - arrBitmap_[i].getWidth() >> 1), 0, font_);
                }
                length = length + tabWidth_;
            }
        } else {
            k += 2;
            length = x_ + arrowWidth_;
            int textSize = 10;
            for(int i = 0; i < tabSize_; i++) {
                String s = arrText_[i];
                // Text tabs are 20 px wider than their text, the same width setTab and
                // changeTabSize assume, not the fixed tabWidth_ slots used for touch hit testing.
                tabWidth = 20+(int)font_.measureText(s);
                font_.setColor(bgColor_);

                if(i == currentTab_) {
                    if(isFocused()) {
                        // Highlight only for the selected tab while focused: 2 px inset, top 3 px
                        // above and bottom 2 px below the centered text band, e.g. height 40 and
                        // text size 20 give top 7 and bottom 32. The FILL style set here stays on
                        // the shared paint.
                        RectF BIRoundRect = new RectF(length + 2, (((int)(height_ - font_.getTextSize())) >> 1) - 3, length + tabWidth - 2, ((((int)(height_ + font_.getTextSize())) >> 1)) + 2);// 矩形区域
                        font_.setColor(0xFF405F87);
                        font_.setStyle(Paint.Style.FILL);  
                        g.drawRoundRect(BIRoundRect, textSize, textSize, font_);// 绘制圆角矩形
                    }
                    font_.setColor(focusTextColor_);//当前选中文字白色
                } else {
                    font_.setColor(textColor_);
                }
                // The horizontal centering always works out to 10 px after the tab start; the
                // baseline is 2 px above the vertical center plus half the text size, e.g. 28 for
                // height 40 and size 20.
                g.drawText(s,length+(tabWidth-(int)font_.measureText(s)>>1), (height_+(int)font_.getTextSize()>>1)-2, font_);// 文字
                length += tabWidth;
            }
        }
        if(currentTab_ != 0) {
        }
        if(currentTab_ != size() - 1) {//表示不是最后个Tab页
        }
    }

    /**
     * 点击tab的方法
     */
    public void changeTab() {
        // The context must be a BaseView; its tab bar arrows update first, then this tab's own
        // listener, or else the view's listener, handles the click before the content layout is
        // redrawn.
        BaseView bv = (BaseView)getContext();
        bv.tabBar_.clickArrows(bv);
        if(listener_ != null) {
            listener_.componentAction(this, bv);
        } else {
            bv.listener_.componentAction(this, bv);
        }
        bv.tabBar_.getContentLayout().invalidate();
    }
    
    private int size() {
        return arrText_.length;
    }

    void setComponentLister(ComponentListener listener) {
        listener_ = listener;
    }

    /**
     * Resets the static currentTab_, so every instance goes back to tab 0; onDraw draws nothing
     * until texts are set again.
     */
    void reset() {
        arrText_ = null;
        totalTabW_ = 0;
        currentTab_ = 0;
    }

    /**
     * Sets the shared static index only; nothing redraws until the next invalidate.
     */
    public void setCurrentTab(int currentTab) {//设置当前被点击的currentTab
        currentTab_ = currentTab;
    }
    
    /**
     * Does nothing further when the channel ID is unknown, after clearing the account channel
     * repository. A channel whose shortcut is branch_custom opens the account list in branch
     * custom mode; any other opens its detail view with the POI repository channel cleared.
     */
    private void stepIntoView(String mainChannelID, String subChannelID) {
        BaseView.mid_.accountChannelRepo_.reset();
        Channel mainChannel = BaseView.mid_.channelRepo_.getChannel(mainChannelID);
        if (mainChannel != null) {
            if (!mainChannel.shortCut_.equals("branch_custom")) {
                BaseView.mid_.isInBranchCustom_ = false;
                BaseView.mid_.poiRepo_.channel_ = null;
                BaseView.mid_.bocChannelEntity_.gotoBOCDetailViewFromMainView(subChannelID, ConfigManager.currentView_, 
                        17, mainChannel.id(), mainChannel.title());
            } else {
                BaseView.mid_.isInBranchCustom_ = true;
                BaseView.mid_.bocChannelEntity_.gotoAccountListFromMainview(mainChannelID, (BaseView) getContext(), 
                        17, mainChannel.id(), mainChannel.title());
            }
        }
    }

    /**
     * When the row fits on screen the bar returns to the start; otherwise the selected tab keeps
     * its distance from the left edge, scaled by screenWidth_ / screenHeight_.
     */
    public static void changeTabSize(LPTab tab,Bitmap tabBitmap) {
        tab.width_ = LPUtils.screenWidth_;
        tab.imgBackground_ = null;
        tab.imgBackground_ = LPUtils.makeButton(tabBitmap,LPUtils.screenWidth_);
        if (tab.totalWidth_ <= LPUtils.screenWidth_) {
            tab.x_ = 0;
        } else {
            int sumLength = 0;
            if (currentTab_ != 0) {
                for (int i = 0; i < currentTab_; i++) {
                    int singleLength = 20+(int)tab.font_.measureText(tab.arrText_[i]);
                    sumLength += singleLength;
                }
                // Example: screen 480 x 800, tabs before the selected one 300 px wide, x_ -100,
                // arrowWidth_ 0: remain 200, percent 0.25, lengthTemp 120, so x_ becomes -180.
                int remain = sumLength - (-tab.x_ - tab.arrowWidth_);
                float percent = (float) (remain * 1.0 / LPUtils.screenHeight_);
                int lengthTemp = (int)(LPUtils.screenWidth_ * percent);
                tab.x_ = -(sumLength - lengthTemp);
                if (tab.x_ >= 0) {
                    tab.x_ = 0;
                }
                // The offset is kept from scrolling past the last tab, measured against the
                // shorter screen side, e.g. 900 px of tabs on 480 gives limit -420.
                int limitX = Math.min(LPUtils.screenWidth_, LPUtils.screenHeight_) - tab.totalWidth_ - (tab.arrowWidth_ << 1);
                if (tab.x_ < limitX && limitX < 0) {
                    tab.x_ = limitX;
                }
            }
        }
        tab.invalidate();
        // The parent LinearLayout is resized to the new screen width so the bar is not clipped.
        ViewGroup vg = (ViewGroup)tab.getParent();
        if (vg instanceof LinearLayout) {
            LinearLayout ll = (LinearLayout) vg;
            ll.setLayoutParams(new LinearLayout.LayoutParams(LPUtils.screenWidth_, LinearLayout.LayoutParams.WRAP_CONTENT));
        }
    }

    /**
     * Component interface members this tab does not use: setters ignore their input and getters
     * return null, 0 or false.
     */
    public void setLPHeidht(int h) {}

    public void setLPWidth(int w) {}

    public CssStyle getCssStyle() {
        return null;
    }

    public int getLPHeight() {
        return 0;
    }

    public int getLPWidth() {
        return 0;
    }

    public View getLPView() {
        return null;
    }

    public boolean isInTable() {
        return false;
    }

    public void setCssStyle(CssStyle cs) {}

    public void setInTable(boolean isInTable) {}

    public String getContentText() {
        return null;
    }

    public void cleanText() {}

    public void setContentText(String info) {}

    public void mould() {}

    /**
     * Only the background bitmap is recycled; the per-tab bitmaps come from the constructor's
     * caller and are only dereferenced.
     */
    public void releaseResource(View myView) {
        label_ = null;
        font_ = null;
        arrText_ = null;
        if(imgBackground_ != null && !imgBackground_.isRecycled()){
            imgBackground_.recycle();
        }
        imgBackground_ = null;
        arrBitmap_ = null;
        arrBitmapD_ = null;
    }

    public void shrinkWidth() {
    }
    
    public void setForm(LPFormLayout lpForm) {
    }
    
    public LPFormLayout getForm() {
        return null;
    }

    public void setEncrypt(String encrypt) {
    }

    String label_;
}
