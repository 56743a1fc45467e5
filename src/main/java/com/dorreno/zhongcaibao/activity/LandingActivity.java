/*
 * Login screen that checks the phone and password fields, posts them as a signed login request,
 * and on success stores the session id and user info in LottoApplication before opening
 * MainActivity. The last phone number that logged in is kept in the "land" preferences file and
 * pre-filled when the screen is created or resumed. Links open registration and
 * FindPasswordActivity, and the back key exits the whole application through LottoApplication.
 */
package com.dorreno.zhongcaibao.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.dorreno.zhongcaibao.R;
import com.dorreno.zhongcaibao.application.LottoApplication;
import com.dorreno.zhongcaibao.bean.UserInfo;
import com.dorreno.zhongcaibao.constant.HttpConstant;
import com.dorreno.zhongcaibao.encrypt.MD5;
import com.dorreno.zhongcaibao.log.Logger;
import com.dorreno.zhongcaibao.util.IwtUtils;
import com.dorreno.zhongcaibao.util.LoadUtils;
import com.dorreno.zhongcaibao.util.RequestJsonUtil;
import com.dorreno.zhongcaibao.util.ResponseJsonUtil;
import com.dorreno.zhongcaibao.util.SharedPreferencesUtils;
import com.dorreno.zhongcaibao.view.NoDoubleClickListener;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;

public class LandingActivity extends BaseActivity {
	
