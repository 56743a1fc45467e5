/*
 * GridView that reports the height of all its rows, so it can sit inside a ScrollView without
 * scrolling on its own.
 */
package com.dorreno.zhongcaibao.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 放在 ScrollView 里的 GridView：按全部内容的高度测量，所有行都显示出来，不自己滚动。
 */
public class LottoGridView extends GridView {

	public LottoGridView(Context context) {
		super(context);
	}

	public LottoGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LottoGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// MAX_VALUE >> 2 is the largest size that fits the 30-bit size field of a MeasureSpec, and
		// AT_MOST lets the grid measure every row up to that bound.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
