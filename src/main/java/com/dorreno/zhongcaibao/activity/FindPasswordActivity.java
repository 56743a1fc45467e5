/*
 * Runs the password-recovery flow: the user enters an 11-character phone number, a reset code is
 * requested from the server, and a dialog collects that code and sends it back for checking.
 * getMessage and verifyMessage each post one signed request and react to the result code in their
 * response handlers. The dialog, its code field and the resend countdown are created together in
 * showDialog and shared with the handlers, so a second successful send restarts the same timer
 * instead of opening another dialog. A successful check hands the phone number and the returned
 * requestOid to SetPasswordActivity and closes this screen.
 */
package com.dorreno.zhongcaibao.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.dorreno.zhongcaibao.R;
import com.dorreno.zhongcaibao.application.LottoApplication;
import com.dorreno.zhongcaibao.constant.HttpConstant;
import com.dorreno.zhongcaibao.log.Logger;
import com.dorreno.zhongcaibao.util.IwtUtils;
import com.dorreno.zhongcaibao.util.LoadUtils;
import com.dorreno.zhongcaibao.util.PhoneUtils;
import com.dorreno.zhongcaibao.util.RequestJsonUtil;
import com.dorreno.zhongcaibao.util.ResponseJsonUtil;
import com.dorreno.zhongcaibao.view.DialogFactory;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;

public class FindPasswordActivity extends BaseActivity implements View.OnClickListener {
	
