/*
 * A custom TextView that draws a title bar and acts on taps. It draws a background scaled to the
 * screen width, a back button on the left, a home button on the right and a centred title text. A
 * touch picks a button by its x position: ACTION_DOWN swaps in the pressed bitmap and ACTION_UP
 * restores it, then navigates according to the hosting context and the current view. The static
 * showBack_ and showHp_ flags decide which buttons are drawn and which respond. setWidth must be
 * called before the bar measures, fits its title or hit-tests the home button, because width_
 * starts at 0.
 */
package com.zalnolia.bankps;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.view.MotionEvent;
import android.widget.TextView;

import java.util.Timer;
import java.util.TimerTask;

public class LPTitleBar extends TextView {

    private static final int TITLE_MAX_HEIGHT = 30;

    private static final int TITLE_LEFT_MARGIN = 10;

    private static final int TITLE_TOP_MARGIN = 8;

    private static final int LOGO_LEFT_MARGIN = 8;

    /**
     * Horizontal inset of both buttons from the bar edges; the touch hit regions use it too.
     */
    private final int imgBlank_ = 10;

    /**
     * Unscaled label size: the paint is set to its scaled value, but the label baselines in
     * paintButton use this raw number.
     */
    private final int textSize_ = 14;

    private final int incressSize_ = 12;

    private final TextPaint paint_;

    /**
     * Colour of the button labels and of the title text drawn by paintContent.
     */
    int textColor_;

    private int bgColor_;

    /**
     * Back label drawn when btnJcsh_ is null.
     */
    String backText_ = "";

    /**
     * Home label drawn when hpExit_ is null; the constructor picks it once.
     */
    private final String hpText_;

    private Bitmap titleLogo_;

    private Bitmap backButtonNormal_;

    private Bitmap backButtonDown_;

    private final Bitmap homeButtonNormal_;

    private final Bitmap homeButtonDown_;

    private final Bitmap homeButtonNormal_jcsh_;

    private final Bitmap homeButtonDown_jcsh_;

    /**
     * Bitmap currently drawn for the back button, either backButtonNormal_ or backButtonDown_.
     */
    private Bitmap leftButton_;

    /**
     * Bitmap currently drawn for the home button, either a normal or a pressed variant.
     */
    private Bitmap rightButton_;

    private Bitmap titleImg_;

    private String titleAltText_;

    private boolean isCustomTitle_;

    private Bitmap backgroundImg_;

    private Context context_;

    private int titleLogoTopY_;

    /**
     * Stays 0 until setWidth; onMeasure, the home hit region and title fitting all read it.
     */
    int width_;
    /**
     * Height of the scaled background, set in setTitleImg.
     */
    int height_;

    /**
     * When non-null, it replaces the home label and turns a home tap into a back-key press, except
     * on LPLoginView.
     */
    private String hpExit_;

    /**
     * Static, so every title bar shares these two flags.
     */
    public static boolean showHp_;
    public static boolean showBack_;

    /**
     * When non-null, it replaces backText_ as the back button label; getLIC returns it.
     */
    private String btnJcsh_;

