/*
 * Throttles clicks: onClick passes a click on to onNoDoubleClick only if more than 1000 ms have
 * passed since the last click passed on. Subclasses override onNoDoubleClick.
 */
package com.dorreno.zhongcaibao.view;

import android.view.View;

/**
 * 防重复点击：距上次生效的点击不足 MIN_CLICK_DELAY_TIME 毫秒的点击被忽略，
 * 生效的点击交给 onNoDoubleClick。
 */
public abstract class NoDoubleClickListener implements View.OnClickListener {

	private static final int MIN_CLICK_DELAY_TIME = 1000;
	// 初值使第一次点击总能生效，无论时钟从何处起算
	private long lastClickTime = -MIN_CLICK_DELAY_TIME - 1;

	@Override
	public void onClick(View v) {
		long currentTime = System.currentTimeMillis();
		// Example: clicks at 0, 800 and 1001 ms pass on the first and third; 800 is measured from
		// 0, not from an ignored click.
		if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
			lastClickTime = currentTime;
			onNoDoubleClick(v);
		}
	}

	public void onNoDoubleClick(View v) {
	}
}
