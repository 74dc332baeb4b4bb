/*
 * Shows a small overlay bar near the bottom of the screen with a fixed notice and a close icon
 * while the service runs. onCreate collects the package names of all home-screen launchers, builds
 * the bar, and adds it to the window manager as a system alert window. onDestroy cancels the timer
 * and removes the bar. onStart reads an operation extra: 100, which is also the default, restarts
 * a Timer that runs OperationTask every 1.5 seconds, and 101 stops that timer. isHomeOnTop checks
 * whether the top task's package is one of the collected launchers.
 */
package com.zalnolia.bankps;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextPaint;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;

public class FloatingWindowService extends Service {
	/**
	 * These are static, so the window manager, the parameters and the bar can be reached from
	 * other classes in the package.
	 */
	static WindowManager windowManager;
	static WindowManager.LayoutParams windowParams;
	static LinearLayout floatLayout;
	private TextView textView;
	private ImageView iconView;
	boolean running = false;
	Timer timer = null;
	Handler handler = new ServiceHandler(this);
	
	private ActivityManager activityManager;
	private List homePackages;
	
	/**
	 * Depends on onCreate having filled homePackages. Only the top task is requested, and the
	 * package of its top activity is matched against the launcher list.
	 */
	public final boolean isHomeOnTop() {
        if (activityManager == null) {
            activityManager = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);
        }
        List<ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks(1);
        if (homePackages.contains(tasks.get(0).topActivity.getPackageName())) {
            return true;
        }
        return false;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
       
		// Each activity that answers ACTION_MAIN with CATEGORY_HOME counts as a launcher, and its
		// package name is added to homePackages.
		List names = new ArrayList();
		PackageManager pm = getPackageManager();
		Intent i = new Intent(Intent.ACTION_MAIN);
		i.addCategory(Intent.CATEGORY_HOME);
		List infos = pm.queryIntentActivities(i,
				PackageManager.MATCH_DEFAULT_ONLY);
		for (Iterator iterator = infos.iterator(); iterator.hasNext();) {
			ResolveInfo info = (ResolveInfo) iterator.next();
			names.add(info.activityInfo.packageName);
		}
		homePackages = names;
		floatLayout = new LinearLayout(this.getApplicationContext());
		floatLayout.setBackgroundColor(Color.GRAY);
		floatLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		
		if (textView == null) {
			textView = new TextView(getApplicationContext());
		}
		textView.setText("示例金融手机银行正在后台运行，请注意信息安全。");
		
		// Density is capped, so 1.5 and above use 1.4 while lower densities use their own value.
		// The text size is 10 * scale, for example 14 at density 2.
		float scale = DisplayUtil.density >= 1.5?1.4f:DisplayUtil.density;
		textView.setTextSize(10 * scale);
		textView.setGravity(Gravity.CENTER_VERTICAL);
		textView.setPadding(7, 0, 7, 0);
		textView.setSingleLine(true);
		TextPaint paint = textView.getPaint();
		// The width is measured before fake bold is turned on and includes the 7 px padding on
		// each side (14).
		float textWidth = paint.measureText("示例金融手机银行正在后台运行，请注意信息安全。")+14;
		paint.setFakeBoldText(true);
		
		LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams((int)textWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
		textParams.gravity = Gravity.CENTER;
		textView.setLayoutParams(textParams);
		
		floatLayout.addView(textView);
		
		if (iconView == null) {
			iconView = new ImageView(getApplicationContext());
		}
		iconView.setImageResource(R.drawable.close_icon);
		iconView.setAlpha(150);
		LinearLayout.LayoutParams iconParams = 
			new LinearLayout.LayoutParams(DisplayUtil.dip(25), DisplayUtil.dip(25));
		iconParams.gravity = Gravity.CENTER;
		iconView.setLayoutParams(iconParams);
		iconView.setPadding(2, 0, 2, 0);
		floatLayout.addView(iconView);
		
		iconView.setOnClickListener(new ImageClickListener(this));

		windowManager = (WindowManager) this.getApplicationContext()
				.getSystemService("window");
		windowParams = new WindowManager.LayoutParams();
		windowParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT; // 系统顶级的窗口
		windowParams.format = PixelFormat.RGBA_8888; // 背景透明
		// Touches outside the bar reach the windows behind it, and the bar never takes key focus.
		windowParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
				| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		windowParams.gravity = Gravity.LEFT | Gravity.BOTTOM;
		// The window width is the text width plus the 25dp icon, and x centres it: a 1080 px
		// screen and a 600 px window give x = 240.
		windowParams.width = (int)textWidth + DisplayUtil.dip(25); 
		windowParams.height = DisplayUtil.dip(30); 
		windowParams.x = (DisplayUtil.screenWidth - windowParams.width) / 2; // 窗口位置
		
		// With BOTTOM gravity, y is the offset from the bottom edge, and it rises in steps by
		// screen height band. Above 2000 px it is height / 6.5, so 2400 gives 369.
		if (DisplayUtil.screenHeight <= 320) {
			windowParams.y = 45; 	
		}else 
		if (DisplayUtil.screenHeight > 320 && DisplayUtil.screenHeight <= 500) {
			windowParams.y = 60; 
		}
		else 
		if (DisplayUtil.screenHeight > 500 && DisplayUtil.screenHeight <= 1000) {
			windowParams.y = 100; 
		}
		else 
		if (DisplayUtil.screenHeight > 1000 && DisplayUtil.screenHeight <= 1200) {
			windowParams.y = 150; 
		}
		else 
		if (DisplayUtil.screenHeight > 1200 && DisplayUtil.screenHeight <= 1500) {
			windowParams.y = 235; 
		}
		
		
		else if (DisplayUtil.screenHeight > 1500 && DisplayUtil.screenHeight <= 2000) {
			windowParams.y = 310; 
		}
		else {
			windowParams.y = (int) (DisplayUtil.screenHeight/6.5); 
		}
		
		Rect r = new Rect();
		int statusBarHeight = r.top;
		GradientDrawable mGrad = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,new int[]{Color.rgb(0x3C, 0x3C, 0x3C) ,Color.rgb(0x00, 0x00, 0x00)});
		floatLayout.setBackgroundDrawable(mGrad);
		// The alpha is set on the background drawable, so it does not change the text.
		floatLayout.getBackground().setAlpha(150);
		windowManager.addView(floatLayout, windowParams);
		
		// Set only after the window has been added.
		running = true;
	}

	@Override
	public void onDestroy() {
		
		// The timer is cancelled first so that nothing is still scheduled once the service is
		// gone.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		
		// The view is removed only while it is shown; a bar that was never displayed is left
		// alone.
		if (floatLayout != null && floatLayout.isShown()) {
			floatLayout.setVisibility(View.INVISIBLE);
			windowManager = (WindowManager) getApplicationContext()
					.getSystemService(Service.WINDOW_SERVICE);
			windowManager.removeView(floatLayout);
		}
		super.onDestroy();
	}
	
	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		// A null intent, as when the system restarts the service, and a missing extra both count
		// as 100.
		int operation = intent != null?intent.getIntExtra("operation", 100):100;
		switch (operation) {
		// 101 stops the periodic task but leaves the bar on screen.
		case 101:
			if (timer != null) {
				timer.cancel();
				timer = null;
			}
			break;
		case 100:
			// Any existing timer is cancelled before a new one starts at once, so repeated starts
			// never leave two timers running.
			if (timer != null) {
				timer.cancel();
			}
			timer = null;
			timer = new Timer();
			timer.schedule(new OperationTask(this, (byte) 0), 0L, 1500L);
			break;
		default:
			break;
		}
	}
	
}
