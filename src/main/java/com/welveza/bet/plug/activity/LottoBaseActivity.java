/*
 * Base activity that adds each instance to ActivityUtils in onCreate and removes it in onDestroy.
 * It also offers unbindDrawables, which subclasses can use on teardown to detach background
 * drawables across a view tree.
 */
package com.welveza.bet.plug.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.welveza.bet.plug.util.ActivityUtils;

/**
 * 插件页面基类：登记到 ActivityUtils（exit() 时一并关闭）。
 * 不设置窗口特性和内容视图，由子类在 super.onCreate 之后自行设置。
 */
public class LottoBaseActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityUtils.getInstance().addActivity(this);
	}

	@Override
	protected void onDestroy() {
		// Removed before super.onDestroy, so the instance is out of the registry before its
		// destruction goes on.
		ActivityUtils.getInstance().removeActivity(this);
		super.onDestroy();
	}

	/** 释放视图上的图片引用，ViewGroup 逐层处理 */
	protected void unbindDrawables(View view) {
		if (view == null) {
			return;
		}
		if (view.getBackground() != null) {
			// Clearing the callback stops the drawable from holding a reference back to its view.
			view.getBackground().setCallback(null);
		}
		// AdapterView children are skipped because AdapterView.removeAllViews throws
		// UnsupportedOperationException.
		if (view instanceof ViewGroup && !(view instanceof AdapterView)) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				unbindDrawables(((ViewGroup) view).getChildAt(i));
			}
			((ViewGroup) view).removeAllViews();
		}
	}
}
