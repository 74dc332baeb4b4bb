/*
 * Runs the splash screen. It builds a frame holding a text view and an animated background view,
 * reveals the loading phrase one character at a time on a worker thread, and after 1.5 s starts
 * application setup on a Timer thread. initLightPole creates the shared LPMid, initialises the
 * app, adjusts the mobile network, and then hands control to LPMid for success or failure.
 * onDestroy stops what onCreate started: it releases the background bitmap, flags the WaitDialog
 * task to stop and cancels the timer.
 */
package com.zalnolia.bankps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import java.util.Timer;
import java.util.TimerTask;

public class LPSplashScreen extends BaseView {
	LPSplashScreenBackgroundView lpssbv_;

	/**
	 * Seven pieces, one of them a space; the text starts with the first piece and the runnable
	 * appends the other six at 500 ms intervals, so the phrase is complete about 3 s after it
	 * starts.
	 */
	String[] loading = { "进", "步", " ", "与", "您", "同", "步" };
	StringBuilder tempLoading = new StringBuilder(loading[0]);
	private LPSplashText splash;

	private String errmsg_;

	private View framelayout;

	private ProgressBar progressBar;

	public Bitmap logoOn_;

	// 背景颜色
	int bgColor_ = 0x055DB7;
	// 转轮背后的渐变数值
	static final int START_RED = 0x0F, START_GREEN = 0x36, START_BLUE = 0x6A,
			END_RED = 0x05, END_GREEN = 0x5D, END_BLUE = 0xB7;

	WaitDialog.Task task;

	private Timer proTimer;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The splash is built on every creation, including a restore from saved state.

		ConfigManager.currentView_ = this;
		// 隐藏系统标题栏和状态栏.
		hideSystemBar(this);
		LPUtils.init(this);

		LPUtils.calculateScreenSize(this);
		BitmapFactory.decodeResource(getResources(), R.drawable.fugai);
		FrameLayout frame = new FrameLayout(this);

		// 新的加载页面
		frame.setBackgroundResource(R.drawable.loading);

		ViewGroup.LayoutParams p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		frame.setLayoutParams(p);
		// 显示进度中 进步 与您同步
		splash = new LPSplashText(this);
		splash.setLoading(loading[0]);
		lpssbv_ = new LPSplashScreenBackgroundView(this);

		frame.addView(splash);
		frame.addView(lpssbv_);

		setContentView(frame);

		// 逐字显示加载文字
		new Thread(runnable).start();

		timer_ = new Timer();
		// The TimerTask runs on the Timer's own thread, so initLightPole and the LPMid calls it
		// makes run off the UI thread.
		timer_.schedule(new TimerTask() {

			@Override
			public void run() {
				initLightPole();
			}
		}, 1500);
	}

	Runnable runnable = new Runnable() {

		@Override
		public void run() {
			for (int i = 1; i < loading.length; i++) {
				try {
					Thread.sleep(500);
					tempLoading.append(loading[i]);
					// postInvalidate is used because this loop runs on a background thread.
					splash.setLoading(tempLoading.toString());
					splash.postInvalidate();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	};

	@Override
	protected void onDestroy() {

		if (lpssbv_ != null) {
			lpssbv_.releaseResources();
			lpssbv_ = null;
		}
		if (task != null) {
			task.stop_ = true;
		}
		if (timer_ != null) {
			timer_.cancel();
		}
		super.onDestroy();
	}

	protected void onCreateTaskListener(WaitDialog.Task task) {
		this.task = task;
	}

	private int i = 0;
	private Timer timer_;

	// 初始化应用
	void initLightPole() {
		// Cleared first, so a message set through setErrMsg before this call does not count; only
		// an exception below leads to the failure branch.
		errmsg_ = null;
		try {
			// mid_ is the static reference that other classes read as BaseView.mid_.
			mid_ = new LPMid(this);
			mid_.initLightPoleApp(this);
			openNetworkByModel(this);

		} catch (Exception ex) {
			LPUtils.LogD("LPC", "LPSplashScreen-initLightPole:" + ex.toString());
			errmsg_ = ex.getMessage();
			// An exception without a message still takes the failure path, with this fixed text.
			if (errmsg_ == null) {
				errmsg_ = "Initialization failed.";
			}
		}

		if (errmsg_ == null) {
			mid_.handleLoginSuccess(this);

		} else {
			mid_.handleLoginFailure(this, errmsg_);
		}
	}

	void setErrMsg(String errmsg) {
		errmsg_ = errmsg;
	}

	public static void openNetworkByModel(BaseView bv) {
		// 判断网络是否可用
		try {
			ConnectivityManager connectivity = (ConnectivityManager) bv.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo ni = connectivity.getActiveNetworkInfo();
			// Nothing changes unless the active network is available and is not wifi.
			if (ni != null && ni.isAvailable()) {
				String nameType = ni.getTypeName();
				ni.getType();

				if (!nameType.equalsIgnoreCase("wifi")) {
					// 有可能是移动网络或者 vpn网络
					NetworkInfo[] info = connectivity.getAllNetworkInfo();
					if (info != null) {

						for (int i = 0; i < info.length; i++) {
							nameType = info[i].getTypeName();
							String extraInfo = info[i].getExtraInfo();

							// The first entry whose extra info matches these names starts the
							// mobile feature and ends the search.
							if (extraInfo != null && (extraInfo.indexOf("ctnet") != -1 || extraInfo.indexOf("ctwap") != -1 || extraInfo.equalsIgnoreCase(
									bv.getString(R.string.CDMA777)))) {
								connectivity.startUsingNetworkFeature(ConnectivityManager.TYPE_MOBILE, "*");
								return; // 停止遍历所有类型
							}

							// Each connected entry that did not match above starts a mobile
							// feature, so several entries can trigger several calls; the cmwap
							// case also sets connectType_ to 1 on mid_.hm_.
							if (info[i].getState() == NetworkInfo.State.CONNECTED) {

								String subType = info[i].getSubtypeName();

								if ((subType != null && subType.equalsIgnoreCase(bv.getString(R.string.TD_HSDPA))) || (extraInfo != null && extraInfo.contains(bv.getString(R.string.cmwap)))) {
									connectivity.startUsingNetworkFeature(ConnectivityManager.TYPE_MOBILE, bv.getString(R.string.cmwap));
									mid_.hm_.connectType_ = 1;
								} else {
									// 直连到cmnet
									connectivity.startUsingNetworkFeature(ConnectivityManager.TYPE_MOBILE, bv.getString(R.string.cmnet));
								}
							}
						}
					}
				}
			}
		} catch (Exception e) {
			LPUtils.printException(e);
		}
	}

}
