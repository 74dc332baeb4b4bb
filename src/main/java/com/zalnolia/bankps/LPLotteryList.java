/*
 * Draws a vertical list of lottery entries, each with a checkbox image and its text, and lets a
 * tap toggle an entry's selection. addLotteryItem first runs validate, which checks the limit
 * rules against the ball counts of the LPLottery controls on the current tab. Only then does it
 * add the entry and call mould, which recomputes the size and layout. onDraw paints the rows and
 * stores each row's hit rectangle, which onTouchEvent then uses for toggling; delSelectedItem
 * removes checked rows and getContentText joins the remaining values. releaseResource frees the
 * bitmaps and drops the list, so it has to be the last call.
 */
package com.zalnolia.bankps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.FontMetrics;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import java.util.Hashtable;
import java.util.Vector;

/**
 * 类说明：彩种列表
 */
public class LPLotteryList extends  View implements Component{
    //默认最大宽度
    final private static int MAXLENGTH = 300;
    /**
     * Control name, used in the log line written by getContentText.
     */
    String attrName_;
    String attrValue_;
    protected CssStyle cssStyle_;

    private int height_;
    private int textColor_;
    private int width_;
    /**
     * Limit rules read by validate, in the form names:count@notice joined by '#', for example
     * "a,b:3@msg#c:1@other"; null disables the check.
     */
    private String limit;
    //左边距
    private int leftMarge = 5;
    //右边界
    private int rightMarge = 5;
    //上边界
    private int topMarge = 5;
    //下边界
    private int bottomMarge = 5;
    //彩种间距
    private int itemGap = 5;

    /**
     * Left and right halves of the ckbox_all image, cut out by mould; these are the unchecked and
     * checked icons, and their height sets the row pitch.
     */
    private Bitmap normalState;
    private Bitmap selectedState;

    protected TextPaint font_;
    private Vector<LotteryItem> lotteryList = new Vector<LotteryItem>();

    /**
     * Background style passed to DrawableFactory; -1 means style 3 is used, and 7 selects a grey
     * fill with black instead of white.
     */
    int styleIndex = -1;
    /**
     * The hosting context cast to BaseView, so the constructor throws ClassCastException for any
     * other context; validate reads its tabBar_.
     */
    private BaseView bv_;

