/*
 * Shows a static page under a title bar. onCreate inflates the layout returned by page(), then
 * initView looks up the title and buttons in it, sets the title from pageTitle() and makes the
 * right button close the page. Subclasses change the page only by overriding these two hooks.
 */
package com.dorreno.zhongcaibao.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dorreno.zhongcaibao.R;

/**
 * 用户协议页：标题栏右侧按钮关闭本页，下面是协议正文。
 */
public class ProtocolActivity extends BaseActivity {
	private ImageButton left;
	private ImageButton right;
	private TextView title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initView, because the title and buttons are found in it; a
		// layout without those ids leaves findViewById returning null and initView fails.
		setContentView(page());
		initView();
	}

	/** 页面布局（含正文） */
	protected int page() {
		return R.layout.activity_protocol;
	}

	protected int pageTitle() {
		return R.string.page_protocol_title;
	}

	private void initView() {
		title = (TextView) findViewById(R.id.title);
		title.setText(getResources().getString(pageTitle()));
		left = (ImageButton) findViewById(R.id.left);
		right = (ImageButton) findViewById(R.id.right);
		right.setImageDrawable(getResources().getDrawable(R.drawable.close));
		// Only the right button is visible, and it closes the page with finish().
		left.setVisibility(View.GONE);
		right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
