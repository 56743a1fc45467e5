package com.dorreno.zhongcaibao.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dorreno.zhongcaibao.R;

/**
 * 帮助页：标题栏右侧按钮关闭本页，下面是帮助说明。
 */
public class HelpActivity extends BaseActivity {
	private ImageButton left;
	private ImageButton right;
	private TextView title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help);
		initView();
	}

	private void initView() {
		title = (TextView) findViewById(R.id.title);
		title.setText(getResources().getString(R.string.page_help_title));
		left = (ImageButton) findViewById(R.id.left);
		right = (ImageButton) findViewById(R.id.right);
		right.setImageDrawable(getResources().getDrawable(R.drawable.close));
		left.setVisibility(View.GONE);
		right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
