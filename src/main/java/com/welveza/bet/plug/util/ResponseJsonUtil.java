/*
 * Reads responses from the main service: head fields are read as plain JSON, while body fields are
 * first decrypted with BackAES under getKey, derived the same way as RequestJsonUtil.getKey, and
 * then parsed. Failures are caught and printed; string readers then return a fallback message,
 * jsonToSendcode returns -1, and the object and list readers return whatever they had filled
 * before the failing step.
 */
package com.welveza.bet.plug.util;

import android.util.Base64;

import com.welveza.bet.plug.bean.BankInfo;
import com.welveza.bet.plug.bean.ProvinceInfo;
import com.welveza.bet.plug.bean.RelateMsgInfo;
import com.welveza.bet.plug.constant.ManagerContant;
import com.welveza.bet.plug.enercy.BackAES;
import com.welveza.bet.plug.enercy.MD5;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResponseJsonUtil {
	private static String key = null;

	/**
	 * Rebuilt on each call from the current mode and PhoneUtils.deviceId, so a body decrypts only
	 * while both match those used for the request; a null deviceId makes substring(0, 15) throw.
	 */
	public static String getKey() {
		if (ManagerContant.ismMode()) {
			key = "YOUR_TEST_AES_KEY";
		} else {
			key = "YOUR_PROD_AES_KEY";
		}
		// 密钥 = MD5(基础密钥 + 设备号前15位) 的中间16位
		return MD5.GetMD5Code(key
				+ (PhoneUtils.deviceId + PhoneUtils.deviceId).substring(0, 15), true).substring(8, 24);
	}

	public static int jsonToSendcode(JSONObject jsonObject) {
		
		int result = -1;
		try {
			JSONObject headJson = jsonObject.getJSONObject("head");
			// -1 stays when head or result is missing or not convertible to int.
			result = headJson.getInt("result");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return result;
	}

	/** 解析返回的内容 */
	public static String jsonToMessage(JSONObject responseObject) {
		String result = "";
		try {
			JSONObject headJson = responseObject.getJSONObject("head");
			result = headJson.getString("message");
		} catch (Exception e) {
			e.printStackTrace();
			result = "解析异常";
		}
		return result;
	}

	/** 获取betUserId */
	public static String jsonTobetUserId(JSONObject responseObject) {
		String result = "";

		try {
			String bodyString = BackAES.decrypt(
					responseObject.getString("body"), getKey(), Base64.DEFAULT);
			JSONObject betUserId = new JSONObject(bodyString);
			result = betUserId.getString("betUserId");

		} catch (Exception e) {
			e.printStackTrace();
			// On failure this message text replaces the id, so callers receive it as the value.
			result = "解析异常";
		}

		return result;
	}

	/** 解析返回的body */
	public static String jsonToPassword(JSONObject responseObject) {
		String result = "";
		try {
			String bodyString = BackAES.decrypt(
					responseObject.getString("body"), getKey(), Base64.DEFAULT);
			JSONObject password = new JSONObject(bodyString);
			result = password.getString("password");

		} catch (Exception e) {
			e.printStackTrace();
			result = "解析异常";
		}

		return result;
	}

	/** 查询体彩网关账号关联信息json解析 */
	public static RelateMsgInfo jsonToRelateMsg(JSONObject object) {
		RelateMsgInfo result = new RelateMsgInfo();
		try {
			String bodyString = BackAES.decrypt(object.getString("body"),
					getKey(), Base64.DEFAULT);
			JSONObject body = new JSONObject(bodyString);
			// optString lets a missing betUserId become an empty string; every later get throws on
			// a missing key, which leaves the fields set before it filled and the rest unset.
			result.setAccounts(body.optString("betUserId", ""));
			result.setBankName(body.getString("bankName"));
			result.setBankId(body.getString("bankId"));
			result.setProvinceId(body.getString("provinceId"));
			result.setProvinceName(body.getString("provinceName"));
			result.setCard(body.getString("bankCard"));
			result.setName(body.getString("realName"));
			result.setId(body.getString("identityCode"));
			result.setNoneExpiryDate(body.getInt("noneExpiryDate"));
			// Dates are read only when noneExpiryDate is not 1: a body with 1 needs no beginTime
			// or endTime, while 0 requires both.
			if (1 != result.getNoneExpiryDate()) {
				result.setStart_time(body.getString("beginTime"));
				result.setEnd_time(body.getString("endTime"));
			}

		} catch (Exception e) {
			e.printStackTrace();

		}
		return result;
	}

	/** 查询PC端账号银行信息 */
	public static ArrayList<BankInfo> jsonToBankInfos(JSONObject object) {
		ArrayList<BankInfo> result = new ArrayList<BankInfo>();
		try {
			String bodyString = BackAES.decrypt(object.getString("body"),
					getKey(), Base64.DEFAULT);
			JSONObject bankinfosObject = new JSONObject(bodyString);
			// Expects {"bank": [{"bankId", "bankName"}, ...]}; each entry becomes a BankInfo with
			// its flag false, an empty array gives an empty list, and a bad entry stops the loop
			// with the earlier entries kept.
			JSONArray jsonArray = bankinfosObject.getJSONArray("bank");
			for (int i = 0; i < jsonArray.length(); i++) {
				BankInfo bankInfo = new BankInfo(jsonArray.getJSONObject(i)
						.getString("bankId"), jsonArray.getJSONObject(i)
						.getString("bankName"), false);
				result.add(bankInfo);
			}
		} catch (Exception e) {
			e.printStackTrace();

		}
		return result;
	}

	/** 查询PC端账号省份信息 */
	public static ArrayList<ProvinceInfo> jsonToProvinceInfos(JSONObject object) {

		ArrayList<ProvinceInfo> result = new ArrayList<ProvinceInfo>();
		try {
			String bodyString = BackAES.decrypt(object.getString("body"),
					getKey(), Base64.DEFAULT);
			JSONObject provinceInfosObject = new JSONObject(bodyString);
			// Same shape under "province" with provinceId and provinceName; a bad entry leaves the
			// list holding the provinces before it.
			JSONArray jsonArray = provinceInfosObject.getJSONArray("province");
			for (int i = 0; i < jsonArray.length(); i++) {

				ProvinceInfo province = new ProvinceInfo(jsonArray
						.getJSONObject(i).getString("provinceId"), jsonArray
						.getJSONObject(i).getString("provinceName"), false);
				result.add(province);
			}
		} catch (Exception e) {
			e.printStackTrace();

		}

		return result;
	}
}
