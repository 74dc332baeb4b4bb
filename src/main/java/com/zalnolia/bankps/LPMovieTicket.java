/*
 * Builds a vertical cinema seat picker: a legend strip, a screen picture with a caption, a
 * row-label column beside a horizontally scrolling seat grid, and a panel listing the seats picked
 * so far. The constructor loads the three seat bitmaps and creates the child views, but nothing is
 * added to the layout until mould() runs. mould() sizes everything from maxRow, maxCol and the
 * bitmap size, so those values and filmTitle should be set before it is called. Seats and row
 * labels are placed by SeatView.addseat and SeatNoView.addseatNo from 1-based positions. Tapping a
 * free seat selects it and tapping a selected seat frees it, tracked in the shared selectedList
 * that SelectedListView draws three to a line.
 */
package com.zalnolia.bankps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Vector;

/**
 * The inner view classes below are non-static and read paint_, seatImg_, selectedList and bv_
 * straight from this instance, so they can only be built from one.
 */
public class LPMovieTicket extends LinearLayout implements Component {
	/**
	 * When this is null or its values are zero, mould() falls back to ConfigManager.SIZE_TABBAR
	 * for text size and keeps the current textColor_.
	 */
	protected CssStyle cssStyle_;
	/**
	 * 电影院画面高度.
	 */
	private int moiveScreenheight_;
	/**
	 * 座位状态画面高度.
	 */
	private int seatStatusHeight = 40;
	/**
	 * 当前控件是否位于表格中.
	 */
	private boolean isInTable_;
	/**
	 * 文字画笔.
	 */
	private TextPaint paint_;
	/**
	 * 字体颜色.
	 */
	private int textColor_;
	/**
	 * 控件宽度.
	 */
	private int width_;
	/**
	 * 座位列表最大行数.
	 */
	int maxRow = 0;								//maxRow 最大行数
	/**
	 * 座位列表最大列数.
	 */
	int maxCol = 0;
	/**
	 * 可选择的最大坐位数.
	 */
	int canChooseMaxSeats;
	/**
	 * 左/右空白间隔.
	 */
	private int leftMarge = 5,rightMarge = 5;
	private final int topMarge=4,bottomMarge=4;
	/**
	 * 座位之间空白间隔.
	 */
	private int seatGap = 4;
	/**
	 * 座位图片.
	 */
	Bitmap[] seatImg_;
	/**
	 * 座位图片顺序编号.
	 */
	public static final int CAN_BUY_IMG = 0;
	/**
	 * These indexes pick both the bitmap in seatImg_ and the value held in Seat.type, so a seat's
	 * type decides the image Seat.onDraw paints.
	 */
	public static final int IS_BUY_IMG  = 1;
	public static final int SELECTED_IMG= 2;
	/**
	 * 按下座位坐标.
	 */
	int xSeatDown_;
	/**
	 * One touch-down position is shared by every Seat; ACTION_UP compares against it to decide
	 * whether the gesture was a tap.
	 */
	int ySeatDown_;
	String attrName_;
    /**
     * 已选座位列表.
     */
    Vector<Seat> selectedList;
    /**
     * 屏幕子组件.
     */
    ScreenView screenV;
    /**
     * 座位子组件.
     */
    SeatView seatV;
    /**
     * Recreated on each mould() call; it is seatsWidth-29 wide, leaving room for the 29-px
     * row-label column (SeatRowView.TEXT_WIDTH).
     */
    HorizontalScrollView seatVL;
    /**
     * 座位编号行子组件.
     */
    SeatNoView seatNoV;
    /**
     * 已选座位列表子组件.
     */
    SelectedListView selectedListV;
    /**
     * 座位区域高度.
     */
    private int allSeatHeight;
	
	
	/**
	 * The context is cast to BaseView and kept in bv_, so it must be one; it supplies the strings,
	 * bitmaps and alerts used below.
	 */
	public LPMovieTicket(Context context) {
		super(context);
		bv_ = (BaseView) context;
		// Seat.changeSeatStatus invalidates this reference, and releaseResource empties it.
		itself = this;
		// init() must run before mould() or any drawing, since both read seatImg_ and paint_.
		init();
		setOrientation(LinearLayout.VERTICAL);
		setLayoutParams(new LinearLayout.LayoutParams(LPUtils.screenWidth_
				, LinearLayout.LayoutParams.FILL_PARENT));
		if (screenV == null) {
			screenV     = new ScreenView(context);
		}
		if (seatV == null) {
		    seatV       = new SeatView(context);
		}
		if (seatNoV == null) {
            seatNoV     = new SeatNoView(context);
        }
		if (selectedListV == null) {
            selectedListV = new SelectedListView(context);
        }
		setFocusable(true);
		setFocusableInTouchMode(true);
	}
	/**
	 * Images load in CAN_BUY_IMG, IS_BUY_IMG, SELECTED_IMG order; seatsWidth becomes screen width
	 * minus 20, e.g. 460 on a 480-px screen.
	 */
	void init(){
	    paint_ = new TextPaint();
		paint_.setAntiAlias(true);
	       	seatImg_ = new Bitmap[3];
			seatImg_[0] = ConstantRepository.decodeBitmap(bv_, R.drawable.seat_one);
			seatImg_[1] = ConstantRepository.decodeBitmap(bv_, R.drawable.seat_two);
			seatImg_[2] = ConstantRepository.decodeBitmap(bv_, R.drawable.seat_three);
	        selectedList = new Vector<Seat>();
	        seatsWidth=LPUtils.screenWidth_-20;          //设置影院座位区域宽度
	}
	/**
	 * The text, form and encrypt members of Component carry no data here: getters return null and
	 * setters do nothing.
	 */
	public String getContentText() {
		return null;
	}
	public void setContentText(String text) {
		
	}
	public void shrinkWidth() {
		
	}
	public void cleanText() {
		
	}
/**
 * 重新定义高度，宽度.
 */
	public void mould(){
		// This default only lasts until maxCol > 0 replaces width_ further down.
		if (width_ <= 0){
			width_ = LPUtils.screenWidth_-20;
		}
		if (cssStyle_ != null && cssStyle_.fontSize_ > 0){
		    paint_.setTextSize(cssStyle_.fontSize_);
		}
		else{
		    paint_.setTextSize(ConfigManager.SIZE_TABBAR);
		}				
		if(cssStyle_ != null && cssStyle_.fgColor_ != 0){
			textColor_ = cssStyle_.fgColor_;
		}
		if (maxRow > 0 ){                          //maxRow 最大行数
		    // The height is 8 px of padding plus maxRow seat heights and the gaps between rows:
		    // with 10 rows of 25-px seats and seatGap 4, 8 + 10*29 - 4 = 294. allSeatHeight stays
		    // 0 while maxRow is 0.
		    allSeatHeight=8+maxRow*(seatImg_[0].getHeight()+seatGap)-seatGap;     //设置容纳座位的区域高度
		}
		
		// The cast applies to the text size before doubling, so a 15.5 size gives 15*2 = 30.
		moiveScreenheight_ = (int) paint_.getTextSize()*2;
		// filmTitle starts as "", not null, so by default the strip also holds the title band: 40
		// + 30 = 70 px.
		screenV.setLayoutParams(new LinearLayout.LayoutParams(width_, screenV.filmTitle == null?seatStatusHeight:(seatStatusHeight + moiveScreenheight_)));
		
		
		// This holds the heading plus about three lines of seats at SIZE_IMGWAITLOAD size, each
		// with a 4-px gap, and 30 px of spare.
		LinearLayout.LayoutParams selectedlay_=new LinearLayout.LayoutParams
		                                (width_,(ConfigManager.SIZE_IMGWAITLOAD+seatGap)*3+30);
		selectedListV.setLayoutParams(selectedlay_);
		
		// screenV and selectedListV were already sized with the older width_; from here width_ is
		// the full grid width, e.g. 20 columns of 25-px seats give 580, and only seatV uses it, so
		// the grid scrolls inside seatVL.
		if (maxCol > 0)                            //重新定义宽度
			width_ = maxCol * (seatImg_[0].getWidth() + seatGap);
		                                        
		//设置Seat Layout
         l=new LPLinearLayoutView(this.getContext(),allSeatHeight);
		 LinearLayout.LayoutParams llay_ =new LinearLayout.LayoutParams(seatsWidth,allSeatHeight);                   //影院座位区域大小
		l.setLayoutParams(llay_);
		l.lpsWidth_=seatsWidth;
		l.lpsHeight_=allSeatHeight;
		l.setPadding(0, 3, 3, 3 );
		// The parent checks keep a repeated mould() from adding a view that already has a parent,
		// which Android rejects with IllegalStateException.
		if (seatNoV != null && seatNoV.getParent() == null){ 
			l.addView(seatNoV);
		}
		seatV.setLayoutParams(new FrameLayout.LayoutParams(width_
	                ,allSeatHeight));
		 seatVL=new HorizontalScrollView(this.getContext());
		 seatVL.setLayoutParams(new LinearLayout.LayoutParams(seatsWidth-29,allSeatHeight));
		 
		 
		if (seatV != null && seatV.getParent() == null){
		    seatVL.addView(seatV);
		    seatV.setBackgroundColor(0xffe3e3e3);                      //影院座位区背景色
		}
        if (seatVL != null && seatVL.getParent() == null){
            l.addView(seatVL);
        }
		// Children are added in the order screenV, screen picture, seat box l, selectedListV,
		// which sets their top-to-bottom order.
		if (screenV != null && screenV.getParent() == null){
			addView(screenV);
		}
		int nHeightss =0;
		int nImgHeight=0;
		
		// The screen picture and its caption appear only when the bitmap decodes; nImgHeight
		// counts the image, the 5-px top padding and the caption text size.
		Bitmap screen=ConstantRepository.decodeBitmap(bv_, R.drawable.screen);
		if (screen !=null){
		    LinearLayout movieme=new LinearLayout(bv_);
		    movieme.setLayoutParams(new LinearLayout.LayoutParams
		               (Component.MAX_WIDTH, LinearLayout.LayoutParams.WRAP_CONTENT));
		    movieme.setOrientation(VERTICAL);
		    movieme.setPadding(0, 5, 0, 0);
	        ImageView movieLefttop = new ImageView(bv_);
	        movieLefttop.setImageBitmap(screen);
	        movieLefttop.setLayoutParams(new LinearLayout.LayoutParams
	                (LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
	        
	        TextView movieText=new TextView(bv_);
	        movieText.setLayoutParams(new LinearLayout.LayoutParams
	                (LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
	        movieText.setTextColor(Color.BLACK);
	        movieText.setGravity(Gravity.CENTER);
	        movieText.setText("银幕");
	        movieme.addView(movieLefttop);
	        movieme.addView(movieText);
	        addView(movieme);
	        
	        nImgHeight=screen.getHeight()+5+(int)movieText.getTextSize();
		}
		
		if (l != null && l.getParent() == null){
			addView(l);
		}
		if (selectedListV != null && selectedListV.getParent() == null){
			addView(selectedListV);
		}
		// The outer height sums the parts, e.g. 70 + 294 + the list height + nImgHeight; each
		// part's layout params must already be set, so this stays last.
		nHeightss=screenV.getLayoutParams().height+
		          l.getLayoutParams().height+
		          selectedListV.getLayoutParams().height+nImgHeight;
		
		setLayoutParams(new LinearLayout.LayoutParams(LPUtils.screenWidth_,nHeightss));
	}
	private int seatsWidth;
    public void setLPWidth(int width) {
		
	}
	public int getLPWidth() {
		return width_;
	}
	public void setLPHeidht(int height) {
		
	}
	/**
	 * Before mould() this returns the constructor's FILL_PARENT value, not a pixel height.
	 */
	public int getLPHeight() {
		return getLayoutParams().height;
	}
	public void setCssStyle(CssStyle style) {
		cssStyle_ = style;
	}
	public View getLPView() {
		return this;
	}
	public void setInTable(boolean b) {
	    isInTable_ = b;
	}
	public boolean isInTable() {
	    return isInTable_;
	}
	public CssStyle getCssStyle() {
		return cssStyle_;
	}
	/**
	 * Call only once the control is no longer shown: seat and legend drawing read seatImg_, which
	 * is null afterwards.
	 */
	public void releaseResource(View v) {
		if(seatImg_[0] != null && !seatImg_[0].isRecycled())
			seatImg_[0].recycle();
		seatImg_[0] = null;
		if(seatImg_[1] != null && !seatImg_[1].isRecycled())
			seatImg_[1].recycle();
		seatImg_[1] = null;
		if(seatImg_[2] != null && !seatImg_[2].isRecycled())
			seatImg_[2].recycle();
		seatImg_[2] = null;
		seatImg_ = null;
		selectedList = null;
		if(selectedList != null)
		   selectedList.removeAllElements();
                if(screenV != null)
		   screenV = null;
                if(selectedListV != null)
		   selectedListV = null;
                if(seatNoV != null)
		   seatNoV.removeAllViews();
                if(seatV != null)
		   seatV.removeAllViews();
                if(seatVL != null)
		   seatVL.removeAllViews();
                if(l != null)
		   l.removeAllViews();
                if(itself != null)
		   itself.removeAllViews();
	}
	protected BaseView bv_;
	public void setForm(LPFormLayout lpfl) {
		
	}
	public LPFormLayout getForm() {
		return null ;
	}
	public void setEncrypt(String s) {
		
	}
	
	
/**
 * Draws the legend strip: an optional centred film title band, then the three seat images, each
 * followed by its prompt string. The prompts are read from bv_ when the view is built.
 */
class ScreenView extends TextView {
	private String[] prompt = {bv_.getString(R.string.movie_seattype1),bv_.getString(R.string.movie_seattype2)
			                    ,bv_.getString(R.string.movie_seattype3)};
	String filmTitle = "";
	
	public ScreenView(Context c) {
		super(c);
	}
	
	/**
	 * 绘制影院头部提示座位所选座位类型 如已售，可选，已选定.
	 */
	protected void onDraw(Canvas g){
	    int sy = 0 ,sx = 0;
	    if (filmTitle != null){
	    	paint_.setColor(Color.WHITE);
	    	g.drawRect(0, 0 , LPUtils.screenWidth_ , moiveScreenheight_ , paint_);
	    	paint_.setColor(Color.BLACK);
	        // Shift binds looser than minus, so x is (screen width - text width) / 2, e.g. (480 -
	        // 100) >> 1 = 190.
	        g.drawText(filmTitle
	        		, LPUtils.screenWidth_ - (int)paint_.measureText(filmTitle) >> 1
	        		, (moiveScreenheight_ + paint_.getTextSize()) / 2
	                , paint_);
	        sy = moiveScreenheight_;
	    }
	    Rect rect = new Rect(0,0,LPUtils.screenWidth_-20,getHeight());
	    Drawable[] db = DrawableFactory.create(3, rect, Color.WHITE, Color.WHITE, false);
	    try{
	      for(Drawable drawa : db)
	        drawa.draw(g);
	    }
	    catch(Exception ea){
	      LPUtils.printException(ea);
	    }
		// Each legend item starts after the previous image, its prompt and 20 px of space: with
		// 25-px images and a 30-px prompt, the first sits at 7 and the second at 7 + 25 + 30 + 20
		// = 82.
		sx = 7;
		Bitmap img = null;
		int space_ = 20;
		paint_.setColor(Color.BLACK);
		for(int i = 0 ;i<=2;i++){
		   if (i > 0)
	       sx+=seatImg_[i-1].getWidth()+ (int)paint_.measureText(prompt[i-1]) + space_;
		   img = seatImg_[i];
		   // Images are centred vertically in the 40-px strip, below the title band when sy is
		   // set.
		   g.drawBitmap(img,sx, sy + ( seatStatusHeight- img.getHeight())/2, paint_);
		   g.drawText(prompt[i],sx+img.getWidth() + 3,  sy + (seatStatusHeight + paint_.getTextSize())/2, paint_);
		}
	}

}
 /**
  * Each seat is a fixed 29×29 view whose type selects its bitmap; row and col are 1-based grid
  * positions used by SeatView.addseat.
  */
 class Seat extends TextView {
	int row;
	int col;
	String id;
	int type;
	
	String seatNo;
	
	public Seat(Context c) {
		super(c);
		setLayoutParams(new LinearLayout.LayoutParams(29,29));
	}
	protected void onDraw(Canvas g){
		paint_.setColor(Color.BLACK);
		g.drawBitmap(seatImg_[type], 0, 0, paint_);
		g.drawText(id + "" , (seatImg_[type].getWidth() - paint_.measureText(id + "")) / 2
				, (seatImg_[type].getHeight() + paint_.getTextSize()) / 2-2 , paint_);
	}
	/**
	 * A gesture counts as a tap only when ACTION_UP lands within 8 px of ACTION_DOWN on both axes;
	 * other gestures go to TextView handling.
	 */
	public boolean onTouchEvent(MotionEvent me){
		
	    int action = me.getAction();
		switch(action){
		    case MotionEvent.ACTION_DOWN:
		        xSeatDown_ = (int) me.getX();
                ySeatDown_ = (int) me.getY();
                requestFocus();
                break;
		    case MotionEvent.ACTION_MOVE:
		        break;
		    case MotionEvent.ACTION_UP:
		        int xUp = (int) me.getX();
	            int yUp = (int) me.getY();
	            if (Math.abs(xUp - xSeatDown_) <= 8
	                    && Math.abs(yUp - ySeatDown_) <= 8){

	                changeSeatStatus(this);
	            }
	            else{
	            	return super.onTouchEvent(me);
	            }
		        break;
		    default:
		    	return super.onTouchEvent(me);
		}
        
		// Returning true keeps receiving the rest of the gesture after ACTION_DOWN.
		return true;
	}
	
	/**
	 * Sold seats (IS_BUY_IMG) are left as they are. Once selectedList holds canChooseMaxSeats
	 * seats, e.g. 4 of 4, a free seat is not selected and an alert appears instead; with
	 * canChooseMaxSeats at its default 0, every free seat alerts.
	 */
	void changeSeatStatus(Seat seat){//操作座位改变状态
		
		if (seat.type == CAN_BUY_IMG)
		{
			//未选中座位改为已选中座位
			if (selectedList.size() >= canChooseMaxSeats)
				BaseView.mid_.alert((BaseView)getContext()
					, bv_.getString(R.string.movie_seatmax) + canChooseMaxSeats+bv_.getString(R.string.movie_seats)
					,false);
			else{
				seat.type = SELECTED_IMG;
				selectedList.add(seat);
			}
		}
		else if(seat.type == SELECTED_IMG)
		{
			//已选中座位改未选中座位
			seat.type = CAN_BUY_IMG;
			selectedList.remove(seat);
		}
		itself.invalidate();
	}
}
	
 /**
  * Draws a row label in blue, centred in a 29×29 box, using a default Paint of its own rather than
  * the shared paint_.
  */
 class SeatRowView extends TextView {
		/**
		 * 参数设定.
		 */
		static final int TEXT_CIRCLE_RADIUS = 10;
		static final int TEXT_WIDTH     = 29;
		static final int TEXT_HEIGHT    = 29;
		
		private Paint font_;
		private String text_;
		/**
		 * 当前行号.
		 */
		private int row_ = -1;
		
		public SeatRowView(Context c, String str, int i){
			super(c);
			font_ = new Paint();
			text_ = str;
			row_ = i;
			this.setGravity(Gravity.CENTER);
		}

		public void onDraw(Canvas g){
			if (text_ == null)
				return;
			font_.setColor(Color.BLUE);
			font_.setAntiAlias(true);
		    g.drawText(text_, (TEXT_WIDTH-font_.measureText(text_))/2, (TEXT_HEIGHT + font_.getTextSize()) / 2, font_);
		    
		}
	}
/**
 * A column 29 px wide and as tall as its parent (-1 is MATCH_PARENT) that holds one label per seat
 * row.
 */
class SeatNoView extends RelativeLayout {
		
		public SeatNoView(Context c) {
			super(c);
			setLayoutParams(new RelativeLayout.LayoutParams(SeatRowView.TEXT_WIDTH,-1));
		}
		/**
		 * rowIndex is 1-based; the top margin lines a label up with its seat row, e.g. row 3 with
		 * 25-px seats sits at 2*29 = 58.
		 */
		void addseatNo(String seatCol, int rowIndex){
			SeatRowView tv = new SeatRowView(getContext(),seatCol.concat(bv_.getString(R.string.movie_seatrow)), rowIndex);
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(SeatRowView.TEXT_WIDTH,SeatRowView.TEXT_HEIGHT);
            lp.topMargin = (rowIndex-1)*(seatImg_[0].getHeight()+seatGap);
			tv.setLayoutParams(lp);
            addView(tv);
            
		}
	}
class SeatView extends RelativeLayout {
		
		public SeatView(Context c) {
			super(c);
		}
		/**
		 * The seat is added before its params are read because addView turns the seat's
		 * LinearLayout params into RelativeLayout params; col 5 with 25-px seats gives leftMargin
		 * 4*29 = 116.
		 */
		void addseat(Seat seat){
			addView(seat);
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)seat.getLayoutParams();
			lp.leftMargin = (seat.col-1)*(seatImg_[0].getWidth()+seatGap);
			lp.topMargin = (seat.row-1)*(seatImg_[0].getHeight()+seatGap);
			seat.setLayoutParams(lp);
		}
		/**
		 * Returns false only when the seat's row already has selected seats and none of them is
		 * within one column. With (2,5) selected: (2,6) gives true, (2,8) gives false, (3,8) gives
		 * true.
		 */
		boolean judgeSeatCanBeChoose(Vector<Seat> selectedList, Seat seat){//判断座位是否可以被选中
			   boolean b = true;
			   int t = -1;
			   for(int i = 0; i < selectedList.size(); i++){
				   Seat temp = selectedList.elementAt(i);
				   if (temp.row == seat.row){
					   t = 0;
					   if (Math.abs(temp.col-seat.col) <= 1){
						   t = 1;
						   break;
					   }
				   }
			   }
		       if (t == 0)
		    	   b = false;
			   return b;
		}
		/**
		 * Returns false when two or more selected seats in the same row are exactly one column
		 * away, e.g. with (2,4) and (2,6) selected, (2,5) cannot be cancelled.
		 */
		boolean judgeSeatCanBeCancel(Vector<Seat> selectedList, Seat seat){//判断座位是否可以取消
			   boolean b = true;
			   int t = 0;
			   for(int i = 0; i < selectedList.size(); i++){
				   Seat temp = selectedList.elementAt(i);
				   if (temp.row == seat.row 
						   && Math.abs(temp.col-seat.col) == 1){
					   t++;
				   }
			   }
			   if (t >= 2)
				   b = false;
			   return b;
		}
	}
class SelectedListView extends TextView {
	
	public SelectedListView(Context c) {
		super(c);
	}
	protected void onDraw(Canvas g){
		// paint_ is shared with the other views, so its text size is saved here and restored at
		// the end.
		float preFSize = paint_.getTextSize();
		paint_.setTextSize(ConfigManager.SIZE_IMGWAITLOAD);
		int sy, sx = 10;
		sy = (int) (paint_.getTextSize() * 1.2F);
		Rect rect = new Rect(0,0,LPUtils.screenWidth_-20,getHeight()-20);
	    Drawable[] db = DrawableFactory.create(3, rect, Color.WHITE, Color.WHITE, false);
	    try{
	      for(Drawable drawa : db)
	        drawa.draw(g);
	    }
	    catch(Exception ea){
	      LPUtils.printException(ea);
	    }
		paint_.setColor(Color.BLACK);
		if (selectedList == null || selectedList.size() <= 0){//提示选择座位
			g.drawText(bv_.getString(R.string.movie_pleaseselect)
					, sx, sy + 10,paint_);
		}
		else{//显示已选座位列表
			g.drawText(bv_.getString(R.string.movie_seattype3)
					, sx, sy + 10,paint_);
			paint_.setColor(0xff3570b4);
			int mod = 0 , row = 0;
			String temp = null,convertSeatNo=null;
			Seat st=null;
			int index = 0;
			for(int i = 0; i < selectedList.size(); i++){
			   // Seats go three per line, each column a third of the screen wide: i = 4 gives mod
			   // 1, row 2, so x = screenWidth/3 + 10.
			   mod = i%3;
			   row = i/3 + 1;
			   st=selectedList.elementAt(i);
			   convertSeatNo=st.seatNo;
			   // A seatNo of the form "row:col", e.g. "5:12", becomes the row, the movie_seatrow
			   // string, the column and a seat suffix; a seatNo without ':' is shown as is.
			   index=convertSeatNo.indexOf(":");
			   if(index>-1){
			   temp = st.seatNo.substring(0,index)
			              .concat(bv_.getString(R.string.movie_seatrow))
			              .concat(st.seatNo.substring((index+1)))
			              .concat("号座");
			   }
			   else{
			       temp=convertSeatNo;
			   }
			   g.drawText(temp
					   , mod * (LPUtils.screenWidth_/3)+sx
					   , sy + 10 + row * (int)paint_.getTextSize()
					   ,paint_);
			}
		}
		paint_.setTextSize(preFSize);
	}
}
/**
 * Turns every selected seat back to free, empties the list, and redraws the seats and the
 * selected list.
 */
public void delAllItem(){//删除选择座位，设为可选状态
	     Seat perSeat ;
         for(int i = 0;i < selectedList.size();i++){
            perSeat = selectedList.elementAt(i);
            if (perSeat.type == SELECTED_IMG){
	           perSeat.type=CAN_BUY_IMG;
	           selectedList.removeElement(selectedList);
               perSeat.invalidate();
               invalidate();
	        }
         }
         selectedList.removeAllElements();
         // selectedListV is null after releaseResource, hence the check.
         if (selectedListV != null)
             selectedListV.invalidate();
    }
	/**
	 * Replaced on each mould() call; it holds the row labels and the scrolling seat grid.
	 */
	LPLinearLayoutView l;
	LPMovieTicket itself;
}