	private ImageButton left;
	private ImageButton right;
	private TextView title;
	private EditText phoneNum;
	private Button cancel;
	private Button next;
	/**
	 * Stays null until the first successful code request calls showDialog; the handlers and
	 * onKeyDown test it for null before use.
	 */
	private Dialog mDialog;
	private EditText editText;
	/**
	 * Hidden while the user edits the number and made visible only when the send-code request
	 * returns result 1001.
	 */
	private TextView message;
	/**
	 * Built in showDialog together with the dialog, so it is non-null whenever mDialog is.
	 */
	private Mycount count;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_findpassword);
		initView();
	}
	
	private void initView() {
		phoneNum = (EditText) findViewById(R.id.phonenum);
		cancel = (Button) findViewById(R.id.cancel);
		next = (Button) findViewById(R.id.next);
		title = (TextView) findViewById(R.id.title);
		title.setText("找回密码");
		left = (ImageButton) findViewById(R.id.left);
		right = (ImageButton) findViewById(R.id.right);
		right.setImageDrawable(getResources().getDrawable(R.drawable.close));
		left.setOnClickListener(this);
		right.setOnClickListener(this);
		cancel.setOnClickListener(this);
		next.setOnClickListener(this);
		message = (TextView) findViewById(R.id.message);
		// Any edit to the number hides the server message again, so it never lingers after the
		// user corrects the input.
		phoneNum.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (message.getVisibility()==View.VISIBLE)
					message.setVisibility(View.INVISIBLE);
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}
	
	/**
	 * 对话框
	 */
	private void showDialog() {
		// Every call builds a fresh dialog and a fresh countdown and overwrites the fields;
		// getMessage calls it only when no dialog is showing.
		mDialog = new DialogFactory(this, R.style.MyDialog);
		View view = LayoutInflater.from(this).inflate(R.layout.dialog_message, null);
		// The dialog width is half the screen height, and its height wraps its content.
		ViewGroup.LayoutParams param = new ViewGroup.LayoutParams(PhoneUtils.getScreenHeight(this) / 2,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		mDialog.setContentView(view, param);
		TextView textView = (TextView) view.findViewById(R.id.textview);
		SpannableString msp = new SpannableString("我们已发送短信验证码到" + phoneNum.getText().toString().trim());
		// Indexes 5 to 10 fall inside the fixed 11-character prefix, so only part of that prefix
		// is colored and the phone number appended after it never is.
		msp.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.orange)), 5, 10,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		textView.setText(msp);
		editText = (EditText) view.findViewById(R.id.edittext);
		TextView dialog_time = (TextView) view.findViewById(R.id.dialog_time);
		// 90 000 ms counted in 1 000 ms steps, so the resend label counts down from about 89
		// seconds and becomes clickable after 90.
		count = new Mycount(90000, 1000, dialog_time);
		Button dialog_next = (Button) view.findViewById(R.id.dialog_next);
		dialog_next.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An empty or all-space code is refused locally; otherwise the trimmed code is
				// sent for checking.
				if (editText.getText().toString().trim().length() == 0)
					Toast.makeText(FindPasswordActivity.this, "请输入验证码", Toast.LENGTH_SHORT).show();
				else verifyMessage(editText.getText().toString().trim());
			}
		});

		// The countdown label doubles as the resend button; Mycount keeps it unclickable while the
		// timer runs.
		dialog_time.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getMessage();
			}
		});
		mDialog.show();
		// Started only after show so the label begins counting as soon as the dialog appears.
		count.start();
	}

	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.left:
				finish();
				break;
			case R.id.right:
				finish();
				break;
			case R.id.cancel:
				finish();
				break;
			case R.id.next:
				// Only the trimmed length is checked: any 11 characters pass, digits or not, and
				// trigger the code request.
				if (11 != phoneNum.getText().toString().trim().length())
					Toast.makeText(FindPasswordActivity.this, "请正确填写11位的手机号", Toast.LENGTH_SHORT).show();
				else getMessage();
				break;
			default:
				break;
		}
	}

	/**
	 * 监听按键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (mDialog != null && mDialog.isShowing()) {
				// Stops the countdown when back is pressed while the dialog is up; the key is
				// still passed to the superclass.
				count.cancel();
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onDestroy() {
		// Null when no code was ever sent; cancelling keeps onTick and onFinish from writing to
		// views after the activity is gone.
		if (count != null) {
			count.cancel();
		}
		super.onDestroy();
	}

	/**
	 * counttime
	 */
	class Mycount extends CountDownTimer {
		/**
		 * The countdown drives a TextView, the dialog's resend label, despite the field name.
		 */
		private TextView button;
		public Mycount(long millisInFuture, long countDownInterval, TextView button) {
			super(millisInFuture, countDownInterval);
			this.button = button;
		}
		@Override
		public void onFinish() {
			button.setClickable(true);
			button.setText("重新发送");
		}
		@Override
		public void onTick(long millisUntilFinished) {
			button.setClickable(false);
			// The remaining milliseconds are truncated to whole seconds, e.g. 45 700 / 1000 gives
			// "45秒后重新发送".
			button.setText(millisUntilFinished / 1000 + "秒后重新发送");
		}
	}
	
	private void getMessage() {
		// The loading indicator shown here is dismissed in the handler's onFinish, which runs
		// after success or failure.
		LoadUtils.showLoad(this);
		try {
			JSONObject body = new JSONObject();
			body.put("receiveNo", phoneNum.getText().toString().trim());
			body.put("codeType", 1);// 1重置
			String request = RequestJsonUtil.all("ZCB_GETVERIFYCODE", IwtUtils.make(), body, this);
			Logger.i(FindPasswordActivity.class, request);
			HttpEntity entity = new StringEntity(request);
			Logger.i(FindPasswordActivity.class, HttpConstant.HOST_GETCODE_URL);
			LottoApplication.getHttpClient().post(this, HttpConstant.HOST_GETCODE_URL, entity, "text/plain",
					new JsonHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, Header[] headers, org.json.JSONObject response) {
							Logger.i(FindPasswordActivity.class,
									("statusCode = " + statusCode + ",response = " + response.toString()));
							// 0 means the code was sent: the running dialog's timer is restarted
							// on a resend, or the dialog is opened on the first send.
							int resurt = ResponseJsonUtil.jsonToSendcode(response);
							if (resurt == 0) {
								if (mDialog != null && mDialog.isShowing()) {
									count.start();
								} else showDialog();
							} else if (resurt == 1001) {
								// 1001 shows the static message under the number field; any other
								// code shows the server's own message text.
								message.setVisibility(View.VISIBLE);
							} else Toast.makeText(FindPasswordActivity.this, ResponseJsonUtil.jsonToMessage(response),
									Toast.LENGTH_SHORT).show();
							super.onSuccess(statusCode, headers, response);
						}

						@Override
						public void onFailure(int statusCode, Header[] headers, Throwable throwable,
								org.json.JSONObject errorResponse) {
							Toast.makeText(FindPasswordActivity.this,
									getResources().getString(R.string.request_failure), Toast.LENGTH_SHORT).show();
							super.onFailure(statusCode, headers, throwable, errorResponse);
						}

						@Override
						public void onFailure(int statusCode, Header[] headers, String responseString,
								Throwable throwable) {
							Toast.makeText(FindPasswordActivity.this,
									getResources().getString(R.string.request_failure), Toast.LENGTH_SHORT).show();
							super.onFailure(statusCode, headers, responseString, throwable);
						}

						@Override
						public void onFailure(int statusCode, Header[] headers, Throwable throwable,
								JSONArray errorResponse) {
							Toast.makeText(FindPasswordActivity.this,
									getResources().getString(R.string.request_failure), Toast.LENGTH_SHORT).show();
							super.onFailure(statusCode, headers, throwable, errorResponse);
						}

						@Override
						public void onFinish() {
							// onFinish follows every success or failure callback, so the loader
							// closes whichever path the response took.
							LoadUtils.dismissLoad();
							super.onFinish();
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * verificaiton code
	 * 
	 * @param num
	 */
	private void verifyMessage(String num) {
		// The same phone field is read again here, so the number checked is whatever the field
		// holds when the dialog button is pressed.
		LoadUtils.showLoad(this);
		try {
			JSONObject body = new JSONObject();
			body.put("userPhone", phoneNum.getText().toString().trim());
			body.put("verifyCode", num);
			String request = RequestJsonUtil.all("ZCB_VALIDATERESETPWDCODE", IwtUtils.make(), body, this);
			HttpEntity entity = new StringEntity(request);
			LottoApplication.getHttpClient().post(this, HttpConstant.HOST_VERIFYCODE_URL, entity, "text/plain",
					new JsonHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, Header[] headers, org.json.JSONObject response) {
							int resurt = ResponseJsonUtil.jsonToSendcode(response);
							if (resurt == 0) {
								// On result 0 the dialog closes first, even if the requestOid
								// check below then fails.
								mDialog.dismiss();
								String requestOid = ResponseJsonUtil.jsonTorequestOid(response);
								// Without a requestOid the next screen cannot be opened, so the
								// user stays here with only a toast.
								if (!"".equals(requestOid)) {
									Intent intent = new Intent(FindPasswordActivity.this, SetPasswordActivity.class);
									intent.putExtra("requestOid", requestOid);
									intent.putExtra("phonenum", phoneNum.getText().toString().trim());
									startActivity(intent);
									// Finishing removes this screen, so going back from
									// SetPasswordActivity does not return to the code step.
									finish();
								} else Toast.makeText(FindPasswordActivity.this, "requestOid为空", Toast.LENGTH_SHORT)
										.show();
							} else if (resurt == 1000) {
								// Result 1000 gets a fixed wrong-or-expired-code message; other
								// non-zero results show the server message.
								Toast.makeText(FindPasswordActivity.this, "验证码错误或已失效！", Toast.LENGTH_SHORT).show();
							} else Toast.makeText(FindPasswordActivity.this, ResponseJsonUtil.jsonToMessage(response),
									Toast.LENGTH_SHORT).show();
							super.onSuccess(statusCode, headers, response);
						}

						@Override
						public void onFailure(int statusCode, Header[] headers, Throwable throwable,
								org.json.JSONObject errorResponse) {
							Toast.makeText(FindPasswordActivity.this,
									getResources().getString(R.string.request_failure), Toast.LENGTH_SHORT).show();
							super.onFailure(statusCode, headers, throwable, errorResponse);
						}

						@Override
						public void onFailure(int statusCode, Header[] headers, String responseString,
								Throwable throwable) {
							Toast.makeText(FindPasswordActivity.this,
									getResources().getString(R.string.request_failure), Toast.LENGTH_SHORT).show();
							super.onFailure(statusCode, headers, responseString, throwable);
						}

						@Override
						public void onFailure(int statusCode, Header[] headers, Throwable throwable,
								JSONArray errorResponse) {
							Toast.makeText(FindPasswordActivity.this,
									getResources().getString(R.string.request_failure), Toast.LENGTH_SHORT).show();
							super.onFailure(statusCode, headers, throwable, errorResponse);
						}

						@Override
						public void onFinish() {
							// Closes the loader opened at the top of verifyMessage for every
							// outcome.
							LoadUtils.dismissLoad();
							super.onFinish();
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
}
