/*
 * Shows the signed-in user's account screen and keeps it in step with the server. The phone number
 * and nickname are first drawn from the user info cached in LottoApplication. Every onResume then
 * sends a ZCB_USERINFO request whose reply, on code 0, replaces that cache and redraws the fields.
 * Buttons open the nickname and password screens or send a ZCB_USERLOGOUT request, and the header
 * buttons close the screen. Both requests carry the user oid and session id from LottoApplication
 * and go through its shared HTTP client.
 */
package com.dorreno.zhongcaibao.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.dorreno.zhongcaibao.R;
import com.dorreno.zhongcaibao.application.LottoApplication;
import com.dorreno.zhongcaibao.bean.UserInfo;
import com.dorreno.zhongcaibao.constant.HttpConstant;
import com.dorreno.zhongcaibao.util.IwtUtils;
import com.dorreno.zhongcaibao.util.LoadUtils;
import com.dorreno.zhongcaibao.util.RequestJsonUtil;
import com.dorreno.zhongcaibao.util.ResponseJsonUtil;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;

public class PersonalnformationActivity extends BaseActivity implements
		android.view.View.OnClickListener {

	private ImageButton left, right;
	private TextView title;
	private TextView phoneNum, userName;
	/**
	 * Action buttons, each routed through onClick by its view id.
	 */
	private Button modify_personal_information, change_login_password, log_out;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personalaccount);
		initView();
	}

	private void initView() {
		title = (TextView) findViewById(R.id.title);
		title.setText("我的账户");
		left = (ImageButton) findViewById(R.id.left);
		right = (ImageButton) findViewById(R.id.right);
		right.setImageDrawable(getResources().getDrawable(R.drawable.close));
		phoneNum = (TextView) findViewById(R.id.phone_num);
		userName = (TextView) findViewById(R.id.user_name);
		// Fills the fields from the cache at once, before the onResume request has answered.
		refresh();
		modify_personal_information = (Button) findViewById(R.id.modify_personal_information);
		change_login_password = (Button) findViewById(R.id.change_login_password);
		log_out = (Button) findViewById(R.id.log_out);

		modify_personal_information.setOnClickListener(this);
		change_login_password.setOnClickListener(this);
		log_out.setOnClickListener(this);

		left.setOnClickListener(this);
		right.setOnClickListener(this);
	}

	// 刷新
	private void refresh() {
		// When the cached user info is null, as logOut leaves it when it finishes, the fields keep
		// whatever text they already had.
		if (LottoApplication.getUserInfo() != null) {
			phoneNum.setText(LottoApplication.getUserInfo().getUserPhone());
			userName.setText(LottoApplication.getUserInfo().getNickName());
		}

	}

	@Override
	protected void onResume() {
		// Runs on the first start and again on every return to this screen, for example after
		// ModifyPerInfActivity closes, so a changed nickname is fetched from the server rather
		// than passed back from the edit screen.
		getUserInfo();
		super.onResume();
	}

	// 获取用户信息
	private void getUserInfo() {
		// Hidden in onFinish after success or any failure, and in the catch below when building
		// the request throws before any callback can run.
		LoadUtils.showLoad(this);
		try {
			JSONObject body = new JSONObject();
			// Precondition: the cached user info is non-null when this runs.
			body.put("userOid", LottoApplication.getUserInfo().getUserOid());
			body.put("sessionId", LottoApplication.getSessionId());
			String jsonReq = RequestJsonUtil.all("ZCB_USERINFO",
					IwtUtils.make(), body, this);
			HttpEntity entity = new StringEntity(jsonReq);
			LottoApplication.getHttpClient().post(this,
					HttpConstant.HOST_MYACCOUNT_URL, entity, "text/plain",
					new JsonHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, Header[] headers,
								org.json.JSONObject response) {
							int resurt = ResponseJsonUtil.jsonToSendcode(response);
							// On code 0 the parsed UserInfo replaces the application-wide cache,
							// so ModifyPerInfActivity, which reads that cache in initView, starts
							// from the new values.
							if (resurt == 0) {
								UserInfo userInfo = ResponseJsonUtil.jsonToUserInfo(response);
								LottoApplication.setUserInfo(userInfo);
								refresh();
							} else if (resurt == 401) {
								// On 401 LandingActivity opens on top, and this screen is not
								// finished here.
								Toast.makeText(PersonalnformationActivity.this,
										getResources().getString(
												R.string.unusual),
										Toast.LENGTH_SHORT).show();
								Intent intent = new Intent(
										PersonalnformationActivity.this,
										LandingActivity.class);
								startActivity(intent);
							} else {
								// Any other code shows the server's message and leaves the fields
								// as they were.
								Toast.makeText(PersonalnformationActivity.this,
										ResponseJsonUtil.jsonToMessage(response),
										Toast.LENGTH_SHORT).show();
							}
							super.onSuccess(statusCode, headers, response);
						}

						// The three onFailure overloads cover an error body parsed as a JSON
						// array, left as text, or parsed as a JSON object; all show the same
						// request_failure toast.
						@Override
						public void onFailure(int statusCode, Header[] headers,
								Throwable throwable, JSONArray errorResponse) {
							Toast.makeText(PersonalnformationActivity.this,
									getResources().getString(
											R.string.request_failure),
									Toast.LENGTH_SHORT).show();
							super.onFailure(statusCode, headers, throwable,
									errorResponse);
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								String responseString, Throwable throwable) {
							Toast.makeText(PersonalnformationActivity.this,
									getResources().getString(
											R.string.request_failure),
									Toast.LENGTH_SHORT).show();
							super.onFailure(statusCode, headers,
									responseString, throwable);
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								Throwable throwable,
								org.json.JSONObject errorResponse) {
							Toast.makeText(PersonalnformationActivity.this,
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
			LoadUtils.dismissLoad();
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View arg0) {
		// Left and right both just finish. The two screen buttons open their activities with no
		// extras, and log_out starts the logout request.
		switch (arg0.getId()) {
		case R.id.left:
			finish();
			break;
		case R.id.right:
			finish();
			break;
		case R.id.modify_personal_information:
			Intent intent = new Intent(this, ModifyPerInfActivity.class);
			startActivity(intent);
			break;
		case R.id.change_login_password:
			Intent intent2 = new Intent(this, ModifyLandPswActivity.class);
			startActivity(intent2);
			break;
		case R.id.log_out:// 退出登录
			logOut();
			break;
		default:
			break;
		}

	}

	// 发起退出登录请求
	private void logOut() {
		// Unlike getUserInfo, no loading indicator is shown. The body carries the same user oid
		// and session id, sent as ZCB_USERLOGOUT to the logout URL.
		try {

			JSONObject body = new JSONObject();
			body.put("userOid", LottoApplication.getUserInfo().getUserOid());
			body.put("sessionId", LottoApplication.getSessionId());
			String jsonReq = RequestJsonUtil.all("ZCB_USERLOGOUT",
					IwtUtils.make(), body, this);
			HttpEntity entity = new StringEntity(jsonReq);

			LottoApplication.getHttpClient().post(this,
					HttpConstant.HOST_LOGOUT_URL, entity, "text/plain",
					new JsonHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, Header[] headers,
								org.json.JSONObject response) {

							super.onSuccess(statusCode, headers, response);

						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								Throwable throwable, JSONArray errorResponse) {
							super.onFailure(statusCode, headers, throwable,
									errorResponse);
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								String responseString, Throwable throwable) {
							super.onFailure(statusCode, headers,
									responseString, throwable);
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								Throwable throwable,
								org.json.JSONObject errorResponse) {
							super.onFailure(statusCode, headers, throwable,
									errorResponse);
						}

						// onFinish runs after success and after every failure. So logging out
						// always opens LandingActivity, closes this screen and clears the cached
						// user info, whatever the server answers. The response callbacks above
						// only call super.
						@Override
						public void onFinish() {
							Intent intent = new Intent(
									PersonalnformationActivity.this,
									LandingActivity.class);
							startActivity(intent);
							finish();
							LottoApplication.setUserInfo(null);
							super.onFinish();
						}
					});
		} catch (Exception e) {
			// If building the request throws, only the stack trace is printed. No callback runs,
			// so the screen stays open and the cached user info is kept.
			e.printStackTrace();
		}
	}
}
