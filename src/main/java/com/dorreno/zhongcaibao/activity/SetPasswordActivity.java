/*
 * Resets a user's password as the last step of a recovery flow: the phone number and requestOid
 * arrive as intent extras, and the user types the new password twice. Pressing confirm runs
 * checkMsg, and only input that passes it reaches changePsw. changePsw posts a ZCB_RESETPWD
 * request carrying an MD5 digest of the password. A zero result code opens ChangePswSusActivity
 * with the phone number and closes this screen, while both header buttons simply finish the
 * activity.
 */
package com.dorreno.zhongcaibao.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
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
import com.dorreno.zhongcaibao.encrypt.MD5;
import com.dorreno.zhongcaibao.util.IwtUtils;
import com.dorreno.zhongcaibao.util.LoadUtils;
import com.dorreno.zhongcaibao.util.RequestJsonUtil;
import com.dorreno.zhongcaibao.util.ResponseJsonUtil;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;

public class SetPasswordActivity extends BaseActivity implements
		View.OnClickListener {

	private ImageButton left;
	private ImageButton right;
	private TextView title;
	private TextView phoneNum;
	/**
	 * Token read from the "requestOid" intent extra and sent back unchanged in the reset request;
	 * it is null if the caller put no such extra.
	 */
	private String requestOid;

	private EditText password;
	private EditText affirm_password;
	private Button confirm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setpassword);

		initView();
	}

	private void initView() {
		Intent intent = getIntent();
		left = (ImageButton) findViewById(R.id.left);
		right = (ImageButton) findViewById(R.id.right);
		right.setImageDrawable(getResources().getDrawable(R.drawable.close));
		left.setOnClickListener(this);
		right.setOnClickListener(this);
		title = (TextView) findViewById(R.id.title);
		title.setText("找回密码");
		phoneNum = (TextView) findViewById(R.id.phonenum);
		// The displayed number is also the value sent as userPhone and forwarded to the next
		// screen, so this TextView is where the phone number is kept.
		phoneNum.setText(intent.getStringExtra("phonenum"));

		requestOid = intent.getStringExtra("requestOid");

		password = (EditText) findViewById(R.id.password);
		affirm_password = (EditText) findViewById(R.id.affirm_password);

		confirm = (Button) findViewById(R.id.confirm);
		confirm.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left:
			finish();
			break;
		case R.id.right:
			finish();
			break;
		case R.id.confirm:
			checkMsg();
			break;
		}

	}

	private void checkMsg() {
		// Checks run on the trimmed text and stop at the first failure: empty, then fewer than 6
		// characters, then a mismatch with the confirmation field. For example "  abc12 " trims to
		// 5 characters and gets the too-short toast even though the field shows more.
		if (password.getText().toString().trim().length() == 0) {
			Toast.makeText(SetPasswordActivity.this, "密码不能为空",
					Toast.LENGTH_SHORT).show();
		} else if (6 > password.getText().toString().trim().length()) {
			Toast.makeText(SetPasswordActivity.this, "密码至少为6位",
					Toast.LENGTH_SHORT).show();
		} else if (!password.getText().toString().trim()
				.equals(affirm_password.getText().toString().trim())) {
			Toast.makeText(SetPasswordActivity.this, "两次输入的密码不一致",
					Toast.LENGTH_SHORT).show();
		} else {
			changePsw();
		}
	}

	/**
	 * 需要网络请求的代码
	 */
	@SuppressWarnings("deprecation")
	private void changePsw() {
		LoadUtils.showLoad(this);
		try {
			JSONObject body = new JSONObject();
			body.put("userPhone", phoneNum.getText().toString().trim());
			body.put("requestOid", requestOid);
			// Only the MD5 digest of the trimmed password goes into the body, never the typed
			// text.
			body.put("password",
					MD5.GetMD5Code(password.getText().toString().trim(), true));
			// The body, the ZCB_RESETPWD code and the IwtUtils.make() value go to
			// RequestJsonUtil.all, and the string it returns is the whole text/plain payload.
			String json = RequestJsonUtil.all(
					"ZCB_RESETPWD", IwtUtils.make(), body,
					this);
			HttpEntity entity = new StringEntity(json);
			LottoApplication.getHttpClient().post(this,
					HttpConstant.HOST_RETRIEVEPWD_URL, entity, "text/plain",
					new JsonHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, Header[] headers,
								org.json.JSONObject response) {
							// A result code of 0 counts as success; any other code shows the
							// server-supplied message and leaves the user on this screen to try
							// again.
							int resurt = ResponseJsonUtil
									.jsonToSendcode(response);
							if (resurt == 0) {
								toNextActivity();
							} else {
								Toast.makeText(SetPasswordActivity.this,
										ResponseJsonUtil.jsonToMessage(response),
										Toast.LENGTH_SHORT).show();
							}
							super.onSuccess(statusCode, headers, response);
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								Throwable throwable, org.json.JSONObject errorResponse) {
							// All three onFailure overloads show the same generic toast, so a
							// failure looks the same whichever form the error body took.
							Toast.makeText(
									SetPasswordActivity.this,
									SetPasswordActivity.this.getResources()
											.getString(R.string.request_failure),
									Toast.LENGTH_SHORT).show();
							super.onFailure(statusCode, headers, throwable,
									errorResponse);
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								String responseString, Throwable throwable) {
							Toast.makeText(
									SetPasswordActivity.this,
									SetPasswordActivity.this.getResources()
											.getString(R.string.request_failure),
									Toast.LENGTH_SHORT).show();
							super.onFailure(statusCode, headers,
									responseString, throwable);
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								Throwable throwable, JSONArray errorResponse) {
							Toast.makeText(
									SetPasswordActivity.this,
									SetPasswordActivity.this.getResources()
											.getString(R.string.request_failure),
									Toast.LENGTH_SHORT).show();
							super.onFailure(statusCode, headers, throwable,
									errorResponse);
						}

						@Override
						public void onFinish() {
							// onFinish runs after success and after failure alike, so this is the
							// one place the indicator from showLoad is dismissed.
							LoadUtils.dismissLoad();
							super.onFinish();
						}

					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Finishing after starting ChangePswSusActivity removes this screen from the back stack, so
	 * Back cannot return to the reset form.
	 */
	private void toNextActivity() {
		Intent intent = new Intent(SetPasswordActivity.this,
				ChangePswSusActivity.class);
		intent.putExtra("phonenum", phoneNum.getText().toString().trim());
		startActivity(intent);
		SetPasswordActivity.this.finish();
	}
}
