/*
 * Shows the outcome of a bank-card change or an account opening on a screen built entirely in
 * code, then reports the result to the host through HttpConstant.plugListener. onCreate builds a
 * title bar, two message boxes and two buttons, fills their text from intent extras according to
 * resurt and flag_frist, and starts a two-second Mycount timer. The back button stays unclickable,
 * with the button_unclickable.png background, until that timer finishes. Pressing it reports code
 * 0 when resurt is 0 and 2000 otherwise, calls ActivityUtils exit and finishes. The next button
 * only finishes this screen, and the hardware back key is kept from Activity's default handling.
 */
package com.welveza.bet.plug.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AbsSpinner;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welveza.bet.plug.constant.HttpConstant;
import com.welveza.bet.plug.util.ActivityUtils;
import com.welveza.bet.plug.util.DensityUtil;
import com.welveza.bet.plug.util.IwtUtils;
import com.welveza.bet.plug.util.PhoneUtils;
import com.welveza.bet.plug.util.ViewUtils;

import java.io.IOException;
import java.io.InputStream;

public class ChannelChangeCardSuccessActivity extends Activity{
	private LinearLayout linearLayout;
	private TextView right;
	private TextView title;
	private String bankname;
	private String id_time;
	private String name;
	private String id;
	private String card_num;
	private String betUserId;
	/**
	 * Result code read from the intent, default 0. Value 0 is the success case, and 999, 1001,
	 * 1002 and 1003 select failure texts. It also decides which code the back button sends to
	 * plugListener.
	 */
	private int resurt;
	private Button next;
	private Button back;
	private TextView success_message;
	private TextView account_message;
	/**
	 * Intent extra, default false; selects which title and message set initDate uses.
	 */
	private boolean flag_frist;
	/**
	 * Read in initView and used only later by initDate, so initView has to run first.
	 */
	private String phonenum;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);//隐藏标题  
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);// 设置竖屏显示 
		linearLayout=new LinearLayout(this);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		linearLayout.setBackgroundColor(0xffECECEC);
		setContentView(linearLayout);
		// initView must come before initDate, which writes into the views initView creates and
		// uses the phonenum it reads. initCount follows both because Mycount.onFinish touches
		// back.
		initView();
		initDate();
		initCount();
		addListeners();
	}

	private void addListeners() {
		next.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Closes only this screen; plugListener is not notified and ActivityUtils exit is
				// not called.
				finish();
			}
		});
		back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// resurt 0 reports (0, success text). Every other value, including codes initDate
				// has no text for, reports 2000 with a cancel text.
				if(resurt==0){
					HttpConstant.plugListener.onMessage(0,"成功");
				}else{
					
					HttpConstant.plugListener.onMessage(2000,"取消");
				}
				// exit() runs before this activity's own finish().
				ActivityUtils.getInstance().exit();
				finish();
			}
		});
		// Setting the listener made back clickable again; it stays locked until Mycount ends.
		back.setClickable(false);
		
		
	}

	private void initCount() {
		 // Runs for 2000 ms with 1000 ms ticks, but onTick is empty, so only onFinish, after about
		 // two seconds, has an effect. It is created on the main thread, so its callbacks run
		 // there and may touch views.
		 Mycount mc = new Mycount(2000, 1000);
         mc.start();
		
	}

	private void initView() {
		Intent intent=getIntent();
		// Called first so the title bar becomes the first child of linearLayout, above the message
		// boxes.
		initTitle();
		success_message=new TextView(this);
		// Sizes are in dp and converted to pixels by DensityUtil. success_message becomes a white
		// box with 10 dp rounded corners, a 1 dp grey border and red text.
		int strokeWidth=DensityUtil.dip2px(this, 1);
		int corners=DensityUtil.dip2px(this, 10);
		int strokeColor=Color.parseColor("#b5b5b5");
		int fillColor=Color.parseColor("#ffffff");
		GradientDrawable gd=new GradientDrawable();
		gd.setColor(fillColor);
		gd.setCornerRadius(corners);
		gd.setStroke(strokeWidth, strokeColor);
		success_message.setBackgroundDrawable(gd);
		success_message.setPadding(DensityUtil.dip2px(this, 10), DensityUtil.dip2px(this, 10), DensityUtil.dip2px(this, 10), DensityUtil.dip2px(this, 10));
		success_message.setTextColor(0xffd11f1f);
		success_message.setTextSize(ViewUtils.getMainTextSize(this));
		success_message.setLineSpacing(DensityUtil.dip2px(this, 4), 1);
		LinearLayout.LayoutParams layoutParams1=new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		layoutParams1.setMargins(DensityUtil.dip2px(this, 10), DensityUtil.dip2px(this, 10), DensityUtil.dip2px(this, 10), 0);
		linearLayout.addView(success_message,layoutParams1);
		
		
		// Same box shape as success_message but with a yellow fill and border and dark grey text;
		// it holds the account details.
		account_message=new TextView(this);
		account_message.setTextColor(0xff434343);
		account_message.setTextSize(ViewUtils.getMainTextSize(this));
		account_message.setLineSpacing(DensityUtil.dip2px(this, 4), 1);
		int accountStrokeWidth=DensityUtil.dip2px(this, 1);
		int accountCorners=DensityUtil.dip2px(this, 10);
		int accountStrokeColor=Color.parseColor("#e5db55");
		int accountFillColor=Color.parseColor("#fffbcc");
		GradientDrawable drawable=new GradientDrawable();
		drawable.setColor(accountFillColor);
		drawable.setCornerRadius(accountCorners);
		drawable.setStroke(accountStrokeWidth, accountStrokeColor);
		account_message.setBackgroundDrawable(drawable);
		account_message.setPadding(DensityUtil.dip2px(this, 10), DensityUtil.dip2px(this, 10), DensityUtil.dip2px(this, 10), DensityUtil.dip2px(this, 10));
		LinearLayout.LayoutParams layoutParams11=new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		layoutParams11.setMargins(DensityUtil.dip2px(this, 10), DensityUtil.dip2px(this, 10), DensityUtil.dip2px(this, 10), 0);
		linearLayout.addView(account_message, layoutParams11);
		
		next=new Button(this);
		AssetManager am=getAssets();
		Drawable buttonBg=null;
		// If the asset cannot be opened, buttonBg stays null and next gets no background.
		try {
			InputStream inputStream=am.open("button_mormal.png");
			buttonBg=Drawable.createFromStream(inputStream, null);
			inputStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		next.setBackgroundDrawable(buttonBg);
		next.setTextColor(Color.WHITE);
		next.setTextSize(ViewUtils.getMainButtontextSize(this));
		next.setText("操作已完成");
		// Button width is half the screen width in pixels, e.g. 1080 gives 540, centred
		// horizontally with 10 dp margins.
		LinearLayout.LayoutParams l2=new LinearLayout.LayoutParams(PhoneUtils.getScreenWidth(this)/2,LayoutParams.WRAP_CONTENT);
		l2.gravity=Gravity.CENTER_HORIZONTAL;
		l2.setMargins(DensityUtil.dip2px(this, 10),DensityUtil.dip2px(this, 10), DensityUtil.dip2px(this, 10), DensityUtil.dip2px(this, 10));
		linearLayout.addView(next,l2);
		
		back=new Button(this);
		// If this open fails, buttonBg still holds the drawable loaded for next, and back is given that
		// same instance.
		try {
			InputStream inputStream=am.open("button_unclickable.png");
			buttonBg=Drawable.createFromStream(inputStream, null);
			inputStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		back.setBackgroundDrawable(buttonBg);
		back.setTextColor(Color.WHITE);
		back.setTextSize(ViewUtils.getMainButtontextSize(this));
		back.setText("完成");
		LinearLayout.LayoutParams l3=new LinearLayout.LayoutParams(PhoneUtils.getScreenWidth(this)/2, LayoutParams.WRAP_CONTENT);
		l3.gravity=Gravity.CENTER_HORIZONTAL;
		l3.setMargins(DensityUtil.dip2px(this, 10), DensityUtil.dip2px(this, 10), DensityUtil.dip2px(this, 10), DensityUtil.dip2px(this, 10));
		linearLayout.addView(back,l3);
		
		// Replaces the text set above; initDate replaces it again when resurt is 0, 999, 1001,
		// 1002 or 1003.
		next.setText("返回购彩应用");
		phonenum=intent.getStringExtra("phonenum");
		// Locked until Mycount.onFinish. addListeners has to lock it again after setting its
		// listener.
		back.setClickable(false);
	}

	private void initTitle() {
		RelativeLayout relativeLayout=new RelativeLayout(this);
		relativeLayout.setBackgroundColor(0xffd11f1f);
		relativeLayout.setPadding(DensityUtil.dip2px(this, 10), DensityUtil.dip2px(this, 10), DensityUtil.dip2px(this, 10), DensityUtil.dip2px(this, 10));
		
		title=new TextView(this);
		title.setTextColor(Color.WHITE);
		title.setTextSize(ViewUtils.getMainTitletextSize(this));
		RelativeLayout.LayoutParams layoutParams=new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT,RelativeLayout.TRUE);
		relativeLayout.addView(title, layoutParams);
		
		right=new TextView(this);
		AssetManager assetManager=getAssets();
		try {
			InputStream inputStream=null;
			// Picks the asset by screen width: below 720 the base image, 720 to 959 the _h image,
			// 960 and up the _x image, and a width of 0 or less falls back to the base. E.g. a
			// width of 800 loads deal_title_right_h.png.
			if(PhoneUtils.getScreenWidth(this)>0&&PhoneUtils.getScreenWidth(this)<720){
				inputStream=assetManager.open("deal_title_right.png");
			}else if(720<=PhoneUtils.getScreenWidth(this)&&PhoneUtils.getScreenWidth(this)<960){
				inputStream=assetManager.open("deal_title_right_h.png");
			}else if(960<=PhoneUtils.getScreenWidth(this)){
				inputStream=assetManager.open("deal_title_right_x.png");
			}else{
				inputStream=assetManager.open("deal_title_right.png");
			}
			Drawable d=Drawable.createFromStream(inputStream, null);
			inputStream.close();
			right.setBackgroundDrawable(d);
		} catch (IOException e) {
			e.printStackTrace();
		}
		right.setVisibility(View.VISIBLE);
		right.setText("");
		RelativeLayout.LayoutParams layoutParams1=new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutParams1.addRule(RelativeLayout.CENTER_VERTICAL,RelativeLayout.TRUE);
		// Placed at the parent's left edge and centred vertically, while title stays centred in
		// the bar.
		layoutParams1.addRule(RelativeLayout.ALIGN_PARENT_LEFT,RelativeLayout.TRUE);
		relativeLayout.addView(right,layoutParams1);
		
		LinearLayout.LayoutParams layoutParams11=new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		linearLayout.addView(relativeLayout, layoutParams11);
	}

	private void initDate() {
		Intent intent =getIntent();
		bankname = intent.getStringExtra("bankname");
		card_num = intent.getStringExtra("card_num");
		id = intent.getStringExtra("id");
		id_time = intent.getStringExtra("id_time");
		betUserId = intent.getStringExtra("betUserId");
		name = intent.getStringExtra("name");
		// If the extras are missing, resurt is 0 and flag_frist is false, which selects the
		// success text of the first branch. Missing bankname, name, id_time or betUserId values
		// appear as the text null in the concatenated messages.
		resurt = intent.getIntExtra("resurt", 0);
		flag_frist = intent.getBooleanExtra("flag_frist", false);
		if(!flag_frist){
			title.setText("修改积分换彩投注账户相关信息");
			// Only in this branch is the title shrunk to 16 sp.
			title.setTextSize(16);
			// Only 0, 1001 or 1002, 1003 and 999 set texts. Any other resurt leaves both message
			// boxes empty and next visible with its initView text.
			if(resurt==0){
				success_message.setText("手机号："+phonenum+"\n您已成功修改积分换彩投注账户关联的银行卡，信息如下：");
				next.setText("操作完成");
				// On success next is hidden, so the only way out is back, which unlocks when the
				// timer ends.
				next.setVisibility(View.GONE);
				// Card number and ID number pass through IwtUtils.stringReplace before display;
				// the other fields are shown as received.
				account_message.setText("开户行："+bankname+"\n银行卡号："+IwtUtils.stringReplace(card_num)+"\n开户姓名："+name+"\n身份证号："+IwtUtils.stringReplace(id)+"\n身份证有效期："+id_time+"\n您的积分换彩投注账户为"+betUserId+"。投注账户及对应密码是您兑付中奖奖金的一项凭证。");
			}else if(resurt==1001||resurt==1002){
				success_message.setText("手机号："+phonenum+"\n开通积分换彩投注账户失败(身份证认证失败)，请重新开通“操作”。开通信息如下：");
				next.setText("重新开通");
				account_message.setText("开户行："+bankname+"\n银行卡号："+IwtUtils.stringReplace(card_num)+"\n开户姓名："+name+"\n身份证号："+IwtUtils.stringReplace(id)+"\n身份证有效期："+id_time+"\n您的积分换彩投注账户为"+betUserId+"。投注账户及对应密码是您兑付中奖奖金的一项凭证。");
			}else if(resurt==1003){
				success_message.setText("手机号："+phonenum+"\n开通积分换彩投注账户失败(用户未满18岁)，请重新开通“操作”。开通信息如下：");
				next.setText("重新开通");
				account_message.setText("开户行："+bankname+"\n银行卡号："+IwtUtils.stringReplace(card_num)+"\n开户姓名："+name+"\n身份证号："+IwtUtils.stringReplace(id)+"\n身份证有效期："+id_time+"\n您的积分换彩投注账户为"+betUserId+"。投注账户及对应密码是您兑付中奖奖金的一项凭证。");
			}else if(resurt==999){
				success_message.setText("手机号："+phonenum+"\n开通积分换彩投注账户(身份证与姓名不一致)，请重新开通“操作”。开通信息如下：");
				next.setText("重新开通");
				account_message.setText("开户行："+bankname+"\n银行卡号："+IwtUtils.stringReplace(card_num)+"\n开户姓名："+name+"\n身份证号："+IwtUtils.stringReplace(id)+"\n身份证有效期："+id_time+"\n您的积分换彩投注账户为"+betUserId+"。投注账户及对应密码是您兑付中奖奖金的一项凭证。");
			}
			
		}else{
			title.setText("开通积分换彩投注账户");
			// Same resurt cases as the other branch; here the title keeps the size set in
			// initTitle.
			if(resurt==0){
				success_message.setText("手机号："+phonenum+"\n您已成功修改积分换彩投注账户关联的银行卡，信息如下：");
				next.setText("操作完成");
				next.setVisibility(View.GONE);
				account_message.setText("开户行："+bankname+"\n银行卡号："+IwtUtils.stringReplace(card_num)+"\n开户姓名："+name+"\n身份证号："+IwtUtils.stringReplace(id)+"\n身份证有效期："+id_time+"\n您的积分换彩投注账户为"+betUserId+"。投注账户及对应密码是您兑付中奖奖金的一项凭证。");
			}else if(resurt==1001||resurt==1002){
				success_message.setText("手机号："+phonenum+"\n开通积分换彩投注账户失败(身份证与姓名不一致)，请重新开通“操作”。开通信息如下：");
				next.setText("重新开通");
				account_message.setText("开户行："+bankname+"\n银行卡号："+IwtUtils.stringReplace(card_num)+"\n开户姓名："+name+"\n身份证号："+IwtUtils.stringReplace(id)+"\n身份证有效期："+id_time+"\n您的积分换彩投注账户为"+betUserId+"。投注账户及对应密码是您兑付中奖奖金的一项凭证。");
			}else if(resurt==1003){
				success_message.setText("手机号："+phonenum+"\n开通积分换彩投注账户(用户未满18岁)，请重新开通“操作”。开通信息如下：");
				next.setText("重新开通");
				account_message.setText("开户行："+bankname+"\n银行卡号："+IwtUtils.stringReplace(card_num)+"\n开户姓名："+name+"\n身份证号："+IwtUtils.stringReplace(id)+"\n身份证有效期："+id_time+"\n您的积分换彩投注账户为"+betUserId+"。投注账户及对应密码是您兑付中奖奖金的一项凭证。");
			}else if(resurt==999){
				success_message.setText("手机号："+phonenum+"\n开通积分换彩投注账户(身份证与姓名不一致)，请重新开通“操作”。开通信息如下：");
				next.setText("重新开通");
				account_message.setText("开户行："+bankname+"\n银行卡号："+IwtUtils.stringReplace(card_num)+"\n开户姓名："+name+"\n身份证号："+IwtUtils.stringReplace(id)+"\n身份证有效期："+id_time+"\n您的积分换彩投注账户为"+betUserId+"。投注账户及对应密码是您兑付中奖奖金的一项凭证。");
			}
		
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is not passed to Activity.onKeyDown, where the default back handling
		// starts; every other key is.
		if(KeyEvent.KEYCODE_BACK==keyCode){
			
			return  false;
		}else{
			return  super.onKeyDown(keyCode, event);
		}
	}
	 /**
	  * Walks a view tree and drops drawable references. It clears the background's callback,
	  * empties any ImageView's drawable, and recurses into ViewGroup children. A null view is
	  * ignored.
	  */
	 protected void unbindDrawables(View view) {
	        if (view != null) {
	            if (view.getBackground() != null) {
	                view.getBackground().setCallback(null);
	            }
	            if (view instanceof ImageView) {
	                ((ImageView)view).setImageDrawable(null);
	            }
	            // AdapterView subclasses are neither descended into nor emptied.
	            if (view instanceof ViewGroup&&!(view instanceof AdapterView)) {
	                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
	                    unbindDrawables(((ViewGroup) view).getChildAt(i));
	                }
	                if (!(view instanceof AbsSpinner)&&!(view instanceof AbsListView)) {
	                    ((ViewGroup) view).removeAllViews();
	                }
	            }
	        }
	    }

	    @Override
		protected void onDestroy() {
			// All three are single views, so only their background callbacks are cleared; the
			// layouts holding them are not walked.
			unbindDrawables(right);
			unbindDrawables(back);
			unbindDrawables(next);
			super.onDestroy();
		}
	    class Mycount extends CountDownTimer {  
        
        public Mycount(long millisInFuture, long countDownInterval) {  
            super(millisInFuture, countDownInterval);  
        }  
        
		  
        @Override  
        public void onFinish() {//计时完毕时触发  
        	 // Gives back the button_mormal.png background and makes it clickable. If the asset
        	 // cannot be opened, d stays null and back is still enabled, just without a
        	 // background.
        	 AssetManager am1=getAssets();
     		Drawable d=null;
     		try {
     			InputStream inputStream=am1.open("button_mormal.png");
     			d=Drawable.createFromStream(inputStream, null);
     			inputStream.close();
     			
     		} catch (IOException e) {
     			e.printStackTrace();
     		}
     		back.setBackgroundDrawable(d);
     		back.setClickable(true);
        }  
          
        @Override  
        public void onTick(long millisUntilFinished){
            
        }  
    } 
}
