/*
 * Builds signed, encrypted request envelopes for the main service in the same shape as
 * LottoRequestJsonUtil, but with a different signing prefix, a requestId generated here and the
 * device id read from PhoneUtils.deviceId rather than looked up. The key base switches on
 * ManagerContant.ismMode(), so the same body encrypts differently in the two modes.
 */
package com.welveza.bet.plug.util;

import android.util.Base64;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.welveza.bet.plug.constant.ManagerContant;
import com.welveza.bet.plug.enercy.BackAES;
import com.welveza.bet.plug.enercy.MD5;

import java.util.UUID;

/**
 * 请求 json
 */
public class RequestJsonUtil {

	private static String key = null;

	/**
	 * Re-evaluated on every call, so a change of mode takes effect on the next request; with a
	 * null deviceId the doubled text is "nullnull", eight characters, and substring(0, 15) throws.
	 */
	public static String getKey() {
		if (ManagerContant.ismMode()) {
			key = "YOUR_TEST_AES_KEY";
		}else{
			key = "YOUR_PROD_AES_KEY";
		}
		
		// 密钥 = MD5(基础密钥 + 设备号前15位) 的中间16位
		return MD5.GetMD5Code(key
				+ (PhoneUtils.deviceId + PhoneUtils.deviceId).substring(0, 15), true).substring(8, 24);
	}

	private static JSONObject head(JSONObject body, String iteamID,
			String signatureString, String requestID) throws JSONException {
		JSONObject head = new JSONObject();
		head.put("version", "0.2");
		head.put("businessId", iteamID);
		head.put("requestId", requestID);
		head.put("timeout", 30000);
		head.put("appType", 2);
		// Doubling gives at least 15 characters for any id of 8 or more; a 16-character id
		// contributes its first 15.
		head.put("deviceId", (PhoneUtils.deviceId
				+ PhoneUtils.deviceId).substring(0, 15));
		head.put("systemVersion", PhoneUtils.getSystem());
		head.put("phoneModel", PhoneUtils.getMoible());
		head.put("signature", signatureString);
		return head;
	}

	private static String getSignature(String iteamID, JSONObject body,
			String requestID) throws Exception {

		JSONObject signatureObject = new JSONObject();

		// The signature slot holds the text "null" while signing; the head that is sent then
		// carries the digest of this object.
		signatureObject.put("head", head(body, iteamID, "null", requestID));
		signatureObject.put("body", body);

		// WriteMapNullValue keeps null entries so they count toward the digest, which covers the
		// plaintext body, not the ciphertext that is sent.
		String signStr = "aafa"
				+ JSON.toJSONString(signatureObject,
						SerializerFeature.WriteMapNullValue) + "app";
		signStr = MD5.GetMD5Code(signStr, true);
		return signStr;
	}

	public static String all(String iteam_id, JSONObject body) throws Exception {
		JSONObject signatureObject = new JSONObject();
		// A UUID without its four dashes, 32 hex characters, made once so the signed head and the
		// sent head share it.
		String requestID = UUID.randomUUID().toString()
				.replaceAll("-", "");
		String signatureStr = getSignature(iteam_id, body, requestID);
		signatureObject.put("head",
				head(body, iteam_id, signatureStr, requestID));
		signatureObject.put(
				"body",
				new String(BackAES.encrypt(
						JSON.toJSONString(body,
								SerializerFeature.WriteMapNullValue), getKey(),
						Base64.DEFAULT)));
		return signatureObject.toString();
	}

	public static String all(String iteam_id, String body) throws Exception {
		JSONObject signatureObject = new JSONObject();
		String requestID = UUID.randomUUID().toString()
				.replaceAll("-", "");
		// Argument order follows the String overload (body, id, requestId), which differs from the
		// JSONObject overload's (id, body, requestId).
		String signatureStr = getSignature(body, iteam_id, requestID);
		signatureObject.put("head",
				head(body, iteam_id, signatureStr, requestID));
		signatureObject
				.put("body",
						new String(
								BackAES.encrypt(body.toString(), getKey(),
										Base64.DEFAULT)));
		return signatureObject.toString();
	}

	private static JSONObject head(String body, String iteamID,
			String signatureString, String requestID) throws JSONException {
		JSONObject head = new JSONObject();
		head.put("version", "0.2");
		head.put("businessId", iteamID);
		head.put("requestId", requestID);
		head.put("timeout", 30000);
		head.put("appType", 2);
		head.put("deviceId", (PhoneUtils.deviceId
				+ PhoneUtils.deviceId).substring(0, 15));
		head.put("systemVersion", PhoneUtils.getSystem());
		head.put("phoneModel", PhoneUtils.getMoible());
		head.put("signature", signatureString);
		return head;
	}

	private static String getSignature(String body, String iteamID,
			String requestID) throws Exception {

		JSONObject signatureObject = new JSONObject();
		signatureObject.put("head", head(body, iteamID, "null", requestID));
		// Body as a string value, so it is signed quoted and escaped rather than nested.
		signatureObject.put("body", body);
		String signStr = "aafa"
				+ JSON.toJSONString(signatureObject,
						SerializerFeature.WriteMapNullValue) + "app";
		signStr = MD5.GetMD5Code(signStr, true);
		return signStr;
	}

}