    public LPLotteryList(Context context) {
        super(context);
        bv_ = (BaseView)context;
        font_ = new TextPaint();
        font_.setTextSize(17.0F);
        font_.setTypeface(Typeface.DEFAULT);
        font_.setAntiAlias(true);//抗锯齿
    }
     /**
     * 获取彩种信息
     * @return
     */
    public String getContentText() {
        // Each value is appended followed by '@' and the final separator is then dropped, so
        // values "a" and "b" give "a@b" and an empty list gives an empty string.
        StringBuffer buffer = new StringBuffer();
        int size = lotteryList.size();
        for(int i=0;i<size;i++){
            buffer.append(lotteryList.elementAt(i).itemValue) ;
            buffer.append("@");
        }
        //去除最后一个@
        String result = buffer.toString();
        if(result.length()>0){
            result = result.substring(0, result.length()-1);
        }
        LPUtils.printOutToConsole("投注单信息："+attrName_+"="+result);
        return result;
    }
    public void setContentText(String value) {
        
    }
    @Override
    public void shrinkWidth() {
    }
    @Override
    public void cleanText() {
    }
    /**
     * 功能：设置本控件layoutParams参数
     */
    private void resetLotteryLayoutParams() {
        LinearLayout.LayoutParams viewLayout = null;
        try {
            // If the parent supplies another LayoutParams type the cast throws; the exception is
            // logged and fresh params are built below, whose size is overwritten by width_ and
            // height_ anyway.
            viewLayout = (LinearLayout.LayoutParams) getLayoutParams();
        } catch (Exception e1) {
            LPUtils.printException(e1);
        }
        if (viewLayout == null) {
            viewLayout = new LinearLayout.LayoutParams(getWidth(), getHeight());
        }
        viewLayout.width = width_;
        viewLayout.height = height_;
        setLayoutParams(viewLayout);
    }
    /**
     * 功能：根据css配置样式，如果没有配置采用默认样式，计算彩种选择列表
     */
    public void mould() {
        // Only a positive CSS width, height or font size and a non-zero foreground colour override
        // the current values; anything else keeps what was there.
        if (cssStyle_ != null&&cssStyle_.width_>0) {
            width_ = cssStyle_.width_;
        }

        if (cssStyle_ != null && cssStyle_.height_>0) {
            height_ = cssStyle_.height_;
        } 

        if (cssStyle_ != null && cssStyle_.fontSize_ > 0) {
            font_.setTextSize(cssStyle_.fontSize_);
        }

        if (cssStyle_ != null && cssStyle_.fgColor_ != 0) {
            textColor_ = cssStyle_.fgColor_;
            font_.setColor(textColor_);
        } 
        
        // A width that is still zero or negative falls back to 300 pixels.
        if(width_ <= 0){
            width_ = MAXLENGTH;
        }
        //获取多选单选框对应的Bitmap
        if (normalState==null||normalState.isRecycled()||selectedState==null||selectedState.isRecycled()) {
            Bitmap stateAllImg = ConstantRepository.decodeBitmap(getResources(),R.drawable.ckbox_all);
            int width = stateAllImg.getWidth()/2;
            int height = stateAllImg.getHeight();
            normalState =  Bitmap.createBitmap(stateAllImg, 0,0, width, height);
            selectedState = Bitmap.createBitmap(stateAllImg, width,0, width, height);
            if (stateAllImg != null && stateAllImg.isRecycled() == false){
                stateAllImg.recycle(); 
            }
        }
        if(lotteryList.size()>0){
            // The height wraps the rows exactly and replaces any CSS height: margins plus one icon
            // height and gap per row, less the trailing gap. With a 20-pixel icon and three rows
            // that is 10+3*25-5 = 80; an empty list still reserves one row for the placeholder
            // text.
            height_ = (topMarge+bottomMarge)+lotteryList.size()*(normalState.getHeight()+itemGap)-itemGap;
        }else{
            height_ = (topMarge+bottomMarge)+normalState.getHeight();
        }
        resetLotteryLayoutParams();
    }

    /**
     * 获得字体高度
     * 
     * @param fontSize
     *            字体大小
     * @return int 字体高度
     */
    public int getFontHeight(float fontSize) {
        // A fresh Paint with only the size set is used, so the typeface of font_ is ignored;
        // ascent is negative, so ascent -16.2 and descent 4.3 give ceil(20.5) = 21.
        Paint paint = new Paint();
        paint.setTextSize(fontSize);
        FontMetrics fm = paint.getFontMetrics();
        return (int) Math.ceil(fm.descent - fm.ascent);
    }
   
