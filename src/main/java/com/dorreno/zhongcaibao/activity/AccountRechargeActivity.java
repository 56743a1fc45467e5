/*
 * Exchanges a points card, given as a serial number plus a verification code, for bet balance
 * shown in 彩豆. Each onResume posts a ZCB_USERINFO request. On result 0 it stores the returned
 * UserInfo in LottoApplication and redraws the phone, nickname and balance. The pay button runs
 * check, which rejects blank fields with a toast, and then recharge posts ZCB_EXCHANGEPOINT.
 * Success updates the shared balance and opens a success dialog, known error codes open a failure
 * dialog, and 401 sends the user to LandingActivity. Both requests show a LoadUtils load indicator
 * that each handler's onFinish dismisses.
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
import com.dorreno.zhongcaibao.bean.UserInfo;
import com.dorreno.zhongcaibao.constant.HttpConstant;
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

public class AccountRechargeActivity extends BaseActivity implements
		View.OnClickListener {
	private ImageButton left;
	private ImageButton right;
	private TextView title;
	private TextView phoneNum;
	private TextView userName;
	private TextView betAmount;
	private EditText serial_num;
	private EditText code;
	private Button pay;
	private Button dialog_sure;
	private TextView message;

	/**
	 * Holds whichever result dialog was opened last; each show method replaces it, and
	 * dismissDialog closes only that one.
	 */
	private Dialog mDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account_recharge);

		initView();
		addListeners();
	}

	private void addListeners() {

	}

	/**
	 * Reloads the user info on every return to the screen, so the balance reflects changes made
	 * elsewhere; the post is asynchronous, so super.onResume is not held up by the network.
	 */
	@Override
	protected void onResume() {
		getUserInfo();
		super.onResume();
	}

	private void initView() {
		title = (TextView) findViewById(R.id.title);
		title.setText("积分兑换彩豆");

		left = (ImageButton) findViewById(R.id.left);
		right = (ImageButton) findViewById(R.id.right);
		right.setImageDrawable(getResources().getDrawable(R.drawable.close));

		phoneNum = (TextView) findViewById(R.id.phone_num);
		userName = (TextView) findViewById(R.id.user_name);
		betAmount = (TextView) findViewById(R.id.lotto_account);
		serial_num = (EditText) findViewById(R.id.serial_num);
		code = (EditText) findViewById(R.id.code);
		pay = (Button) findViewById(R.id.pay);

		pay.setOnClickListener(this);
		left.setOnClickListener(this);
		right.setOnClickListener(this);
	}

	/**
	 * Reads all three fields from the user info currently stored in LottoApplication, so it must
	 * run after that object has been replaced or updated.
	 */
	private void refresh() {
		phoneNum.setText(LottoApplication.getUserInfo().getUserPhone());
		userName.setText(LottoApplication.getUserInfo().getNickName());
		betAmount.setText(LottoApplication.getUserInfo().getBetBalance() + "彩豆");

	}

	/**
	 * The request body is JSON with the user id and session id, wrapped by RequestJsonUtil.all
	 * with the ZCB_USERINFO code and an IwtUtils.make value, then sent as text/plain.
	 */
	private void getUserInfo() {
		LoadUtils.showLoad(this);
		try {
			JSONObject body = new JSONObject();
			body.put("userOid", LottoApplication.getUserInfo().getUserOid());
			body.put("sessionId", LottoApplication.getSessionId());

			String request = RequestJsonUtil.all("ZCB_USERINFO",
					IwtUtils.make(), body, this);

			HttpEntity entity = new StringEntity(request);

			LottoApplication.getHttpClient().post(this,
					HttpConstant.HOST_MYACCOUNT_URL, entity, "text/plain",
					new JsonHttpResponseHandler() {

						@Override
						public void onSuccess(int statusCode,
								Header[] headers, org.json.JSONObject response) {
							int resurt = ResponseJsonUtil
									.jsonToSendcode(response);
							// Result 0 replaces the shared UserInfo wholesale with the parsed
							// response before refresh reads it. 401 warns and opens
							// LandingActivity without finishing this screen. Any other code shows
							// the server's message.
							if (resurt == 0) {
								UserInfo userInfo = ResponseJsonUtil
										.jsonToUserInfo(response);
								LottoApplication.setUserInfo(userInfo);
								refresh();
							} else if (resurt == 401) {
								Toast.makeText(
										AccountRechargeActivity.this,
										getResources().getString(
												R.string.unusual),
										Toast.LENGTH_SHORT).show();
								Intent intent = new Intent(
										AccountRechargeActivity.this,
										LandingActivity.class);
								startActivity(intent);

							} else {
								Toast.makeText(
										AccountRechargeActivity.this,
										ResponseJsonUtil
												.jsonToMessage(response),
										Toast.LENGTH_SHORT).show();
							}
							super.onSuccess(statusCode, headers, response);
						}

						// These failure overloads only defer to the superclass, so a failed info
						// request shows no message; the load indicator is still cleared in
						// onFinish.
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
								Throwable throwable, org.json.JSONObject errorResponse) {
							super.onFailure(statusCode, headers, throwable,
									errorResponse);
						}

						// onFinish runs after success or failure, so the indicator opened at the
						// top of getUserInfo is closed in either case.
						@Override
						public void onFinish() {
							LoadUtils.dismissLoad();
							super.onFinish();
						}

					});

		} catch (Exception e) {
			// If building or sending the request throws, no handler exists to run onFinish, so the
			// indicator is dismissed here.
			LoadUtils.dismissLoad();
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pay:
			check();
			break;
		case R.id.left:
			finish();
			break;
		case R.id.right:
			finish();
			break;
		// dialog_sure belongs to whichever result dialog is open; both show methods register this
		// activity as its click listener.
		case R.id.dialog_sure:
			dismissDialog();
			break;
		}

	}

	private void dismissDialog() {
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
	}

	/**
	 * Fields are trimmed before the length test, so input of only spaces counts as empty; both
	 * empty cases show the same toast and send nothing.
	 */
	private void check() {
		if (serial_num.getText().toString().trim().length() == 0) {
			Toast.makeText(this, "彩豆兑换失败！请检查输入的信息是否正确",
					Toast.LENGTH_SHORT).show();

		} else if (code.getText().toString().trim().length() == 0) {
			Toast.makeText(this, "彩豆兑换失败！请检查输入的信息是否正确",
					Toast.LENGTH_SHORT).show();

		} else {
			recharge();
		}
	}

	/**
	 * Sends the trimmed serial number and code as serialNo and verifyCode alongside the user id
	 * and session id, under the ZCB_EXCHANGEPOINT code.
	 */
	private void recharge() {
		LoadUtils.showLoad(this);
		try {
			JSONObject body = new JSONObject();
			body.put("userOid", LottoApplication.getUserInfo().getUserOid());
			body.put("sessionId", LottoApplication.getSessionId());
			body.put("serialNo", serial_num.getText().toString().trim());
			body.put("verifyCode", code.getText().toString().trim());

			String request = RequestJsonUtil.all("ZCB_EXCHANGEPOINT",
					IwtUtils.make(), body, this);

			HttpEntity entity = new StringEntity(request);

			LottoApplication.getHttpClient().post(this,
					HttpConstant.HOST_RECHARGE_URL, entity, "text/plain",
					new JsonHttpResponseHandler() {

						@Override
						public void onSuccess(int statusCode,
								Header[] headers, org.json.JSONObject response) {
							int resurt = ResponseJsonUtil
									.jsonToSendcode(response);
							// On 0 only the balance is taken from the response and written into
							// the existing shared UserInfo, then shown with the 彩豆 suffix; the
							// other fields keep the values loaded earlier.
							if (resurt == 0) {
								LottoApplication
										.getUserInfo()
										.setBetBalance(
												ResponseJsonUtil
														.jsonToBetBalance(response));
								betAmount.setText(LottoApplication
										.getUserInfo().getBetBalance()
										+ "彩豆");
								showSuccessDialog();

							} else if (resurt == 401) {
								Toast.makeText(
										AccountRechargeActivity.this,
										getResources().getString(
												R.string.unusual),
										Toast.LENGTH_SHORT).show();
								Intent intent = new Intent(
										AccountRechargeActivity.this,
										LandingActivity.class);
								startActivity(intent);
							} else if (resurt == 1000) {
								// Codes 1000, 1001 and 1002 map to failure dialogs saying the
								// input is wrong, the card has expired, or the card was already
								// exchanged; other codes fall back to the server's message in a
								// toast.
								showFailDialog("请检查输入的信息是否正确");
							} else if (resurt == 1001) {
								showFailDialog("积分卡已过期");
							} else if (resurt == 1002) {
								showFailDialog("积分卡已兑换过");

							} else {
								Toast.makeText(
										AccountRechargeActivity.this,
										ResponseJsonUtil
												.jsonToMessage(response),
										Toast.LENGTH_SHORT).show();
							}
							super.onSuccess(statusCode, headers, response);
						}

						// Unlike getUserInfo, every failure overload here shows the
						// request_failure string, so the user learns the exchange did not go
						// through.
						@Override
						public void onFailure(int statusCode, Header[] headers,
								Throwable throwable, org.json.JSONObject errorResponse) {
							Toast.makeText(
									AccountRechargeActivity.this,
									getResources().getString(
											R.string.request_failure),
									Toast.LENGTH_SHORT).show();
							super.onFailure(statusCode, headers, throwable,
									errorResponse);
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								String responseString, Throwable throwable) {
							Toast.makeText(
									AccountRechargeActivity.this,
									getResources().getString(
											R.string.request_failure),
									Toast.LENGTH_SHORT).show();
							super.onFailure(statusCode, headers,
									responseString, throwable);
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								Throwable throwable, JSONArray errorResponse) {
							Toast.makeText(
									AccountRechargeActivity.this,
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
			e.printStackTrace();
		}

	}

	// 兑换成功提示框
	private void showSuccessDialog() {
		// Builds a fresh dialog each time instead of reusing mDialog; its width is half of what
		// PhoneUtils.getScreenHeight returns and its height wraps the content.
		mDialog = new DialogFactory(this, R.style.MyDialog);
		View view = LayoutInflater.from(this).inflate(
				R.layout.dialog_exchange_success, null);
		ViewGroup.LayoutParams param = new ViewGroup.LayoutParams(
				PhoneUtils.getScreenHeight(this) / 2,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		mDialog.setContentView(view, param);
		dialog_sure = (Button) view.findViewById(R.id.dialog_sure);
		dialog_sure.setOnClickListener(this);
		mDialog.show();
	}

	// 兑换失败提示框
	private void showFailDialog(String msg) {
		// Uses the same sizing as the success dialog, with msg written into the message view so
		// that one layout serves every failure code.
		mDialog = new DialogFactory(this, R.style.MyDialog);
		View view = LayoutInflater.from(this).inflate(
				R.layout.dialog_exchange_fail, null);
		ViewGroup.LayoutParams param = new ViewGroup.LayoutParams(
				PhoneUtils.getScreenHeight(this) / 2,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		mDialog.setContentView(view, param);
		dialog_sure = (Button) view.findViewById(R.id.dialog_sure);
		message = (TextView) view.findViewById(R.id.message);
		message.setText(msg);
		dialog_sure.setOnClickListener(this);
		mDialog.show();
	}

}
