/*
 * Registers a new account from a phone number, SMS verification code, nickname and password. The
 * user first taps get_code, which checks the phone locally and posts a verify-code request; on
 * success a Mycount timer locks that control for 90 seconds. Tapping next runs checkByLocal, whose
 * chain of checks ends in checkByService posting the registration with the password run through
 * MD5.GetMD5Code. Server result codes decide the outcome. Code 0 stores the phone, session id and
 * user info and shows a success dialog, while the other codes open a failure dialog, mark the code
 * field or toast the server's message. The dialog buttons come back through this activity's
 * onClick.
 */
package com.dorreno.zhongcaibao.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.dorreno.zhongcaibao.R;
import com.dorreno.zhongcaibao.application.LottoApplication;
import com.dorreno.zhongcaibao.constant.HttpConstant;
import com.dorreno.zhongcaibao.encrypt.MD5;
import com.dorreno.zhongcaibao.log.Logger;
import com.dorreno.zhongcaibao.util.IwtUtils;
import com.dorreno.zhongcaibao.util.LoadUtils;
import com.dorreno.zhongcaibao.util.PhoneUtils;
import com.dorreno.zhongcaibao.util.RequestJsonUtil;
import com.dorreno.zhongcaibao.util.ResponseJsonUtil;
import com.dorreno.zhongcaibao.util.SharedPreferencesUtils;
import com.dorreno.zhongcaibao.view.NoDoubleClickListener;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;

