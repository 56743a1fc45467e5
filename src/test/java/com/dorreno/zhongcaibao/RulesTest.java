/*
 * Checks the rules the betting screens rely on and the branches taken on server and plug-in result
 * codes. Note counts and random picks are called directly, and ball strings are parsed by
 * JsonUtils. The private getCode and getBetDetail are reached by reflection on real activities.
 * The pay flow runs against the stub server, and the plug-in's listener is called by hand to drive
 * each result code.
 */
package com.dorreno.zhongcaibao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.dorreno.zhongcaibao.activity.BetPayActivity;
import com.dorreno.zhongcaibao.activity.BetPaySuccessActivity;
import com.dorreno.zhongcaibao.activity.CathecticActivity;
import com.dorreno.zhongcaibao.activity.TicketDetailActivity;
import com.dorreno.zhongcaibao.application.LottoApplication;
import com.dorreno.zhongcaibao.bean.BallEntity;
import com.dorreno.zhongcaibao.bean.NumSelectInfo;
import com.dorreno.zhongcaibao.encrypt.BackAES;
import com.dorreno.zhongcaibao.encrypt.MD5;
import com.dorreno.zhongcaibao.util.JsonUtils;
import com.dorreno.zhongcaibao.util.LoadUtils;
import com.dorreno.zhongcaibao.util.ResponseJsonUtil;
import com.dorreno.zhongcaibao.util.Rules;
import com.welveza.bet.plug.constant.HttpConstant;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import stubs.StubServer;

