/*
 * Shows a summary quote panel above three rotating index rows, built from the up_stock_section
 * layout. The host keeps calling tick(). Every 3 seconds tick animates one row out and the next
 * row in. Every 20 seconds it sends a quote request through the host WindowsManager. setData fills
 * the views from a StockSection and restarts the 20-second refresh clock. The context must be a
 * WindowsManager.
 */
package com.zalnolia.bankps.dazhihui.ctrl;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalnolia.bankps.dazhihui.AppConfig;
import com.zalnolia.bankps.dazhihui.R;
import com.zalnolia.bankps.dazhihui.WindowsManager;
import com.zalnolia.bankps.dazhihui.model.StockItem;
import com.zalnolia.bankps.dazhihui.model.StockSection;
import com.zalnolia.bankps.dazhihui.net.RequestPacket;
import com.zalnolia.bankps.dazhihui.net.RequestTask;

import java.util.List;
import java.util.Vector;

public class MainUpStockCtrl extends LinearLayout {
	/**
	 * Host used to send quote requests; it is the constructor's context, cast.
	 */
	WindowsManager activity;
	private TextView titleView, priceView, nameView, changeView, rateView;
	private ImageView trendView;
	private TextView volumeView, amountView;
	/**
	 * The three rotating rows; currentIndex and previousIndex index into this array and into both
	 * animation arrays.
	 */
	LinearLayout[] stockViews;
	private TextView[] nameViews, priceViews, rateViews, changeViews, volumeViews;
	private ImageView[] trendViews;
	private TextView[] amountViews,sideViews;
	private LinearLayout clickContainer;
	int currentIndex;
	private int previousIndex;
	private boolean started;
	private long lastRefreshTime;
	private StockClickListener clickListener;
	private long lastRotateTime;// 最后一次轮播时间
	StockSection data;
	Animation[] inAnimations;
	Animation[] outAnimations;
	/**
	 * Set to 0x65 by currentCodes on both branches.
	 */
	int requestType;
	/**
	 * Codes requested while AppConfig.currentHour is from 7 to 20.
	 */
	Vector shIndexCodes;
	/**
	 * Codes requested at any other hour.
	 */
	Vector usIndexCodes;

	public MainUpStockCtrl(Context context) {
		this(context, null);
	}

	public MainUpStockCtrl(Context context, AttributeSet attr) {
		super(context, attr);
		// Throws ClassCastException if the view is inflated with a context that is not a
		// WindowsManager.
		activity = (WindowsManager) context;
		LayoutInflater inflater = LayoutInflater.from(getContext());
		View view = inflater.inflate(R.layout.up_stock_section, null);
		bindViews(view);
		shIndexCodes = new Vector();
		usIndexCodes = new Vector();
		shIndexCodes.add("SH000001");
		shIndexCodes.add("SZ399001");
		shIndexCodes.add("HKHSI");
		shIndexCodes.add("IXN225");
		usIndexCodes.add("SH000001");
		usIndexCodes.add("IXDJIA");
		usIndexCodes.add("IXNDX");
		usIndexCodes.add("IXSPX");
		currentIndex = 0;
		previousIndex = 0;
		started = false;
		// the full width: inflated without a parent, the section has no layout params of its own
		addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		// The array size comes from stockViews, so bindViews must run first; exactly three entries
		// are filled, matching its fixed size.
		inAnimations = new Animation[stockViews.length];
		inAnimations[0] = AnimationUtils.loadAnimation(getContext(), R.anim.suspend_in);
		inAnimations[1] = AnimationUtils.loadAnimation(getContext(), R.anim.suspend_in);
		inAnimations[2] = AnimationUtils.loadAnimation(getContext(), R.anim.suspend_in);

		outAnimations = new Animation[stockViews.length];
		outAnimations[0] = AnimationUtils.loadAnimation(getContext(), R.anim.suspend_out);
		outAnimations[1] = AnimationUtils.loadAnimation(getContext(), R.anim.suspend_out);
		outAnimations[2] = AnimationUtils.loadAnimation(getContext(), R.anim.suspend_out);

		// One listener is shared by all three in-animations; the out-animations have none.
		AnimationEndListener endListener = new AnimationEndListener(this);
		inAnimations[0].setAnimationListener(endListener);
		inAnimations[1].setAnimationListener(endListener);
		inAnimations[2].setAnimationListener(endListener);
	}

