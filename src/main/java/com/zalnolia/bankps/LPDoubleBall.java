/*
 * Builds a full-screen lottery number picker as a vertical LinearLayout. load() sizes the view
 * from the screen width and a shared content height, then posts a LayoutTask to the host's UI
 * thread. The static builders buildTypeLayout and buildContentLayout read selectedType to mark one
 * of three type tabs and to fill contentLayout. Type 1 gets the shake view and a random-select
 * control, while types 2 and 3 get two or three number panels and an action button. Each child
 * view is created once and reused, and every child is sized from width and height, which load()
 * sets. submitSelection joins the shake view's numbers into a request URL that it sends through
 * the host.
 */
package com.zalnolia.bankps;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/****************************
 * 双色球
 ****************************/
public class LPDoubleBall extends LinearLayout implements FormItem{
	
	// 回调对象
    private ItemCallback callback;
    
    // 宿主数据
    BaseView host;
    
    // 内容布局
    LinearLayout contentLayout;
    
    // 抽奖种类布局
    LinearLayout typeLayout;
    
    // 彩票位置布局
	private LinearLayout containerLayout;
	
	// 彩票位置展示容器
	LPLotteryContainer firstPanel;
	
	// 彩票位置展示容器
	LPLotteryContainer secondPanel;
	
	// 彩票位置展示容器
	LPLotteryContainer thirdPanel;
	
	// 彩票位置展示容器
	LPLotteryContainer fourthPanel;
	
	// 彩票位置展示容器
	LPLotteryContainer fifthPanel;
	
	// 甩动视图
	LPShakeView shakeView;
	
	// 随机选择
	private LPRandomNumberSelect randomSelect;
	
	// 选择按钮
	TextView actionButton;
    
    // 当前彩种类型
    int currentType = 1;
    
    // 类型视图高度比例
    private final float smallRatio = 0.10f;
    
    // 内容控件高度比例
  	private final float containerRatio = 0.77f;
  	
  	// 内容项目高度比例
  	private final float panelRatio = 0.15f;
	
  	// 内容控件宽度比例
  	private final float widthRatio = 0.9f;
  	
  	// 按钮比例
  	private final float buttonRatio = 0.12f;
  	
  	/**
  	 * Fraction of the screen width given to the action button, e.g. (int)(720 * 0.677) = 487 px on
  	 * a 720 px screen.
  	 */
  	private final float buttonWidthRatio = 0.677f;
  	
  	// 随机选择高度比例
  	private final float typeRatio = 0.12f;
  	
  	// 随机按钮宽度比例
  	private final float randomWidthRatio = 0.9375f;
    
    // 宽度
 	int width = 0;
 	
 	// 高度
 	int height = 0;
 	
 	// 请求的参数
 	String baseUrl;
 	
 	/**
 	 * Query parameter name under which submitSelection places the joined numbers.
 	 */
 	String fieldKey;
 	
 	// 当前选中的彩种类型编号
 	String selectedType;
    
    String extraText;
    
