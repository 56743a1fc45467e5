/*
 * Reads lottery response envelopes of the form {head, body}: head is plain JSON with result and
 * message, body is ciphertext that each accessor decrypts with BackAES under Key and parses as a
 * JSON object before reading one field. No accessor throws; on any failure each prints the stack
 * trace and returns a default, -1, 0 or an empty string, so such a value may mean either a real
 * result or a failure.
 */
package com.welveza.bet.plug.util;

import android.util.Base64;
import android.util.Log;

import com.welveza.bet.plug.enercy.BackAES;
import com.welveza.bet.plug.enercy.MD5;

import org.json.JSONException;
import org.json.JSONObject;

public class LottoResponseJsonUtil {
	private static String lkey = "YOUR_LOTTO_AES_KEY";
	/**
	 * Computed once, when the class loads, from PhoneUtils.deviceId, so setDeviceId must run
	 * first: with a null id the text is "nullnull", substring(0, 15) throws and class
	 * initialization fails, and later changes to deviceId never reach this key.
	 */
	public static String Key = MD5.GetMD5Code(lkey
			+ (PhoneUtils.deviceId + PhoneUtils.deviceId).substring(0, 15), true).substring(8, 24);

	/**
	 * Decrypts the body and logs it with the head; true means both steps succeeded, and the head's
	 * signature field is not read.
	 */
	public static boolean jsonToSignature(JSONObject responseObject) {
		boolean issuc = false;
		try {
			String bodyString = BackAES.decrypt(
					responseObject.getString("body"), Key, Base64.DEFAULT);
			JSONObject headJson = responseObject.getJSONObject("head");
			Log.i("info", "head=" + headJson.toString());
			Log.i("info", "body=" + bodyString);
			issuc = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return issuc;
	}

	/**
	 * Calls jsonToSignature first only so the decrypted body is logged; its result is ignored and
	 * the code comes from head alone.
	 */
	public static int jsonToSendcode(JSONObject jsonObject) {
		
		// 解密并打印返回内容
		jsonToSignature(jsonObject);	
		int result = -1;
		try {
			JSONObject headJson = jsonObject.getJSONObject("head");
			// -1 stays when head or its result is missing or not convertible to int.
			result = headJson.getInt("result");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/** 获取投注余额 */
	public static long jsonToBetBalance(JSONObject responseObject) {
		// 0 is returned both for a zero balance and for any failure.
		long result = 0;
		try {
			String bodyString = BackAES.decrypt(
					responseObject.getString("body"), Key, Base64.DEFAULT);
			
			JSONObject betBalance = new JSONObject(bodyString);
			result = betBalance.getLong("betBalance");

		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}
	
	
	/** 获取工单号 */
	public static String jsonToUserOid(JSONObject responseObject) {
		String result = "";
		try {
			String bodyString = BackAES.decrypt(
					responseObject.getString("body"), Key, Base64.DEFAULT);
			
			JSONObject userOid = new JSONObject(bodyString);
			result = userOid.getString("userOid");

		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}
	
	/** 获取申请编号 */
	public static String jsonToApplyOid(JSONObject responseObject) {
		String result = "";
		try {
			String bodyString = BackAES.decrypt(
					responseObject.getString("body"), Key, Base64.DEFAULT);
			
			JSONObject applyOid = new JSONObject(bodyString);
			result = applyOid.getString("applyOid");

		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}
	
	/** 解析返回的内容 */
	public static String jsonToBody(JSONObject responseObject) {		
		String result ="";
		try {
			String bodyString = BackAES.decrypt(
					responseObject.getString("body"), Key, Base64.DEFAULT);
			
			JSONObject body = new JSONObject(bodyString);
			// Parsing then re-serializing requires the body to be a JSON object; any other body,
			// or a decrypt failure, returns an empty string.
			result = body.toString();

		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}
	
	
	/** 获取通道交易号 */
	public static String jsonToChannelOrderOid(JSONObject responseObject) {
		String result = "";
		try {
			String bodyString = BackAES.decrypt(
					responseObject.getString("body"), Key, Base64.DEFAULT);
			JSONObject channelOrderOid = new JSONObject(bodyString);
			result = channelOrderOid.getString("channelOrderOid");

		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return result;
	}
	
	
	/** 获取渠道下注账号 */
	public static String jsonToBetAccountId(JSONObject responseObject) {
		String result = "";
		try {
			String bodyString = BackAES.decrypt(
					responseObject.getString("body"), Key, Base64.DEFAULT);	
			JSONObject betAccountId = new JSONObject(bodyString);
			result = betAccountId.getString("betAccountId");

		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return result;
	}
	
	
	/** 获取返回message */
	public static String jsonToMessage(JSONObject responseObject) {		
		String result ="";
		try {	
			JSONObject headJson = responseObject.getJSONObject("head");
			result = headJson.getString("message");
		} catch (JSONException e) {
			e.printStackTrace();
			// Returned when head or message is missing.
			result = "解析异常";
		}
		return result;
	}
	
	/** 获取requestOid */
	public static String jsonTorequestOid(JSONObject responseObject) {
		String result = "";
		try {
			String bodyString = BackAES.decrypt(
					responseObject.getString("body"), Key, Base64.DEFAULT);
			JSONObject requestOid = new JSONObject(bodyString);
			result = requestOid.getString("requestOid");

		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}
}
