/*
 * Shows one bitmap centered across its width, with an optional description line under it, as an
 * ImageView inside a BaseView screen. setImage scales the bitmap to the style's size when both
 * dimensions are given, derives width_ and height_ from the image plus margins and borders, and
 * hands bitmap and layout to the UI thread. onMeasure and mould both report that same size.
 * setToLink makes the item a link, and onDraw then draws the focus image instead whenever one is
 * set.
 */
package com.zalnolia.bankps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;

/**
 * This class extends <code>ImageView</code> and draws its image and description itself.
 */
public class LPImageItem extends ImageView implements Component {

    String isEncrypt_;  //if isEncrypt value is "true",that means is Encrypt field.
    
    boolean isHyperLink_;
    
    String linkAddr_;
    
    /**
     * Border width in pixels; it counts twice in the item size and three times in the default top
     * offset.
     */
    private static final int BORDER_WIDTH = 5;
    
    int borderWidth_ = BORDER_WIDTH;

    protected CssStyle cssStyle_;

    private  String descriptionText_;

    private Bitmap focusImg_;

    boolean focusable_;

    private TextPaint font_;

    int height_;

    private boolean isInTable_;

    int left_;

    private int marginBottom_;

    private int marginLeft_;

    private int marginRight_;

    private int marginTop_;

    int top_;

    int width_;

    private Integer mDefaultImage;
    
    String attrValue_;
    
    Bitmap img_;
    
    private final int TEXTHEIGHT = 15;
    
    private BaseView bv_;
    

    /**
     * The context must be a BaseView, because it is cast here and used to reach the UI thread.
     */
    public LPImageItem(Context context) {
        super(context);
        bv_ = (BaseView)context;
    }

    /**
     * A null image is rejected at once with a NullPointerException.
     */
    public LPImageItem(Context context, Bitmap img) {
        super(context);
        bv_= (BaseView)context;
        if (img == null) {
            throw new NullPointerException("The image is NULL!");
        }
        this.img_ = img;
        setImage(img_);
    }

