/*
 * Shows the registration agreement from the bundled procal.html in a full-size WebView below the
 * base activity's header, with JavaScript and DOM storage turned on. The back control only
 * finishes this screen, which returns to the registration form.
 */
package com.welveza.bet.plug.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.welveza.bet.plug.util.DensityUtil;

public class RegistProcalActivity extends LottoMagicBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		isBack = true;
		title = "注册协议";
		super.onCreate(savedInstanceState);
		addListeners();
	}

	private void addListeners() {
		// back comes from the base class, which is why isBack is set to true before
		// super.onCreate.
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	private WebView webView;
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void initView() {
		super.initView();
		webView=new WebView(this);
		LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		linearLayout.addView(webView,params1);
	    webView.getSettings().setBlockNetworkImage(false);
	    webView.getSettings().setDomStorageEnabled(true);
	    webView.getSettings().setSupportZoom(true);
	    webView.getSettings().setJavaScriptEnabled(true);
	    // The page is read from the app's assets folder.
	    webView.loadUrl("file:///android_asset/procal.html");
		webView.setPadding(DensityUtil.dip2px(this, 5), 0, DensityUtil.dip2px(this, 5), 0);
	}
}
