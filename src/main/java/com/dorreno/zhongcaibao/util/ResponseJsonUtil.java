/*
 * Turns server responses into plain values and beans for the app. Each response has a plain head
 * object and a body string. Most methods decrypt the body with BackAES using the shared Key, parse
 * it as JSON (an object, or an array for the ticket and announcement lists), and then read one
 * field or fill one bean. Only jsonToSendcode and jsonToMessage read the head alone, and
 * jsonToSignature checks the head's signature against both parts. No method throws: each catches
 * the failure and returns a default, so a failed parse looks the same as a server value equal to
 * that default.
 */
package com.dorreno.zhongcaibao.util;

import android.util.Base64;

import com.dorreno.zhongcaibao.bean.AnnounceEntity;
import com.dorreno.zhongcaibao.bean.LotteryArray;
import com.dorreno.zhongcaibao.bean.OrderDetailEntity;
import com.dorreno.zhongcaibao.bean.ProductInfo;
import com.dorreno.zhongcaibao.bean.UserInfo;
import com.dorreno.zhongcaibao.bean.UserTicketEntity;
import com.dorreno.zhongcaibao.bean.VersionInfo;
import com.dorreno.zhongcaibao.encrypt.BackAES;
import com.dorreno.zhongcaibao.encrypt.MD5;
import com.dorreno.zhongcaibao.log.Logger;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All methods are static and independent, and each decrypts the body again, so reading several
 * fields from one response decrypts it once per field.
 */
public class ResponseJsonUtil {

	/**
	 * Fixed prefix mixed into Key; changing it changes the key used for every body decryption.
	 */
	private static String lkey = "LKEY_PLACEHOLDER";
	/**
	 * Computed once, when the class is first initialised, so PhoneUtils.deviceId must already be
	 * set by then, and later changes to it never reach Key. The id is doubled and cut to 15
	 * characters, which needs an id of at least 8 characters or substring throws during class
	 * initialisation; e.g. "12345678" becomes "1234567812345678" and then "123456781234567".
	 * Characters 8 to 23 of the MD5 text give a 16-character key.
	 */
	public static String Key = MD5.GetMD5Code(lkey + (PhoneUtils.deviceId+ PhoneUtils.deviceId).substring(0, 15), true).substring(8, 24);

	/**
	 * 判断签名
	 * @param jsonObject
	 * @return
	 */
	public static boolean jsonToSignature(JSONObject jsonObject) {

		boolean flag = true;

		try {
			// A body that cannot be decrypted or parsed lands in the catch and makes the check
			// return false rather than throw.
			String body = BackAES.decrypt(jsonObject.getString("body"), Key,Base64.DEFAULT);
			JSONObject head = jsonObject.getJSONObject("head");
			JSONObject bodys = new JSONObject(body);
			String received = head.getString("signature");
			// The hash is taken over the head with its signature field set to the text "null", so
			// received must be read first. This put writes into the head inside the caller's
			// jsonObject, so after the call that object's signature field reads "null".
			head.put("signature", "null");
			// The rebuilt object holds the decrypted body as an object, not the encrypted string,
			// so the hash covers the plain content as JSONObject serialises it.
			JSONObject object = new JSONObject();
			object.put("head", head);
			object.put("body", bodys);

			// The fixed "zcb" prefix is part of the hashed text, and the result must match
			// received exactly, case included.
			String signature = MD5.GetMD5Code("zcb" + object, true);

			if (!signature.equals(received)) {
				flag = false;
			}

		} catch (Exception e) {

			e.printStackTrace();
			flag = false;

		}

		return flag;
	}