    @Override
    protected void onDraw(Canvas canvas) {

        // The background covers width_ by height_ as computed by mould, not the measured view
        // size.
        Rect rect = new Rect(0, 0, width_, height_);
        Drawable[] db;
        if (styleIndex != -1) {
            if (styleIndex == 7) {
                db = DrawableFactory.create(styleIndex, rect, 0xFF7A7A7A, Color.BLACK,false);
            } else {
                db = DrawableFactory.create(styleIndex, rect, Color.WHITE, Color.WHITE,false);
            }
        }else {
            db = DrawableFactory.create(3, rect, Color.WHITE, Color.WHITE,false);
        }

        try {
            // A failure while drawing any background layer is logged so that the rows are still
            // painted.
            for (Drawable d : db) {
                d.draw(canvas);
            }
        } catch (Exception e) {
            LPUtils.printException(e);
        }
        if(lotteryList.size()>0){
            int size = lotteryList.size();
            for(int itemIndex=0;itemIndex<size;itemIndex++){
                if(lotteryList.elementAt(itemIndex).itemState){
                    // Row i starts at topMarge+(icon height+itemGap)*i, the same pitch mould used
                    // for the height, so with a 20-pixel icon row 2 starts at 5+25*2 = 55.
                    canvas.drawBitmap(selectedState, leftMarge, topMarge+(selectedState.getHeight()+ itemGap)*itemIndex, font_);
                }else{
                    canvas.drawBitmap(normalState, leftMarge, topMarge+(normalState.getHeight()+ itemGap)*itemIndex, font_);
                }
                // The text starts 5 pixels right of the icon, and its baseline sits one font
                // height below the row top.
                canvas.drawText(lotteryList.elementAt(itemIndex).itemValue, 
                        leftMarge+normalState.getWidth()+5,
                        topMarge+(normalState.getHeight()+ itemGap)*itemIndex+getFontHeight(font_.getTextSize()), 
                        font_);
                // The hit area is recorded only here, so a row cannot be toggled before it has
                // been drawn once. Rect takes left, top, right and bottom, so the right edge is
                // width_-5-5.
                lotteryList.elementAt(itemIndex).rect = new Rect(leftMarge, topMarge+(selectedState.getHeight()+ itemGap)*itemIndex, 
                                                                    width_-leftMarge-rightMarge,
                                                                    topMarge+(selectedState.getHeight()+ itemGap)*itemIndex+selectedState.getHeight());
            }
        }else{
            // This changes font_'s colour for all later drawing too, until mould applies a CSS
            // foreground colour again.
            font_.setColor(Color.BLACK);
            canvas.drawText("暂无投注", leftMarge, topMarge+getFontHeight(font_.getTextSize()), font_);
        }
       
    }
    /**
     * 
     * @param limit 投注单限制
     */
    public void setLimit(String limit) {
        this.limit = limit;
    }
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Down and up are both consumed by returning true, which keeps the rest of the gesture
        // coming to this view; other actions get View's default handling.
        int touchEvent = event.getAction();
        int x = (int)event.getX();
        float y = event.getY();
        try{
            switch (touchEvent) {
                case MotionEvent.ACTION_DOWN:    
                    invalidate();
                    break;
                case MotionEvent.ACTION_UP:
                    // Only the first row whose stored rectangle holds the lifting point is
                    // toggled. Any exception in the search, such as from a row with no rectangle
                    // yet, is logged and the event is still reported as handled.
                    for(int i=0;i<lotteryList.size();i++){
                        if(lotteryList.elementAt(i).rect.contains(x,(int)y)){
                            lotteryList.elementAt(i).itemState = !lotteryList.elementAt(i).itemState; 
                            break;
                        }
                    }
                    invalidate();
                    break;
                default:
                    return super.onTouchEvent(event);
            }
        }catch (Exception e) {
            LPUtils.printException(e);
        }
        
