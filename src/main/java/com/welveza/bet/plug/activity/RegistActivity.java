/*
 * Builds a registration screen in code that collects an SMS code and a password typed twice, then
 * submits them with channel data from the launching intent. The phone number, channelId and
 * channelOrderOid all come from intent extras, and on success the same intent is passed on to
 * RegistResultActivity. Sending a code starts a 90 second Mycount that locks the send button, and
 * onDestroy cancels it. Every server call is a text/plain POST whose body LottoRequestJsonUtil.all
 * wraps with a business constant and a fresh random UUID string. The loading indicator shown
 * before each call is dismissed in onFinish or in the catch.
 */
package com.welveza.bet.plug.activity;

import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.welveza.bet.plug.constant.BusinessConstant;
import com.welveza.bet.plug.constant.HttpConstant;
import com.welveza.bet.plug.enercy.MD5;
import com.welveza.bet.plug.util.ColorUtils;
import com.welveza.bet.plug.util.DensityUtil;
import com.welveza.bet.plug.util.HttpUtils;
import com.welveza.bet.plug.util.LoadUtils;
import com.welveza.bet.plug.util.LottoRequestJsonUtil;
import com.welveza.bet.plug.util.LottoResponseJsonUtil;
import com.welveza.bet.plug.util.PhoneUtils;
import com.welveza.bet.plug.view.ButtonView;
import com.welveza.bet.plug.view.CheckBoxView;
import com.welveza.bet.plug.view.EdittextView;
import com.welveza.bet.plug.view.LineView;

import java.io.IOException;
import java.io.InputStream;
import java.util.UUID;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;

/**
 * 注册页面
 */
public class RegistActivity extends LottoMagicBaseActivity {

