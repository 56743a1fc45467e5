/*
 * Asks for the password belonging to a phone number passed in by the launching intent and
 * exchanges it with the server for account ids. The base class's onCreate calls the overridden
 * initView, so the fields exist before initData fills in the phone number and addListeners
 * attaches the two bottom buttons. Confirm checks the input locally, then loadMsg posts a login
 * request; on code 0, intentToNext forwards the same intent with three ids to
 * ChannelRelateCardMainActivity. Cancel reports to HttpConstant.plugListener, may post a
 * cancel-order request, and then calls ActivityUtils exit.
 */
package com.welveza.bet.plug.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.view.View.OnClickListener;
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
import com.welveza.bet.plug.util.ActivityUtils;
import com.welveza.bet.plug.util.ColorUtils;
import com.welveza.bet.plug.util.DensityUtil;
import com.welveza.bet.plug.util.HttpUtils;
import com.welveza.bet.plug.util.LoadUtils;
import com.welveza.bet.plug.util.LottoRequestJsonUtil;
import com.welveza.bet.plug.util.LottoResponseJsonUtil;
import com.welveza.bet.plug.view.ButtonView;
import com.welveza.bet.plug.view.EdittextView;
import com.welveza.bet.plug.view.LineView;

import java.util.UUID;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;

public class LoginActivity extends LottoMagicBaseActivity{
	private EditText phoneNum, password;
	private TextView cancel, sure;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// title and isBack must be set before super.onCreate, because the base onCreate calls
		// initView, which reads them to build the title bar.
		isBack = false;
		title = "登录";
		super.onCreate(savedInstanceState);
		initData();
		addListeners();
	}
	private void initData() {
		phoneNum.setText(getIntent().getStringExtra("phoneNum"));
	}
	protected void initView() {
		// super.initView adds the title bar first, so every view added below stacks under it in
		// the vertical root layout.
		super.initView();
		LineView.AddLine(linearLayout, 0, this, DensityUtil.dip2px(this, 10));
		LinearLayout linearLayout2 = new LinearLayout(this);
		linearLayout2.setOrientation(LinearLayout.VERTICAL);
		linearLayout2.setBackgroundColor(ColorUtils.color_white);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		linearLayout.addView(linearLayout2, layoutParams);

		phoneNum = new EditText(this);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		linearLayout2.addView(EdittextView.getEdittextFrame("手机号码", this, phoneNum), params);
		LineView.AddLine(linearLayout2, DensityUtil.dip2px(this, 15), this, 0);

		password = new EditText(this);
		password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		// The length filter stops input at 20 characters and cuts longer pasted text down to that
		// length.
		InputFilter[] filters = new InputFilter[] {
				new InputFilter.LengthFilter(20)
		}; 
		password.setFilters(filters);
		RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		linearLayout2.addView(EdittextView.getEdittextFrame("账户密码", this,"请输入您的密码", password), layoutParams2);
		
		LineView.AddLine(linearLayout2, 0, this, 0);
		TextView textView = new TextView(this);
		textView.setTextColor(ColorUtils.text_black_color);
		textView.setTextSize(10);
		String str = "忘记密码："
				+ "可前往示例平台网站（"
				+ "<font color=#fe6545>www.portal.example</font>"
				+ "）找回";
		// Html.fromHtml renders the font tag, so the site name shows in its own color inside the
		// hint.
		textView.setText(Html.fromHtml(str));
		textView.setPadding(DensityUtil.dip2px(this, 15), DensityUtil.dip2px(this, 15), DensityUtil.dip2px(this, 15), DensityUtil.dip2px(this, 15));
		RelativeLayout.LayoutParams layoutParams3 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		linearLayout.addView(textView, layoutParams3);
		
		cancel = new TextView(this);
		sure = new TextView(this);
		RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// cancel and sure are created here and handed to ButtonView.getBottomButton; addListeners
		// depends on them being non-null after initView.
		linearLayout.addView(ButtonView.getBottomButton(this,  cancel,sure,"取\t\t消","确\t\t认"), params2);
	}
	private void addListeners() {
		cancel.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				HttpConstant.plugListener.onMessage(2000,"取消");
				// The comparison is called on the literal, so a missing busy extra (null) counts
				// as not query and the cancel-order request is sent. Only a busy value equal to
				// query skips it.
				if(!"query".equals(LoginActivity.this.getIntent().getStringExtra("busy"))){
					cancel();
				}
				// exit runs right after the request is queued and does not wait for its response,
				// which is only passed to jsonToSendcode.
				ActivityUtils.getInstance().exit();
			}
		});
		sure.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				checkLocal();
			}
		});
	}
	private void cancel() {
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("channelId", getIntent().getStringExtra("channelId"));
		jsonObject.put("channelOrderOid", getIntent().getStringExtra("channelOrderOid"));
		try {
			// The body comes from LottoRequestJsonUtil.all, built from the business code, a fresh
			// random UUID on each call, the payload and this context. It is posted as text/plain,
			// and any exception while building or posting is only printed.
			StringEntity entity = new StringEntity(LottoRequestJsonUtil.all(BusinessConstant.cancelChannelOrder, UUID.randomUUID().toString(), jsonObject, this));
			HttpUtils.getHttpClient().post(this, HttpConstant.CYWX_APP_CANCELCHANNELORDER, entity, "text/plain", new JsonHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers, org.json.JSONObject response) {
					LottoResponseJsonUtil.jsonToSendcode(response);
					super.onSuccess(statusCode, headers, response);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	private void checkLocal() {
		// A password that is empty or only spaces is rejected before any network call: focus moves
		// to the field and a toast asks for it.
		if (password.getText().toString().trim().length() == 0) {
			password.requestFocus();
			Toast.makeText(LoginActivity.this, "请输入示例平台账户密码！", Toast.LENGTH_SHORT).show();
			return;
		}
		loadMsg();
	}

	private void loadMsg() {
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("channelId", getIntent().getStringExtra("channelId"));
		// userPhone is taken from the launching intent's phoneNum extra rather than from the
		// editable phoneNum field.
		jsonObject.put("userPhone", getIntent().getStringExtra("phoneNum"));
		// The trimmed password is sent only as its MD5.GetMD5Code result and never as the typed
		// text.
		jsonObject.put("password", MD5.GetMD5Code(password.getText().toString().trim(), true));
		// The loading indicator shown here is dismissed in onFinish after any response, or in the
		// catch block if the request cannot be built.
		LoadUtils.showLoad(LoginActivity.this);
		try {
			StringEntity entity = new StringEntity(LottoRequestJsonUtil.all(BusinessConstant.channelLogin, UUID.randomUUID().toString(), jsonObject, this));
			HttpUtils.getHttpClient().post(this, HttpConstant.CYWX_APP_CHANNELLOGIN, entity, "text/plain", new JsonHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers,	org.json.JSONObject response) {
					// Response codes: 0 forwards to the next screen with applyOid, userOid and
					// betAccountId read from the response. 1000 shows a fixed
					// wrong-account-or-password toast. Any other code shows the server's own
					// message.
					if (LottoResponseJsonUtil.jsonToSendcode(response) == 0) {
						intentToNext(LottoResponseJsonUtil.jsonToApplyOid(response),LottoResponseJsonUtil.jsonToUserOid(response),LottoResponseJsonUtil.jsonToBetAccountId(response));
					}else if(1000==LottoResponseJsonUtil.jsonToSendcode(response)){
						Toast.makeText(LoginActivity.this, "账号或密码错误！", Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(LoginActivity.this, LottoResponseJsonUtil.jsonToMessage(response), Toast.LENGTH_SHORT).show();
					}
					super.onSuccess(statusCode, headers, response);
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
					Toast.makeText(LoginActivity.this, "网络异常请重试", Toast.LENGTH_SHORT).show();
					super.onFailure(statusCode, headers, responseString, throwable);
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
					Toast.makeText(LoginActivity.this, "网络异常请重试", Toast.LENGTH_SHORT).show();
					super.onFailure(statusCode, headers, throwable, errorResponse);
				}
				@Override
				public void onFailure(int statusCode, Header[] headers, Throwable throwable,	org.json.JSONObject errorResponse) {
					Toast.makeText(LoginActivity.this, "网络异常请重试", Toast.LENGTH_SHORT).show();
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
	private void intentToNext (String applyOid,String userOid,String betAccountId){
		// Reusing getIntent keeps the incoming extras, such as channelId, channelOrderOid and
		// phoneNum, and adds the three ids for ChannelRelateCardMainActivity. finish then closes
		// the login screen after the next one is started.
		Intent intent = getIntent();
		intent.putExtra("applyOid", applyOid);
		intent.putExtra("userOid", userOid);
		intent.putExtra("betAccountId", betAccountId);
		intent.setClass(LoginActivity.this, ChannelRelateCardMainActivity.class);
		this.startActivity(intent);
		finish();
	}
}
