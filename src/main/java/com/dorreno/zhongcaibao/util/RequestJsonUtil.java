/*
 * Builds the JSON envelope for server requests: a head with the ids, device facts and an MD5
 * signature, and a body AES-encrypted under a key derived from the device id. The signature is
 * computed first, over a head whose signature field is the text "null" together with the plain
 * body. For that reason each head overload must produce the same fields in both the signing pass
 * and the final envelope.
 */
package com.dorreno.zhongcaibao.util;

import android.content.Context;
import android.util.Base64;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.dorreno.zhongcaibao.encrypt.BackAES;
import com.dorreno.zhongcaibao.encrypt.MD5;

public class RequestJsonUtil {

	private static String key = "YOUR_APP_KEY";

	public static String getKey(Context context) {
		// The id is doubled so that ids shorter than 15 characters still fill the 15-character
		// cut: an 8-character id gives 16 characters, of which 15 are kept. An id under 8
		// characters makes substring throw.
		String deviceId = PhoneUtils.GetDeviceId(context) + PhoneUtils.GetDeviceId(context);
		String sub = deviceId.substring(0, 15);
		String key1 = key + sub;
		// Characters 8 to 23 of the MD5 string, 16 in all, become the AES key.
		return MD5.GetMD5Code(key1, true).substring(8, 24);
	}

	private static JSONObject head(JSONObject body, String businessId, String requestId, Context context,
			String signature) throws JSONException {
		JSONObject head = new JSONObject();
		head.put("businessId", businessId);
		head.put("requestId", requestId);
		head.put("deviceId", (PhoneUtils.GetDeviceId(context) + PhoneUtils.GetDeviceId(context)).substring(0, 15));
		head.put("deviceOPSysInfo", PhoneUtils.getSystem());
		head.put("deviceModel", PhoneUtils.getMoible());
		head.put("signature", signature);
		head.put("appType", 1);
		return head;
	}

	private static String getSignature(JSONObject body, String businessId, String requestId, Context context) throws Exception {
		JSONObject json = new JSONObject();
		json.put("head", head(body, businessId, requestId, context, "null"));
		json.put("body", body);
		// The hash covers "zcb" followed by the serialized head and plain body, so any change to
		// those field values changes the signature.
		String signatureBefore = "zcb" + json.toString();
		return MD5.GetMD5Code(signatureBefore, true);
	}

	public static String all(String businessId, String requestId, JSONObject body, Context context) throws Exception {
		JSONObject json = new JSONObject();
		json.put("head", head(body, businessId, requestId, context, getSignature(body, businessId, requestId, context)));
		// The plain body text is encrypted, not the signed JSON, using the device-derived key from
		// getKey.
		json.put("body", new String(BackAES.encrypt(body.toString(), getKey(context), Base64.DEFAULT)));
		return json.toString();
	}

	public static String all(String businessId, String requestId, String body, Context context) throws Exception {
		JSONObject json = new JSONObject();
		json.put("head", head(body, businessId, requestId, context, getSignature(body, businessId, requestId, context)));
		json.put("body", new String(BackAES.encrypt(body, getKey(context), Base64.DEFAULT)));
		return json.toString();
	}

	private static JSONObject head(String body, String businessId, String requestId, Context context,
			String signature) throws JSONException {
		JSONObject head = new JSONObject();
		head.put("businessId", businessId);
		head.put("requestId", requestId);
		head.put("appType", 1);
		head.put("deviceId", (PhoneUtils.GetDeviceId(context) + PhoneUtils.GetDeviceId(context)).substring(0, 15));
		head.put("deviceOPSysInfo", PhoneUtils.getSystem());
		head.put("deviceModel", PhoneUtils.getMoible());
		head.put("signature", signature);
		return head;
	}

	private static String getSignature(String body, String businessId, String requestId, Context context) throws Exception {
		JSONObject json = new JSONObject();
		json.put("head", head(body, businessId, requestId, context, "null"));
		// Here body is a string, so the signed JSON holds it as a quoted string instead of a
		// nested object.
		json.put("body", body);
		String signatureBefore = "zcb" + json.toString();
		return MD5.GetMD5Code(signatureBefore, true);
	}
}
