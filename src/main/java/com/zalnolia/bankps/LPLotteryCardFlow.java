/*
 * Shows a set of lottery bet cards as a vertical stack. addCard appends CardInfo entries to cards
 * and loads a scaled background bitmap for two known image names. load() sizes the view from the
 * screen width and the shared content height, prepares three decorative bitmaps, and posts
 * FlowRefreshTask to the host's UI thread. The static build methods each create one child only
 * once, either the header, the card pager or one of four CardItemView rows, and add it to this
 * layout in the order they are called. Most of them read cards.get(0), so at least one card must
 * be added first. formatRemaining and parseTimeMillis convert between comma-separated times,
 * millisecond counts and display text.
 */
package com.zalnolia.bankps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.lang.ref.SoftReference;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

/****************************
 * 彩票流视图
 * 展现多张彩票投注情况
 ****************************/
public class LPLotteryCardFlow extends LinearLayout implements FormItem{
    
    // 回调对象
    private ItemCallback callback;
    
    // 头部视图
    HeaderView headerView;
    
    /**
     * Set from the constructor's context, which must be a BaseView.
     */
    BaseView host;
    
    // 背景图片
    Bitmap backgroundBitmap;

    // 框图
    Bitmap frameBitmap;
    
    // 阴影
    Bitmap shadowBitmap;
    
    // 卡片适配器
    CardAdapter cardAdapter;
    
    // 卡片视图
    CardPager cardPager;
    
    /**
     * Row of kind 4, built with the first card's lock text, and the only row given a click
     * listener.
     */
    CardItemView actionCard;
    
    /**
     * Row of kind 1, built with the first card's money value.
     */
    CardItemView periodCard;
    
    /**
     * Row of kind 2, built with "0" as its initial value.
     */
    CardItemView countCard;
    
    /**
     * Row of kind 3, built with the first card's bet count.
     */
    CardItemView timeCard;
    
    // 彩票数据
    Vector cards;
    
    // 当前的card
    int selectedIndex;
    
    // 视图宽度
    int flowWidth = 0;
    
    // 视图高度
    int flowHeight = 0;
    
    private final float cardWidthRatio = 0.181f;
    
    private final float cardHeightRatio = 0.394f;
    
    /**
     * Height share of the period row, e.g. 82 px of a 1000 px flowHeight.
     */
    private final float periodWidthRatio = 0.082f;
    
    private final float countWidthRatio = 0.263f;
    
    /**
     * Height share used for the count row, 10% of flowHeight.
     */
    private final float timeWidthRatio = 0.1f;
    
    private final float borderRatio = 0.035f;
    
    /**
     * Height share used for the time row, 15.1% of flowHeight.
     */
    private final float actionWidthRatio = 0.151f;
    
    private final float pagerRatio = 0.068f;
    
    private final float pagerHeightRatio = 0.684f;
    
    /**
     * Height share of the action row, 9.1% of flowHeight.
     */
    private final float actionHeightRatio = 0.091f;
    
    private final float gapRatio = 0.071f;
    
    // 定时
    Handler handler = null;
    
    // 定时任务
    Runnable tickTask = null;
    
    /**
     * 获取文字高度
     */
    static double getFontHeight(Paint paint){
        Paint.FontMetrics fm = paint.getFontMetrics();
        // Full line height from descent minus the negative ascent, rounded up to whole pixels.
        return Math.ceil(fm.descent - fm.ascent);
    }
    
    /**
     * 将数据压缩到对应的大小
     */
    private static Bitmap scaleBitmap(Bitmap bitmap){
        // The target is 39.375% of the screen width wide and about 1.238 times that tall, e.g.
        // roughly 283 x 351 px on a 720 px screen.
        Bitmap ret = DisplayUtil.resizeBitmap(bitmap, 
                (int) (DisplayUtil.screenWidth * 0.39375f), 
                (int) (DisplayUtil.screenWidth * 0.39375f * 1.2380953f), 
                0);
        // A failed resize returns null, and addCard then stores null as the card bitmap.
        if(ret == null){
            return null;
        }
        
        SoftReference rf = 
            new SoftReference(ret);
        return (Bitmap) rf.get();
    }
    
    /**
     * 将剩余毫秒数格式化为天、时、分、秒
     */
    static String formatRemaining(LPLotteryCardFlow flow, long millis){
        String ret;
        // Zero or negative time shows one fixed string. Otherwise days, hours, minutes and seconds
        // are each followed by a unit string, e.g. 90061000 ms gives 1, 1, 1, 1.
        if(millis <= 0L){
            ret = flow.host.getResources().getString(2131492961);
        }
        else{
            long days = millis / 86400000L;
            long hours = millis % 86400000L / 3600000L;
            long minutes = millis % 86400000L % 3600000L / 60000L;
            long seconds = millis % 86400000L % 3600000L % 60000L / 1000L;
            ret = days + flow.host.getResources().getString(2131492964)
                    + hours + flow.host.getResources().getString(2131492965)
                    + minutes + flow.host.getResources().getString(2131492966)
                    + seconds + flow.host.getResources().getString(2131492967);
        }
        return ret;
    }
    
