/*
 * Shows the outcome of opening or rebinding a points betting account, with the whole layout built
 * in code, and lets the user leave through one of two buttons. onCreate builds the title bar, two
 * message panels and two buttons, then fills the text from intent extras according to the result
 * code resurt. It then starts a two-second timer and attaches the click handlers. The finish
 * button stays disabled until the timer gives it the normal background and enables it. Its handler
 * reports straight to HttpConstant.plugListener, opens RegistResultActivity, or on success posts a
 * channel-order confirmation and forwards the server's code to the same listener.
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.welveza.bet.plug.constant.BusinessConstant;
import com.welveza.bet.plug.constant.HttpConstant;
import com.welveza.bet.plug.util.ActivityUtils;
import com.welveza.bet.plug.util.DensityUtil;
import com.welveza.bet.plug.util.HttpUtils;
import com.welveza.bet.plug.util.IwtUtils;
import com.welveza.bet.plug.util.LoadUtils;
import com.welveza.bet.plug.util.LottoRequestJsonUtil;
import com.welveza.bet.plug.util.LottoResponseJsonUtil;
import com.welveza.bet.plug.util.PhoneUtils;
import com.welveza.bet.plug.util.ViewUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.UUID;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;

/**
 * 开通积分投注账户成功页面
 */
public class ChannelRelateCardSuccessActivity extends Activity {
	