        return true;
    }
    /**
     * 删除已选中的彩种
     */
    public void delSelectedItem(){
        // Removing at i shifts the next row into slot i, which the for loop then steps past. The
        // outer loop therefore repeats the scan until a full pass finds no checked row, and mould
        // and invalidate run after each removal to shrink the view.
        boolean flag = true;
        while(flag){
            flag = false;
            int size = lotteryList.size();
            for(int i=0;i<size;i++){
                if(lotteryList.elementAt(i).itemState){
                    flag = true;
                    lotteryList.removeElementAt(i);
                    size--;
                    mould();
                    invalidate();
                }
                
                
            }
        }
    }
     @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    public void setLPWidth(int width) {
    }
    public int getLPWidth() {
        return 0;
    }
    public void setLPHeidht(int height) {
    }
    public int getLPHeight() {
        return 0;
    }
    public void setCssStyle(CssStyle cssStyle){
    }
    public View getLPView() {
        return this;
    }

    public void setInTable(boolean isInTable) {
    }
    public boolean isInTable() {
        return false;
    }
    public CssStyle getCssStyle() {
        return null;
    }
    @Override
    public void setForm(LPFormLayout lpfl) {
    }
    public LPFormLayout getForm() {
        return null;
    }
    @Override
    public void setEncrypt(String encryptKey) {
    }
    @Override
    public void releaseResource(View line) {

        // Recycled icons are set to null so that a later mould would cut them again.
        if(normalState!=null&&!normalState.isRecycled()){
            normalState.recycle();
        }
        normalState = null;
        if(selectedState!=null&&!selectedState.isRecycled()){
            selectedState.recycle();
        }
        selectedState = null;
        if(lotteryList.size()>0){
            for (int i = 0; i < lotteryList.size(); i++) {
                lotteryList.elementAt(i).release();
            }
        }
        lotteryList.removeAllElements();
        // After this the list is null, so any later call that reads it, including drawing,
        // validate, addLotteryItem or getContentText, throws NullPointerException.
        lotteryList = null;

    }
     /**
     * 彩种列表项
     *
     */
    class LotteryItem{
        /**
         * Text shown beside the checkbox and joined by getContentText; defaults to an empty
         * string.
         */
        private String itemValue = "";
        /**
         * True when the row is checked; flipped by a tap and read by delSelectedItem and onDraw.
         */
        private boolean itemState;
        /**
         * Hit area written by onDraw and read by onTouchEvent.
         */
        private Rect rect;
        public LotteryItem() {
        }
         public void setItemValue(String itemValue) {
            this.itemValue = itemValue;
        }
        public String getItemValue() {
            return itemValue;
        }
        public void setItemState(boolean itemState) {
            this.itemState = itemState;
        }
        public boolean isItemState() {
            return itemState;
        }
        public void release(){
            itemValue = null;
            rect = null;
        }
    }
     /**
     * 功能：校验
     * @return boolean
     */
    public boolean validate() {
        // Maps each control name to the selected ball count of every LPLottery that is the first
        // child of an LPRowPanel inside an LPFormLayout on the current tab; a later control with
        // the same name replaces the earlier count.
        Hashtable<String,Integer> htLottery = new Hashtable<String, Integer>();
        LPRowPanel lprow = null;
        LPFormLayout fl = null;
        View view = null;
        int sizeMid = bv_.tabBar_.getContentChildCount();
        for (int i = 0; i < sizeMid; i++) {
            view = bv_.tabBar_.getContentChild(i);
            if (view instanceof LPFormLayout) {
                fl = (LPFormLayout) view;
                int sizeLPForm = fl.getChildCount();
                for (int n = 0; n < sizeLPForm; n++) {
                    view = fl.getChildAt(n);
                    if (view instanceof LPRowPanel) {
                        lprow = (LPRowPanel) view;
                        if (lprow.getChildAt(0) != null) {
                            view = lprow.getChildAt(0);
                            if (view instanceof LPLottery) {
                                LPLottery lottery =(LPLottery)view;
                                htLottery.put(lottery.attrName_, lottery.getSelectedBall());
                                bv_.tabBar_.invalidate();
                            }
                        }
                    }
                }
            }
        }
        if (limit != null) {
            // Each rule must contain ':' and '@' with an integer between them. A rule missing
            // either makes substring throw StringIndexOutOfBoundsException, and a non-number makes
            // parseInt throw NumberFormatException; neither is caught here.
            String[] rules = limit.split("#");
            for (int i = 0; i < rules.length; i++) {
                int result = 0;
                String rule = rules[i];
                String lotterys = rule.substring(0, rule.indexOf(":"));
                int limitCount = Integer.parseInt(rule.substring(rule.indexOf(":") + 1, rule.indexOf("@")));
                String notice = rule.substring(rule.indexOf("@") + 1, rule.length());
                String[] arrayLottery = lotterys.split(",");
                
                for (int j = 0; j < arrayLottery.length; j++) {
                    // For example, the rule "a,b:3@msg" with a=1 and b=1 gives 2, which is below
                    // 3, so "msg" is shown. A name with no such control counts no balls.
                    Integer count = htLottery.get(arrayLottery[j]);
                    result += count == null ? 0 : count.intValue();
                }
                // The first rule whose total falls short shows its notice and ends the check, so
                // later rules are not evaluated.
                if(result<limitCount){
                    BaseView.mid_.alert(bv_, notice,false);
                    htLottery.clear();
                    return false;
                }
            }
        }
        htLottery.clear();
        return true;
    }
    /**
     * 功能：添加彩种
     * @param item 要添加的彩种
     */
    public boolean addLotteryItem(LotteryItem item){
        
        // The item is added only when every limit rule passes; otherwise the list is unchanged and
        // the notice has already been shown.
        if(!validate()){
            return false;
        }else{
            lotteryList.add(item);
            // mould recomputes the height for the new row count and reapplies the layout params
            // before the redraw.
            mould();
            invalidate();
            return true;
        }
    }
    public Vector<LotteryItem> getLotteryList(){
        // Returns the live vector rather than a copy, so changes made by the caller alter the
        // drawn list without calling mould.
        return lotteryList;
    }


}
