/*
 * Reuses ProtocolActivity's title bar and close button, supplying only its own layout and title
 * string through the two overridden hooks.
 */
package com.dorreno.zhongcaibao.activity;

import com.dorreno.zhongcaibao.R;

/**
 * 帮助页：与用户协议页同样的标题栏和正文页，只是布局和标题不同。
 */
public class HelpActivity extends ProtocolActivity {

	@Override
	protected int page() {
		return R.layout.activity_help;
	}

	@Override
	protected int pageTitle() {
		return R.string.page_help_title;
	}
}
