/*
 * Keeps the activities registered through a lazily created singleton in a list, so that finishAll
 * can finish every one of them in the order they were added.
 */
package com.zalnolia.bankps;

import android.app.Activity;
import android.app.Application;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class ExitApplication extends Application {
	private  List activities = new LinkedList();
	private static ExitApplication instance;

	private ExitApplication() {
	}

	// 单例模式中获取唯一的ExitApplication实例
	public static ExitApplication getInstance() {
		if (null == instance) {
			instance = new ExitApplication();
		}
		return instance;
	}

	// 添加Activity到容器中
	public final void addActivity(Activity activity) {
		activities.add(activity);
	}

	// 遍历所有Activity并finish
	public final void finishAll() {
		// Entries are never removed, so each call walks every activity ever added.
		for (Iterator iter = activities.iterator(); iter.hasNext();) {
			((Activity)iter.next()).finish();
		}
	}
}