    public LPTitleBar(final Context context, final Bitmap logo, final boolean isCustomTitle) {
        super(context);
        context_ = context;
        paint_ = getPaint();
        paint_.setTypeface(Typeface.DEFAULT_BOLD);
        paint_.setAntiAlias(true);
        bgColor_ = 0xFFFFFFFF;
        textColor_ = 0xFF000000;
        // R.string.Home is used only for a BOCDetailView outside mobile banking; every other case
        // gets R.string.titleBarHome.
        if (ConfigManager.currentView_ instanceof BOCDetailView && !LPUtils.isMobileBanking_) {
            hpText_ = context.getString(R.string.Home);
        } else {
            hpText_ = context.getString(R.string.titleBarHome);
        }
        backButtonNormal_ = ConstantRepository.decodeBitmap(this.getContext().getResources(), R.drawable.back_normal);
        backButtonDown_ = ConstantRepository.decodeBitmap(this.getContext().getResources(), R.drawable.back_down);
        homeButtonNormal_ = ConstantRepository.decodeBitmap(this.getContext().getResources(), R.drawable.home_normal);
        homeButtonDown_ = ConstantRepository.decodeBitmap(this.getContext().getResources(), R.drawable.home_down);
        homeButtonNormal_jcsh_ = ConstantRepository.decodeBitmap(this.getContext().getResources(), R.drawable.home_normal);
        homeButtonDown_jcsh_ = ConstantRepository.decodeBitmap(this.getContext().getResources(), R.drawable.home_down);
        // Both buttons start in the unpressed state.
        leftButton_ = backButtonNormal_;
        rightButton_ = homeButtonNormal_;
        if (context instanceof BOCMainView) {
            backgroundImg_ = ConstantRepository.decodeBitmap(this.getContext().getResources(), R.drawable.t_bar1);
        } else {
            backgroundImg_ = ConstantRepository.decodeBitmap(this.getContext().getResources(), R.drawable.t_bar);
        }
        // Scales the background to the screen width and keeps its aspect ratio. For example,
        // 320x44 on a 720-wide screen becomes 720x99 (44*720/320). The size check avoids dividing
        // by zero.
        if (backgroundImg_.getWidth() > 0 && backgroundImg_.getHeight() > 0) {
            backgroundImg_ = Bitmap.createScaledBitmap(backgroundImg_, LPUtils.screenWidth_, (backgroundImg_.getHeight() * LPUtils.screenWidth_)
                    / backgroundImg_.getWidth(), true);
        }
        // 传入titleLogo_图片，并设置titleBar的大小，高， 【设置标题栏文字】
        setTitleImg(logo, isCustomTitle);

        // Keeps the bar from taking key focus.
        this.setFocusable(false);
        this.setFocusableInTouchMode(false);
    }

    /**
     * Draws either the title image or the centred alt text. The text baseline is (0.7*textSize +
     * background height)/2; for example, size 20 with height 99 gives 56.5.
     */
    private void paintContent(final Canvas canvas) {
        paint_.setFakeBoldText(false);
        paint_.setTextSize(LPUtils.getScaledValue(ConfigManager.SIZE_MEDIUM));
        float y = 0.0F;
        if (backgroundImg_ != null) {
            y = (paint_.getTextSize() * 0.7f + backgroundImg_.getHeight()) / 2.0F;
        }
        // 画标题图片
        if (titleImg_ != null) {
            if (isCustomTitle_) {
                canvas.drawBitmap(titleImg_, 0, 0, paint_);
            } else {
                canvas.drawBitmap(titleImg_, 0, TITLE_TOP_MARGIN, paint_);
            }
        } else if (titleAltText_ != null) { // 画标题文字
            paint_.setColor(textColor_);
            float x = (LPUtils.screenWidth_ - paint_.measureText(titleAltText_)) / 2.0F;
            canvas.drawText(titleAltText_, x, y, paint_);
        }

    }

    // titleImg_ 用来记录图片， 在显示文字时 ， titleAltText_记录显示的标题
    public void setTitleImg(final Bitmap t, final boolean isCustomTitle) {
        isCustomTitle_ = isCustomTitle;
        titleImg_ = t;
        int logoImgWidth = 0;
        height_ = backgroundImg_.getHeight();
        if (titleLogo_ != null) {
            // Reserves the logo width plus 18 px of margins when a logo is present.
            int r = logoImgWidth + LOGO_LEFT_MARGIN + TITLE_LEFT_MARGIN;
            logoImgWidth = r + titleLogo_.getWidth();
            titleLogoTopY_ = (height_ - titleLogo_.getHeight()) >> 1;
        }
        // drop the title image when it does not fit into the bar
        if (!isCustomTitle_ && t != null && width_ > 0) {
            if (t.getWidth() > width_ - logoImgWidth - LOGO_LEFT_MARGIN - TITLE_LEFT_MARGIN) {
                titleImg_ = null;
            }
        }
    }

    /**
     * Stores the text and at once abbreviates it to the current width.
     */
    void setTitleAltText(final String t) {
        titleAltText_ = t;
        resetTitleAltText();
    }

    String getTitleAltText() {
        return titleAltText_;
    }