	private void bindViews(View view) {
		View dart = view.findViewById(R.id.up_dart);
		clickContainer = (LinearLayout) view.findViewById(R.id.click_container);

		// Header fields are paired with ids by position, not by name: nameView reads R.id.rate,
		// rateView R.id.volume, volumeView R.id.amount, amountView R.id.side. setData writes to
		// the fields by this pairing.
		titleView = (TextView) dart.findViewById(R.id.name);
		priceView = (TextView) dart.findViewById(R.id.price);
		nameView = (TextView) dart.findViewById(R.id.rate);
		changeView = (TextView) dart.findViewById(R.id.change);
		rateView = (TextView) dart.findViewById(R.id.volume);
		trendView = (ImageView) dart.findViewById(R.id.trend);
		volumeView = (TextView) dart.findViewById(R.id.amount);
		amountView = (TextView) dart.findViewById(R.id.side);

		// The animation arrays and setData's cap of three depend on this count.
		stockViews = new LinearLayout[3];
		stockViews[0] = (LinearLayout) view.findViewById(R.id.paragraph_one);
		stockViews[1] = (LinearLayout) view.findViewById(R.id.paragraph_two);
		stockViews[2] = (LinearLayout) view.findViewById(R.id.paragraph_three);

		View stockView01 = view.findViewById(R.id.marqueePanel01);
		View stockView02 = view.findViewById(R.id.marqueePanel02);
		View stockView03 = view.findViewById(R.id.marqueePanel03);

		View stockView[] = new View[] { stockView01, stockView02, stockView03 };

		nameViews = new TextView[stockView.length];
		priceViews = new TextView[stockView.length];
		rateViews = new TextView[stockView.length];
		changeViews = new TextView[stockView.length];
		volumeViews = new TextView[stockView.length];
		trendViews = new ImageView[stockView.length];
		amountViews = new TextView[stockView.length];
		sideViews = new TextView[stockView.length];

		for (int i = 0; i < stockView.length; i++) {
			nameViews[i] = (TextView) stockView[i].findViewById(R.id.name);
			priceViews[i] = (TextView) stockView[i].findViewById(R.id.price);
			rateViews[i] = (TextView) stockView[i].findViewById(R.id.rate);
			changeViews[i] = (TextView) stockView[i].findViewById(R.id.change);
			volumeViews[i] = (TextView) stockView[i].findViewById(R.id.volume);
			trendViews[i] = (ImageView) stockView[i].findViewById(R.id.trend);
			amountViews[i] = (TextView) stockView[i].findViewById(R.id.amount);
			sideViews[i] = (TextView) stockView[i].findViewById(R.id.side);
		}
		// One listener serves the container and every row.
		clickListener = new StockClickListener(this);
		clickContainer.setOnClickListener(clickListener);
		for (int i = 0; i < stockViews.length; i++) {
			stockViews[i].setOnClickListener(clickListener);
		}
	}

	/**
	 * The hour test is strict on both ends. Hour 6 or 21 selects usIndexCodes, and hours 7 to 20
	 * select shIndexCodes.
	 */
	private Vector currentCodes() {
		synchronized (this) {
			if (AppConfig.currentHour > 6 && AppConfig.currentHour < 21) {
				requestType = 0x65;
				return shIndexCodes;
			} else {
				requestType = 0x65;
				return usIndexCodes;
			}
		}
	}

	public final void tick() {
		// Rotation wraps around: currentIndex 2 becomes 3, then 0.
		if (System.currentTimeMillis() - lastRotateTime > 3000) {
			currentIndex++;
			if (currentIndex >= stockViews.length) {
				currentIndex -= stockViews.length;
			}
			// 动画
			if (currentIndex != previousIndex) {
				stockViews[previousIndex].startAnimation(outAnimations[previousIndex]);
				stockViews[currentIndex].startAnimation(inAnimations[currentIndex]);
			}
			previousIndex = currentIndex;
			// Stamped after the animations start, so the next rotation comes 3 seconds from now.
			lastRotateTime = System.currentTimeMillis();

		}
		// lastRefreshTime starts at 0, and forceRefresh resets it to 0, so the next tick requests
		// quotes at once.
		if (System.currentTimeMillis() - lastRefreshTime > 20000) {
			requestQuotes();
			lastRefreshTime = System.currentTimeMillis();
		}
	}

	/**
	 * Null data is ignored. The first non-null data starts the rotation clock; started is never
	 * reset.
	 */
	public final void setData(StockSection data) {
		if (data != null) {
			this.data = data;
			if (!started) {
				started = true;
				lastRotateTime = System.currentTimeMillis();
			}
			lastRefreshTime = System.currentTimeMillis();
			// getMainItem must not return null, or the header updates throw.
			StockItem master = data.getMainItem();
			titleView.setText((getContext().getString(R.string.timers)));
			nameView.setText(master.getRate());
			priceView.setText(master.getPrice());
			changeView.setText(master.getChange());
			rateView.setText(master.getVolume());
			trendView.setImageBitmap(master.getTrendBitmap());
			volumeView.setText(master.getAmount());
			amountView.setText(master.getSide());
			nameView.setTextColor(master.getColor());
			changeView.setTextColor(master.getColor());
			rateView.setTextColor(master.getColor());
			List list = data.getItems();
			// At most three rows are filled; rows beyond the list's size keep their previous text.
			for (int i = 0; i < list.size() && i < 3; i++) {
				StockItem item = (StockItem) list.get(i);
				nameViews[i].setText(item.getName());
				priceViews[i].setText(item.getPrice());
				rateViews[i].setText(item.getRate());
				changeViews[i].setText(item.getChange());
				volumeViews[i].setText(item.getVolume());
				amountViews[i].setText(item.getAmount());
				sideViews[i].setText(item.getSide());
				trendViews[i].setImageBitmap(item.getTrendBitmap());

				rateViews[i].setTextColor(item.getColor());
				changeViews[i].setTextColor(item.getColor());
				volumeViews[i].setTextColor(item.getColor());
			}
		}
	}

	/**
	 * Only marks the data stale; the request goes out on the next tick.
	 */
	public final void forceRefresh() {
		lastRefreshTime = 0;
	}

	public final void requestQuotes() {
		// Packet 2955 carries two shorts and then the code list for the current hour; the task
		// uses 1000 and screen id 1020 and is sent with a false flag.
		RequestPacket request = new RequestPacket(2955);
		request.writeShort(0x6b);
		request.writeShort(4096);
		request.writeStrings(currentCodes());
		RequestTask task = new RequestTask(request, 1000);
		task.setScreenId(1020);
		activity.sendRequest(task, false);
	}

}
