/*
 * Lets the signed-in user change their nickname. The phone number and nickname are first filled
 * from the user info cached in LottoApplication, and both header buttons close the screen. Tapping
 * save runs check, which sends a ZCB_MODIFYUSERINFO request through the application's shared HTTP
 * client only when the trimmed nickname is non-empty. A reply code of 0 opens a success dialog
 * whose button closes the screen, 401 opens LandingActivity, and any other code shows the server's
 * message.
 */
package com.dorreno.zhongcaibao.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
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
import com.dorreno.zhongcaibao.util.IwtUtils;
import com.dorreno.zhongcaibao.util.LoadUtils;
import com.dorreno.zhongcaibao.util.PhoneUtils;
import com.dorreno.zhongcaibao.util.RequestJsonUtil;
import com.dorreno.zhongcaibao.util.ResponseJsonUtil;
import com.dorreno.zhongcaibao.view.DialogFactory;
import com.dorreno.zhongcaibao.view.NoDoubleClickListener;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;

public class ModifyPerInfActivity extends BaseActivity implements
		android.view.View.OnClickListener {

	private ImageButton left, right;
	private TextView title;
	private TextView phoneNum;
	private EditText userName;
	private Button save;
	/**
	 * Confirm button of the success dialog, assigned again each time showSuccessDialog builds a
	 * dialog.
	 */
	private Button dialog_sure;

	/**
	 * Null until the first successful save; onDestroy dismisses it if it is still showing.
	 */
	private Dialog mDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modifyperinf);
		initView();
		addListeners();
	}

	private void addListeners() {
		// Save clicks go through NoDoubleClickListener, whose onNoDoubleClick calls super and then
		// check, so validation always runs before any request.
		save.setOnClickListener(new NoDoubleClickListener() {

			@Override
			public void onNoDoubleClick(View v) {
				super.onNoDoubleClick(v);
				check();
			}
		});
	}

	private void initView() {
		title = (TextView) findViewById(R.id.title);
		title.setText("修改个人信息");
		left = (ImageButton) findViewById(R.id.left);
		right = (ImageButton) findViewById(R.id.right);
		right.setImageDrawable(getResources().getDrawable(R.drawable.close));
		phoneNum = (TextView) findViewById(R.id.phone_num);
		userName = (EditText) findViewById(R.id.user_name);
		// Both fields read the cached user info, so it must be set before this screen opens; the
		// nickname shown is the starting value the user edits.
		phoneNum.setText(LottoApplication.getUserInfo().getUserPhone());
		userName.setText(LottoApplication.getUserInfo().getNickName());
		save = (Button) findViewById(R.id.save);

		left.setOnClickListener(this);
		right.setOnClickListener(this);
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.left:
			finish();
			break;
		case R.id.right:
			finish();
			break;
		default:
			break;
		}
	}

	private void showSuccessDialog() {
		mDialog = new DialogFactory(this, R.style.MyDialog);
		View view = LayoutInflater.from(this).inflate(
				R.layout.dialog_modifyperinf_success, null);
		// The dialog width is half of what PhoneUtils reports as the screen height: a
		// 1920-pixel-high screen gives a 960-pixel-wide dialog, with its height wrapping the
		// content.
		ViewGroup.LayoutParams param = new ViewGroup.LayoutParams(
				PhoneUtils.getScreenHeight(this) / 2,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		mDialog.setContentView(view, param);
		dialog_sure = (Button) view.findViewById(R.id.dialog_sure);
		dialog_sure.setOnClickListener(new NoDoubleClickListener() {

			@Override
			public void onNoDoubleClick(View v) {
				super.onNoDoubleClick(v);
				finish();
			}
		});
		// The dialog can't be cancelled, so back presses and outside taps don't close it; the only
		// way out is dialog_sure, which finishes the activity.
		mDialog.setCancelable(false);
		mDialog.show();
	}

	@Override
	protected void onDestroy() {
		// A dialog left showing on a destroyed activity leaks its window, so any dialog still
		// showing is dismissed first.
		dismissDialog();
		super.onDestroy();
	}

	private void dismissDialog() {
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
	}

	// 验证
	private void check() {
		// The text is trimmed before checking, so a nickname of only spaces, such as "   ", has
		// length 0 and gets a toast instead of a request.
		if (userName.getText().toString().trim().length() == 0) {
			Toast.makeText(this, "昵称不能为空", Toast.LENGTH_SHORT).show();
		} else {
			changeMessage();
		}
	}

	private void changeMessage() {
		// The loading indicator shown here is hidden in onFinish, which runs after the success
		// callback and after any failure callback.
		LoadUtils.showLoad(this);
		try {

			JSONObject body = new JSONObject();
			body.put("userOid", LottoApplication.getUserInfo().getUserOid());
			body.put("sessionId", LottoApplication.getSessionId());
			// The trimmed text is sent, the same value check tested.
			body.put("nickName", userName.getText().toString().trim());
			String jsonReq = RequestJsonUtil.all("ZCB_MODIFYUSERINFO",
					IwtUtils.make(), body, this);
			HttpEntity entity = new StringEntity(jsonReq);
			LottoApplication.getHttpClient().post(this,
					HttpConstant.HOST_EDITACCOUNT_URL, entity, "text/plain",
					new JsonHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, Header[] headers,
								org.json.JSONObject response) {
							// The code is read from the response body through ResponseJsonUtil,
							// not from the HTTP status, so a 200 response can still carry 401 or
							// another error code.
							int resurt = ResponseJsonUtil.jsonToSendcode(response);
							if (resurt == 0) {
								showSuccessDialog();
							} else if (resurt == 401) {
								// On 401 LandingActivity opens on top, and this screen is not
								// finished here.
								Toast.makeText(ModifyPerInfActivity.this,
										getResources()
												.getString(R.string.unusual),
										Toast.LENGTH_SHORT).show();
								Intent intent = new Intent(
										ModifyPerInfActivity.this,
										LandingActivity.class);
								startActivity(intent);
							} else {
								// Any other nonzero code shows the message the server put in the
								// response.
								Toast.makeText(ModifyPerInfActivity.this,
										ResponseJsonUtil.jsonToMessage(response),
										Toast.LENGTH_SHORT).show();
							}

							super.onSuccess(statusCode, headers, response);
						}

						// The three onFailure overloads cover an error body parsed as a JSON
						// object, left as text, or parsed as a JSON array; each shows the same
						// request_failure toast.
						@Override
						public void onFailure(int statusCode, Header[] headers,
								Throwable throwable,
								org.json.JSONObject errorResponse) {
							Toast.makeText(ModifyPerInfActivity.this,
									getResources().getString(
											R.string.request_failure),
									Toast.LENGTH_SHORT).show();
							super.onFailure(statusCode, headers, throwable,
									errorResponse);
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								String responseString, Throwable throwable) {
							Toast.makeText(ModifyPerInfActivity.this,
									getResources().getString(
											R.string.request_failure),
									Toast.LENGTH_SHORT).show();
							super.onFailure(statusCode, headers,
									responseString, throwable);
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								Throwable throwable, JSONArray errorResponse) {
							Toast.makeText(ModifyPerInfActivity.this,
									getResources().getString(
											R.string.request_failure),
									Toast.LENGTH_SHORT).show();
							super.onFailure(statusCode, headers, throwable,
									errorResponse);
						}

						@Override
						public void onFinish() {
							LoadUtils.dismissLoad();
							super.onFinish();
						}
					});
		} catch (Exception e) {
			// StringEntity can throw while encoding the request text; here the error is only
			// printed.
			e.printStackTrace();
		}
	}

}
