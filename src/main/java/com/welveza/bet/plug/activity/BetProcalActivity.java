/*
 * Shows a full-screen page with a red title bar above a WebView that loads the bundled asset
 * main.htm. onCreate sets a vertical LinearLayout as the content view, then initView adds the
 * title bar (through initTitle) before the WebView, so the bar sits on top. addListeners then
 * makes the right-hand text close the activity. The views are built in code, so addListeners must
 * run after initView, once right is no longer null.
 */
package com.welveza.bet.plug.activity;

import android.annotation.SuppressLint;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welveza.bet.plug.util.DensityUtil;
import com.welveza.bet.plug.util.PhoneUtils;
import com.welveza.bet.plug.util.ViewUtils;

import java.io.IOException;
import java.io.InputStream;

public class BetProcalActivity extends LottoBaseActivity {
	private TextView left;
	private TextView title;
	private TextView right;
	private WebView webView;
	private LinearLayout linearLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must come before setContentView; the framework throws if it is
		// called after content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		linearLayout = new LinearLayout(this);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		linearLayout.setBackgroundColor(0xffececec);
		setContentView(linearLayout);
		initView();
		addListeners();
	}
	private void addListeners() {
		// Closing is the only action wired on the bar; left gets no click listener.
		right.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				BetProcalActivity.this.finish();
			}
		});
	}

	@SuppressLint("SetJavaScriptEnabled") private void initView() {
		initTitle();
		webView = new WebView(this);
		// FILL_PARENT height lets the WebView take all the space left below the title bar, which
		// was added first.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.FILL_PARENT);
		linearLayout.addView(webView, layoutParams);
		webView.getSettings().setBlockNetworkImage(false); //加载图片
		webView.getSettings().setDomStorageEnabled(true); //HTML5 DomStorage
		webView.getSettings().setSupportZoom(true); //pinch & zoom
		// JavaScript and DOM storage are enabled so the local page's scripts can run; the page is
		// read from the app's assets, not from the network.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.loadUrl("file:///android_asset/main.htm");
	}

	private void initTitle() {
		RelativeLayout relativeLayout = new RelativeLayout(this);
		relativeLayout.setBackgroundColor(0xffd11f1f);
		relativeLayout.setPadding(DensityUtil.dip2px(this, 10), DensityUtil.dip2px(this, 10), DensityUtil.dip2px(this, 10), DensityUtil.dip2px(this, 10));
		title = new TextView(this);
		title.setTextColor(Color.WHITE);
		title.setTextSize(ViewUtils.getMainTitletextSize(this));
		title.setText("账户协议");
		RelativeLayout.LayoutParams layoutParamsRela = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParamsRela.addRule(RelativeLayout.CENTER_IN_PARENT,RelativeLayout.TRUE);
		relativeLayout.addView(title, layoutParamsRela);

		right = new TextView(this);
		right.setVisibility(View.VISIBLE);
		right.setText("关闭");
		right.setTextSize(ViewUtils.getMainTitletextSize(this));
		right.setTextColor(Color.WHITE);
		RelativeLayout.LayoutParams layoutParamsRight = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParamsRight.addRule(RelativeLayout.CENTER_VERTICAL,RelativeLayout.TRUE);
		layoutParamsRight.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,RelativeLayout.TRUE);
		relativeLayout.addView(right, layoutParamsRight);

		left = new TextView(this);
		AssetManager am = getAssets();
		try {
			InputStream inputStream;
			// Picks the left icon by screen width: above 0 and below 720 uses the base file, 720
			// to 959 the _h file, and 960 and up the _x file. A width of 0 or less falls back to
			// the base file. For example, a width of 800 loads deal_title_right_h.png.
			if(PhoneUtils.getScreenWidth(this)>0 && PhoneUtils.getScreenWidth(this)<720){
				inputStream = am.open("deal_title_right.png");
			}else if(720<=PhoneUtils.getScreenWidth(this)&& PhoneUtils.getScreenWidth(this)<960){
				inputStream = am.open("deal_title_right_h.png");
			}else if (960<=PhoneUtils.getScreenWidth(this)) {
				inputStream = am.open("deal_title_right_x.png");
			}else{
				inputStream = am.open("deal_title_right.png");
			}
			Drawable d = Drawable.createFromStream(inputStream, null);
			// The stream is closed only after decoding succeeds. If opening fails, the IOException
			// is printed, and left is still added to the bar without a background.
			inputStream.close();
			left.setBackgroundDrawable(d);
		} catch (IOException e) {
			e.printStackTrace();
		}
		left.setVisibility(View.VISIBLE);
		left.setText("");
		
		// A new params object is assigned here, so reusing the variable leaves the right-hand
		// view's right alignment untouched.
		layoutParamsRight = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParamsRight.addRule(RelativeLayout.CENTER_VERTICAL,RelativeLayout.TRUE);
		layoutParamsRight.addRule(RelativeLayout.ALIGN_PARENT_LEFT,RelativeLayout.TRUE);
		relativeLayout.addView(left, layoutParamsRight);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		linearLayout.addView(relativeLayout, params);
	}
}