	/**
	 * This constructor leaves host null, and load() reads host.mainLayout, so host must be
	 * assigned before load() runs.
	 */
	public LPDoubleBall(Context context, AttributeSet attrs)
	{
	    super(context, attrs);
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

	@Override
	public void load()
	{
		// 获取视图大小
		width = DisplayUtil.screenWidth;
		// contentHeight is a static value shared with LPLotteryCardFlow. The first view to find it
		// at 0 computes it and fixes it for the others, and this class subtracts only the two
		// title bars.
		if(BOCDetailView.contentHeight == 0){
			BOCDetailView.contentHeight = host.mainLayout.getHeight() - 2 * BaseView.titleBarHeight;
		}
		height = BOCDetailView.contentHeight;
		
		LinearLayout.LayoutParams lp = 
			new LinearLayout.LayoutParams(width, height);
		setLayoutParams(lp);
		
		// Child views are built by LayoutTask on the host's UI thread, after the size and layout
		// params above are in place.
		host.runOnUiThread(new LayoutTask(this));
	}
	
	@Override
	public void releaseViews(View v)
	{
		// Each panel is null-checked because only the ones for types already shown have been
		// created.
		if (shakeView != null)
			shakeView.release();
		if (firstPanel != null)
			firstPanel.release();
		if (secondPanel != null)
			secondPanel.release();
		if (thirdPanel != null)
			thirdPanel.release();
		if (fourthPanel != null)
			fourthPanel.release();
		if (fifthPanel != null)
			fifthPanel.release();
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
	public View getView()
	{
	    return this;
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

	/**
	 * 判断两个列表是否有相同的元素
	 */
	static boolean containsAny(List list, List other){
		// Returns false if either list is null or empty. Otherwise it returns true at the first
		// element of list that other.contains matches by equals, e.g. [3,7] against [7,9] returns
		// true on the second element.
		if(list != null && list.size() != 0 && other != null && other.size() != 0){
			for(int i = 0; i < list.size(); i++){
				if(other.contains(list.get(i))){
					return true;
				}
			}
		}
		return false;
	}
	
	static void showPanels(LPDoubleBall ball, int type){
		// Static wrapper that forwards to the private buildPanels.
		ball.buildPanels(type);
	}
	
	/**
	 * 构造彩种类型选择布局
	 */
	static void buildTypeLayout(LPDoubleBall ball){
		// This guard makes the tab row a one-time build, so a second call leaves the tabs and
		// currentType as they are.
		if(ball.typeLayout == null){
			ball.typeLayout = new LinearLayout(ball.host);
			LinearLayout.LayoutParams lp = 
				new LinearLayout.LayoutParams(ball.width, (int)(ball.height * ball.smallRatio));
			ball.typeLayout.setLayoutParams(lp);
			ball.typeLayout.setOrientation(LinearLayout.HORIZONTAL);
			
			// A null or empty selectedType selects the first tab and sets currentType to 1.
			// Otherwise the value is parsed as an int, so a non-numeric string throws
			// NumberFormatException, and a value such as 4 marks no tab but still sets currentType
			// to 4.
			boolean hasType = ball.selectedType != null && !"".equals(ball.selectedType);
			TypeTab firstTab = new TypeTab(ball, ball.host, ball.host.getResources().getString(2131492975),
					!hasType || Integer.parseInt(ball.selectedType) == 1, 1);
			TypeTab secondTab = new TypeTab(ball, ball.host, ball.host.getResources().getString(2131492976),
					hasType ? Integer.parseInt(ball.selectedType) == 2 : false, 2);
			TypeTab thirdTab = new TypeTab(ball, ball.host, ball.host.getResources().getString(2131492977),
					hasType ? Integer.parseInt(ball.selectedType) == 3 : false, 3);
			ball.typeLayout.addView(firstTab);
			ball.typeLayout.addView(secondTab);
			ball.typeLayout.addView(thirdTab);
			
			ball.currentType = hasType ? Integer.parseInt(ball.selectedType) : 1;
			ball.addView(ball.typeLayout);
		}
	}
	
	/**
	 * 根据当前彩种类型构造内容布局
	 */
	static void buildContentLayout(LPDoubleBall ball){
		if(ball.contentLayout == null){
			ball.contentLayout = new LinearLayout(ball.host);
			LinearLayout.LayoutParams lp = 
				new LinearLayout.LayoutParams(ball.width, (int)(ball.height * ball.widthRatio));
			ball.contentLayout.setLayoutParams(lp);
			ball.contentLayout.setOrientation(LinearLayout.VERTICAL);
			ball.contentLayout.setGravity(Gravity.CENTER_HORIZONTAL);
			
			// An unknown numeric type falls through the switch and adds an empty contentLayout.
			if(ball.selectedType != null && !"".equals(ball.selectedType)){
				switch(Integer.parseInt(ball.selectedType)){
					case 1:
						ball.buildShakeView();
						ball.buildRandomSelect();
						// start() is called only after the shake view and random select are both
						// in contentLayout.
						ball.shakeView.start();
						break;
					case 2:
						ball.buildPanels(2);
						ball.buildButton(2);
						break;
					case 3:
						ball.buildPanels(3);
						ball.buildButton(3);
						break;
				}
			}
			else{
				ball.buildShakeView();
				ball.buildRandomSelect();
				ball.shakeView.start();
			}
			ball.addView(ball.contentLayout);
		}
	}

	/**
	 * 构造不同类型下彩票位置展示容器
	 * @param type          彩种类型
	 */
	private void buildPanels(int type){
		// containerLayout is created once and emptied on every call. Switching from type 2 to type
		// 3 replaces two panels with three, while the panel objects stay cached for later reuse.
		if(containerLayout == null){
			containerLayout = new LinearLayout(host);
			LinearLayout.LayoutParams lp = 
				new LinearLayout.LayoutParams(width, (int)(height * containerRatio));
			containerLayout.setLayoutParams(lp);
			containerLayout.setOrientation(LinearLayout.VERTICAL);
			containerLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		}
		
		containerLayout.removeAllViews();
		
		switch(type){
			case 1:
				// Type 1 shows no panels and leaves the container empty.
				break;
			case 2:
				if(firstPanel == null){
					// Each panel is (int)(width * 0.9) wide and (int)(height * 0.15) tall, e.g.
					// 648 x 150 px for a 720 x 1000 area.
					firstPanel = new LPLotteryContainer(host, (int)(width * widthRatio), (int)(height * panelRatio),
							host.getResources().getString(R.string.red_ball), 1, 
							33, 1, true, 1);
				}
				if(secondPanel == null){
					secondPanel = new LPLotteryContainer(host, (int)(width * widthRatio), (int)(height * panelRatio),
							host.getResources().getString(R.string.blue_ball), 2, 
							16, 2, true, 1);
				}
				containerLayout.addView(firstPanel);
				containerLayout.addView(secondPanel);
				break;
			case 3:
				if(thirdPanel == null){
					thirdPanel = new LPLotteryContainer(host, (int)(width * widthRatio), (int)(height * panelRatio),
							host.getResources().getString(R.string.first_ball), 1, 
							33, 3, true, 1);
				}
				if(fourthPanel == null){
					fourthPanel = new LPLotteryContainer(host, (int)(width * widthRatio), (int)(height * panelRatio),
							host.getResources().getString(R.string.second_ball), 1, 
							33, 4, true, 1);
				}
				if(fifthPanel == null){
					fifthPanel = new LPLotteryContainer(host, (int)(width * widthRatio), (int)(height * panelRatio),
							host.getResources().getString(R.string.third_ball), 2, 
							16, 5, true, 1);
				}
				containerLayout.addView(thirdPanel);
				containerLayout.addView(fourthPanel);
				containerLayout.addView(fifthPanel);
				break;
		}
		
		// This needs contentLayout to exist, and buildContentLayout creates it before calling
		// here.
		contentLayout.addView(containerLayout);
	}
	
	/**
	 * 构造随机选号控件
	 */
	final void buildRandomSelect(){
        // shakeView is passed into the constructor, so buildShakeView must run first or the
        // control receives null. Its size is 93.75% of the width by 12% of the height, e.g. 675 x
        // 120 px.
        if(randomSelect == null){
            randomSelect = new LPRandomNumberSelect(host, 
                    (int)(width * randomWidthRatio), (int)(height * buttonRatio), shakeView, 1);
            randomSelect.init();
        }
        
        contentLayout.addView(randomSelect);
    }
	
	/**
	 * 构造操作按钮
	 */
	final void buildButton(int type){
		// The button is created once with a SelectClickListener bound to this view; later calls
		// only change its text.
		if(actionButton == null){
			actionButton = new TextView(host);
			LinearLayout.LayoutParams lp = 
				new LinearLayout.LayoutParams((int)(width * buttonWidthRatio), (int)(height * buttonRatio));
			actionButton.setLayoutParams(lp);
			actionButton.setGravity(Gravity.CENTER);
			actionButton.setTextColor(Color.WHITE);
			actionButton.setBackgroundResource(R.drawable.lp_action_button_bg);
			actionButton.setOnClickListener(new SelectClickListener(this));
		}
		switch(type){
			case 1:
				// Type 1 shows the submit label only when the shake view holds at least one
				// number. A null view, a null or empty list, or any exception from
				// getSelectedNumbers falls back to the select label.
				try{
					if(shakeView != null && shakeView.getSelectedNumbers() != null && shakeView.getSelectedNumbers().size() > 0){
						actionButton.setText(host.getResources().getString(R.string.submit));
					}
					else{
						actionButton.setText(host.getResources().getString(R.string.lottery_select));
					}
				}
				catch(Exception e){
					actionButton.setText(host.getResources().getString(R.string.lottery_select));
				}
				break;
			case 2:
				// Types 2 and 3 always show the submit label.
				actionButton.setText(host.getResources().getString(R.string.submit));
				break;
			case 3:
				actionButton.setText(host.getResources().getString(R.string.submit));
				break;
		}
		contentLayout.addView(actionButton);
	}
	
	/**
	 * 构造摇一摇视图
	 */
	final void buildShakeView(){
		if(shakeView == null){
			// The shake view spans the full width and 77% of the height, and its lottery type is
			// fixed at 1.
			shakeView = new LPShakeView(host, width, (int)(height * containerRatio), true);
			shakeView.setLotteryType(1);
		}
		contentLayout.addView(shakeView);
	}
	
	/**
	 * 提交选择
	 */
	public void submitSelection(){
		// Expects a built shakeView and a non-empty selection, because the trailing-separator
		// removal below uses content.length() - 1.
		List<String> selectedList = shakeView.getSelectedNumbers();
		String content = "";
		for(int i = 0; i < selectedList.size(); i++){
			content += selectedList.get(i) + "@";
		}
		
		// Numbers are joined with '@' and the last separator is dropped, e.g. ["01","05"] gives
		// "01@05@" and then "01@05", which is placed under fieldKey between fixed subGameType and
		// lock parameters.
		String realURL = baseUrl + "&subGameType=0101&" + fieldKey + "=" + content.substring(0, content.length() - 1) + "&lock=1";
		host.sendRequest(realURL, host);
	}
}