    /**
     * 解析时间 获得对应的毫秒数
     */
    static long parseTimeMillis(String sourceTime){
        SimpleDateFormat sdf = 
            new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        
        // sourceTime needs at least six comma-separated fields in year, month, day, hour, minute,
        // second order. With fewer, the catch leaves tempTime empty, parsing fails, and -1 is
        // returned.
        String[] timeArray = sourceTime.split(",");

        String tempTime = "";
        try{
        tempTime = timeArray[0] + "-" + timeArray[1] + "-" + 
                timeArray[2] + " " + timeArray[3] + ":"
                + timeArray[4] + ":" + timeArray[5];
        }
        catch(Exception e){
            
        }
        
        // A null date means parsing failed and yields -1. Otherwise the result is epoch
        // milliseconds in the default time zone.
        Date date = null;
        
        try 
        {
            date = sdf.parse(tempTime);
        } 
        catch (ParseException e) 
        {
            e.printStackTrace();        
        }
        
        // 返回对应的毫秒数
        return (date == null)?-1:date.getTime();
    }
    
    /**
     * 构造头部视图
     */
    static void buildHeader(LPLotteryCardFlow flow){
        if(flow.headerView == null){
            flow.headerView = new HeaderView(flow, flow.host);
            if(flow.cards != null){
                // The header shows the game name, issue and end time of the first card only.
                flow.headerView.setGameName(((CardInfo) flow.cards.get(0)).getGameName());
                flow.headerView.setIssue(((CardInfo) flow.cards.get(0)).getIssue());
                flow.headerView.setEndTime(((CardInfo) flow.cards.get(0)).getEndTime());
            }
            flow.addView(flow.headerView);
        }
    }
    
    /**
     * 构造卡片视图
     */
    static void buildPager(LPLotteryCardFlow flow){
        if(flow.cardPager == null){
            flow.cardPager = new CardPager(flow, flow.host);
            flow.cardAdapter = new CardAdapter(flow);
            flow.cardPager.setAdapter(flow.cardAdapter);
            // Selection starts at (Integer.MAX_VALUE - size) / 2, e.g. 1073741822 with 3 cards,
            // which is far from both ends of the int position range.
            flow.cardPager.setSelection((Integer.MAX_VALUE - (flow.cards != null ? flow.cards.size() : 0)) / 2);
            flow.cardPager.setOnItemSelectedListener(new CardSelectedListener(flow));
            flow.cardPager.setOnItemClickListener(new CardClickListener(flow));
            flow.addView(flow.cardPager);
        }
    }
    
    static void buildPeriodCard(LPLotteryCardFlow flow){
        if(flow.periodCard == null){
            // This row is (int)(flowHeight * 0.082) tall and spans the full flowWidth.
            flow.periodCard = new CardItemView(flow, flow.host, flow.flowWidth, (int) (flow.flowHeight * flow.periodWidthRatio), 1,
                    flow.cards != null ? ((CardInfo) flow.cards.get(0)).getMoney() : null);
            flow.addView(flow.periodCard);
        }
    }
    
    static void buildCountCard(LPLotteryCardFlow flow){
        if(flow.countCard == null){
            // This row's height comes from timeWidthRatio, 10% of flowHeight.
            flow.countCard = new CardItemView(flow, flow.host, flow.flowWidth, (int) (flow.flowHeight * flow.timeWidthRatio), 2,
                    flow.cards != null ? "0" : null);
            flow.addView(flow.countCard);
        }
    }
    
    static void buildTimeCard(LPLotteryCardFlow flow){
        if(flow.timeCard == null){
            // This row's height comes from actionWidthRatio, 15.1% of flowHeight.
            flow.timeCard = new CardItemView(flow, flow.host, flow.flowWidth, (int) (flow.flowHeight * flow.actionWidthRatio), 3,
                    flow.cards != null ? ((CardInfo) flow.cards.get(0)).getBetCount() : null);
            flow.addView(flow.timeCard);
        }
    }
    
    static void buildActionCard(LPLotteryCardFlow flow){
        if(flow.actionCard == null){
            flow.actionCard = new CardItemView(flow, flow.host, flow.flowWidth, (int) (flow.flowHeight * flow.actionHeightRatio), 4,
                    flow.cards != null ? ((CardInfo) flow.cards.get(0)).getLockText() : null);
            // Clicks on the action row go to ActionClickListener with this flow.
            flow.actionCard.setOnClickListener(new ActionClickListener(flow));
            flow.addView(flow.actionCard);
        }
    }
    
    public LPLotteryCardFlow(Context context)
    {
        super(context);
        // The context must be a BaseView. cards starts as an empty Vector, so the builders need
        // addCard calls before they run.
        host = (BaseView)context;
        
        setOrientation(LinearLayout.VERTICAL);
        
        cards = new Vector();
    }
    