/**
 * 注册界面
 *
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener {

	private ImageButton left;
	private ImageButton right;
	private TextView title;
	private TextView protocol;
	private Button next;
	private Button land;
	/**
	 * These buttons live inside the dialogs and are bound again each time a dialog is built, all
	 * sharing this activity's onClick.
	 */
	private Button change_phone;
	private Button relate_card;
	private TextView get_code;
	private EditText phonenum;
	private EditText nick_name;
	private EditText password;
	private EditText affirm_password;
	private EditText identifying_code;
	private TextView identifying_point;
	private TextView password_point;
	/**
	 * Countdown for the resend control, created anew after each successful verify-code request; it
	 * stays null until the first one and is cancelled in onDestroy.
	 */
	private Mycount count;
	private TextView affirm_password_point;
	private CheckBox checkbox;
	/**
	 * The dialogs are rebuilt on every show call, so these fields hold only the latest instance;
	 * the dismiss methods check them for null first.
	 */
	private Dialog failureDialog;
	private Dialog successDialog;
	private TextView failureMessage;
	private TextView successMessage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		initView();
		addListeners();
	}

	/**
	 * Wires get_code, protocol and left to onClick; right gets the close icon but is then hidden,
	 * and next is wired separately in addListeners.
	 */
	private void initView() {
		title = (TextView) findViewById(R.id.title);
		title.setText("注册账户");
		left = (ImageButton) findViewById(R.id.left);
		right = (ImageButton) findViewById(R.id.right);
		right.setImageDrawable(getResources().getDrawable(R.drawable.close));
		phonenum = (EditText) findViewById(R.id.phonenum);
		identifying_code = (EditText) findViewById(R.id.identifying_code);
		nick_name = (EditText) findViewById(R.id.nick_name);
		password = (EditText) findViewById(R.id.password);
		affirm_password = (EditText) findViewById(R.id.affirm_password);
		identifying_point = (TextView) findViewById(R.id.identifying_point);
		affirm_password_point = (TextView) findViewById(R.id.affirm_password_point);
		password_point = (TextView) findViewById(R.id.password_point);
		next = (Button) findViewById(R.id.next);
		checkbox = (CheckBox) findViewById(R.id.checkbox);
		protocol = (TextView) findViewById(R.id.protocol);
		get_code = (TextView) findViewById(R.id.get_code);
		get_code.setOnClickListener(this);
		protocol.setOnClickListener(this);
		left.setOnClickListener(this);
		right.setVisibility(View.GONE);
	}

	private void addListeners() {
		// Editing the password hides password_point and, once a confirmation exists, re-compares
		// both trimmed values so the mismatch hint follows either field.
		password.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				password_point.setVisibility(View.INVISIBLE);
				// An empty confirmation leaves the hint as it is, so no mismatch shows before the
				// user starts confirming.
				if (!("").equals(affirm_password.getText().toString().trim())) {
					if (affirm_password.getText().toString().trim().equals(password.getText().toString().trim())) {
						affirm_password_point.setVisibility(View.INVISIBLE);
					} else {
						affirm_password_point.setVisibility(View.VISIBLE);
					}
				}
			}
		});
		identifying_code.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Any edit to the code hides identifying_point, which checkByService shows on
				// result 1000.
				identifying_point.setVisibility(View.INVISIBLE);
			}
		});
		// Same comparison as the password watcher, so whichever field changed last decides whether
		// affirm_password_point shows.
		affirm_password.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				password_point.setVisibility(View.INVISIBLE);
				if (!("").equals(affirm_password.getText().toString().trim())) {
					if (affirm_password.getText().toString().trim().equals(password.getText().toString().trim())) {
						affirm_password_point.setVisibility(View.INVISIBLE);
					} else {
						affirm_password_point.setVisibility(View.VISIBLE);
					}
				}
			}
		});
		// Registration starts only through checkByLocal, which sends nothing unless every local
		// check passes.
		next.setOnClickListener(new NoDoubleClickListener() {

			@Override
			public void onNoDoubleClick(View v) {
				checkByLocal();
				super.onNoDoubleClick(v);
			}
		});
	}

	@Override
	public void onClick(View v) {
		// relate_card closes the success dialog and opens MainActivity, change_phone closes the
		// failure dialog and clears the phone for another try, and land saves the phone through
		// shareNamePsw before finishing.
		switch (v.getId()) {
			case R.id.left:
				finish();
				break;
			case R.id.get_code:
				checkPhoneNum();
				break;
			case R.id.protocol:
				Intent intent = new Intent(this, ProtocolActivity.class);
				startActivity(intent);
				break;
			case R.id.relate_card:
				dismissSuccessDialog();
				Intent intent2 = new Intent(this, MainActivity.class);
				startActivity(intent2);
				finish();
				break;
			case R.id.change_phone:
				dismissFailureDialog();
				phonenum.setText("");
				break;
			case R.id.land:
				dismissFailureDialog();
				shareNamePsw();
				finish();
				break;
			default:
				break;
		}
	}

	/**
	 * 信息校验
	 */
	private void checkByLocal() {
		// Checks run in order and stop at the first failure with one toast; e.g. phone and code
		// filled but nickname blank shows only the nickname message.
		if (phonenum.getText().toString().trim().length() == 0) {
			Toast.makeText(this, "手机号码不能为空！", Toast.LENGTH_SHORT).show();
		} else if (!IwtUtils.isPhoneNum(phonenum.getText().toString().trim())) {
			Toast.makeText(this, "请输入正确的手机号！", Toast.LENGTH_SHORT).show();
		} else if (identifying_code.getText().toString().trim().length() == 0) {
			Toast.makeText(this, "验证码不能为空！", Toast.LENGTH_SHORT).show();
		} else if (nick_name.getText().toString().trim().length() == 0) {
			Toast.makeText(this, "昵称不能为空！", Toast.LENGTH_SHORT).show();
		} else if (password.getText().toString().trim().length() == 0) {
			Toast.makeText(this, "登录密码不允许为空！", Toast.LENGTH_SHORT).show();
		} else if (6 > password.getText().toString().trim().length()) {
			Toast.makeText(this, "密码长度不能小于6位！", Toast.LENGTH_SHORT).show();
		} else if (affirm_password.getText().toString().trim().length() == 0) {
			Toast.makeText(this, "确认密码不允许为空！", Toast.LENGTH_SHORT).show();
		} else if (!affirm_password.getText().toString().trim().equals(password.getText().toString().trim())) {
			// A mismatched confirmation returns with no toast; the affirm_password_point hint set
			// by the text watchers is the feedback shown.
			return;
		} else if (!checkbox.isChecked()) {
			Toast.makeText(this, "请确认已阅读并同意购彩协议！", Toast.LENGTH_SHORT).show();
		} else {
			checkByService();
		}
	}

	/**
	 * 验证手机号码
	 */
	private void checkPhoneNum() {
		if (phonenum.getText().toString().trim().length() == 0) {
			Toast.makeText(this, "手机号码不能为空！", Toast.LENGTH_SHORT).show();
		} else if (!IwtUtils.isPhoneNum(phonenum.getText().toString().trim())) {
			Toast.makeText(this, "请输入正确的手机号！", Toast.LENGTH_SHORT).show();
		} else {
			// Mycount.onTick makes get_code unclickable during the countdown, so this check stops
			// a second request before the 90 seconds run out.
			if (get_code.isClickable()) {
				getMessageCode();
			}
		}
	}

	/**
	 * 请求后台数据验证
	 */
	private void checkByService() {
		// The loading indicator is dismissed in the handler's onFinish once a response or failure
		// arrives.
		LoadUtils.showLoad(this);
		try {
			JSONObject json = new JSONObject();
			json.put("userPhone", phonenum.getText().toString().trim());
			// The trimmed password goes through MD5.GetMD5Code before it is put in the request
			// body.
			json.put("password", MD5.GetMD5Code(password.getText().toString().trim(), true));
			json.put("nickName", nick_name.getText().toString().trim());
			json.put("verifyCode", identifying_code.getText().toString().trim());
			// RequestJsonUtil.all builds the request string from the ZCB_USERREGISTER code,
			// IwtUtils.make() and these fields; it is posted as a text/plain body.
			String request = RequestJsonUtil.all("ZCB_USERREGISTER", IwtUtils.make(), json, this);
			HttpEntity entity = new StringEntity(request);
			LottoApplication.getHttpClient().post(this, HttpConstant.HOST_REGISTER_URL, entity, "text/plain",
					new JsonHttpResponseHandler() {

						@Override
						public void onSuccess(int statusCode, Header[] headers, org.json.JSONObject response) {
							Logger.i(RegisterActivity.class, "statusCode: " + statusCode);
							// The code from jsonToSendcode picks the branch: 0 completes
							// registration, 1000 shows identifying_point by the code field, 1001
							// opens the failure dialog, and any other value toasts the server's
							// message.
							int resurt = ResponseJsonUtil.jsonToSendcode(response);
							if (resurt == 0) {
								// The phone is saved first, then the session id and user info go
								// into LottoApplication, so they are in place before the success
								// dialog leads on to MainActivity.
								shareNamePsw();
								// 解析sessionid
								String sessionId = ResponseJsonUtil.jsonTosessionId(response);
								// An empty session id only raises a toast; user info is still
								// stored and the success dialog still shows.
								if (!("").equals(sessionId)) {
									LottoApplication.setSessionId(sessionId);
								} else {
									Toast.makeText(RegisterActivity.this, "解析sessionid错误", Toast.LENGTH_SHORT).show();
								}
								// 解析个人信息
								LottoApplication.setUserInfo(ResponseJsonUtil.jsonToUserInfo(response));
								showSuccessDialog();
							} else if (resurt == 1000) {
								identifying_point.setVisibility(View.VISIBLE);
							} else if (resurt == 1001) {
								showFailureDialog();
							} else {
								Toast.makeText(RegisterActivity.this, ResponseJsonUtil.jsonToMessage(response), Toast.LENGTH_SHORT).show();
							}
							super.onSuccess(statusCode, headers, response);
						}

						@Override
						public void onFailure(int statusCode, Header[] headers, Throwable throwable, org.json.JSONObject errorResponse) {
							// All three failure overloads show the same request_failure toast,
							// covering JSON object, raw string and JSON array error bodies.
							Toast.makeText(RegisterActivity.this, getResources().getString(R.string.request_failure), Toast.LENGTH_SHORT).show();
							super.onFailure(statusCode, headers, throwable, errorResponse);
						}

						@Override
						public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
							Toast.makeText(RegisterActivity.this, getResources().getString(R.string.request_failure), Toast.LENGTH_SHORT).show();
							super.onFailure(statusCode, headers, responseString, throwable);
						}

						@Override
						public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
							Toast.makeText(RegisterActivity.this, getResources().getString(R.string.request_failure), Toast.LENGTH_SHORT).show();
							super.onFailure(statusCode, headers, throwable, errorResponse);
						}

						@Override
						public void onFinish() {
							LoadUtils.dismissLoad();
							super.onFinish();
						}

					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 注册失败
	 */
	private void showFailureDialog() {
		// Each call builds a new Dialog whose width is half of PhoneUtils.getScreenHeight and
		// whose height wraps its content; its two buttons are bound to onClick.
		failureDialog = new Dialog(this, R.style.MyDialog);
		View view = LayoutInflater.from(this).inflate(R.layout.dialog_regist_failure, null);
		ViewGroup.LayoutParams param = new ViewGroup.LayoutParams(PhoneUtils.getScreenHeight(this) / 2, ViewGroup.LayoutParams.WRAP_CONTENT);
		failureDialog.setContentView(view, param);
		failureMessage = (TextView) view.findViewById(R.id.failure_message);
		// The message embeds the trimmed phone number just submitted.
		failureMessage.setText("手机号码" + phonenum.getText().toString().trim() + "已注册中彩宝账户，是否选择登录");
		land = (Button) view.findViewById(R.id.land);
		change_phone = (Button) view.findViewById(R.id.change_phone);
		land.setOnClickListener(this);
		change_phone.setOnClickListener(this);
		failureDialog.show();
	}

	/**
	 * 取消弹出框页面
	 */
	private void dismissFailureDialog() {
		// failureDialog is null until showFailureDialog first runs; isShowing skips a dialog that
		// is already closed.
		if (failureDialog != null && failureDialog.isShowing()) {
			failureDialog.dismiss();
		}
	}

	/**
	 * 注册成功
	 */
	private void showSuccessDialog() {
		// Built like the failure dialog; its one button, relate_card, leads to MainActivity
		// through onClick.
		successDialog = new Dialog(this, R.style.MyDialog);
		View view = LayoutInflater.from(this).inflate(R.layout.dialog_regist_success, null);
		ViewGroup.LayoutParams param = new ViewGroup.LayoutParams(PhoneUtils.getScreenHeight(this) / 2, ViewGroup.LayoutParams.WRAP_CONTENT);
		successDialog.setContentView(view, param);
		successMessage = (TextView) view.findViewById(R.id.success_message);
		successMessage.setText("您的登录手机号为：" + phonenum.getText().toString().trim() + ",请妥善保管您的帐户密码。");
		relate_card = (Button) view.findViewById(R.id.relate_card);
		relate_card.setOnClickListener(this);
		successDialog.show();
	}

	/**
	 * 取消弹出框页面
	 */
	private void dismissSuccessDialog() {
		if (successDialog != null && successDialog.isShowing()) {
			successDialog.dismiss();
		}
	}

	/**
	 * 获取短信验证码
	 */
	private void getMessageCode() {
		// As in checkByService, the loader is dismissed in the handler's onFinish.
		LoadUtils.showLoad(this);
		try {
			JSONObject json = new JSONObject();
			json.put("receiveNo", phonenum.getText().toString().trim());
			json.put("codeType", 0);
			// The request carries the ZCB_GETVERIFYCODE code with the phone as receiveNo and
			// codeType 0.
			String request = RequestJsonUtil.all("ZCB_GETVERIFYCODE", IwtUtils.make(), json, this);
			HttpEntity entity = new StringEntity(request);
			LottoApplication.getHttpClient().post(this, HttpConstant.HOST_GETCODE_URL, entity, "text/plain",
					new JsonHttpResponseHandler() {

						@Override
						public void onSuccess(int statusCode, Header[] headers, org.json.JSONObject response) {
							int resurt = ResponseJsonUtil.jsonToSendcode(response);
							// Result 0 starts a fresh 90000 ms countdown ticking every 1000 ms;
							// result 1000 here opens the same failure dialog that registration
							// shows for 1001.
							if (resurt == 0) {
								count = new Mycount(90000L, 1000L);
								count.start();
							} else if (resurt == 1000) {
								showFailureDialog();
							} else {
								Toast.makeText(RegisterActivity.this, ResponseJsonUtil.jsonToMessage(response), Toast.LENGTH_SHORT).show();
							}
							super.onSuccess(statusCode, headers, response);
						}

						@Override
						public void onFailure(int statusCode, Header[] headers, Throwable throwable, org.json.JSONObject errorResponse) {
							Toast.makeText(RegisterActivity.this, getResources().getString(R.string.request_failure), Toast.LENGTH_SHORT).show();
							super.onFailure(statusCode, headers, throwable, errorResponse);
						}

						@Override
						public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
							Toast.makeText(RegisterActivity.this, getResources().getString(R.string.request_failure), Toast.LENGTH_SHORT).show();
							super.onFailure(statusCode, headers, responseString, throwable);
						}

						@Override
						public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
							Toast.makeText(RegisterActivity.this, getResources().getString(R.string.request_failure), Toast.LENGTH_SHORT).show();
							super.onFailure(statusCode, headers, throwable, errorResponse);
						}

						@Override
						public void onFinish() {
							LoadUtils.dismissLoad();
							super.onFinish();
						}

					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 将手机号保存到本地
	 */
	private void shareNamePsw() {
		// Stores the trimmed phone under key name in the land preferences with MODE_PRIVATE;
		// called after a successful registration and from the failure dialog's land button.
		SharedPreferencesUtils.sharedPreSaveString(this, "land", MODE_PRIVATE, "name", phonenum.getText().toString().trim());
	}

	/**
	 * 该类可定义一个读秒时间
	 */
	@Override
	protected void onDestroy() {
		// Cancelling stops the timer's callbacks from updating get_code after the activity is
		// destroyed; count is null if no code was ever sent.
		if (count != null) {
			count.cancel();
		}
		super.onDestroy();
	}

	/**
	 * Each tick locks get_code and shows the whole seconds left; when time runs out it unlocks
	 * get_code and shows resend text.
	 */
	class Mycount extends CountDownTimer {

		public Mycount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		/**
		 * 定时完成后触发的方法
		 */
		@Override
		public void onFinish() {
			get_code.setClickable(true);
			get_code.setText("重新发送");
		}

		/**
		 * 定时过程中触发的方法
		 */
		@Override
		public void onTick(long millisUntilFinished) {
			get_code.setClickable(false);
			// Integer division truncates, e.g. 89500 ms left shows 89 seconds.
			get_code.setText(millisUntilFinished / 1000L + "秒后重新发送");
		}
	}
}
