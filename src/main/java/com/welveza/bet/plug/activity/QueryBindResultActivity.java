/*
 * Tells the user that the phone number from the launching intent has no platform account yet and
 * offers a single confirm button. Pressing it sends code 3000 with the same notice to
 * HttpConstant.plugListener, then calls ActivityUtils' exit. initView builds the message and the
 * button. initData and addListeners run after super.onCreate because they use those views.
 */
package com.welveza.bet.plug.activity;

import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welveza.bet.plug.constant.HttpConstant;
import com.welveza.bet.plug.util.ActivityUtils;
import com.welveza.bet.plug.util.ColorUtils;
import com.welveza.bet.plug.util.DensityUtil;
import com.welveza.bet.plug.util.ViewUtils;

public class QueryBindResultActivity extends LottoMagicBaseActivity{

	private TextView message;
	private TextView sure;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		isBack = false;
		title = "查询修改投注账户信息";
		super.onCreate(savedInstanceState);
		initData();
		addListeners();
	}
	
	private void initData() {
		// A missing phoneNum extra appears as the text null inside the message, because string
		// concatenation renders a null reference that way.
		message.setText("手机号码" + getIntent().getStringExtra("phoneNum") + "尚未开通示例平台账户！");
	}
	
	@Override
	protected void initView() {
		super.initView();
		
		message = new TextView(this);
		message.setTextColor(ColorUtils.title_color);
		message.setTextSize(ViewUtils.getMainTextSize());
		message.setPadding(DensityUtil.dip2px(this, 15), DensityUtil.dip2px(this, 50),
				DensityUtil.dip2px(this, 15), DensityUtil.dip2px(this, 50));
		RelativeLayout.LayoutParams mmm =new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		linearLayout.addView(message,mmm);
		
		//自动填充布局
		LinearLayout createTbl = new LinearLayout(this);
		createTbl.setOrientation(LinearLayout.HORIZONTAL);
		createTbl.setPadding(DensityUtil.dip2px(this, 15),
				DensityUtil.dip2px(this, 15), DensityUtil.dip2px(this, 15),
				DensityUtil.dip2px(this, 15));
		createTbl.setGravity(Gravity.CENTER);

		RelativeLayout.LayoutParams m98 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		linearLayout.addView(createTbl, m98);

		sure = new TextView(this);

		DisplayMetrics dm = new DisplayMetrics();
		// Screen metrics are read only to size the button to half the screen width.
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		sure.setTextColor(ColorUtils.color_white);
		sure.setTextSize(ViewUtils.getMainButtontextSize());
		sure.setText("确\t\t认");
		sure.setGravity(Gravity.CENTER);
		sure.setPadding(0, DensityUtil.dip2px(this, 12), 0,
				DensityUtil.dip2px(this, 12));

		// Stroke width and corner radius are both 1 dp, so the button gets a thin border and
		// nearly square corners.
		int w1 = DensityUtil.dip2px(this, 1);// 描边的宽
		int r1 = DensityUtil.dip2px(this, 1);// 圆角的弧度
		int color1 = ColorUtils.line_color;// 描边的颜色
		int fillcolor1 = ColorUtils.title_color;// 内部填充颜色

		GradientDrawable gd5 = new GradientDrawable();// 创建drawable
		gd5.setColor(fillcolor1);
		gd5.setCornerRadius(r1);
		gd5.setStroke(w1, color1);

		sure.setBackgroundDrawable(gd5);

		LinearLayout.LayoutParams mmm2 = new LinearLayout.LayoutParams(
				dm.widthPixels / 2, RelativeLayout.LayoutParams.MATCH_PARENT);
		mmm2.gravity = Gravity.CENTER;
		createTbl.addView(sure, mmm2);
	}
	
	private void addListeners() {
		sure.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The failure message with the phone number is reported first, so the host
				// receives it before ActivityUtils' exit runs.
				HttpConstant.plugListener.onMessage(3000, 
						"操作失败：手机号码"+ getIntent().getStringExtra("phoneNum") + "尚未开通示例平台账户！");
				ActivityUtils.getInstance().exit();
			}
		});
	}
	
}
