/*
 * Base screen that registers itself with ActivityUtils on create and unregisters on destroy, locks
 * the screen to portrait, and sets a vertical root linearLayout as its content view. onCreate then
 * calls the overridable initView, which adds a TitleView bar built from title and isBack.
 * Subclasses set those fields before calling super.onCreate, and call super.initView before adding
 * their own views below the bar.
 */
package com.welveza.bet.plug.activity;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.welveza.bet.plug.util.ActivityUtils;
import com.welveza.bet.plug.util.ColorUtils;
import com.welveza.bet.plug.view.TitleView;

public class LottoMagicBaseActivity extends Activity {
	protected LinearLayout linearLayout;
	protected String title;
	protected boolean isBack;
	protected ImageView back; 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityUtils.getInstance().addActivity(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		initParent();
		initView();
	}

	private void initParent(){
		linearLayout = new LinearLayout(this);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		linearLayout.setBackgroundColor(ColorUtils.background_color);
		setContentView(linearLayout);
	}
	protected void initView() {
		back = new ImageView(this);
		// title部分
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		linearLayout.addView(TitleView.getTitle(this, title,back,isBack), layoutParams);
	}
	protected void onDestroy() {
		ActivityUtils.getInstance().removeActivity(this);
		super.onDestroy();
	}
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Returning false for the back key never reaches super.onKeyDown, so Activity's
			// default back handling is not started from this event.
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
}
