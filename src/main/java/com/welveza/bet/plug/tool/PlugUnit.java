/*
 * Drives a lottery betting plugin flow: it validates caller input, posts JSON requests through a
 * shared HTTP client, and opens login, registration, query-bind or result screens depending on
 * server result codes. PlugQueryOrModify checks a phone number and then asks the server whether it
 * is registered. PlugBet validates an order, saves it with preservationOrder and, when the save
 * succeeds, confirms it with a second request in saveSuccess. Both public entry points store their
 * listener in the static HttpConstant.plugListener, which the asynchronous handlers read, and put
 * extras on the instance's single Intent before any screen is started from it. Validation errors
 * are reported with code 999 and unexpected server results with 3000.
 */
package com.welveza.bet.plug.tool;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.welveza.bet.plug.activity.LoginActivity;
import com.welveza.bet.plug.activity.QueryBindActivity;
import com.welveza.bet.plug.activity.QueryBindResultActivity;
import com.welveza.bet.plug.activity.RegistActivity;
import com.welveza.bet.plug.bean.LottoNum;
import com.welveza.bet.plug.constant.BusinessConstant;
import com.welveza.bet.plug.constant.HttpConstant;
import com.welveza.bet.plug.listener.PlugListener;
import com.welveza.bet.plug.util.HttpUtils;
import com.welveza.bet.plug.util.IwtUtils;
import com.welveza.bet.plug.util.LoadUtils;
import com.welveza.bet.plug.util.LottoRequestJsonUtil;
import com.welveza.bet.plug.util.LottoResponseJsonUtil;
import com.welveza.bet.plug.util.PhoneUtils;

import java.util.ArrayList;
import java.util.UUID;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;

/**
 * 购彩操作单元
 * 
 */
public class PlugUnit {

	/**
	 * Instance returned by getInstance whenever this field is non-null.
	 */
	private static PlugUnit plugUnit;

	/**
	 * Fixed values copied into the shared Intent as the "DealerId" and "busiId" extras by both
	 * public entry points.
	 */
	private final String DealerId = "22010000";

	private final String busiId = "080001";

	/**
	 * One Intent is reused for every screen launch of this instance, so extras put by earlier
	 * calls stay on it; a screen receives every key set so far, for example both "busy" and
	 * "channelOrderOid" if a query preceded a bet on the same instance.
	 */
	private Intent intent = new Intent();

	private PlugUnit() {
	}

	/**
	 * Returns plugUnit when it is set, otherwise constructs a new PlugUnit; the private
	 * constructor makes this the only way callers obtain one.
	 */
	public static PlugUnit getInstance() {
		if (plugUnit != null) {
			return plugUnit;
		}
		return new PlugUnit();
	}

	/**
	 * 查询或者修改时调用
	 * 
	 * @param context
	 * @param channelId
	 *            渠道商号
	 * @param userPhone
	 *            手机号码
	 * @param plugListener
	 *            结果监听
	 */
	public void PlugQueryOrModify(final Context context, String channelId,
			final String userPhone, final PlugListener plugListener) {
		// Stored before validation because the asynchronous handlers read this static field rather
		// than the parameter; a second call made before a response arrives sends that response to
		// the newer listener.
		HttpConstant.plugListener = plugListener;
		// Checks run in order and only the first failure is reported, each with code 999, after
		// which no request is sent.
		if (userPhone == null || "".equals(userPhone)) {
			plugListener.onMessage(999, "手机号码不能为空");
		} else if (!IwtUtils.match("^1\\d{10}$", userPhone)) {
			plugListener.onMessage(999, "手机号码不正确");
		} else if (channelId == null || "".equals(channelId)) {
			plugListener.onMessage(999, "渠道商号不能为空");
		} else {
			// Extras are put before the request so that whichever activity verificationPhone opens
			// receives the channel, phone and fixed dealer values.
			intent.putExtra("channelId", channelId);
			intent.putExtra("phoneNum", userPhone);
			intent.putExtra("DealerId", DealerId);
			intent.putExtra("busiId", busiId);
			verificationPhone(context, channelId, userPhone);
		}
	}