	/**
	 * Root vertical container. Every view, including the title bar added first by initTitle, is
	 * stacked into it in creation order.
	 */
	private LinearLayout linearLayout;
	/**
	 * next is the button labelled as operation done, which only finishes this screen; back is the
	 * button labelled as finish, which holds the real exit logic and is locked until Mycount ends.
	 */
	private Button next,back;
	private TextView right,title,success_message,account_message;
	/**
	 * Values copied from intent extras, used only to compose the two message texts; phonenum is
	 * read in initView, the rest in initDate.
	 */
	private String phonenum,bankname,card_num,id,id_time,betUserId,password,name;
	/**
	 * Same object as getIntent(), so the cancel path in the back handler mutates and re-sends the
	 * incoming intent with all its extras.
	 */
	private Intent intent;
	/**
	 * Result code from the "resurt" extra, defaulting to 0 when absent. 0 takes the success paths;
	 * 999, 1001, 1002 and 1003 each select a failure text in initDate.
	 */
	private int resurt;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must precede setContentView, since window features cannot be requested once content is
		// set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		linearLayout=new LinearLayout(this);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		linearLayout.setBackgroundColor(Color.rgb(236, 236, 236));
		setContentView(linearLayout);
		// initView must run before initDate, because initView assigns intent and creates the
		// TextViews and the next button that initDate writes into.
		initView();
		initDate();
		initCount();
		addListeners();
		
	};
	
	/**
	 * Called last in onCreate, after the timer has started, so back is re-locked right after its
	 * listener is attached.
	 */
	private void addListeners(){
		// Only closes this activity; no listener message is sent and the activity stack is not
		// exited.
		next.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//操作完成
				ChannelRelateCardSuccessActivity.this.finish();
			}
		});
		back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// The "busy" extra equal to "query" means no confirmation request is made; the
				// result goes straight to the plug listener and all tracked activities are closed.
				if("query".equals(getIntent().getStringExtra("busy"))){
					// resurt 0 reports code 0; any other value, for example 1003, reports code
					// 2000 with the cancel text.
					if(resurt==0){
						HttpConstant.plugListener.onMessage(0, "成功");
						ActivityUtils.getInstance().exit();
						ChannelRelateCardSuccessActivity.this.finish();
					}else{
						HttpConstant.plugListener.onMessage(2000, "取消");
						ActivityUtils.getInstance().exit();
						ChannelRelateCardSuccessActivity.this.finish();
					}
				}else{
					
					//完成：成功时请求确认接口，否则跳转到结果页
					if(resurt==0){
						// Success outside query mode posts the confirmation. The activity stays
						// open until the response arrives, and on network failure it stays so the
						// user can tap again.
						saveSuccess(getIntent().getStringExtra("channelOrderOid"),getIntent().getStringExtra("channelId"));
					}else{
						// Sends the received intent on with flag=cancel, so RegistResultActivity
						// gets every original extra as well.
						intent.setClass(ChannelRelateCardSuccessActivity.this, RegistResultActivity.class);
						intent.putExtra("flag", "cancel");
						startActivity(intent);
						ChannelRelateCardSuccessActivity.this.finish();
					}
				}
				
			}
		});
		// Setting the listener made back clickable again; it stays locked until Mycount ends.
		back.setClickable(false);
	}
	
	
	private void initCount(){
		// 2000 ms total with a 1000 ms tick; only onFinish does any work, so back unlocks after
		// about two seconds.
		Mycount mc=new Mycount(2000, 1000);
		mc.start();
	}
	/**
	 * Inner class so onFinish can reach the activity's back field and assets.
	 */
	class Mycount extends CountDownTimer{

		public Mycount( long millisInFuture,
				 long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			InputStream ims;
			AssetManager assetManager = getAssets();
			Drawable next_bg = null;
			try {
				ims = assetManager.open("button_mormal.png");
				next_bg = Drawable.createFromStream(ims,null);
				ims.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			back.setBackgroundDrawable(next_bg);
			back.setClickable(true);
		}
		@Override
		public void onTick(long millisUntilFinished) {
			
			
		}
		
	}
	
	/**初始化控件以及布局*/
	private void initView(){
		
		// Cached here rather than in initDate because initDate runs after this and reads from the
		// field.
		intent=getIntent();
		initTitle();
		
		success_message= new TextView(this);
		// Converted from dp so the border and corner radius keep the same physical size across
		// screen densities.
		int strokeWidth = DensityUtil.dip2px(this, 1F); 
        int roundRadius = DensityUtil.dip2px(this, 10F); // 10dp 圆角半径 
        int strokeColor = Color.parseColor("#b5b5b5"); 
        int fillColor = Color.parseColor("#ffffff"); 
        GradientDrawable gd = new GradientDrawable(); 
        gd.setColor(fillColor); 
        gd.setCornerRadius(roundRadius); 
        gd.setStroke(strokeWidth, strokeColor); 
        success_message.setBackgroundDrawable(gd);
		success_message.setPadding(DensityUtil.dip2px(this, 10), DensityUtil.dip2px(this, 10), DensityUtil.dip2px(this, 10), DensityUtil.dip2px(this, 10));
		success_message.setTextColor(Color.rgb(209, 31, 31));
		success_message.setTextSize(ViewUtils.getMainTextSize(this));
		success_message.setLineSpacing(DensityUtil.dip2px(this, 4), 1F);
		LinearLayout.LayoutParams success_messageParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		success_messageParams.setMargins(DensityUtil.dip2px(this, 10), DensityUtil.dip2px(this, 10), DensityUtil.dip2px(this, 10), 0);
		linearLayout.addView(success_message, success_messageParams);
		
		account_message= new TextView(this);
		account_message.setTextColor(Color.rgb(67, 67, 67));
		account_message.setTextSize(ViewUtils.getMainTextSize(this));
		int account_messageStrokeWidth = DensityUtil.dip2px(this, 1F); 
		int account_messageRoundRadius = DensityUtil.dip2px(this, 10F); // 10dp 圆角半径 
        int account_messageStrokeColor = Color.parseColor("#e5db55"); 
        int account_messageFillColor = Color.parseColor("#fffbcc"); 
        GradientDrawable accountGd = new GradientDrawable(); 
        accountGd.setColor(account_messageFillColor); 
        accountGd.setCornerRadius(account_messageRoundRadius); 
        accountGd.setStroke(account_messageStrokeWidth, account_messageStrokeColor); 
        account_message.setBackgroundDrawable(accountGd);
        account_message.setPadding(DensityUtil.dip2px(this, 10), DensityUtil.dip2px(this, 10), DensityUtil.dip2px(this, 10), DensityUtil.dip2px(this, 10));
        account_message.setLineSpacing(DensityUtil.dip2px(this, 4), 1F);
		LinearLayout.LayoutParams account_messageParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		account_messageParams.setMargins(DensityUtil.dip2px(this, 10), DensityUtil.dip2px(this, 10), DensityUtil.dip2px(this, 10), 0);
		linearLayout.addView(account_message, account_messageParams);
		
		
		// The asset stream is opened, decoded and closed immediately. On IOException the drawable
		// is null and the button simply has no background image.
		next= new Button(this);
		InputStream ims;
		AssetManager assetManager = getAssets();
		Drawable next_bg = null;
		try {
			ims = assetManager.open("button_mormal.png");
			next_bg = Drawable.createFromStream(ims,null);
			ims.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		next.setBackgroundDrawable(next_bg);
		next.setTextColor(Color.WHITE);
		next.setTextSize(ViewUtils.getMainButtontextSize(this));
		next.setText("操作已完成");
		// Width is half the screen width from PhoneUtils, so on a 720-pixel-wide screen each
		// button is 360 pixels wide.
		LinearLayout.LayoutParams nextParams = new LinearLayout.LayoutParams(PhoneUtils.getScreenWidth(this)  / 2, LinearLayout.LayoutParams.WRAP_CONTENT);
		nextParams.gravity=Gravity.CENTER_HORIZONTAL;
		nextParams.setMargins(DensityUtil.dip2px(this, 10), DensityUtil.dip2px(this, 10), DensityUtil.dip2px(this, 10), DensityUtil.dip2px(this, 10));
		linearLayout.addView(next, nextParams);
		
		back= new Button(this);
		try {
			// Reuses ims and next_bg from the next button. back starts with the greyed asset until
			// Mycount.onFinish replaces it.
			ims = assetManager.open("button_unclickable.png");
			next_bg = Drawable.createFromStream(ims,null);
			ims.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		back.setBackgroundDrawable(next_bg);
		back.setTextColor(Color.WHITE);
		back.setTextSize(ViewUtils.getMainButtontextSize(this));
		back.setText("完成");
		LinearLayout.LayoutParams backParams = new LinearLayout.LayoutParams(PhoneUtils.getScreenWidth(this) /2 ,LinearLayout.LayoutParams.WRAP_CONTENT);
		backParams.gravity=Gravity.CENTER_HORIZONTAL;
		backParams.setMargins(DensityUtil.dip2px(this, 10), DensityUtil.dip2px(this, 10), DensityUtil.dip2px(this, 10), DensityUtil.dip2px(this, 10));
		linearLayout.addView(back, backParams);
		
	
		// Read here so initDate can include the phone number in every message variant.
		phonenum=intent.getStringExtra("phonenum");
		
		// Disabled from creation so a tap cannot fire before addListeners and the timer have run.
		back.setClickable(false);
	}
	/**初始化标题*/
	private void initTitle(){
		RelativeLayout relativeLayout=new RelativeLayout(this);
		relativeLayout.setBackgroundColor(Color.rgb(209, 31, 31));
		relativeLayout.setPadding(DensityUtil.dip2px(this, 10), DensityUtil.dip2px(this, 10), DensityUtil.dip2px(this, 10), DensityUtil.dip2px(this, 10));
		title=new TextView(this);
		title.setTextColor(Color.WHITE);
		title.setTextSize(ViewUtils.getMainTitletextSize(this));
		title.setText("开通积分换彩投注账户");
		RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);  
		titleParams.addRule(RelativeLayout.CENTER_IN_PARENT,RelativeLayout.TRUE);
        relativeLayout.addView(title, titleParams);
		
        right = new TextView(this);
		
		
		//按屏幕宽度选择标题图标
		InputStream ims; 
		AssetManager assetManager = getAssets(); 
		try {
			// Picks an icon asset by screen width: for example a width of 800 falls into the 720
			// to 959 band and loads the _h file, while 1080 loads the _x file.
			if(PhoneUtils.getScreenWidth(this)>0&&PhoneUtils.getScreenWidth(this)<720){
				ims = assetManager.open("deal_title_right.png");
				
			}else if(720<=PhoneUtils.getScreenWidth(this)&&PhoneUtils.getScreenWidth(this)<960){
				ims = assetManager.open("deal_title_right_h.png");
				
			}else if(960<=PhoneUtils.getScreenWidth(this)){
				ims = assetManager.open("deal_title_right_x.png");

			}else{
				// Only reached when the reported width is 0 or negative; it falls back to the
				// smallest icon.
				ims = assetManager.open("deal_title_right.png");
				
			}
			// On IOException the background is never set, but right is still added to the title
			// bar.
			Drawable	 d = Drawable.createFromStream(ims,null);
			ims.close();
			right.setBackgroundDrawable(d);
		}catch (IOException e1) {
			e1.printStackTrace();
		}
		
		right.setVisibility(View.VISIBLE);
		right.setText("");
		RelativeLayout.LayoutParams rightParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
		rightParams.addRule(RelativeLayout.CENTER_VERTICAL,RelativeLayout.TRUE);
		rightParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT,RelativeLayout.TRUE);
		relativeLayout.addView(right, rightParams);
		
		LinearLayout.LayoutParams relativeLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		linearLayout.addView(relativeLayout, relativeLayoutParams);
	}
	
	/**初始化信息*/
	@SuppressWarnings("deprecation")
	private void initDate(){
		// Missing extras become null, and null is concatenated into the message as the text
		// "null".
		bankname=intent.getStringExtra("bankname");
		card_num=intent.getStringExtra("card_num");
		id=intent.getStringExtra("id");
		id_time=intent.getStringExtra("id_time");
		betUserId=intent.getStringExtra("betUserId");
		password=intent.getStringExtra("password");
		name=intent.getStringExtra("name");
		// The absent-extra default of 0 makes a missing code look like success.
		resurt=intent.getIntExtra("resurt", 0);
		// Hands the bet account id to the shared ActivityUtils instance before any text is built,
		// whatever the result code.
		ActivityUtils.getInstance().setBetAccountId(betUserId);
		// The literal string "null" is treated like a missing password, so a password sent as
		// "null" falls into the no-password branch.
		if(null!=password&&!("null").equals(password)){
			//有密码时显示账户密码
			
			if(resurt==0){
				success_message.setText("手机号："+phonenum+"\n您已成功开通积分换彩投注账户，开通信息如下：");
				next.setText("操作完成");
				// On success next is hidden, leaving only back; in failure branches next stays
				// visible, is relabelled, and still only closes this screen.
				next.setVisibility(View.GONE);
				account_message.setText("开户行："+bankname+"\n银行卡号："+IwtUtils.stringReplace(card_num)+
						"\n开户姓名："+name+
						"\n身份证号："+IwtUtils.stringReplace(id)+"\n身份证有效期："+id_time+
						"\n您的积分换彩投注账户为"+betUserId+",账户密码"+password+"。投注账户和密码是您兑付中奖奖金的一项凭证，请妥善保管。");
			}else if(resurt==1001||resurt==1002){
				// Codes 1001 and 1002 share one text. A code outside 0, 999 and 1001 to 1003, such
				// as 1004, matches no branch, so both panels stay empty and next keeps its initial
				// label.
				success_message.setText("手机号："+phonenum+"\n开通积分换彩投注账户失败(身份证与姓名不一致)，请重新开通“操作”。开通信息如下：");
				next.setText("重新开通");
				account_message.setText("开户行："+bankname+"\n银行卡号："+IwtUtils.stringReplace(card_num)+
						"\n开户姓名："+name+
						"\n身份证号："+IwtUtils.stringReplace(id)+"\n身份证有效期："+id_time+
						"\n您的积分换彩投注账户为"+betUserId+",账户密码"+password+"。投注账户和密码是您兑付中奖奖金的一项凭证，请妥善保管。");
			}else if(resurt==1003){
				success_message.setText("手机号："+phonenum+"\n开通积分换彩投注账户(用户未满18岁)，请重新开通“操作”。开通信息如下：");
				next.setText("重新开通");
				account_message.setText("开户行："+bankname+"\n银行卡号："+IwtUtils.stringReplace(card_num)+
						"\n开户姓名："+name+
						"\n身份证号："+IwtUtils.stringReplace(id)+"\n身份证有效期："+id_time+
						"\n您的积分换彩投注账户为"+betUserId+",账户密码"+password+"。投注账户和密码是您兑付中奖奖金的一项凭证，请妥善保管。");
			}else if(resurt==999){
				success_message.setText("手机号："+phonenum+"\n开通积分换彩投注账户(身份证与姓名不一致)，请重新开通“操作”。开通信息如下：");
				next.setText("重新开通");
				account_message.setText("开户行："+bankname+"\n银行卡号："+IwtUtils.stringReplace(card_num)+
						"\n开户姓名："+name+
						"\n身份证号："+IwtUtils.stringReplace(id)+"\n身份证有效期："+id_time+
						"\n您的积分换彩投注账户为"+betUserId+",账户密码"+password+"。投注账户和密码是您兑付中奖奖金的一项凭证，请妥善保管。");
			}
			
		}else{
			//无密码时不显示账户密码
			if(resurt==0){
				// Without a password the success text describes a bank card rebinding rather than
				// a new account.
				success_message.setText("手机号："+phonenum+"\n您已成功修改积分换彩投注账户关联的银行卡，信息如下：");
				next.setText("操作完成");
				next.setVisibility(View.GONE);
				account_message.setText("开户行："+bankname+"\n银行卡号："+IwtUtils.stringReplace(card_num)+
						"\n开户姓名："+name+
						"\n身份证号："+IwtUtils.stringReplace(id)+"\n身份证有效期："+id_time+
						"\n您的积分换彩投注账户为"+betUserId+"。投注账户及对应密码是您兑付中奖奖金的一项凭证。");
			}else if(resurt==1001||resurt==1002){
				success_message.setText("手机号："+phonenum+"\n开通积分换彩投注账户失败(身份证认证失败)，请重新开通“操作”。开通信息如下：");
				next.setText("重新开通");
				account_message.setText("开户行："+bankname+"\n银行卡号："+IwtUtils.stringReplace(card_num)+
						"\n开户姓名："+name+
						"\n身份证号："+IwtUtils.stringReplace(id)+"\n身份证有效期："+id_time+
						"\n您的积分换彩投注账户为"+betUserId+"。投注账户及对应密码是您兑付中奖奖金的一项凭证。");
			}else if(resurt==1003){
				success_message.setText("手机号："+phonenum+"\n开通积分换彩投注账户失败(用户未满18岁)，请重新开通“操作”。开通信息如下：");
				next.setText("重新开通");
				account_message.setText("开户行："+bankname+"\n银行卡号："+IwtUtils.stringReplace(card_num)+
						"\n开户姓名："+name+
						"\n身份证号："+IwtUtils.stringReplace(id)+"\n身份证有效期："+id_time+
						"\n您的积分换彩投注账户为"+betUserId+"。投注账户及对应密码是您兑付中奖奖金的一项凭证。");
			}else if(resurt==999){
				success_message.setText("手机号："+phonenum+"\n开通积分换彩投注账户(身份证与姓名不一致)，请重新开通“操作”。开通信息如下：");
				next.setText("重新开通");
				account_message.setText("开户行："+bankname+"\n银行卡号："+IwtUtils.stringReplace(card_num)+
						"\n开户姓名："+name+
						"\n身份证号："+IwtUtils.stringReplace(id)+"\n身份证有效期："+id_time+
						"\n您的积分换彩投注账户为"+betUserId+"。投注账户及对应密码是您兑付中奖奖金的一项凭证。");
			}
			
		}
	}

	/**屏蔽系统返回按钮*/
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consuming nothing and returning false here means the hardware back key never reaches
		// Activity's default handling, so this screen can only be left through its buttons or the
		// network callback.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	
	/**成功 交易确认*/
	private void saveSuccess(String channelOrderOid,String channelId){
		// Shows a loading indicator. It is dismissed in the handler's onFinish, or in the catch
		// block if the request is never sent.
		LoadUtils.showLoad(this);
		
		final JSONObject json = new JSONObject();
		// Request body fields; either extra may be null if the intent lacked it.
		json.put("channelId", channelId);
		json.put("channelOrderOid", channelOrderOid);
		HttpEntity entity;
		try {
			// Wraps the body with the confirmChannelOrder business code and a fresh random UUID
			// per call, so each tap sends a distinct request id.
			entity = new StringEntity(LottoRequestJsonUtil.all(
					BusinessConstant.confirmChannelOrder, UUID.randomUUID()
							.toString(), json, this));
		
			// The JSON text is posted with content type text/plain to the confirm-channel-order
			// URL from HttpConstant.
			HttpUtils.getHttpClient().post(this, HttpConstant.CYWX_APP_CONFIRMCHANNELORDER,
					entity, "text/plain", new JsonHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode,
								org.apache.http.Header[] headers,
								org.json.JSONObject response) {
							// Maps the server's code to the listener: 0 and 1000 pass the response
							// body, any code above 1000 passes through with the message text, and
							// everything else is reported as 3000.
							if (LottoResponseJsonUtil.jsonToSendcode(response) == 0) {
								HttpConstant.plugListener.onMessage(0, LottoResponseJsonUtil.jsonToBody(response));
								
							} else if(1000 == LottoResponseJsonUtil.jsonToSendcode(response)){
								HttpConstant.plugListener.onMessage(1000, LottoResponseJsonUtil.jsonToBody(response));
								
							}else if(LottoResponseJsonUtil.jsonToSendcode(response)>1000){
								// For example, a server code of 1005 reaches the listener as 1005
								// with the server's message, not the body.
								HttpConstant.plugListener.onMessage(LottoResponseJsonUtil.jsonToSendcode(response), LottoResponseJsonUtil.jsonToMessage(response));
								
							}else {
								// Catches negative codes and 1 to 999, such as 500, which become
								// 3000 with the server message after a failure prefix.
								HttpConstant.plugListener.onMessage(3000, "操作失败："
											+ LottoResponseJsonUtil.jsonToMessage(response));
								
							}
							// Whatever the code, a parsed response ends the flow: this activity
							// finishes and every tracked activity is exited.
							ChannelRelateCardSuccessActivity.this.finish();
							ActivityUtils.getInstance().exit();
							super.onSuccess(statusCode, headers, response);
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								String responseString, Throwable throwable) {
							// All three failure overloads only show a retry toast; back stays
							// enabled, so the user can send the confirmation again.
							Toast.makeText(ChannelRelateCardSuccessActivity.this, "网络异常请重试", Toast.LENGTH_SHORT).show();
							super.onFailure(statusCode, headers, responseString, throwable);
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								Throwable throwable, JSONArray errorResponse) {
							Toast.makeText(ChannelRelateCardSuccessActivity.this, "网络异常请重试", Toast.LENGTH_SHORT).show();
							super.onFailure(statusCode, headers, throwable,
									errorResponse);
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								Throwable throwable,
								org.json.JSONObject errorResponse) {
							Toast.makeText(ChannelRelateCardSuccessActivity.this, "网络异常请重试", Toast.LENGTH_SHORT).show();
							super.onFailure(statusCode, headers, throwable,
									errorResponse);
						}

						@Override
						public void onFinish() {
							// Runs after success or failure, so the loader is dismissed once for
							// each request that was sent.
							LoadUtils.dismissLoad();
							super.onFinish();
						}

					});
		} catch (Exception e) {
			// Reached when building the entity or starting the post throws, for example on an
			// unsupported encoding; no listener message is sent.
			LoadUtils.dismissLoad();
			e.printStackTrace();
		}
	}
	
	/**回收无用VIEW内存*/
	protected void unbindDrawables(View view) {
		// Recursively detaches drawables: it clears each background's callback, clears the image
		// of an ImageView, and descends into ViewGroup children.
		if (view !=null) {
			if (view.getBackground() != null) {
				view.getBackground().setCallback(null);
			}
			if (view instanceof ImageView) {
				ImageView imageView = (ImageView) view;
				imageView.setImageDrawable(null);
			}
			// AdapterView subclasses are not recursed into, since their children are managed by an
			// adapter.
			if (view instanceof ViewGroup && !(view instanceof AdapterView)) {
				for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
					unbindDrawables(((ViewGroup) view).getChildAt(i));
				}
				// After recursion, the children of ordinary ViewGroups are removed so the tree no
				// longer holds them.
				if (!(view instanceof AbsSpinner)&& !(view instanceof AbsListView)) {
						((ViewGroup) view).removeAllViews();
				}
				}
		}
		}
	@Override
	protected void onDestroy() {
		// Only these three views are released. They are leaf views, so only their background
		// callbacks are cleared; the layouts and message panels are not visited.
		unbindDrawables(right);
		unbindDrawables(next);
		unbindDrawables(back);
		super.onDestroy();
	}
}
