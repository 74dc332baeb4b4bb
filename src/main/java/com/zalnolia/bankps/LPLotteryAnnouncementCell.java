/*
 * Shows one lottery draw result as a card, with an icon at the top left, the issue number and draw
 * time stacked beside it, and a ChartView below. load() computes the size from the screen and
 * grows the height with the count of drawn numbers. It then decodes and scales the bitmaps and
 * posts CellRefreshTask to the host's UI thread. Each show method creates its child on the first
 * call and afterwards only refreshes the content, positioning it from cellWidth, cellHeight and
 * iconRatio. ChartView is given this cell, and load() sets the package-visible numbers,
 * markBitmap, dotBitmap, offsetX and gapX before posting the refresh task.
 */
package com.zalnolia.bankps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/************************
 * 展现开奖信息视图
 ************************/
public class LPLotteryAnnouncementCell extends RelativeLayout implements FormItem
{
    private ItemCallback callback;

    // 回调宿主
    private BaseView host;

    // 是否被激活
    private boolean active = false;

    // 宽度
    private int cellWidth = 0;

    // 高度
    private int cellHeight = 0;

    // 占用比例
    private final float iconRatio = 0.5f;

    // 每一列放置的数目
    private final int columnCount = 7;

    /**
     * Five dp converted to pixels. It is applied on all four sides and doubled with padding << 1
     * wherever both sides are taken from a child's size.
     */
    private final int padding = DisplayUtil.dip2px(5);

    // 彩票对应的icon
    private ImageView iconView;

    // 彩票期数显示
    private TextView issueView;

    // 开奖时间显示
    private TextView timeView;

    // 图表视图
    private ChartView chartView;

    // 彩种icon
    private Bitmap iconBitmap;

    /**
     * Highlighted dot image, which load() scales to a square 11% of cellWidth.
     */
    Bitmap markBitmap;

    /**
     * Plain dot image, scaled the same way as markBitmap.
     */
    Bitmap dotBitmap;

    // x方向开始线条的坐标偏移量
    float offsetX = 0;

    // x方向的间隙
    float gapX = 0;

    // 当前期号呈现的文本
    private String issueNo;

    // 期号对应的开奖号码
    String numbers;

    // 开奖时间
    private String drawTime;

    // 放置的彩种
    String typeCode;

