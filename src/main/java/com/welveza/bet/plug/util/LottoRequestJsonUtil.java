/*
 * Builds signed, encrypted request envelopes for the lottery calls. all first builds a head whose
 * signature field is the text "null", hashes head plus plaintext body with MD5 between fixed
 * prefix and suffix, then builds the head again carrying that digest and sends the body encrypted
 * by BackAES under the per-device key from getKey. The JSONObject and String overloads differ only
 * in how the body enters the signature: as a nested object or as a JSON string value. Each head
 * and key reads the device id live through PhoneUtils.GetDeviceId.
 */
package com.welveza.bet.plug.util;

import android.content.Context;
import android.util.Base64;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.welveza.bet.plug.enercy.BackAES;
import com.welveza.bet.plug.enercy.MD5;
import com.welveza.bet.plug.log.Logger;

public class LottoRequestJsonUtil {

	private static String key = "YOUR_LOTTO_AES_KEY";

	/**
	 * The id is doubled before taking 15 characters, so any id of at least 8 characters reaches
	 * that length and a 15-digit id yields itself. This key uses the live id while
	 * LottoResponseJsonUtil uses PhoneUtils.deviceId, so the two agree only when that field holds
	 * the same id.
	 */
	public static String getKey(Context context) {
		Logger.i(
				context.getClass(),
				"key=============="
						+ (PhoneUtils.GetDeviceId(context)
						+ PhoneUtils.GetDeviceId(context)).substring(0, 15));
		// 密钥 = MD5(基础密钥 + 设备号前15位) 的中间16位
		return MD5.GetMD5Code(key
				+ (PhoneUtils.GetDeviceId(context)
				+ PhoneUtils.GetDeviceId(context)).substring(0, 15), true).substring(8, 24);
	}

	private static JSONObject head(JSONObject body, String businessId,
			String requestId, Context context, String signatureString)
			throws JSONException {
		// Called twice per request, once for signing and once for sending, so every field except
		// signature has to come out the same both times; requestId comes from the caller, so both
		// calls carry the same one.
		JSONObject head = new JSONObject();
		head.put("version", "0.2");
		head.put("businessId", businessId);
		head.put("requestId", requestId);
		head.put("timeout", 30000);
		head.put("appType", 2);
		head.put("deviceId", (PhoneUtils.GetDeviceId(context)
				+ PhoneUtils.GetDeviceId(context)).substring(0, 15));
		head.put("systemVersion", PhoneUtils.getSystem());
		head.put("phoneModel", PhoneUtils.getMoible());
		head.put("signature", signatureString);
		Logger.i(context.getClass(), "head=========" + head.toString());
		return head;
	}

	private static String getSignature(JSONObject body, String businessId,
			String requestId, Context context) throws Exception {

		JSONObject signatureObject = new JSONObject();

		// The signature slot holds the text "null" while signing, since the digest cannot include
		// itself.
		signatureObject.put("head", head(body, businessId, requestId, context,
				"null"));
		signatureObject.put("body", body);

		// WriteMapNullValue keeps null-valued entries in the signed text, so they count toward the
		// digest.
		String signStr = "lm"
				+ JSONObject
						.toJSONString(signatureObject,
								SerializerFeature.WriteMapNullValue) + "app";

		Logger.i(context.getClass(), signStr);

		signStr = MD5.GetMD5Code(signStr, true);
		return signStr;
	}

	public static String all(String businessId, String requestId,
			JSONObject body, Context context) throws Exception {
		JSONObject signatureObject = new JSONObject();
		String signatureStr = getSignature(body, businessId, requestId, context);
		signatureObject.put(
				"head",
				head(body, businessId, requestId, context, signatureStr));
		// The signature covers the plaintext body, but the body sent is the BackAES output under
		// getKey, wrapped in a String.
		signatureObject.put(
				"body",
				new String(BackAES.encrypt(
						JSONObject.toJSONString(body,
								SerializerFeature.WriteMapNullValue),
						getKey(context), Base64.DEFAULT)));
		return signatureObject.toString();
	}

	public static String all(String businessId, String requestId,
			String body, Context context) throws Exception {
		JSONObject signatureObject = new JSONObject();
		String signatureStr = getSignature(body, businessId, requestId, context);
		signatureObject.put(
				"head",
				head(body, businessId, requestId, context, signatureStr));
		signatureObject.put(
				"body",
				new String(BackAES.encrypt(body, getKey(context),
						Base64.DEFAULT)));
		return signatureObject.toString();
	}

	private static JSONObject head(String body, String businessId,
			String requestId, Context context, String signatureString)
			throws JSONException {
		JSONObject head = new JSONObject();
		head.put("version", "0.2");
		head.put("businessId", businessId);
		head.put("requestId", requestId);
		head.put("timeout", 30000);
		head.put("appType", 2);
		head.put("deviceId", (PhoneUtils.GetDeviceId(context)
				+ PhoneUtils.GetDeviceId(context)).substring(0, 15));
		head.put("systemVersion", PhoneUtils.getSystem());
		head.put("phoneModel", PhoneUtils.getMoible());
		head.put("signature", signatureString);
		Logger.i(context.getClass(), "head=========" + head.toString());
		return head;
	}

	private static String getSignature(String body, String businessId,
			String requestId, Context context) throws Exception {

		JSONObject signatureObject = new JSONObject();
		signatureObject.put("head", head(body, businessId, requestId, context,
				"null"));
		// Here the body goes in as a string, so the signed JSON carries it as a quoted, escaped
		// string value rather than a nested object.
		signatureObject.put("body", body);

		String signStr = "lm"
				+ JSONObject
						.toJSONString(signatureObject,
								SerializerFeature.WriteMapNullValue) + "app";
		Logger.i(context.getClass(), signStr);
		signStr = MD5.GetMD5Code(signStr, true);
		return signStr;
	}
}