	/**
	 * 功能 解析发送验证码状态
	 *
	 * @param jsonObject
	 * @return 解析失败时返回-1
	 */
	public static int jsonToSendcode(JSONObject jsonObject) {
		// Stays -1 when head or result is missing. The body is not decrypted here, so this works
		// even when Key does not match.
		int info = -1;

		try {
			JSONObject head = jsonObject.getJSONObject("head");
			info = head.getInt("result");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return info;
	}
	/**
	 * 解析博彩余额
	 * @param jsonObject
	 * @return
	 */
	public static long jsonToBetBalance(JSONObject jsonObject) {
		// Stays 0 when decryption or the userBalance read fails, the same as a real zero balance.
		long betBalance = 0;

		try {
			String body = BackAES.decrypt(jsonObject.getString("body"), Key, Base64.DEFAULT);


			JSONObject bodys = new JSONObject(body);


			betBalance = bodys.getLong("userBalance");

		} catch (Exception e) {
			e.printStackTrace();
		}

		return betBalance;
	}

	/**
	 * 解析申请结果
	 * @param jsonObject
	 * @return
	 */
	public static int jsonToApplyStatus(JSONObject jsonObject) {
		// -1 marks a failed read; any status the server sends, including -1, is returned
		// unchanged.
		int status = -1;

		try {
			String body = BackAES.decrypt(jsonObject.getString("body"), Key, Base64.DEFAULT);


			JSONObject bodys = new JSONObject(body);


			status = bodys.getInt("status");

		} catch (Exception e) {
			e.printStackTrace();
		}

		return status;
	}
	
	/**
	 * 解析吉林的游戏余额
	 * @param jsonObject
	 * @return
	 */
	public static long jsonToJilinAmount(JSONObject jsonObject) {
		long jilinAmount = 0;

		try {
			String body = BackAES.decrypt(jsonObject.getString("body"), Key, Base64.DEFAULT);


			JSONObject bodys = new JSONObject(body);


			// Read with getInt and then widened, so the value is limited to int range even though
			// the method returns long.
			jilinAmount = bodys.getInt("jilinAmount");

		} catch (Exception e) {
			e.printStackTrace();
		}

		return jilinAmount;
	}
	/**
	 * 功能 解析返回message
	 *
	 * @param jsonObject
	 * @return
	 */
	public static String jsonToMessage(JSONObject jsonObject) {


		String message = "";

		try {
			JSONObject head = jsonObject.getJSONObject("head");

			message = head.getString("message");

		} catch (JSONException e) {

			// The fixed text replaces the message only on a parse failure; an empty message from
			// the server still comes back empty.
			message = "解析异常";

			e.printStackTrace();
		}

		return message;

	}

	/**
	 * 功能 解析返回requestOid
	 *
	 * @param jsonObject
	 * @return
	 */
	public static String jsonTorequestOid(JSONObject jsonObject) {


		// Stays empty if the body cannot be decrypted or has no requestOid; the other string
		// readers below follow the same rule.
		String requestOid = "";

		try {
			String body = BackAES.decrypt(jsonObject.getString("body"), Key, Base64.DEFAULT);


			JSONObject bodys = new JSONObject(body);


			requestOid = bodys.getString("requestOid");

		} catch (Exception e) {
			e.printStackTrace();
		}

		return requestOid;

	}

	/**
	 *
	 * @param jsonObject
	 * @return  订单状态
	 */
	public static int jsonToOrderStatus(JSONObject jsonObject) {

		int orderStatus = 0;

		try {
			String body = BackAES.decrypt(jsonObject.getString("body"), Key, Base64.DEFAULT);
			JSONObject job = new JSONObject(body);
			// optInt gives 0 when orderStatus is missing or not a number, so 0 covers those cases
			// as well as a failed decrypt.
			orderStatus = job.optInt("orderStatus",0);	//订单状态
		} catch (Exception e) {

			e.printStackTrace();
		}
		return orderStatus;
	}

	/**
	 * 功能 解析返回orderOid
	 *
	 * @param jsonObject
	 * @return
	 */
	public static String jsonToorderOid(JSONObject jsonObject) {


		String orderOid = "";

		try {
			String body = BackAES.decrypt(jsonObject.getString("body"), Key, Base64.DEFAULT);


			JSONObject bodys = new JSONObject(body);


			orderOid = bodys.getString("orderOid");

		} catch (Exception e) {
			e.printStackTrace();
		}

		return orderOid;

	}
	
	/**
	 * 功能 解析返回orderOId
	 *
	 * @param jsonObject
	 * @return
	 */
	public static String jsonToorderOId(JSONObject jsonObject) {


		String orderOid = "";

		try {
			String body = BackAES.decrypt(jsonObject.getString("body"), Key, Base64.DEFAULT);


			JSONObject bodys = new JSONObject(body);


			// The key is "orderOId" with a capital I, unlike jsonToorderOid, so the two methods
			// read different fields.
			orderOid = bodys.getString("orderOId");

		} catch (Exception e) {
			e.printStackTrace();
		}

		return orderOid;

	}
	
	public static String jsonToorderId(JSONObject jsonObject) {


		String orderId = "";

		try {
			String body = BackAES.decrypt(jsonObject.getString("body"), Key, Base64.DEFAULT);


			JSONObject bodys = new JSONObject(body);


			orderId = bodys.getString("orderId");

		} catch (Exception e) {
			e.printStackTrace();
		}

		return orderId;

	}
	
	/**
	 * 功能解析返回申请订单号
	 * @param jsonObject
	 * @return
	 */
	public static String jsonToApplyOid(JSONObject jsonObject) {


		String applyOid = "";

		try {
			String body = BackAES.decrypt(jsonObject.getString("body"), Key, Base64.DEFAULT);


			JSONObject bodys = new JSONObject(body);


			// Reads the same orderOid key as jsonToorderOid.
			applyOid = bodys.getString("orderOid");

		} catch (Exception e) {
			e.printStackTrace();
		}

		return applyOid;

	}

	/**
	 * 功能 解析返回channelId
	 *
	 * @param jsonObject
	 * @return
	 */
	public static String jsonToChannelId(JSONObject jsonObject) {

		String channelId = "";

		try {
			String body = BackAES.decrypt(jsonObject.getString("body"), Key, Base64.DEFAULT);


			JSONObject bodys = new JSONObject(body);
			channelId = bodys.getString("channelId");

		} catch (Exception e) {
			e.printStackTrace();
		}
		return channelId;
	}


	public static String jsonToMerchantCode(JSONObject jsonObject){
		String merchantCode = "";
		try {
			String body = BackAES.decrypt(jsonObject.getString("body"), Key, Base64.DEFAULT);


			JSONObject bodys = new JSONObject(body);
			merchantCode = bodys.getString("merchantCode");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return merchantCode;
	}


	/**
	 * 功能解析返回selectType
	 * @param jsonObject
	 * @return
	 */
	public static int jsonToSelectType(JSONObject jsonObject) {


		int selectType = 0;

		try {
			String body = BackAES.decrypt(jsonObject.getString("body"), Key, Base64.DEFAULT);


			JSONObject bodys = new JSONObject(body);


			selectType = bodys.getInt("selectType");

		} catch (Exception e) {
			e.printStackTrace();
		}

		return selectType;

	}

	public static int jsonToOrderAmount(JSONObject jsonObject){
		int orderAmount = 0;
		try {
			String body = BackAES.decrypt(jsonObject.getString("body"), Key, Base64.DEFAULT);


			JSONObject bodys = new JSONObject(body);


			// orderAmount is read as an int here but as a double in jsonToUserTicketList.
			orderAmount = bodys.getInt("orderAmount");

		} catch (Exception e) {
			e.printStackTrace();
		}
		return orderAmount;
	}

	public static String jsonToPayTime(JSONObject jsonObject){
		String payTime = "";
		try {
			String body = BackAES.decrypt(jsonObject.getString("body"), Key, Base64.DEFAULT);


			JSONObject bodys = new JSONObject(body);


			payTime = bodys.getString("payTime");

		} catch (Exception e) {
			e.printStackTrace();
		}
		return payTime;
	}



	/**
	 * 功能 解析得到游戏id
	 * @param jsonObject
	 * @return    游戏id
	 */
	public static String jsonToGameType(JSONObject jsonObject) {

		String gameType = "";

		try {
			String body = BackAES.decrypt(jsonObject.getString("body"), Key, Base64.DEFAULT);


			JSONObject bodys = new JSONObject(body);

			// The value comes from the gameId key, the same key jsonToOrderDetail stores as the
			// game type.
			gameType = bodys.getString("gameId");

		} catch (Exception e) {
			e.printStackTrace();
		}
		return gameType;
	}

	/**
	 * 解析随机码
	 * @param jsonObject
	 * @return
	 */
	public static String jsonTosessionId(JSONObject jsonObject) {

		String sessionId = "";

		try {
			String body = BackAES.decrypt(jsonObject.getString("body"), Key, Base64.DEFAULT);


			JSONObject bodys = new JSONObject(body);


			sessionId = bodys.getString("sessionId");

		} catch (Exception e) {
			e.printStackTrace();
		}

		return sessionId;
	}

	/**
	 * 功能 解析版本信息
	 *
	 * @param jsonObject
	 * @return 版本信息对象，解析失败时为null
	 */
	public static VersionInfo jsonToVersion(JSONObject jsonObject) {
		VersionInfo versionInfo = null;

		try {

			versionInfo = new VersionInfo();

			String body = BackAES.decrypt(jsonObject.getString("body"), Key, Base64.DEFAULT);


			JSONObject bodys = new JSONObject(body);

			versionInfo.setVersionCode(bodys.getInt("versionNumber"));
			versionInfo.setVersion(bodys.getString("versionName"));
			versionInfo.setDescription(bodys.getString("description"));
			versionInfo.setUrl(bodys.getString("downloadUrl"));
			versionInfo.setTipeVerytime(bodys.getInt("tipEverytime"));
			versionInfo.setMinVersion(bodys.getString("minVersion"));
			versionInfo.setMinVersionCode(bodys.getInt("minNumber"));

		} catch (Exception e) {
			e.printStackTrace();
			// The bean is created before parsing but reset to null here, so a caller gets either
			// every field filled or null, never a half-filled object.
			versionInfo = null;
		}

		return versionInfo;
	}

	/**
	 * 功能：解析得到用户信息对象
	 *
	 * @param jsonObject
	 * @return 用户信息对象
	 */
	public static UserInfo jsonToUserInfo(JSONObject jsonObject) {
		// This object is always returned. On failure, fields set before the failing key keep their
		// values and the rest stay at the bean's defaults.
		UserInfo userInfo = new UserInfo();

		try {
			String body = BackAES.decrypt(jsonObject.getString("body"), Key, Base64.DEFAULT);

			JSONObject bodys = new JSONObject(body);

			userInfo.setUserOid(bodys.getString("userOid"));
			userInfo.setUserPhone(bodys.getString("userPhone"));
			userInfo.setNickName(bodys.getString("nickName"));
			userInfo.setBetBalance(bodys.getLong("userBalance"));
			// hasBetOrder is optional and defaults to 0; every other key read here is required.
			userInfo.setHasLuckyPointOrder(bodys.optInt("hasBetOrder", 0));

		} catch (Exception e) {
			e.printStackTrace();

		}
		return userInfo;
	}

	public static OrderDetailEntity jsonToOrderDetail(JSONObject jsonObject) {
		// As in jsonToUserInfo, a failure returns this object with only the fields set before the
		// failing key.
		OrderDetailEntity detailEntity = new OrderDetailEntity();
		try{
			String body = BackAES.decrypt(jsonObject.getString("body"), Key, Base64.DEFAULT);

			JSONObject bodys = new JSONObject(body);

			detailEntity.setGameType(bodys.getString("gameId"));
			detailEntity.setIssueNumber(bodys.getString("issueNumber"));
			detailEntity.setOrderCreateTime(bodys.getString("orderTime"));
			detailEntity.setOrderStatus(bodys.getInt("orderStatus"));
			detailEntity.setOrderAmount(bodys.getInt("orderAmount"));
			detailEntity.setBetAmount(bodys.getInt("betAmount"));

			// A JSON null betStatus reads back through getString as the text "null", which getInt
			// would reject, so that case is stored as 999 instead.
			if(!"null".equals(bodys.getString("betStatus"))){
				detailEntity.setBetStatus(bodys.getInt("betStatus"));
			}else{
				detailEntity.setBetStatus(999);
			}



			// Entries here use snake_case keys and carry one code string each. Each code is
			// wrapped in a one-element list so it shares the LotteryArray shape of the ticket
			// entries.
			JSONArray betDetailList = bodys.getJSONArray("betDetailList");
			ArrayList<LotteryArray> lotteryArrays = new ArrayList<>();

			for (int i = 0; i < betDetailList.length(); i++) {
				LotteryArray array = new LotteryArray();
				array.setBetType(betDetailList.getJSONObject(i).getInt("bet_type"));
				array.setCount(betDetailList.getJSONObject(i).getInt("bet"));
				array.setMultiple(betDetailList.getJSONObject(i).getInt("bet_multiple"));
				ArrayList<String> betDetails = new ArrayList<>();
				betDetails.add(betDetailList.getJSONObject(i).getString("code"));
				array.setBetDetails(betDetails);
				lotteryArrays.add(array);
			}
			detailEntity.setBetDetailList(lotteryArrays);


			// The bet list is already set by this point, so a failing ticket entry keeps the bet
			// list but leaves the ticket list unset.
			JSONArray jsonArray = bodys.getJSONArray("ticketDetailList");
			ArrayList<LotteryArray> ticketDetails=new ArrayList<>();
			for (int i = 0; i < jsonArray.length(); i++) {
				LotteryArray array=new LotteryArray();


				array.setBetType(jsonArray.getJSONObject(i).getInt("betType"));
				array.setTicketId(jsonArray.getJSONObject(i).getString("ticketId"));
				array.setCount(jsonArray.getJSONObject(i).getInt("count"));
				array.setMultiple(jsonArray.getJSONObject(i).getInt("multiple"));
				// Each ticket has its own betArray, and every entry adds its betDetail string, so
				// one ticket can hold several detail lines.
				JSONArray betArray = ((JSONObject)(jsonArray.get(i))).getJSONArray("betArray");
				ArrayList<String> betDetails = new ArrayList<>();
				for (int j = 0; j < betArray.length(); j++) {
					betDetails.add(((JSONObject)(betArray.get(j))).getString("betDetail"));
				}
				array.setBetDetails(betDetails);

				ticketDetails.add(array);
			}
			detailEntity.setTicketDetailList(ticketDetails);

		}catch (Exception e){
			e.printStackTrace();
		}
		return detailEntity;
	}

	/**
	 * Repeats the betDetailList reading of jsonToOrderDetail for a response carrying that list;
	 * entries parsed before a failure are still returned.
	 */
	public static ArrayList<LotteryArray> jsonToBetDetailList(JSONObject jsonObject) {
		ArrayList<LotteryArray> lotteryArrays = new ArrayList<>();
		try{
			String body = BackAES.decrypt(jsonObject.getString("body"), Key, Base64.DEFAULT);
			JSONObject bodys = new JSONObject(body);
			JSONArray betDetailList = bodys.getJSONArray("betDetailList");

			for (int i = 0; i < betDetailList.length(); i++) {
				LotteryArray array = new LotteryArray();
				array.setBetType(betDetailList.getJSONObject(i).getInt("bet_type"));
				array.setCount(betDetailList.getJSONObject(i).getInt("bet"));
				array.setMultiple(betDetailList.getJSONObject(i).getInt("bet_multiple"));
				ArrayList<String> betDetails = new ArrayList<>();
				betDetails.add(betDetailList.getJSONObject(i).getString("code"));
				array.setBetDetails(betDetails);
				lotteryArrays.add(array);
			}

		}catch (Exception e){
			e.printStackTrace();
		}
		return lotteryArrays;
	}

	public static ArrayList<ProductInfo> jsonToProductList(JSONObject jsonObject) {
		ArrayList<ProductInfo> productList = new ArrayList<>();
		try {
			String body = BackAES.decrypt(jsonObject.getString("body"), Key, Base64.DEFAULT);
			JSONObject bodys = new JSONObject(body);
			JSONArray jsonArray = bodys.getJSONArray("productList");
			for (int i = 0; i < jsonArray.length(); i++) {
				ProductInfo info=new ProductInfo();
				info.setMerchantType(jsonArray.getJSONObject(i).getString("merchantType"));
				info.setNominalValue(jsonArray.getJSONObject(i).getInt("nominalValue"));
				info.setProductOid(jsonArray.getJSONObject(i).getString("productOid"));
				productList.add(info);
			}
		}catch (Exception e){
			// The catch only calls getMessage, so nothing is printed and the products parsed so
			// far are returned.
			e.getMessage();
		}
		return productList;
	}


	/**
	 * 功能：解析得到用户彩票订单列表
	 *
	 * @param jsonObject
	 * @return 订单列表对象
	 */
	public static ArrayList<UserTicketEntity> jsonToUserTicketList(JSONObject jsonObject) {
		ArrayList<UserTicketEntity> userTicketList = new ArrayList<UserTicketEntity>();

		try {
			String body = BackAES.decrypt(jsonObject.getString("body"), Key, Base64.DEFAULT);

			// Here the decrypted body is a JSON array of orders, not an object.
			JSONArray bodys = new JSONArray(body);

			for (int i = 0; i < bodys.length(); i++) {
				UserTicketEntity userTicket = new UserTicketEntity();
				userTicket.setGameType(bodys.getJSONObject(i).getString("gameId"));
				// orderAmount is read as a double and stored as the bet amount.
				userTicket.setBetAmount(bodys.getJSONObject(i).getDouble("orderAmount"));
				userTicket.setIssueNumber(bodys.getJSONObject(i).getString("issueNumber"));
				userTicket.setOrderId(bodys.getJSONObject(i).getString("orderId"));
				userTicket.setOrderOid(bodys.getJSONObject(i).getString("orderOid"));
				userTicket.setPayStatus(bodys.getJSONObject(i).getInt("payStatus"));
				// Same mapping of a "null" betStatus to 999 as in jsonToOrderDetail.
				if(!"null".equals(bodys.getJSONObject(i).getString("betStatus"))){
					userTicket.setBetStatus(bodys.getJSONObject(i).getInt("betStatus"));
				}else{
					userTicket.setBetStatus(999);
				}

				userTicketList.add(userTicket);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return userTicketList;
	}

	public static ArrayList<AnnounceEntity> jsonToAnnounceList(JSONObject jsonObject) {
		ArrayList<AnnounceEntity> announceList = new ArrayList<>();
		try{
			// The body is decrypted once for the log and again for parsing; both calls produce the
			// same text.
			Logger.i(ResponseJsonUtil.class, BackAES.decrypt(jsonObject.getString("body"), Key, Base64.DEFAULT));
			String body = BackAES.decrypt(jsonObject.getString("body"), Key, Base64.DEFAULT);
			JSONArray bodys = new JSONArray(body);
			for (int i = 0; i < bodys.length(); i++) {
				AnnounceEntity announce = new AnnounceEntity();
				announce.setExchangeTime(bodys.getJSONObject(i).getString("exchangeTime"));
				announce.setSerialNo(bodys.getJSONObject(i).getString("serialNo"));
				announce.setExchangeAmount(bodys.getJSONObject(i).getInt("exchangeAmount"));
				announceList.add(announce);
			}
		}catch (Exception e){
			e.printStackTrace();
		}
		return announceList;
	}
}