    /**
     * Only the five-argument constructor sets host and the draw data that load() reads.
     */
    public LPLotteryAnnouncementCell(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    /**
     * The context must be a BaseView, because it is cast and kept as host.
     */
    public LPLotteryAnnouncementCell(Context context, String type,
            String issueNo, String time, String numbers)
    {
        super(context);

        this.host = (BaseView) context;
        this.typeCode = type;
        this.issueNo = issueNo;
        this.drawTime = time;
        this.numbers = numbers;
    }

    /**
     * 获取文字高度
     */
    static double getFontHeight(Paint paint)
    {
        Paint.FontMetrics fm = paint.getFontMetrics();
        // Ascent is negative, so descent minus ascent is the full line height, rounded up, e.g.
        // ascent -11.2 and descent 2.9 give ceil(14.1) = 15.
        return Math.ceil(fm.descent - fm.ascent);
    }

    private static String formatTime(String time)
    {
        // Expects a 14-digit yyyyMMddHHmmss stamp and returns it with dashes and colons inserted.
        String ret = "";

        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        Date date = null;
        try
        {
            date = sdf.parse(time);
        }
        catch (ParseException e)
        {

            e.printStackTrace();
        }
        // If parsing failed, date is null and format throws. The empty catch then leaves ret as
        // "", so the time view shows blank.
        sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try
        {
            ret = sdf.format(date);
        }
        catch (Exception e)
        {

        }

        return ret;
    }

    @Override
    public void load()
    {
        // Width is the screen width minus 6 px, and the base height is 20% of the screen height,
        // e.g. 256 px on a 1280 px screen.
        cellWidth = DeviceConfig.screenWidth - 6;
        cellHeight = (int) (DisplayUtil.screenHeight * 0.2f);

        int numCount = 0;
        // Two codes expect a "…#…" form and count both comma-separated halves, so numbers without
        // '#' throws at index 1. Two other codes count plain comma-separated values, and any other
        // code leaves numCount at 0.
        if ("0100".equals(typeCode))
        {
            // 红球个数
            String[] r = numbers.split("#")[0].split(",");
            // 蓝球个数
            String[] b = numbers.split("#")[1].split(",");

            numCount = r.length + b.length;
        }
        else if ("0600".equals(typeCode))
        {
            numCount = numbers.split(",").length;
        }
        else if ("1200".equals(typeCode))
        {
            numCount = numbers.split(",").length;
        }
        else if ("0400".equals(typeCode))
        {
            // 红球个数
            String[] r = numbers.split("#")[0].split(",");
            // 蓝球个数
            String[] b = numbers.split("#")[1].split(",");

            numCount = r.length + b.length;
        }

        // 确定列数
        int columnNum = numCount / columnCount;
        if (numCount % columnCount != 0)
        {
            columnNum += 1;
        }

        // Each group beyond the first adds half the base height minus twice the padding. With base
        // 256, padding 10 and 2 groups: 1 * (128 - 20) + 256 = 364. With 0 groups the term is
        // subtracted: 256 - 108 = 148.
        cellHeight = (int) ((columnNum - 1) * (cellHeight * iconRatio - (padding << 1)) + cellHeight);

        LinearLayout.LayoutParams lp;
        lp = new LinearLayout.LayoutParams(cellWidth, cellHeight);

        setLayoutParams(lp);
        setPadding(padding, padding, padding, padding);

        // An unmatched typeCode leaves iconBitmap null, so showIcon sets a null image.
        if (iconBitmap == null)
        {
            if ("0100".equals(typeCode))
            {
                iconBitmap = DisplayUtil.decodeBitmap(host.getResources(),
                        R.drawable.lp_ssq_icon);
            }
            else if ("0600".equals(typeCode))
            {
                iconBitmap = DisplayUtil.decodeBitmap(host.getResources(),
                        R.drawable.lp_qlc_icon);
            }
            else if ("0400".equals(typeCode))
            {
                iconBitmap = DisplayUtil.decodeBitmap(host.getResources(),
                        R.drawable.lp_kl8_icon);
            }
            else if ("1200".equals(typeCode))
            {
                iconBitmap = DisplayUtil.decodeBitmap(host.getResources(),
                        R.drawable.lp_pl5_icon);
            }
        }

        if (markBitmap == null)
        {
            markBitmap = DisplayUtil.decodeBitmap(host.getResources(),
                    R.drawable.dot_small_highlight);
            markBitmap = Bitmap.createScaledBitmap(markBitmap,
                    (int) (cellWidth * 0.11f), (int) (cellWidth * 0.11f), true);
        }
        if (dotBitmap == null)
        {
            dotBitmap = DisplayUtil.decodeBitmap(host.getResources(),
                    R.drawable.dot_small);
            dotBitmap = Bitmap.createScaledBitmap(dotBitmap,
                    (int) (cellWidth * 0.11f), (int) (cellWidth * 0.11f), true);
        }

        // x方向偏移量
        offsetX = markBitmap.getWidth() >> 2;
        // x方向间隙
        gapX = markBitmap.getWidth() >> 3;

        // offsetX is a quarter and gapX an eighth of the mark width, e.g. a 78 px mark gives 19
        // and 9. Both are set before the refresh task is posted.
        host.runOnUiThread(new CellRefreshTask(this));
    }

    @Override
    public String getTitle()
    {
        return null;
    }

    @Override
    public void setActive(boolean active)
    {
        this.active = active;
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
    public View getView()
    {
        return this;
    }

    @Override
    public void setCardData(ItemData data)
    {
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
    public int getViewWidth()
    {
        return cellWidth;
    }

    @Override
    public int getViewHeight()
    {
        return cellHeight;
    }

    @Override
    public boolean isActive()
    {
        return active;
    }

    @Override
    public void releaseViews(View v)
    {
        // The bitmaps are recycled but the references are kept, so a later load() sees them as
        // non-null and does not decode again.
        if (iconBitmap != null)
        {
            iconBitmap.recycle();
        }
        if (markBitmap != null)
        {
            markBitmap.recycle();
        }
        if (dotBitmap != null)
        {
            dotBitmap.recycle();
        }
    }

    /**
     * 显示icon
     */
    protected void showIcon()
    {
        // The icon is a square, iconRatio (half) of the grown cellHeight on each side, in the
        // top-left corner inside the padding.
        if (iconView == null)
        {
            iconView = new ImageView(host);

            LayoutParams lp = new LayoutParams((int) (cellHeight * iconRatio),
                    (int) (cellHeight * iconRatio));
            lp.alignWithParent = true;

            lp.leftMargin = 0;
            lp.topMargin = 0;

            iconView.setLayoutParams(lp);
            addView(iconView);
        }

        iconView.setImageBitmap(iconBitmap);
    }

    /**
     * 显示期号
     */
    protected void showIssue()
    {
        if (issueView == null)
        {
            issueView = new TextView(host);

            // The issue text sits right of the icon. Its width is cellWidth minus the icon and
            // both paddings, and its height is iconRatio squared (a quarter) of cellHeight, e.g.
            // 714 - 128 - 20 = 566 by 64 px.
            LayoutParams lp = new LayoutParams(cellWidth - (((int) (cellHeight * iconRatio))) - (padding << 1), (int) (cellHeight * iconRatio * iconRatio));
            lp.alignWithParent = true;

            lp.leftMargin = ((int) (cellHeight * iconRatio));
            lp.topMargin = 0;

            issueView.setLayoutParams(lp);
            issueView.setTextColor(Color.BLACK);
            issueView.setGravity(Gravity.CENTER_VERTICAL);
            issueView.setPadding(DisplayUtil.dip2px(5), 0, 0, 0);
            issueView.setSingleLine(true);
            addView(issueView);
        }

        // The issue number is shown with the "期" suffix.
        issueView.setText(issueNo + "期");
    }

    /**
     * 显示开奖时间
     */
    protected void showTime()
    {
        if (timeView == null)
        {
            timeView = new TextView(host);

            LayoutParams lp = new LayoutParams(
                    cellWidth - (((int) (cellHeight * iconRatio)))
                            - (padding << 1), (int) (cellHeight * iconRatio
                            * iconRatio));
            lp.alignWithParent = true;

            lp.leftMargin = ((int) (cellHeight * iconRatio));
            // The time view starts where the issue view ends, so the two quarter-height rows
            // together fill the icon's height.
            lp.topMargin = ((int) (cellHeight * iconRatio * iconRatio));

            timeView.setLayoutParams(lp);
            timeView.setTextColor(Color.BLACK);
            timeView.setGravity(Gravity.CENTER_VERTICAL);
            timeView.setPadding(DisplayUtil.dip2px(5), 0, 0, 0);
            timeView.setSingleLine(true);
            addView(timeView);
        }
        timeView.setText(formatTime(drawTime));
    }

    /**
     * 显示图表
     */
    protected void showChart()
    {
        if (chartView == null)
        {
            // The chart lies below the icon, as wide as the cell inside its padding and half the
            // grown cellHeight minus both paddings tall, e.g. 182 - 20 = 162 px when cellHeight is
            // 364.
            chartView = new ChartView(this, host, cellWidth - (padding << 1),
                    (int) (cellHeight * iconRatio - 2 * padding));

            LayoutParams lp = new LayoutParams(cellWidth - (padding << 1),
                    (int) (cellHeight * iconRatio - 2 * padding));
            lp.alignWithParent = true;

            lp.leftMargin = 0;
            lp.topMargin = ((int) (cellHeight * iconRatio));

            chartView.setLayoutParams(lp);
            addView(chartView);
        }
        // The chart is redrawn on every call, including when the view is reused.
        chartView.invalidate();
    }

}
