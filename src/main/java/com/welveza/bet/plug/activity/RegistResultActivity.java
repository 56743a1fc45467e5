/*
 * Shows the result screen after an account registration, or after a user backs out of linking a
 * payout bank card, and lets the user either cancel or go on to link a card. The wording comes
 * from the intent extra "flag", and the request bodies take channelId, channelOrderOid and userOid
 * from the same intent. Cancel reports code 2000 to HttpConstant.plugListener. It may then post a
 * cancel-order request, and it always closes the activity stack. The second button posts a
 * card-link request and, when the reply's code is 0, forwards the whole intent plus the returned
 * applyOid to ChannelRelateCardMainActivity.
 */
package com.welveza.bet.plug.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.welveza.bet.plug.constant.BusinessConstant;
import com.welveza.bet.plug.constant.HttpConstant;
import com.welveza.bet.plug.util.ActivityUtils;
import com.welveza.bet.plug.util.ColorUtils;
import com.welveza.bet.plug.util.DensityUtil;
import com.welveza.bet.plug.util.HttpUtils;
import com.welveza.bet.plug.util.LoadUtils;
import com.welveza.bet.plug.util.LottoRequestJsonUtil;
import com.welveza.bet.plug.util.LottoResponseJsonUtil;
import com.welveza.bet.plug.util.ViewUtils;
import com.welveza.bet.plug.view.ButtonView;

import java.util.UUID;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;

/**
 * 注册账户结果页
 * 
 */
