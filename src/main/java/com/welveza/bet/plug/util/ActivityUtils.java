/*
 * Keeps one lazily created, process-wide registry of open activities along with a bet account
 * number. Callers add and remove activities themselves. exit() finishes every activity still
 * listed and then empties the list.
 */
package com.welveza.bet.plug.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 插件页面管理：记录已打开的页面，exit() 时全部关闭；同时保存投注账户号。
 */
public class ActivityUtils {

	private static ActivityUtils instance;

	private List<Activity> activityList = new ArrayList<Activity>();

	private String betAccountId;// 投注账户号

	private ActivityUtils() {
	}

	/**
	 * Synchronized so two threads cannot each create an instance; the list methods below have no
	 * such guard.
	 */
	public synchronized static ActivityUtils getInstance() {
		if (instance == null) {
			instance = new ActivityUtils();
		}
		return instance;
	}

	/** 添加页面 */
	public void addActivity(Activity activity) {
		activityList.add(activity);
	}

	/** 移除页面 */
	public void removeActivity(Activity activity) {
		activityList.remove(activity);
	}

	/** 关闭所有已记录的页面 */
	public void exit() {
		// 复制一份再逐个 finish，onDestroy 里的 removeActivity 不会影响遍历
		List<Activity> activities = new ArrayList<Activity>(activityList);
		for (Activity activity : activities) {
			activity.finish();
		}
		// Clearing after the loop leaves the list empty even for activities whose own removal
		// never ran.
		activityList.clear();
	}

	public String getBetAccountId() {
		return betAccountId;
	}

	public void setBetAccountId(String betAccountId) {
		this.betAccountId = betAccountId;
	}
}