    /**
     * Sets bold and medium size first, so measureText below uses the same font as the check.
     */
    public void resetTitleAltText() {
        // 设置标题栏字体加粗
        paint_.setTypeface(Typeface.DEFAULT_BOLD);
        // 设置标题栏大小
        paint_.setTextSize(LPUtils.getScaledValue(ConfigManager.SIZE_MEDIUM));
        if (width_ > 0 && titleAltText_ != null) {
            int excLeftWidth = TITLE_LEFT_MARGIN + LOGO_LEFT_MARGIN;
            if (titleLogo_ != null) {
                excLeftWidth += titleLogo_.getWidth();
            }
            // Abbreviates when the text is wider than width_ minus 18 px and the logo width. The
            // abbreviated string overwrites titleAltText_, so the full text is not kept.
            if (excLeftWidth > width_ - paint_.measureText(titleAltText_)) {
                titleAltText_ = LPUtils.abbrevString(titleAltText_, paint_, width_ - excLeftWidth);
            }
        }
    }

    /**
     * Does not call super; it stores width_ for onMeasure, then refits both the image and the text
     * to the new width.
     */
    @Override
    public void setWidth(final int width) {
        width_ = width;
        setTitleImg(titleImg_, isCustomTitle_);
        resetTitleAltText();
    }