public class RegistResultActivity extends LottoMagicBaseActivity {
	private TextView cancel;
	private TextView sure;
	private TextView message;
	private TextView notice;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// isBack and title are assigned before super.onCreate. initData and addListeners come
		// after super.onCreate because they dereference the TextViews created in initView.
		isBack = false;
		title = "注册账户";
		super.onCreate(savedInstanceState);
		initData();
		addListeners();
	}

	@Override
	protected void initView() {
		super.initView();
		// Headline line; its top padding of 30 dp is twice the others, which puts the title text
		// away from the header.
		message = new TextView(this);
		message.setTextColor(ColorUtils.title_color);
		message.setTextSize(ViewUtils.getMainTextSize());
		message.setPadding(DensityUtil.dip2px(this, 15),
				DensityUtil.dip2px(this, 30), DensityUtil.dip2px(this, 15),
				DensityUtil.dip2px(this, 15));
		RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		linearLayout.addView(message, params1);

		notice = new TextView(this);
		notice.setTextColor(ColorUtils.color_black);
		notice.setLineSpacing(2f, 1.5f);
		notice.setTextSize(ViewUtils.getSmallButtonSize());
		notice.setPadding(DensityUtil.dip2px(this, 15), 0,
				DensityUtil.dip2px(this, 15), DensityUtil.dip2px(this, 15));
		RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		linearLayout.addView(notice, params2);

		// The two buttons are created empty and handed to ButtonView.getBottomButton with their
		// labels. Their click handlers are attached later, in addListeners.
		cancel = new TextView(this);
		sure = new TextView(this);
		RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		linearLayout.addView(ButtonView.getBottomButton(this, cancel, sure,
				"取\t\t消", "关联银行卡"), params3);
	}

	private void initData() {
		// Only the flags "regist" and "cancel" fill the texts. Any other or missing flag leaves
		// message and notice empty and keeps the button label from getBottomButton. A missing
		// phoneNum is concatenated as the text "null".
		if ("regist".equals(getIntent().getStringExtra("flag"))) {
			sure.setText("关联银行卡");
			message.setText("账户注册成功，欢迎您的加入！");
			notice.setText("您的登录手机号码为"
					+ getIntent().getStringExtra("phoneNum")
					+ "，请妥善保管好您的账户密码。\n为确保您的彩票中奖奖金安全，在投注前您需要先关联一张派奖银行卡，关联银行卡成功后方可进行彩票投注。");
		} else if ("cancel".equals(getIntent().getStringExtra("flag"))) {
			sure.setText("重新关联");
			message.setText("手机号码："
					+ getIntent().getStringExtra("phoneNum")
					+ "\n您尚未关联派奖银行卡，关联成功后方可投注");
			notice.setText("温馨提示：关联银行卡作为彩票中奖奖金派发银行账户，请正确填写，否则造成的奖金派发延迟、错误等后果由彩票购买者自行承担。");
		}
	}

	private void addListeners() {
		// 取消
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				HttpConstant.plugListener.onMessage(2000,
						"取消");
				// A "busy" extra equal to "query" skips the server-side cancel. Any other value,
				// including a missing one, sends it.
				if (!"query".equals(getIntent().getStringExtra("busy"))) {
					cancel();
				}
				// exit runs right after cancel() has started its asynchronous POST and does not
				// wait for the reply.
				ActivityUtils.getInstance().exit();
			}
		});
		// 关联银行卡
		sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadMsg();
			}
		});
	}

	private void cancel() {
		JSONObject object = new JSONObject();
		// A missing extra is put into the body as a null value.
		object.put("channelId", getIntent().getStringExtra("channelId"));
		object.put("channelOrderOid",
				getIntent().getStringExtra("channelOrderOid"));
		try {
			// Each request gets a fresh random UUID from the wrapper in LottoRequestJsonUtil.all,
			// so no two calls share an id.
			HttpEntity entity = new StringEntity(
					LottoRequestJsonUtil.all(BusinessConstant.cancelChannelOrder, UUID.randomUUID()
							.toString(), object,RegistResultActivity.this));
			HttpUtils.getHttpClient().post(this,
					HttpConstant.CYWX_APP_CANCELCHANNELORDER, entity,
					"text/plain", new JsonHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, Header[] headers,
								org.json.JSONObject response) {
							// 取消渠道订单
							LottoResponseJsonUtil.jsonToSendcode(response);
							super.onSuccess(statusCode, headers, response);
						}
					});
		} catch (Exception e) {
			// A failure while building or sending the request is only logged. The exit in the
			// click handler still runs.
			e.printStackTrace();
		}
	}

	/**
	 * 关联银行卡
	 */
	private void loadMsg() {
		JSONObject object = new JSONObject();
		object.put("channelId", getIntent().getStringExtra("channelId"));
		object.put("userOid", getIntent().getStringExtra("userOid"));
		// The loading indicator is shown before the request. It is hidden in onFinish once a reply
		// or failure arrives, or in the catch block if the request never goes out.
		LoadUtils.showLoad(this);
		try {
			HttpEntity entity = new StringEntity(LottoRequestJsonUtil.all(
					BusinessConstant.channelRelateCard, UUID.randomUUID().toString(),
					object,this));
			HttpUtils.getHttpClient().post(this, HttpConstant.CYWX_APP_CHANNELRELATECARD, entity,
					"text/plain", new JsonHttpResponseHandler() {
						@Override
						public void onFinish() {
							LoadUtils.dismissLoad();
							super.onFinish();
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								String responseString, Throwable throwable) {
							// The three onFailure overloads cover error bodies that arrive as
							// plain text, a JSON array or a JSON object, and all show the same
							// toast.
							Toast.makeText(RegistResultActivity.this, "网络异常请重试", Toast.LENGTH_SHORT)
									.show();
							super.onFailure(statusCode, headers, responseString,
									throwable);
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								Throwable throwable, JSONArray errorResponse) {
							Toast.makeText(RegistResultActivity.this, "网络异常请重试", Toast.LENGTH_SHORT)
									.show();
							super.onFailure(statusCode, headers, throwable,
									errorResponse);
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								Throwable throwable, org.json.JSONObject errorResponse) {
							Toast.makeText(RegistResultActivity.this, "网络异常请重试", Toast.LENGTH_SHORT)
									.show();
							super.onFailure(statusCode, headers, throwable,
									errorResponse);
						}

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								org.json.JSONObject response) {
							// A result code of 0 is the only success case; it carries the applyOid
							// used by the next screen. Any other code shows the server's message,
							// and the user stays here and can retry.
							if (LottoResponseJsonUtil.jsonToSendcode(response) == 0) {
								intentToNext(LottoResponseJsonUtil
										.jsonToApplyOid(response));
							} else {
								Toast.makeText(
										RegistResultActivity.this,
										LottoResponseJsonUtil
												.jsonToMessage(response), Toast.LENGTH_SHORT)
										.show();
							}
							super.onSuccess(statusCode, headers, response);
						}
					});
		} catch (Exception e) {
			// When building the entity or posting throws, no handler callback follows, so the
			// loading indicator has to be hidden here.
			LoadUtils.dismissLoad();
			e.printStackTrace();
		}
	}

	/**
	 * intent跳转
	 */
	private void intentToNext(String applyOid) {

		// The incoming intent is reused, so every extra it holds is carried to the next screen
		// along with applyOid. finish then removes this screen from the back stack.
		Intent intent = getIntent();
		intent.putExtra("applyOid", applyOid);
		intent.setClass(RegistResultActivity.this,
				ChannelRelateCardMainActivity.class);
		startActivity(intent);
		finish();
	}

}