	/**
	 * 验证手机号码并作出相应的跳转
	 * 
	 * @param context
	 * @param userPhone
	 */
	private void verificationPhone(final Context context, String channelId,
			final String userPhone) {
		// The same device-id refresh precedes the request in each of the three request methods.
		PhoneUtils.setDeviceId(PhoneUtils.GetDeviceId(context));
		JSONObject body = new JSONObject();
		body.put("channelId", channelId);
		body.put("userPhone", userPhone);
		// The loading indicator is dismissed in onFinish, which the handler runs after success or
		// failure, or in the catch block when building the entity or posting throws.
		LoadUtils.showLoad(context);
		try {
			// Each request wraps the body with a business code and a fresh random UUID;
			// StringEntity construction can throw, which lands in the catch.
			HttpEntity entity = new StringEntity(LottoRequestJsonUtil.all(
					BusinessConstant.checkPhoneRegister, UUID.randomUUID()
							.toString(), body, context));
			HttpUtils.getHttpClient().post(context,
					HttpConstant.CYWX_APP_CHECKPHONEREGISTER, entity,
					"text/plain", new JsonHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, Header[] headers,
								org.json.JSONObject response) {
							// Code 0 means the phone is registered, and the returned bet account
							// id then picks the login or query-bind screen; 1000 opens the bind
							// result screen; any other code reaches the listener as 3000 with the
							// server message.
							if (LottoResponseJsonUtil
									.jsonToSendcode(response) == 0) {
								// 用户存在，跳转查询绑定或登录页面
								intentToLogin(
										context,
										LottoResponseJsonUtil
												.jsonToBetAccountId(response));
							} else if (1000 == LottoResponseJsonUtil
									.jsonToSendcode(response)) {
								// 跳入查询绑定结果页面
								intentToResult(context);
							} else {
								HttpConstant.plugListener.onMessage(3000,
										"操作失败："
												+ LottoResponseJsonUtil
														.jsonToMessage(response));
							}
							super.onSuccess(statusCode, headers, response);
						}

						public void onFailure(int statusCode, Header[] headers,
								String responseString, Throwable throwable) {
							// All three failure overloads show the same toast and do not call
							// plugListener, so the caller is not notified of network failures.
							Toast.makeText(context, "网络异常请重试",
									Toast.LENGTH_SHORT).show();
							super.onFailure(statusCode, headers,
									responseString, throwable);
						};

						@Override
						public void onFailure(int statusCode, Header[] headers,
								Throwable throwable, JSONArray errorResponse) {
							Toast.makeText(context, "网络异常请重试",
									Toast.LENGTH_SHORT).show();
							super.onFailure(statusCode, headers, throwable,
									errorResponse);
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								Throwable throwable, org.json.JSONObject errorResponse) {
							Toast.makeText(context, "网络异常请重试",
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

	/**
	 * 有彩票账户时跳转到查询绑定页面，否则跳转到登录页面
	 * 
	 * @param context
	 */
	private void intentToLogin(Context context, String betUserId) {
		// "".equals and "null".equals return false for null, so the null test placed last never
		// throws; an empty id, the literal text "null" or null send the user to LoginActivity with
		// busy=query, and any other id goes to QueryBindActivity carrying betUserId.
		if ("".equals(betUserId) || "null".equals(betUserId)
				|| betUserId == null) {
			intent.setClass(context, LoginActivity.class);
			intent.putExtra("busy", "query");
			context.startActivity(intent);
		} else {
			intent.setClass(context, QueryBindActivity.class);
			intent.putExtra("betUserId", betUserId);
			context.startActivity(intent);
		}
	}

	/**
	 * 跳转到查询绑定结果页面
	 * 
	 * @param context
	 */
	private void intentToResult(Context context) {
		// Adds no extras of its own; the screen relies on those set in PlugQueryOrModify.
		intent.setClass(context, QueryBindResultActivity.class);
		context.startActivity(intent);
	}

	/**
	 * 真实投注
	 * 
	 * @param context
	 * @param channelId
	 *            渠道商号
	 * @param transDateTime
	 *            订单时间
	 * @param orderNumber
	 *            订单号
	 * @param userPhone
	 *            手机号码
	 * @param pointMerchantId
	 * @param gameId
	 * @param numberSelectType
	 * @param betTotalAmount
	 * @param pointTotalAmount
	 * @param lottoNums
	 * @param userName
	 * @param plugListener
	 */
	public void PlugBet(Context context, String channelId, String transDateTime,
			String orderNumber, String userPhone, String pointMerchantId, String gameId,
			int numberSelectType, int betTotalAmount, long pointTotalAmount,
			ArrayList<LottoNum> lottoNums, String userName, final PlugListener plugListener) {
		// Same listener handoff as in PlugQueryOrModify, read later by both the save and confirm
		// handlers.
		HttpConstant.plugListener = plugListener;
		if (userPhone == null || "".equals(userPhone)) {
			plugListener.onMessage(999, "手机号不能为空");
		} else if (!IwtUtils.match("^1\\d{10}$", userPhone)) {
			plugListener.onMessage(999, "手机号码不正确");
		} else if (channelId == null || "".equals(channelId)) {
			plugListener.onMessage(999, "渠道商不能为空");
		} else if (transDateTime == null || "".equals(transDateTime)) {
			plugListener.onMessage(999, "订单时间不能为空");
		} else if (orderNumber == null || "".equals(orderNumber)) {
			plugListener.onMessage(999, "订单号不能为空");
		} else if (pointMerchantId == null || "".equals(pointMerchantId)) {
			plugListener.onMessage(999, "积分商户代码不能为空");
		} else if (gameId == null || "".equals(gameId)) {
			plugListener.onMessage(999, "玩法不能为空");
		} else if (numberSelectType < 0) {
			plugListener.onMessage(999, "选码方式有误");
		} else if (betTotalAmount < 1) {
			plugListener.onMessage(999, "投注总注数不能小于1");
		} else if (numberSelectType != 1
				&& (lottoNums == null || lottoNums.size() == 0)) {
			plugListener.onMessage(999, "投注号码不能为空");
		} else {
			// Besides the query extras, the order number is also carried to any screen opened
			// after the save.
			intent.putExtra("channelId", channelId);
			intent.putExtra("phoneNum", userPhone);
			intent.putExtra("orderNumber", orderNumber);
			intent.putExtra("DealerId", DealerId);
			intent.putExtra("busiId", busiId);
			preservationOrder(context, channelId, orderNumber, transDateTime,
					userPhone, pointMerchantId, gameId, numberSelectType,
					betTotalAmount, pointTotalAmount, lottoNums, userName);
		}
	}

	/**
	 * 保存投注号码
	 * 
	 * @param context
	 * @param lottoNums
	 * @param userName
	 */
	@SuppressLint("SimpleDateFormat")
	private void preservationOrder(final Context context, final String channelId,
			String orderNumber, String transDateTime, String userPhone,
			String pointMerchantId, String gameId, int numberSelectType,
			int betTotalAmount, long pointTotalAmount, ArrayList<LottoNum> lottoNums,
			String userName) {
		PhoneUtils.setDeviceId(PhoneUtils.GetDeviceId(context));
		JSONObject body = new JSONObject();
		body.put("channelId", channelId);
		body.put("transDateTime", transDateTime);
		body.put("orderNumber", orderNumber);
		body.put("userPhone", userPhone);
		body.put("pointMerchantId", pointMerchantId);
		body.put("userName", userName);
		body.put("gameId", gameId);
		body.put("numberSelectType", numberSelectType);
		body.put("betTotalAmount", betTotalAmount);
		body.put("pointTotalAmount", pointTotalAmount);
		// Each LottoNum becomes an object holding betMode and betDetail, kept in list order; a
		// null list is stored as a null betInfoArray, which PlugBet's checks allow only when
		// numberSelectType is 1.
		com.alibaba.fastjson.JSONArray jsonArray = new com.alibaba.fastjson.JSONArray();
		if (lottoNums != null) {
			for (int i = 0; i < lottoNums.size(); i++) {
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("betMode", lottoNums.get(i).getBetMode());
				jsonObject.put("betDetail", lottoNums.get(i).getBetDetail());
				jsonArray.add(jsonObject);
			}
			body.put("betInfoArray", jsonArray);
		} else {
			body.put("betInfoArray", lottoNums);
		}
		try {
			HttpEntity entity = new StringEntity(LottoRequestJsonUtil.all(
					BusinessConstant.saveChannelOrder, UUID.randomUUID()
							.toString(), body, context));

			// Unlike verificationPhone, no loading indicator is shown around this request or the
			// confirmation.
			HttpUtils.getHttpClient().post(context,
					HttpConstant.CYWX_APP_SAVECHANNELORDER, entity,
					"text/plain", new JsonHttpResponseHandler() {

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								org.json.JSONObject response) {
							// Code 0 means the order was saved and its channelOrderOid is
							// confirmed by saveSuccess; 1000 opens registration and 1001 opens
							// login, both carrying that order id; 1002 and all other codes report
							// 3000 with the server message.
							if (LottoResponseJsonUtil.jsonToSendcode(response) == 0) {
								saveSuccess(context, LottoResponseJsonUtil
										.jsonToChannelOrderOid(response), channelId);
							} else if (1000 == LottoResponseJsonUtil
									.jsonToSendcode(response)) {
								intentToRegist(context, LottoResponseJsonUtil
										.jsonToChannelOrderOid(response));
							} else if (1001 == LottoResponseJsonUtil
									.jsonToSendcode(response)) {
								intentToBind(context, LottoResponseJsonUtil
										.jsonToChannelOrderOid(response));
							} else if (1002 == LottoResponseJsonUtil
									.jsonToSendcode(response)) {
								HttpConstant.plugListener.onMessage(3000,
										"操作失败："
												+ LottoResponseJsonUtil
														.jsonToMessage(response));
							} else {
								HttpConstant.plugListener.onMessage(3000,
										"操作失败："
												+ LottoResponseJsonUtil
														.jsonToMessage(response));
							}
							super.onSuccess(statusCode, headers, response);
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								String responseString, Throwable throwable) {
							Toast.makeText(context, "网络异常请重试",
									Toast.LENGTH_SHORT).show();
							super.onFailure(statusCode, headers,
									responseString, throwable);
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								Throwable throwable, JSONArray errorResponse) {
							Toast.makeText(context, "网络异常请重试",
									Toast.LENGTH_SHORT).show();
							super.onFailure(statusCode, headers, throwable,
									errorResponse);
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								Throwable throwable, org.json.JSONObject errorResponse) {
							Toast.makeText(context, "网络异常请重试",
									Toast.LENGTH_SHORT).show();
							super.onFailure(statusCode, headers, throwable,
									errorResponse);
						}

						@Override
						public void onFinish() {
							super.onFinish();
						}
					});

		} catch (Exception e) {
			// Exceptions while building or posting are only printed, with no listener call and no
			// indicator to dismiss.
			e.printStackTrace();
		}
	}

	/**
	 * Opens RegistActivity with the saved order's id added beside the bet extras from PlugBet.
	 */
	private void intentToRegist(Context context, String channelOrderOid) {
		intent.setClass(context, RegistActivity.class);
		intent.putExtra("channelOrderOid", channelOrderOid);
		context.startActivity(intent);
	}

	/**
	 * Opens LoginActivity with channelOrderOid added; no busy extra is set here, though one left
	 * by an earlier query stays on the shared intent.
	 */
	private void intentToBind(Context context, String channelOrderOid) {
		intent.setClass(context, LoginActivity.class);
		intent.putExtra("channelOrderOid", channelOrderOid);
		context.startActivity(intent);
	}

	/**
	 * 订单保存成功，调用
	 * 
	 * @param context
	 * @param channelOrderOid
	 */
	private void saveSuccess(Context context, String channelOrderOid, String channelId) {
		// Second request of a bet, sending only the channel id and the saved order id.
		PhoneUtils.setDeviceId(PhoneUtils.GetDeviceId(context));
		JSONObject body = new JSONObject();
		body.put("channelId", channelId);
		body.put("channelOrderOid", channelOrderOid);
		try {
			HttpEntity entity = new StringEntity(LottoRequestJsonUtil.all(
					BusinessConstant.confirmChannelOrder, UUID.randomUUID()
							.toString(), body, context));

			HttpUtils.getHttpClient().post(context,
					HttpConstant.CYWX_APP_CONFIRMCHANNELORDER, entity,
					"text/plain", new JsonHttpResponseHandler() {

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								org.json.JSONObject response) {
							// Code 0 and code 1000 pass the response body with that code; any code
							// above 1000 is forwarded unchanged with the server message, e.g. 1005
							// becomes onMessage(1005, message); negative codes or 1 to 999 become
							// 3000, e.g. 5 becomes onMessage(3000, "操作失败：" + message).
							if (LottoResponseJsonUtil.jsonToSendcode(response) == 0) {
								HttpConstant.plugListener.onMessage(0,
										LottoResponseJsonUtil
												.jsonToBody(response));
							} else if (1000 == LottoResponseJsonUtil
									.jsonToSendcode(response)) {
								HttpConstant.plugListener.onMessage(1000,
										LottoResponseJsonUtil
												.jsonToBody(response));
							} else if (LottoResponseJsonUtil
									.jsonToSendcode(response) > 1000) {
								HttpConstant.plugListener.onMessage(
										LottoResponseJsonUtil
												.jsonToSendcode(response),
										LottoResponseJsonUtil
												.jsonToMessage(response));
							} else {
								HttpConstant.plugListener.onMessage(3000,
										"操作失败："
												+ LottoResponseJsonUtil
														.jsonToMessage(response));
							}
							super.onSuccess(statusCode, headers, response);
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								String responseString, Throwable throwable) {
							// A failure here happens after the order was already saved, yet the
							// caller only sees the toast.
							Toast.makeText(context, "网络异常请重试",
									Toast.LENGTH_SHORT).show();
							super.onFailure(statusCode, headers,
									responseString, throwable);
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								Throwable throwable, JSONArray errorResponse) {
							Toast.makeText(context, "网络异常请重试",
									Toast.LENGTH_SHORT).show();
							super.onFailure(statusCode, headers, throwable,
									errorResponse);
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								Throwable throwable, org.json.JSONObject errorResponse) {
							Toast.makeText(context, "网络异常请重试",
									Toast.LENGTH_SHORT).show();
							super.onFailure(statusCode, headers, throwable,
									errorResponse);
						}

						@Override
						public void onFinish() {
							super.onFinish();
						}
					});

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