/** The rules the betting jobs rest on: note counts, ball strings, the codes sent, and the result codes' branches. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

	@Test
	public void noteCountsAndMachinePicks() {
		// The counts follow n choose k: C(7,6)=7, C(16,6)=8008 and C(15,7)=6435. Fewer numbers
		// than the game needs give 0, and choosing 0 gives 1.
		assertEquals(7, Rules.getAssembleNumNotes(7, 6)); // SSQ 7 red
		assertEquals(8008, Rules.getAssembleNumNotes(16, 6)); // SSQ 16 red
		assertEquals(6435, Rules.getAssembleNumNotes(15, 7)); // QLC 15 numbers
		assertEquals(0, Rules.getAssembleNumNotes(5, 6));
		assertEquals(1, Rules.getAssembleNumNotes(6, 6));
		assertEquals(1, Rules.getAssembleNumNotes(16, 0));
		// The square count is a power: 5 to the 3rd is 125.
		assertEquals(125, Rules.getSquareNumNotes(5, 3));
		// Two hundred draws of 16 from 1..33 each come back in range and strictly rising, which
		// also proves that no number repeats.
		for (int n = 0; n < 200; n++) {
			int[] red = Rules.getRandomNums(1, 33, 16);
			for (int i = 0; i < red.length; i++) {
				assertTrue(red[i] >= 1 && red[i] <= 33 && (i == 0 || red[i] > red[i - 1]));
			}
		}
		// Drawing as many numbers as the range holds must return the whole range, 1 through 16, in
		// order.
		int[] all = Rules.getRandomNums(1, 16, 16);
		assertEquals(16, all[15]);
		assertEquals(1, all[0]);
	}

	private static String balls(ArrayList<BallEntity> balls) {
		StringBuilder sb = new StringBuilder();
		for (BallEntity b : balls) {
			sb.append(b.getNumber()).append(':').append(b.getBallColor()).append(' ');
		}
		return sb.toString().trim();
	}

	@Test
	public void ballStrings() {
		// Digits are read in pairs. Numbers before + get colour 1, the one after gets colour 2,
		// and a number after @ gets 100.
		assertEquals("01:1 02:1 03:1 04:1 05:1 06:1 07:2", balls(JsonUtils.stringToSSQ("010203040506+07")));
		assertEquals("01:1 02:1 03:1 04:1 05:1 06:1 07:2 03:100", balls(JsonUtils.stringToSSQ("010203040506+07@03")));
		assertEquals("01 02 03 04 05 06 + 07", JsonUtils.stringToSSQstring("010203040506+07"));
		assertEquals("01 02 03 04 05 06 + 07@03", JsonUtils.stringToSSQstring("010203040506+07@03"));
		assertEquals("01:1 02:1 09:1 11:1 15:1 21:1 33:1 16:2", balls(JsonUtils.investmentToSSQ("01,02,09,11,15,21,33|16")));
		assertEquals("01:1 05:1 09:1 13:1 17:1 21:1 30:1 08:2", balls(JsonUtils.stringToQLC("01050913172130@08")));
		assertEquals("01 05 09 13 17 21 30 特别号08", JsonUtils.stringToQLCstring("01050913172130@08"));
		assertEquals("01:1 05:1 30:1", balls(JsonUtils.investmentToQLC("01,05,30")));
		assertEquals(Arrays.asList("10", "20", "30"), JsonUtils.splitByLenth("102030"));
	}

	/** A response signed as the server signs it passes jsonToSignature; one whose body was changed does not. */
	@Test
	public void signedResponses() throws Exception {
		Phone.boot();
		JSONObject head = new JSONObject().put("result", 0).put("message", "").put("signature", "null");
		JSONObject body = new JSONObject().put("userBalance", 12);
		// The signature covers a fixed prefix plus the head, with its signature field still
		// "null", and the plain body. The response then carries the computed signature, and its
		// body is AES-encrypted with ResponseJsonUtil.Key.
		String signature = MD5.GetMD5Code("zcb" + new JSONObject().put("head", head).put("body", body), true);
		JSONObject response = new JSONObject().put("head", head.put("signature", signature))
				.put("body", new String(BackAES.encrypt(body.toString(), ResponseJsonUtil.Key, 0)));
		assertTrue(ResponseJsonUtil.jsonToSignature(response));
		head.put("signature", signature);
		// Only the body changes, to a balance of 99, while the signature stays the one computed
		// for 12, so the check must fail.
		response.put("body", new String(BackAES.encrypt(body.put("userBalance", 99).toString(), ResponseJsonUtil.Key, 0)));
		assertFalse(ResponseJsonUtil.jsonToSignature(response));
	}

	private static ArrayList<BallEntity> pick(String reds, String blues) {
		ArrayList<BallEntity> balls = new ArrayList<BallEntity>();
		for (String r : reds.split(" ")) {
			balls.add(new BallEntity(r, true, 1));
		}
		// An empty blues string gives no blue balls, where split would otherwise yield one
		// empty-named ball.
		for (String b : blues.isEmpty() ? new String[0] : blues.split(" ")) {
			balls.add(new BallEntity(b, true, 2));
		}
		return balls;
	}

	/** The code CathecticActivity sends for a line, and the bet detail BetPayActivity hands the plug-in for it. */
	@Test
	public void codesSentForALine() {
		Phone.boot();
		// The shared line list is reset and given one line before the list screen opens.
		LottoApplication.getNumSelectInfos().clear();
		LottoApplication.getNumSelectInfos().add(new NumSelectInfo("10001", "双色球", "101", 1, 1, pick("01", "02"), 2));
		CathecticActivity list = Phone.start(CathecticActivity.class);
		BetPayActivity pay = Robolectric.buildActivity(BetPayActivity.class).create().get();
		// Each case holds the play type, the reds, the blues, the code getCode builds, and the
		// detail getBetDetail turns that code into. In the first case, six reds and one blue give
		// "03,11,17,22,28,33|09". The detail is then the red count 06, the reds run together, the
		// blue count 01 and the blue 09. With no blues there is no | and no blue part.
		String[][] cases = {
				{"101", "03 11 17 22 28 33", "09", "03,11,17,22,28,33|09", "06031117222833" + "0109"},
				{"102", "01 02 03 04 05 06 07", "08 16", "01,02,03,04,05,06,07|08,16", "0701020304050607" + "020816"},
				{"101", "02 04 06 08 10 12 30", "", "02,04,06,08,10,12,30", "0702040608101230"}};
		for (String[] c : cases) {
			NumSelectInfo line = new NumSelectInfo("10001", "双色球", c[0], 1, 1, pick(c[1], c[2]), 2);
			// getCode is private, so it is called by reflection with its exact parameter type.
			assertEquals(c[3], ReflectionHelpers.callInstanceMethod(list, "getCode", ClassParameter.from(NumSelectInfo.class, line)));
			assertEquals(c[4], ReflectionHelpers.callInstanceMethod(pay, "getBetDetail", ClassParameter.from(String.class, c[3])));
		}
	}

	private static BetPayActivity payScreen(String orderOid) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), BetPayActivity.class)
				.putExtra("orderOid", orderOid).putExtra("orderId", "-").putExtra("amounts", 2);
		BetPayActivity pay = Phone.start(BetPayActivity.class, intent);
		// Waiting for the loader to close makes sure the pay screen's first request has been
		// answered before 支付 is pressed.
		Phone.await(() -> !LoadUtils.isShow());
		return pay;
	}

	/** The result code BetPaySuccessActivity is opened with after 支付. */
	private static int paid(BetPayActivity pay) {
		Phone.click(pay, R.id.cathectic);
		// peek leaves the intent queued so that the next line can take it.
		Phone.await(() -> shadowOf(pay).peekNextStartedActivity() != null);
		return shadowOf(pay).getNextStartedActivity().getIntExtra("code", -1);
	}

	private static String shown(int code) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), BetPaySuccessActivity.class).putExtra("code", code);
		return ((TextView) Phone.start(BetPaySuccessActivity.class, intent).findViewById(R.id.message)).getText().toString();
	}

	/** The server's and the plug-in's answers to 支付, as codes for the result screen, and the texts it shows for them. */
	@Test
	public void resultCodeBranches() throws Exception {
		StubServer stub = Phone.boot();
		String phone = "13900041301";
		Bettor.login(stub, phone, 10);
		stub.addChannelUser(phone, "plug123", "8000041301", true);
		// One note at one times costs 2 beans.
		String first = stub.addOrder(phone, "10001", "01,02,03,04,05,06|07", 1, 1, null);
		BetPayActivity pay = payScreen(first);
		assertEquals(0, paid(pay));
		assertEquals(1004, paid(payScreen(first))); // 2000: paid already

		String other = stub.addOrder(phone, "10003", "01,02,03,04,05,06,07", 1, 1, null);
		Intent detail = new Intent(RuntimeEnvironment.getApplication(), TicketDetailActivity.class)
				.putExtra("orderOid", other);
		TicketDetailActivity cancel = Phone.start(TicketDetailActivity.class, detail);
		Phone.await(() -> !LoadUtils.isShow());
		Phone.click(cancel, R.id.cancel_detail);
		Phone.await(cancel::isFinishing);
		assertEquals(1005, paid(payScreen(other))); // 2001: cancelled
		// Only the first order was charged: 10 − 2 = 8.
		assertEquals(8, stub.balance(phone));

		// Each pair holds a plug-in code and the result code it must map to. 1005 becomes 1006 and
		// 3000 becomes 1002; the others pass through unchanged.
		int[][] plug = {{0, 0}, {2000, 2000}, {1005, 1006}, {1000, 1000}, {1001, 1001}, {3000, 1002}};
		for (int[] c : plug) {
			// The loader is shown again before each answer because, as the line after the loop
			// shows, an answer that arrives with no loader showing is dropped.
			LoadUtils.showLoad(pay);
			HttpConstant.plugListener.onMessage(c[0], "");
			assertEquals(c[1], shadowOf(pay).getNextStartedActivity().getIntExtra("code", -1));
		}
		HttpConstant.plugListener.onMessage(0, ""); // the loader is gone: the answer is dropped
		assertNull(shadowOf(pay).getNextStartedActivity());

		assertEquals("您的福利彩票投注成功！", shown(0));
		assertEquals("订单已经兑换成功，无需重复兑换。", shown(1004));
		assertEquals("订单已失效，无法兑换。", shown(1005));
		Set<String> texts = new HashSet<String>();
		// Eight codes give eight different texts, so no two branches share a message.
		for (int code : new int[] {0, 1000, 1001, 1002, 1004, 1005, 1006, 2000}) {
			texts.add(shown(code));
		}
		assertEquals(8, texts.size());
	}
}
