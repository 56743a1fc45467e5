/*
 * Holds app-wide state in static fields, each read and written through static getters and setters
 * that keep and return the same reference. That state covers the user's selected number entries, a
 * shared async HTTP client, the session id, user and version info, two bitmaps, local issue arrays
 * and a float-display flag. Two instance lists track activities: activityList is fed by
 * addActivity and removeActivity and is acted on by exit and removeNear. The investment list is
 * fed by addInvestmentActivity and emptied by exitInvestment. Because those lists belong to one
 * object, callers must reach them through the same instance, such as the one cached by
 * getInstance.
 */
package com.dorreno.zhongcaibao.application;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;

import com.loopj.android.http.AsyncHttpClient;
import com.dorreno.zhongcaibao.bean.LotteryArray;
import com.dorreno.zhongcaibao.bean.NumSelectInfo;
import com.dorreno.zhongcaibao.bean.UserInfo;
import com.dorreno.zhongcaibao.bean.VersionInfo;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class LottoApplication extends Application {
	// 保存用户所选号码信息
	private static ArrayList<NumSelectInfo> numSelectInfos = new ArrayList<NumSelectInfo>();
	// 异步请求网络
	private static final AsyncHttpClient httpClient = new AsyncHttpClient();
	// 全局保存用户SessionId
	private static String sessionId = null;
	// 用户基本信息
	private static UserInfo userInfo = null;
	private static Bitmap bitmap = null;
	private static Bitmap ADBitmap = null;
	// 保存本地彩种期号存储
	public static ArrayList<LotteryArray> lotteryArrays = new ArrayList<LotteryArray>();
	/**
	 * Starts as true and changes only through setIS_SHOW_FLOAT.
	 */
	private static boolean IS_SHOW_FLOAT = true;

	public static boolean isIS_SHOW_FLOAT() {
		return IS_SHOW_FLOAT;
	}

	public static void setIS_SHOW_FLOAT(boolean iS_SHOW_FLOAT) {
		IS_SHOW_FLOAT = iS_SHOW_FLOAT;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	public static Bitmap getADBitmap() {
		return ADBitmap;
	}

	public static void setADBitmap(Bitmap aDBitmap) {
		ADBitmap = aDBitmap;
	}

	private static VersionInfo versionInfo;

	public static VersionInfo getVersionInfo() {
		return versionInfo;
	}

	public static void setVersionInfo(VersionInfo versionInfo) {
		LottoApplication.versionInfo = versionInfo;
	}

	public List<Activity> getActivityList() {
		return activityList;
	}

	/**
	 * A LinkedList that allows duplicates; the same activity added twice is finished twice by
	 * exit.
	 */
	private List<Activity> activityList = new LinkedList<Activity>();

	public static ArrayList<NumSelectInfo> getNumSelectInfos() {
		return numSelectInfos;
	}

	public static void setNumSelectInfos(ArrayList<NumSelectInfo> numSelectInfos) {
		LottoApplication.numSelectInfos = numSelectInfos;
	}

	public static UserInfo getUserInfo() {
		return userInfo;
	}

	public static void setUserInfo(UserInfo userInfo) {
		LottoApplication.userInfo = userInfo;
	}

	public static void setSessionId(String sessionId) {
		LottoApplication.sessionId = sessionId;
	}

	public static String getSessionId() {
		return sessionId;
	}

	/**
	 * Kept apart from activityList, so exitInvestment finishes only these activities and leaves
	 * the others running.
	 */
	private List<Activity> investment = new LinkedList<Activity>();

	/***********************************************
	 * Description 加入投注界面
	 * 
	 * @param activity
	 * @return void
	 ***********************************************/
	public void addInvestmentActivity(Activity activity) {
		investment.add(activity);
	}

	/***********************************************
	 * Description 退出投注界面
	 * 
	 * @return void
	 ***********************************************/
	public void exitInvestment() {
		// Finishes every activity passed to addInvestmentActivity, in the order they were added,
		// and forgets them.
		for (Activity activity : investment) {
			activity.finish();
		}
		investment.clear();
	}

	public static synchronized AsyncHttpClient getHttpClient() {
		// The timeout is reset to 30000 ms on every call, and the method is synchronized so two
		// callers never interleave this set-and-return.
		httpClient.setTimeout(30000);
		return httpClient;
	}

	private static LottoApplication instance = null;

	/**
	 * The first call creates the object and stores it, and later calls return that same object, so
	 * activities added through it stay in one place.
	 */
	public static LottoApplication getInstance() {
		if (instance == null) {
			instance = new LottoApplication();
		}
		return instance;
	}

	/***********************************************
	 * Description 将Activity添加进activityList
	 * 
	 * @param activity
	 * @return void
	 ***********************************************/
	public void addActivity(Activity activity) {
		activityList.add(activity);
	}

	/***********************************************
	 * Description 从activityList中移除Activity
	 * 
	 * @param activity
	 * @return void
	 ***********************************************/
	public void removeActivity(Activity activity) {
		// Removes only the first matching entry, and does nothing if the activity was never added.
		activityList.remove(activity);
	}

	/***********************************************
	 * Description 将activityList中的Activity停止掉并退出进程
	 * 
	 * @return void
	 ***********************************************/
	public void exit() {
		// Activities are finished in the order they were added, and then System.exit(0) ends the
		// process, so the list is never cleared.
		for (Activity activity : activityList) {
			activity.finish();
		}
		System.exit(0);
	}

	/***********************************************
	 * Description 停止掉activityList中除最近一个以外的所有Activity
	 * 
	 * @return void
	 ***********************************************/
	public void removeNear() {
		// The bound size() - 1 spares the last-added activity. With three entries, indices 0 and 1
		// are finished, and with zero or one entry nothing is finished. Finished activities are
		// not removed from the list.
		for (int i = 0; i < activityList.size() - 1; i++) {
			activityList.get(i).finish();
		}
	}

	public static void setBitmap(Bitmap bitmap) {
		LottoApplication.bitmap = bitmap;
	}

	public static Bitmap getBitmap() {
		return bitmap;
	}

	public static ArrayList<LotteryArray> getLotteryArrays() {
		return lotteryArrays;
	}

	public static void setLotteryArrays(ArrayList<LotteryArray> lotteryArrays) {
		LottoApplication.lotteryArrays = lotteryArrays;
	}

}