    void setBgColor(final int c) {
        bgColor_ = c;
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        final int action = event.getAction();
        final int x = (int) event.getX();
        switch (action) {
            case MotionEvent.ACTION_DOWN:// 按下
                if (x <= imgBlank_ + backButtonNormal_.getWidth()) {
                    leftButton_ = backButtonDown_;
                } else if (x >= width_ - imgBlank_ - homeButtonNormal_.getWidth()) {
                    rightButton_ = homeButtonDown_;
                    // Outside mobile banking the pressed image is the separately decoded _jcsh_
                    // bitmap.
                    if (!LPUtils.isMobileBanking_) {
                        rightButton_ = homeButtonDown_jcsh_;
                    }
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:  //抬起
                // Both buttons reset on release wherever the finger lifts. The action is then
                // chosen from the release x alone.
                leftButton_ = backButtonNormal_;
                rightButton_ = homeButtonNormal_;
                invalidate();
                if (x <= imgBlank_ + backButtonNormal_.getWidth()) {
                    // Records whether the last title-bar action was back (false) or home (true).
                    LPLoginView.isExit_ = false;
                    if (showBack_) {
                        // On the main view, back asks for confirmation. Confirming shows a
                        // progress dialog and returns to the main view after 600 ms; each Timer
                        // cancels itself inside run, so it fires once.
                        if (context_ instanceof BOCMainView) {
                            new AlertDialog.Builder(context_).setTitle("提示").setMessage(R.string.back_jcsh).setCancelable(true)
                                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(final DialogInterface dialog, final int which) {
                                            BaseView.mid_.waitDialog_.showProgressdialog(ConfigManager.currentView_, null, true);
                                            final Timer timer = new Timer();
                                            timer.schedule(new TimerTask() {

                                                @Override
                                                public void run() {
                                                    timer.cancel();
                                                    // 返回到app页
                                                    BaseView.mid_.gotoBOCMainView(ConfigManager.currentView_, false, false);

                                                }
                                            }, 600);
                                        }
                                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(final DialogInterface dialog, final int which) {
                                }
                            }).show();
                        } else if (context_ instanceof LPLoginView) {
                            // On the login view with at most one action entry, the entries are
                            // cleared and the app returns to the main view. Otherwise the current
                            // view gets a back-key press.
                            final int size = BaseView.mid_.poiRepo_.getActionPoiSize();
                            if (size <= 1) {
                                BaseView.mid_.waitDialog_.showProgressdialog((BaseView) getContext(), null, true);
                                BaseView.mid_.poiRepo_.removeAllActionPoi();
                                final Timer timer = new Timer();
                                timer.schedule(new TimerTask() {

                                    @Override
                                    public void run() {
                                        timer.cancel();
                                        BaseView.mid_.gotoBOCMainView(ConfigManager.currentView_, false, LPUtils.isMobileBanking_);

                                    }
                                }, 0);
                                // The login flag is cleared right away, before the scheduled
                                // navigation runs.
                                LPLoginView.isLoginView = false;
                            } else {
                                ConfigManager.currentView_.keyBackPressed();
                            }
                        } else if (context_ instanceof BOCDetailView) {
                            final int size = BaseView.mid_.poiRepo_.getActionPoiSize();
                            // On a detail view, the bar goes home only when blackView_ is not 1
                            // and at most one action entry remains. Either way, the tab index
                            // becomes 1 after 600 ms.
                            if (ConfigManager.currentView_.blackView_ != 1 && size <= 1) {
                                BaseView.mid_.waitDialog_.showProgressdialog((BaseView) getContext(), null, true);
                                BaseView.mid_.poiRepo_.removeAllActionPoi();
                                final Timer timer = new Timer();
                                timer.schedule(new TimerTask() {

                                    @Override
                                    public void run() {
                                        timer.cancel();
                                        BaseView.mid_.gotoBOCMainView(ConfigManager.currentView_, false, LPUtils.isMobileBanking_);
                                        LPTab.currentTab_ = 1;
                                    }
                                }, 600);
                            } else {
                                ((BOCDetailView) ConfigManager.currentView_).keyBackPressed();
                                final Timer timer = new Timer();
                                timer.schedule(new TimerTask() {

                                    @Override
                                    public void run() {
                                        timer.cancel();
                                        LPTab.currentTab_ = 1;
                                    }
                                }, 600);
                            }
                        } else
                            ConfigManager.currentView_.keyBackPressed();
                    }
                } else if (x >= width_ - imgBlank_ - homeButtonNormal_.getWidth()) {
                    LPLoginView.isExit_ = true;
                    if (showHp_) {
                        // With a custom home label set and not on the login view, home behaves as
                        // the back key.
                        if (hpExit_ != null && !(ConfigManager.currentView_ instanceof LPLoginView)) {
                            if (!LPUtils.isMobileBanking_) {
                                rightButton_ = homeButtonNormal_jcsh_;
                            }

                            ConfigManager.currentView_.keyBackPressed();
                        } else {
                            BaseView.mid_.waitDialog_.showProgressdialog((BaseView) getContext(), null, true);
                            BaseView.mid_.poiRepo_.removeAllActionPoi();
                            final Timer timer = new Timer();
                            timer.schedule(new TimerTask() {

                                @Override
                                public void run() {
                                    timer.cancel();
                                    BaseView.mid_.gotoBOCMainView(ConfigManager.currentView_, false, LPUtils.isMobileBanking_);

                                }
                            }, 600);
                            // The tab index is set immediately, 1 for mobile banking and 0
                            // otherwise, before the delayed navigation runs.
                            if (LPUtils.isMobileBanking_) {
                                LPTab.currentTab_ = 1;
                            } else {
                                LPTab.currentTab_ = 0;
                            }

                        }
                    }
                }
                // The event is still passed to TextView so its own click handling runs.
                super.onTouchEvent(event);
                break;
            default:
                super.onTouchEvent(event);
                break;
        }
        return true;
    }

    /**
     * Ignores the parent's specs and always reports width_ by height_.
     */
    @Override
    public void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        this.setMeasuredDimension(width_, height_);
    }

    /**
     * Draw order is background, buttons, then title, so the title paints over the buttons. On the
     * login view the title is reset on every draw: loginTilte when at most one action entry
     * exists, otherwise AtomParser.title_ if it is non-empty.
     */
    @Override
    public void onDraw(final Canvas canvas) {
        if (backgroundImg_ != null) {
            canvas.drawBitmap(backgroundImg_, 0, 0, paint_);
        }
        paintButton(canvas);
        if (ConfigManager.currentView_ instanceof BOCDetailView) {
            // The returned size is not used.
            BaseView.mid_.poiRepo_.getActionPoiSize();
        } else if (ConfigManager.currentView_ instanceof LPLoginView) {
            final int size = BaseView.mid_.poiRepo_.getActionPoiSize();
            if (size <= 1)
                setTitleAltText(LPLoginView.loginTilte);
            else if (AtomParser.title_ != null && !AtomParser.title_.equals("")) {  //传送过来的title不为空则替换 ，为空使用已有的
                setTitleAltText(AtomParser.title_);
            }
        }
        paintChannelText(canvas);
    }

    /**
     * Centres the title across the screen at scaled size 20 in black. The room left is the screen
     * width minus both button widths minus 40. Text wider than that is abbreviated unless it
     * already ends with ".".
     */
    public void paintChannelText(final Canvas canvas) {
        if (canvas != null) {
            paint_.setTextSize(LPUtils.getScaledValue(20));
            paint_.setColor(0xff000000);
            if (titleAltText_ != null && !titleAltText_.equals("")) {
                final int wt = (int) paint_.measureText(titleAltText_);
                final float wx = (LPUtils.screenWidth_ - wt) / 2;
                int rigth = LPUtils.screenWidth_ - (leftButton_.getWidth() + rightButton_.getWidth() + 20 + 20);
                if (wt > rigth) {
                    if (!titleAltText_.endsWith(".")) {
                        titleAltText_ = LPUtils.abbrevString(titleAltText_, paint_, rigth);
                    }
                }
                // Keeps the text clear of the back button. For example, with a 100 px button, 720
                // px screen and 600 px text, wx is 60, which is below 110, so x becomes 115. wx
                // comes from the width measured before abbreviation.
                final float x = wx < leftButton_.getWidth() + 10 ? (leftButton_.getWidth() + 10 + 5) : wx;
                // Vertically centres the baseline: with height 99 and a scaled size of 20, y =
                // (99+16)/2 = 57.5.
                float y = (height_ + LPUtils.getScaledValue(20) * 0.8F) / 2.0F;
                canvas.drawText(titleAltText_, x, y, paint_);
            }
        }
    }

    /**
     * Each button bitmap is centred vertically plus 1 px, and its label is centred over it.
     */
    private void paintButton(final Canvas canvas) {
        paint_.setTextSize(LPUtils.getScaledValue(textSize_));
        paint_.setColor(textColor_);
        paint_.setFakeBoldText(false);
        if (showBack_) {
            // 返回按钮左边
            final int w = btnJcsh_ != null ? (int) paint_.measureText(btnJcsh_) : (int) paint_.measureText(backText_);
            canvas.drawBitmap(leftButton_, imgBlank_, ((height_ - leftButton_.getHeight()) >> 1) + 1, paint_);
            // Centres over 1.1 times the button width. With a 100 px button and a 40 px label, x =
            // 10 + (110-40)/2 = 45.
            final float x = imgBlank_ + (leftButton_.getWidth() * 1.1f - w) / 2;
            final float y = (height_ + textSize_ * 0.8F) / 2.0F;
            if (btnJcsh_ != null) {
                canvas.drawText(btnJcsh_, x, y, paint_);
            } else {
                canvas.drawText(backText_, x, y, paint_);
            }
        }
        if (showHp_) {
            final int w = hpExit_ != null ? (int) paint_.measureText(hpExit_) : (int) paint_.measureText(hpText_);
            // 退出按钮右边
            canvas.drawBitmap(rightButton_, width_ - imgBlank_ - rightButton_.getWidth(), ((height_ - rightButton_.getHeight()) >> 1) + 1,
                    paint_);
            // Centres the label in the home button, whose left edge sits at width_ - 10 - button
            // width.
            final float x = width_ - imgBlank_ - rightButton_.getWidth() + ((rightButton_.getWidth() - w) >> 1);
            final float y = (height_ + textSize_ * 0.8F) / 2.0F;
            if (hpExit_ != null) {
                canvas.drawText(hpExit_, x, y, paint_);
            } else {
                canvas.drawText(hpText_, x, y, paint_);
            }

        }
    }

    /**
     * Changes both the home label and what a home tap does.
     */
    public void setHpText(final String string) {
        hpExit_ = string;
    }

    /**
     * Sets the back label override that paintButton draws and getLIC returns.
     */
    public void setBactText(final String string) {
        btnJcsh_ = string;
    }

    public String getLIC() {
        return btnJcsh_;
    }

}