    /**
     * The measured size ignores the parent's specs and stays 0 by 0 until setImage runs.
     */
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec){
        setMeasuredDimension(width_, height_);
    }
    
    public void onDraw(Canvas g) {
        if (img_ != null) {
            // Default top offset is marginTop_ plus three borders, 15 pixels with the default
            // border; BOCDetailView and BOCMainView use fixed scaled offsets of 5 and 2.
            int posY = marginTop_ + borderWidth_ * 3;
            if(bv_ instanceof BOCDetailView){
                posY = LPUtils.getScaledValue(5);
            }else if(bv_ instanceof BOCMainView){
                posY = LPUtils.getScaledValue(2);
            }
            if (focusable_ && focusImg_ != null) {
                g.drawBitmap(focusImg_, (width_ - img_.getWidth()) >> 1,
                        posY, font_);
            } else {
                g.drawBitmap(img_, (width_ - img_.getWidth()) >> 1, posY,
                        font_);
            }

            // font_ exists whenever descriptionText_ is set, because setDescriptionText creates
            // it. The text is drawn one scaled text height below the image and centered on the
            // width of the abbreviated text.
            if (descriptionText_ != null) {
                font_.setColor(Color.BLACK);
                font_.setTextSize(LPUtils.getScaledValue(TEXTHEIGHT));
                font_.setAntiAlias(true);
                BaseView.setTypeFace(font_,cssStyle_==null?null:cssStyle_.fontWeight_);
                String text = LPUtils.abbrevString(descriptionText_, font_, width_
                        - marginLeft_ - marginRight_);
                g.drawText(text, (width_ - (int) font_
                        .measureText(text)) >> 1, posY
                        + img_.getHeight() + LPUtils.getScaledValue(TEXTHEIGHT), font_);
            }
        }
    }

    public String getContentText() {
        return null;
    }

    /**
     * A non-null url turns on link mode and focus-image drawing; null turns both off.
     */
    void setToLink(String url) {
        if (url != null) {
            isHyperLink_ = true;
            this.linkAddr_ = url;
            focusable_ = true;
        } else {
            isHyperLink_ = false;
            this.linkAddr_ = null;
            focusable_ = false;
        }
    }

    public void setContentText(String ctx) {
    }

    /**
     * A null argument keeps the current bitmap. cssStyle_ must be set before this call for style
     * scaling to apply.
     */
    void setImage(Bitmap img) {
        if (img != null) {
            this.img_ = img;
        }
        if (img_ != null) {
			if(cssStyle_!=null){
				int width_ver = 0;
				int heigth_ver = 0;
				if(cssStyle_!=null&&cssStyle_.width_!=0){
					width_ver = LPUtils.getScaledValue(cssStyle_.width_);
				}
				if(cssStyle_!=null&&cssStyle_.height_!=0){
					heigth_ver = LPUtils.getScaledValue(cssStyle_.height_);
				}
				// Scaling happens only when both style dimensions are given; a single dimension
				// leaves the bitmap as it is.
				if(width_ver>0&&heigth_ver>0){
				   img_ = Bitmap.createScaledBitmap(img_ , width_ver, heigth_ver, true);
				}
			}
            // Example: a 100x40 image with zero margins and a border of 5 gives width 110 and
            // height 50.
            this.height_ = img_.getHeight() + marginTop_ + marginBottom_
                    + borderWidth_ * 2;
            this.width_ = img_.getWidth() + marginLeft_ + marginRight_
                    + borderWidth_ * 2;
            RadioGroup.LayoutParams viewLayoutParams = (android.widget.RadioGroup.LayoutParams)getLayoutParams();
            if(viewLayoutParams==null){
                viewLayoutParams = new RadioGroup.LayoutParams(width_, this.height_);
            }
            final RadioGroup.LayoutParams viewLPFinal = viewLayoutParams;
            // runOnUiThread runs the update at once on the UI thread, otherwise it is queued;
            // width_ and height_ change immediately either way.
            bv_.runOnUiThread(new Runnable() {
                
                @Override
                public void run() {
                    setImageBitmap(img_);
                    setLayoutParams(viewLPFinal);
                }
            });
        }
    }

    public Paint getFont() {
        return font_;
    }

    /**
     * The paint is created only on the first call, which onDraw relies on whenever description
     * text is set.
     */
    void setDescriptionText(String text) {
        if (font_ == null) {
            font_ = new TextPaint();
            font_.setTextSize(LPUtils.getScaledValue(ConfigManager.SIZE_SMALL));
        }
        descriptionText_ = text;
    }

    void setFocusImage(Bitmap focusImage) {
        focusImg_ = focusImage;
    }

    public void shrinkWidth() {

    }

    public void cleanText() {

    }

    /**
     * Applies the style background and sets the layout size to width_ by height_, creating
     * RadioGroup params when none are set yet.
     */
    public void mould() {
        CssStyle cs = cssStyle_;
        if (cs !=null && cs.bgColor_ != 0) {
            setBackgroundColor(cs.bgColor_);
        }
        
        RadioGroup.LayoutParams lp = (RadioGroup.LayoutParams)this.getLayoutParams();   
        if(lp ==null){
            lp=new RadioGroup.LayoutParams(0, 0);
        }
        lp.width=width_;
        lp.height=height_;
        this.setLayoutParams(lp);
    }

    public void setLPHeidht(int height) {
    }

    public void setLPWidth(int width) {
    }

    public void setCssStyle(CssStyle css) {
      this.cssStyle_ = css;
    }

    public View getLPView() {
        return this;
    }

    public int getLPHeight() {
        return height_;
    }

    public int getLPWidth() {
        return width_;
    }

    public void setInTable(boolean within) {
        isInTable_ = within;
    }

    public boolean isInTable() {
        return isInTable_;
    }

    public CssStyle getCssStyle() {
        return cssStyle_;
    }

    /**
     * After this, img_ is null, so onDraw draws nothing until a new image is set.
     */
    public void releaseResource(View view) {
        if (focusImg_ != null&&!focusImg_.isRecycled()) {
            focusImg_.recycle();
        }
        focusImg_=null;
        if (img_ != null&&!img_.isRecycled()) {
            img_.recycle();
        }
        img_=null;
    }

    public void setForm(LPFormLayout lpfl) {
        
    }

    public LPFormLayout getForm() {
        return null;
    }


    public void setEncrypt(String value_) {
        isEncrypt_=value_;
        
    }
    
    public String getDescriptionText(){
        return descriptionText_;
    }
}