	private TextView regist;
	private Button landing;
	private TextView forgetPsw;
	private EditText user_name;
	private EditText user_password;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs before the layout is set, on every creation of this screen.
		LottoApplication.getInstance().removeNear();
		setContentView(R.layout.activity_landing);
		initView();
		addListeners();
	}
	
	private void addListeners() {
		// All three links use NoDoubleClickListener, and each override calls super before doing
		// its own work.
		regist.setOnClickListener(new NoDoubleClickListener() {
			@Override
			public void onNoDoubleClick(View v) {
				super.onNoDoubleClick(v);
				Intent intent = new Intent(LandingActivity.this,RegisterActivity.class);
				startActivity(intent);
			}
		});
		landing.setOnClickListener(new NoDoubleClickListener() {
			@Override
			public void onNoDoubleClick(View v) {
				super.onNoDoubleClick(v);
				check();
			}
		});
		forgetPsw.setOnClickListener(new NoDoubleClickListener() {
			@Override
			public void onNoDoubleClick(View v) {
				super.onNoDoubleClick(v);
				Intent intent = new Intent(LandingActivity.this,FindPasswordActivity.class);
				startActivity(intent);
			}
		});
	}
	
	private void initView() {
		regist = (TextView) findViewById(R.id.regist);
		landing = (Button) findViewById(R.id.landing);
		forgetPsw = (TextView) findViewById(R.id.forget_password);
		user_name = (EditText) findViewById(R.id.user_name);
		user_password = (EditText) findViewById(R.id.user_password);
		// Pre-fills the phone number saved by shareNamePsw; an empty stored value leaves the field
		// as it is.
		if (!"".equals(SharedPreferencesUtils.sharedPreGetString(this, "land", MODE_PRIVATE, "name", ""))) {
			user_name.setText(SharedPreferencesUtils.sharedPreGetString(this, "land", MODE_PRIVATE, "name", ""));
		}
	}
	
	@Override
	protected void onResume() {
		// Repeated on resume so the field shows the saved number again after returning from
		// another screen.
		if (!"".equals(SharedPreferencesUtils.sharedPreGetString(this, "land", MODE_PRIVATE, "name", ""))) {
			user_name.setText(SharedPreferencesUtils.sharedPreGetString(this, "land", MODE_PRIVATE, "name", ""));
		}
		super.onResume();
	}
	
	private void check() {
		// The phone field is checked before the password, and focus moves to the first empty one;
		// only when both are non-blank is land called.
		if (user_name.getText().toString().trim().length() == 0) {
			Toast.makeText(this, "请输入手机号码", Toast.LENGTH_SHORT).show();
			user_name.requestFocus();
		} else if (user_password.getText().toString().trim().length() == 0) {
			Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
			user_password.requestFocus();
		} else {
			land();
		}
	}
	
	private void land() {
		LoadUtils.showLoad(this);
		try {
			JSONObject body = new JSONObject();
			body.put("userPhone", user_name.getText().toString().trim());// 登陆帐号用户手机号
			// The password is never sent as typed; it is trimmed and passed through MD5.GetMD5Code
			// first.
			body.put("password", MD5.GetMD5Code(user_password.getText().toString().trim(), true));
			String request = RequestJsonUtil.all("ZCB_USERLOGIN", IwtUtils.make(), body, this);
			HttpEntity entity = new StringEntity(request);
			Logger.i(LandingActivity.class, HttpConstant.HOST_LOGIN_URL);
			LottoApplication.getHttpClient().post(this, HttpConstant.HOST_LOGIN_URL, entity, "text/plain",
					new JsonHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, Header[] headers, org.json.JSONObject response) {
							Logger.i(LandingActivity.class, "statusCode = " + statusCode);
							int resurt = ResponseJsonUtil.jsonToSendcode(response);
							if (resurt == 0) {
								// An empty session id only raises a toast; the flow still goes on
								// to read the user info.
								String sessionid = ResponseJsonUtil.jsonTosessionId(response);
								if (!"".equals(sessionid))
									LottoApplication.setSessionId(sessionid);
								else Toast.makeText(LandingActivity.this, "解析sessionid错误", Toast.LENGTH_SHORT).show();
								UserInfo userInfo = ResponseJsonUtil.jsonToUserInfo(response);
								// Only a parsed UserInfo saves the number, opens MainActivity and
								// finishes this screen, so a parse failure leaves the user here.
								if (userInfo != null) {
									LottoApplication.setUserInfo(userInfo);
									shareNamePsw();
									Intent intent = new Intent(LandingActivity.this, MainActivity.class);
									startActivity(intent);
									finish();
								} else Toast.makeText(LandingActivity.this, "解析userInfo错误", Toast.LENGTH_SHORT).show();
							} else if (resurt == 1000) {
								// Result 1000 gets a fixed wrong-credentials message; other
								// non-zero codes show the server's message.
								Toast.makeText(LandingActivity.this, "用户名或密码错误！", Toast.LENGTH_SHORT).show();
							} else Toast.makeText(LandingActivity.this, ResponseJsonUtil.jsonToMessage(response),
									Toast.LENGTH_SHORT).show();
							super.onSuccess(statusCode, headers, response);
						}

						@Override
						public void onFailure(int statusCode, Header[] headers, Throwable throwable,
								org.json.JSONObject errorResponse) {
							Toast.makeText(LandingActivity.this,
									getResources().getString(R.string.request_failure), Toast.LENGTH_SHORT).show();
							super.onFailure(statusCode, headers, throwable, errorResponse);
						}

						@Override
						public void onFailure(int statusCode, Header[] headers, String responseString,
								Throwable throwable) {
							Toast.makeText(LandingActivity.this,
									getResources().getString(R.string.request_failure), Toast.LENGTH_SHORT).show();
							super.onFailure(statusCode, headers, responseString, throwable);
						}

						@Override
						public void onFailure(int statusCode, Header[] headers, Throwable throwable,
								JSONArray errorResponse) {
							Toast.makeText(LandingActivity.this,
									getResources().getString(R.string.request_failure), Toast.LENGTH_SHORT).show();
							super.onFailure(statusCode, headers, throwable, errorResponse);
						}

						@Override
						public void onFinish() {
							// Runs after success or any failure, closing the loader opened at the
							// start of land.
							LoadUtils.dismissLoad();
							super.onFinish();
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void shareNamePsw() {
		// Only the trimmed phone number is written to the "land" preferences; the password is not
		// stored.
		SharedPreferencesUtils.sharedPreSaveString(LandingActivity.this, "land", MODE_PRIVATE, "name", user_name.getText()
				.toString().trim());
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back calls the application's exit and then still passes the key to the superclass.
			LottoApplication.getInstance().exit();
		}
		return super.onKeyDown(keyCode, event);
	}
}
