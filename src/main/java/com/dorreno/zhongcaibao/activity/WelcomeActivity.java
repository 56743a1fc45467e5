/*
 * Shows a full-screen welcome image for a fixed time and then decides whether to move on to
 * LandingActivity. The opacity animation is a timer: when it ends, a changed app version code sets
 * the stored sign-in flag and records the new code. The screen then moves on and finishes only if
 * that flag is set.
 */
package com.dorreno.zhongcaibao.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.dorreno.zhongcaibao.R;
import com.dorreno.zhongcaibao.bean.MyAppInfo;
import com.dorreno.zhongcaibao.util.PhoneUtils;
import com.dorreno.zhongcaibao.util.PreferenceUtil;

public class WelcomeActivity extends Activity {
	private ImageView welcome_image; 
	private AlphaAnimation aa; 
	private PreferenceUtil mPreferencesUtil;
	private Intent intent;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The window feature must be requested before setContentView, or Android rejects the
		// request.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_welcome);
		mPreferencesUtil = new PreferenceUtil(this);
		// 初始化 DeviceId
		PhoneUtils.setDeviceId(PhoneUtils.GetDeviceId(this));
		
		// Must run before initView, which starts aa; in the other order aa would still be null.
		initAnimation();
		initView();
	}
	
	/**
	* 读取登录标记
	* @return boolean (true 已经登陆过 ； false 首次登陆)
	*/
	private boolean isFirstInstall(){
		// Returns the stored flag as is; a true value is what lets onAnimationEnd move on.
		return mPreferencesUtil.getSignInFlag();
	}
	
	private boolean isNewVersion(){
		Log.i("info", MyAppInfo.getVerCode(this)+"=================");
		Log.i("info", mPreferencesUtil.getOldVersion()+"=================");
		return MyAppInfo.isNew(MyAppInfo.getVerCode(this), mPreferencesUtil.getOldVersion());
	}
	
	private void initView(){
		welcome_image = (ImageView) findViewById(R.id.welcome_image);
		welcome_image.startAnimation(aa);
	}
	
	private void initAnimation(){
		// Going from alpha 1 to 1 leaves the image unchanged, so the 1500 ms animation acts only
		// as a delay.
		aa = new AlphaAnimation(1,1);
		aa.setDuration(1500);
		aa.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			@Override
			public void onAnimationEnd(Animation animation) {
				// 新版本：记录登录标记和当前版本号
				if(isNewVersion()){
					mPreferencesUtil.setSignInFlag(true);
					mPreferencesUtil.setOldVersion(MyAppInfo.getVerCode(WelcomeActivity.this));
				}
					
				// With the flag unset, nothing else happens here and the user stays on the welcome
				// screen.
				if(isFirstInstall()){
					gotoLandingActivity();
				}
			}
		});
	}

	private void gotoLandingActivity(){
		intent = new Intent(this, LandingActivity.class);
		startActivity(intent);
		// Finishing removes the welcome screen from the back stack, so Back from LandingActivity
		// does not return here.
		finish();
	}
}