    public LPLotteryCardFlow(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        host = (BaseView)context;
        
        setOrientation(LinearLayout.VERTICAL);
        
        cards = new Vector();
    }

    @Override
    public void setCallback(ItemCallback callback)
    {
        this.callback = callback;
    }

    @Override
    public void setRawData(String data)
    {
        
    }
    
    @Override
    public void setCardData(ItemData data)
    {
        
    }

    @Override
    public String getTitle()
    {
        return null;
    }

    @Override
    public void setActive(boolean active)
    {
    }
    
    /**
     * 添加卡片
     */
    public void addCard(String period, String money, String count,
            String winning, String imgName, String backId, String lockId,
            String time){
        // For any imgName other than the two matched below, the card keeps no bitmap, and
        // releaseViews skips such cards.
        CardInfo pairInfo = 
            new CardInfo(this, period, money, count, winning, imgName, backId, lockId, time);
        
        // 设置背景图片
        if ("LotteryStyle1.png" 
                .equals(imgName)) {
            pairInfo.setBitmap(scaleBitmap(DisplayUtil
                    .decodeBitmap(host.getResources(),
                            R.drawable.card_bg1)));
        } else if ("LotteryStyle2.png"
                .equals(imgName)) {
            pairInfo.setBitmap(scaleBitmap(DisplayUtil
                    .decodeBitmap(host.getResources(),
                            R.drawable.card_bg2)));
        }
        
        cards.add(pairInfo);
    }

    @Override
    public void load()
    {
        // 获取视图大小
        flowWidth = DisplayUtil.screenWidth - DisplayUtil.dip2px(20);
        if(BOCDetailView.contentHeight == 0){
            BOCDetailView.contentHeight = host.mainLayout.getHeight() - (2 * BaseView.titleBarHeight) - DisplayUtil.getStatusBarHeight();
        }
        flowHeight = BOCDetailView.contentHeight;
        
        LayoutParams lp = new LayoutParams(flowWidth, flowHeight);
        setLayoutParams(lp);
        
        if(backgroundBitmap == null){
            backgroundBitmap = DisplayUtil.decodeBitmap(host.getResources(), 
                    R.drawable.lp_background);            
            // Background is 53.125% of the screen width wide with a 0.306 aspect, e.g. 382 x 117
            // px on a 720 px screen.
            backgroundBitmap = DisplayUtil.resizeBitmap(backgroundBitmap, 
                   (int)(DisplayUtil.screenWidth * 0.53125f), (int)((DisplayUtil.screenWidth * 0.53125f) * 0.30588236f), 0);
        }
        
        if(frameBitmap == null ){
            frameBitmap = DisplayUtil.decodeBitmap(host.getResources(), 
                    R.drawable.card_bg);
            // Frame and shadow are both 5% of the screen width at a 3:4 ratio, e.g. 36 x 27 px.
            frameBitmap = DisplayUtil.resizeBitmap(frameBitmap, 
                    (int)(DisplayUtil.screenWidth * 0.05f), (int)((DisplayUtil.screenWidth * 0.05f) * 0.75f), 0);
        }
        
        if(shadowBitmap == null){
            shadowBitmap = DisplayUtil.decodeBitmap(host.getResources(), 
                    R.drawable.select_bottom);
            shadowBitmap = DisplayUtil.resizeBitmap(shadowBitmap, 
                    (int)(DisplayUtil.screenWidth * 0.05f), (int)((DisplayUtil.screenWidth * 0.05f) * 0.75f), 0);
        }
        
        // Child views are built by FlowRefreshTask on the UI thread, after the sizes and bitmaps
        // above are ready.
        host.runOnUiThread(new FlowRefreshTask(this));
    }
    
    @Override
    public void releaseViews(View v)
    {
        // The three decorative bitmaps and each card bitmap are recycled, skipping null entries
        // and cards without one. The references are kept, so load() does not decode again.
        if(backgroundBitmap != null){
            backgroundBitmap.recycle();
        }
        if(frameBitmap != null){
            frameBitmap.recycle();            
        }
        if(shadowBitmap != null){
            shadowBitmap.recycle();
        }
        if(cards != null){
            for(int i = 0; i < cards.size(); i++)
            {
                if(cards.get(i) == null || 
                        ((CardInfo)cards.get(i)).getBitmap() == null){
                    continue;
                }
                ((CardInfo)cards.get(i)).getBitmap().recycle();
            }
        }
    }
    
    @Override
    public int getViewWidth()
    {
        return getWidth();
    }
    
    @Override
    public int getViewHeight()
    {
        return getHeight();
    }

    @Override
    public boolean isActive()
    {
        return false;
    }

    @Override
    public ItemCallback getCallback()
    {
        return callback;
    }

    @Override
    public ItemData getCardData()
    {
        return null;
    }
    
    @Override
    public View getView()
    {
        return this;
    }

}