	private EditText phoneNum;
	private EditText verifyCode;
	private EditText password;
	private EditText confirm_password;
	private CheckBox checkBox;
	private TextView cancel;
	private TextView sure;
	private TextView get_sms;
	private TextView procral;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Both are assigned before super.onCreate, and initData and addListeners come after it
		// because they read views that initView creates.
		isBack = false;
		title = "注册账户";
		super.onCreate(savedInstanceState);
		initData();
		addListeners();
	}
	private void initData() {
		// Fills the phone field for display; loadMsg and getSms read the phone from this same
		// extra, not from the field.
		phoneNum.setText(getIntent().getStringExtra("phoneNum"));
	}
	@Override
	protected void initView() {
		super.initView();
		LineView.AddLine(linearLayout, 0, this, DensityUtil.dip2px(this, 10));
		LinearLayout ll=new LinearLayout(this);
		ll.setOrientation(LinearLayout.VERTICAL);
		ll.setBackgroundColor(ColorUtils.color_white);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		linearLayout.addView(ll, params);//具体输入操作内容
		phoneNum = new EditText(this);
		RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		ll.addView(EdittextView.getEdittextFrame("手机号码", this, phoneNum),params1);
		LineView.AddLine(ll,DensityUtil.dip2px(this, 15), this, 0);
		verifyCode = new EditText(this);
		// Numeric keyboard and a 6 character cap for the SMS code; checkLocal only rejects an
		// empty code, so shorter codes still reach the server.
		verifyCode.setInputType(InputType.TYPE_CLASS_NUMBER);
		verifyCode.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
		get_sms=new TextView(this);
		RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// get_sms is a TextView placed in the code row as the send button; Mycount later relabels
		// it and turns its clickability on and off.
		ll.addView(EdittextView.getEdittextButtonFrame("验\t证\t码",this,"请输入短信码", verifyCode, get_sms, "发送验证"), params2);
		LineView.AddLine(ll, DensityUtil.dip2px(this, 15), this, 0);
		password = new EditText(this);
		password.setInputType(InputType.TYPE_CLASS_TEXT| InputType.TYPE_TEXT_VARIATION_PASSWORD);
		// This 20 character cap plus the 6 character minimum in checkLocal gives the 6–20 range
		// named in its toast; the filter counts untrimmed input, while checkLocal trims.
		password.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
		RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		ll.addView(EdittextView.getEdittextFrame("登录密码", this,"请输入您的密码", password), params3);
		LineView.AddLine(ll, DensityUtil.dip2px(this, 15), this, 0);
		confirm_password = new EditText(this);
		confirm_password.setInputType(InputType.TYPE_CLASS_TEXT| InputType.TYPE_TEXT_VARIATION_PASSWORD);
		confirm_password.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
		RelativeLayout.LayoutParams params4 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		ll.addView(EdittextView.getEdittextFrame("确认密码", this,"请确认您的密码", confirm_password), params4);
		LineView.AddLine(ll, 0, this, 0);//具体输入操作内容

		checkBox=new CheckBox(this);
		procral=new TextView(this);
		RelativeLayout.LayoutParams params5 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// procral is the agreement text, and its listener opens RegistProcalActivity.
		linearLayout.addView(CheckBoxView.getCheckBox(this, "同意",checkBox,"《彩运无限账户注册协议》",procral),params5);

		cancel=new TextView(this);
		sure=new TextView(this);
		RelativeLayout.LayoutParams params6 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// cancel and sure are the bottom buttons, and their click handling is attached in
		// addListeners.
		linearLayout.addView(ButtonView.getBottomButton(this,cancel,sure, "取\t\t消", "立即注册"),params6);//底部按钮
	}

	private void addListeners() {
		/**
		 * 选中
		 */
		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Swaps the checkbox image for one matched to the screen width: below 720 uses the
				// base asset, 720–959 the _h asset, 960 and up the _x asset, and a width of 0 or
				// less falls back to the base asset. For example, a 1080 wide screen with the box
				// ticked loads main_check_checked_x.png.
				AssetManager assetManager = getAssets();
				Drawable right = null;
				if(isChecked){
					try {
						InputStream is=null;
						if(PhoneUtils.getScreenWidth(RegistActivity.this) > 0 && PhoneUtils.getScreenWidth(RegistActivity.this) < 720){
							is = assetManager.open("main_check_checked.png");
						}else if(720 <= PhoneUtils.getScreenWidth(RegistActivity.this) && PhoneUtils.getScreenWidth(RegistActivity.this) < 960){
							is = assetManager.open("main_check_checked_h.png");
						}else if(960 <= PhoneUtils.getScreenWidth(RegistActivity.this)){
							is = assetManager.open("main_check_checked_x.png");
						}else{
							is = assetManager.open("main_check_checked.png");
						}
						// If opening or decoding the asset throws, right stays null and
						// setButtonDrawable receives null.
						right = Drawable.createFromResourceStream(getResources(), null, is, "src", null);
						is.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}else{
					try {
						InputStream is=null;
						if(PhoneUtils.getScreenWidth(RegistActivity.this) > 0 && PhoneUtils.getScreenWidth(RegistActivity.this) < 720){
							is = assetManager.open("main_check_normal.png");
						}else if(720 <= PhoneUtils.getScreenWidth(RegistActivity.this) && PhoneUtils.getScreenWidth(RegistActivity.this) < 960){
							is = assetManager.open("main_check_normal_h.png");
						}else if(960 <= PhoneUtils.getScreenWidth(RegistActivity.this)){
							is = assetManager.open("main_check_normal_x.png");
						}else{
							is = assetManager.open("main_check_normal.png");
						}
						right = Drawable.createFromResourceStream(getResources(), null, is, "src", null);
						is.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				checkBox.setButtonDrawable(right);
			}
		});
		/**
		 * 取消
		 */
		cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Reports code 2000 to the shared plug listener before the cancel request is sent;
				// finish runs at once without waiting for the server reply.
				HttpConstant.plugListener.onMessage(2000,"取消");
				cancel();
				finish();
			}
		});
		/**
		 * 注册下一步
		 */
		sure.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Only runs the local checks; the network call happens from checkLocal once every
				// check passes.
				checkLocal();
			}
		});
		/**
		 * 注册协议
		 */
		procral.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(RegistActivity.this,RegistProcalActivity.class);
				startActivity(intent);
			}
		});
		/**
		 * 发送验证码
		 */
		get_sms.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getSms();
			}
		});
			
		
	}
	/**
	 * 取消
	 */
	private void cancel() {
		JSONObject body = new JSONObject();
		// Sends the channel identifiers from the intent so the server can cancel that channel
		// order.
		body.put("channelId", getIntent().getStringExtra("channelId"));
		body.put("channelOrderOid", getIntent().getStringExtra("channelOrderOid"));
		try {
			HttpEntity entity = new StringEntity(LottoRequestJsonUtil.all(
					BusinessConstant.cancelChannelOrder, UUID.randomUUID().toString(),
					body,this));
			HttpUtils.getHttpClient().post(this, HttpConstant.CYWX_APP_CANCELCHANNELORDER, entity,
					"text/plain", new JsonHttpResponseHandler() {

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								org.json.JSONObject response) {
							// The parsed code is not used, since this screen is already finishing
							// when the reply arrives.
							LottoResponseJsonUtil.jsonToSendcode(response);
							super.onSuccess(statusCode, headers, response);
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 本地判断,注册前判断
	 */
	private void checkLocal() {
		// Checks run in this order and stop at the first failure, moving focus to that field:
		// empty code, a trimmed password shorter than 6 characters (e.g. "abc12" fails), trimmed
		// passwords that differ, then an unticked agreement. loadMsg runs only when all of them
		// pass.
		if (verifyCode.getText().toString().trim().length() == 0) {
			verifyCode.requestFocus();
			Toast.makeText(this, "请输入短信码", Toast.LENGTH_SHORT).show();
		}
		else if(password.getText().toString().trim().length()<6){
			password.requestFocus();
			Toast.makeText(this, "6-20位字符，可使用数字、字母或符号的组合。", Toast.LENGTH_SHORT).show();
		}
		else if(!confirm_password.getText().toString().trim().equals(password.getText().toString().trim())){
			confirm_password.requestFocus();
			Toast.makeText(this, "两次输入密码不一致", Toast.LENGTH_SHORT).show();
		}
		else if(!checkBox.isChecked()){
			Toast.makeText(this, "请确认已阅读并同意购彩协议！", Toast.LENGTH_SHORT).show();
		}	
		else {
			loadMsg();
		}
	}
	

	private void intentToNext(String userOid) {
		// Reuses the incoming intent, so channelId, channelOrderOid and phoneNum travel on to the
		// result screen along with the new userOid and the flag "regist". finish removes this
		// screen from the back stack.
		Intent intent=getIntent();
		intent.putExtra("userOid", userOid);
		intent.putExtra("flag", "regist");
		intent.setClass(RegistActivity.this, RegistResultActivity.class);
		startActivity(intent);
		finish();
	}
	/**
	 *注册 
	 */
	private void loadMsg() {
		JSONObject body = new JSONObject();
		body.put("channelId", getIntent().getStringExtra("channelId"));
		body.put("channelOrderOid", getIntent().getStringExtra("channelOrderOid"));
		body.put("userPhone", getIntent().getStringExtra("phoneNum"));
		body.put("verifyCode", verifyCode.getText().toString().trim());
		// The password is sent only as the value MD5.GetMD5Code returns for its trimmed text.
		body.put("password", MD5.GetMD5Code(password.getText().toString().trim(), true));
		// The indicator shown here is dismissed in onFinish after any reply. It is also dismissed
		// in the catch, because no callback runs when building or posting the request throws.
		LoadUtils.showLoad(this);
		try {
			HttpEntity entity = new StringEntity(LottoRequestJsonUtil.all(
					BusinessConstant.channelRegister, UUID.randomUUID().toString(),
					body,this));
			HttpUtils.getHttpClient().post(this, HttpConstant.CYWX_APP_CHANNELREGISTER, entity,
					"text/plain", new JsonHttpResponseHandler() {

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								org.json.JSONObject response) {
							// Code 0 means registered and moves on with the returned userOid; 1001
							// means a wrong or expired code; any other code shows the server's
							// message.
							if(0==LottoResponseJsonUtil.jsonToSendcode(response)){
								intentToNext(LottoResponseJsonUtil.jsonToUserOid(response));
							}else if (1001==LottoResponseJsonUtil.jsonToSendcode(response)) {
								// 验证码错误
								Toast.makeText(RegistActivity.this, "验证码错误或已失效！", Toast.LENGTH_SHORT).show();
							}else {
								Toast.makeText(RegistActivity.this, LottoResponseJsonUtil.jsonToMessage(response), Toast.LENGTH_SHORT).show();
							}
							super.onSuccess(statusCode, headers, response);
						}

						// The three onFailure overloads cover plain text, JSON array and JSON
						// object error bodies, and all show the same network error toast.
						@Override
						public void onFailure(int statusCode, Header[] headers,
								String responseString, Throwable throwable) {
							Toast.makeText(RegistActivity.this, "网络异常请重试", Toast.LENGTH_SHORT).show();
							super.onFailure(statusCode, headers, responseString, throwable);
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								Throwable throwable, JSONArray errorResponse) {
							Toast.makeText(RegistActivity.this, "网络异常请重试", Toast.LENGTH_SHORT).show();
							super.onFailure(statusCode, headers, throwable, errorResponse);
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								Throwable throwable, org.json.JSONObject errorResponse) {
							Toast.makeText(RegistActivity.this, "网络异常请重试", Toast.LENGTH_SHORT).show();
							super.onFailure(statusCode, headers, throwable, errorResponse);
						}

						@Override
						public void onFinish() {
							LoadUtils.dismissLoad();
							super.onFinish();
						}
						

					});
		} catch (Exception e) {
			LoadUtils.dismissLoad();
			e.printStackTrace();
		}
	}
	/**
	 * 获取验证码
	 */
	private void getSms() {
		JSONObject body = new JSONObject();
		body.put("userPhone", getIntent().getStringExtra("phoneNum"));
		// Sends the phone from the intent with type 2. The countdown starts only on reply code 0,
		// 1002 reports a wrong number, and any other code leaves the button unchanged with no
		// toast.
		body.put("type", 2);
		LoadUtils.showLoad(this);
		try {
			HttpEntity entity = new StringEntity(LottoRequestJsonUtil.all(
					BusinessConstant.sendCode, UUID.randomUUID().toString(),
					body,this));
			HttpUtils.getHttpClient().post(this, HttpConstant.CYWX_APP_SENDCODE, entity,
					"text/plain", new JsonHttpResponseHandler() {

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								org.json.JSONObject response) {
							if(0==LottoResponseJsonUtil.jsonToSendcode(response)){
								startCount();
							}else if (1002==LottoResponseJsonUtil.jsonToSendcode(response)) {
								Toast.makeText(RegistActivity.this, "手机号码不正确", Toast.LENGTH_SHORT).show();
							}
							super.onSuccess(statusCode, headers, response);
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								String responseString, Throwable throwable) {
							Toast.makeText(RegistActivity.this, "网络异常请重试", Toast.LENGTH_SHORT).show();
							super.onFailure(statusCode, headers, responseString, throwable);
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								Throwable throwable, JSONArray errorResponse) {
							Toast.makeText(RegistActivity.this, "网络异常请重试", Toast.LENGTH_SHORT).show();
							super.onFailure(statusCode, headers, throwable, errorResponse);
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								Throwable throwable, org.json.JSONObject errorResponse) {
							Toast.makeText(RegistActivity.this, "网络异常请重试", Toast.LENGTH_SHORT).show();
							super.onFailure(statusCode, headers, throwable, errorResponse);
						}

						@Override
						public void onFinish() {
							LoadUtils.dismissLoad();
							super.onFinish();
						}
						

					});
		} catch (Exception e) {
			LoadUtils.dismissLoad();
			e.printStackTrace();
		}
	}
	/**
	 * Kept so onDestroy can cancel a running countdown that would otherwise keep updating get_sms
	 * after the screen is gone.
	 */
	private Mycount count;

	@Override
	protected void onDestroy() {
		if (count != null) {
			count.cancel();
		}
		super.onDestroy();
	}

	/**
	 * 启动倒计时
	 */
	private void startCount() {
		// 90000 ms in total with a tick every 1000 ms, so the label counts down about 89 to 1
		// seconds.
		count= new Mycount(90000, 1000);
		count.start();
	}
	class Mycount extends CountDownTimer {
		public Mycount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}
		// 倒计时结束时触发
		@Override
		public void onFinish() {
			// Makes the button clickable again and relabels it 重新发送 so another code can be
			// requested.
			get_sms.setClickable(true);
			ButtonView.setButtonAttribute(get_sms, RegistActivity.this, "重新发送");
		}
		// 计时器间隔时执行的功能
		@Override
		public void onTick(long millisUntilFinished) {
			// Each tick keeps the button unclickable and shows the whole seconds left by integer
			// division; for example, 45500 ms left reads 45秒后重新发送.
			get_sms.setClickable(false);
			ButtonView.setButtonAttributeNofcus(get_sms, RegistActivity.this, (millisUntilFinished/1000)+"秒后重新发送");		
		}
	}
}
