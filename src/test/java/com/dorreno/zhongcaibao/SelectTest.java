/*
 * Runs the two number pickers reached from the hall's game list. It checks the summary each change
 * produces, the toasts that block confirming, and the bet list that confirmed lines go to. setUp
 * logs in a user with 0 beans, empties the shared line list and makes sure an accelerometer
 * exists. The helpers tap grid cells, pick from the machine-pick popup, send one sensor event, and
 * confirm with the toast record cleared.
 */
package com.dorreno.zhongcaibao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorreno.zhongcaibao.activity.BetPayActivity;
import com.dorreno.zhongcaibao.activity.BetPaySuccessActivity;
import com.dorreno.zhongcaibao.activity.CathecticActivity;
import com.dorreno.zhongcaibao.activity.MainActivity;
import com.dorreno.zhongcaibao.activity.QLCSelectActivity;
import com.dorreno.zhongcaibao.activity.SSQSelectActivity;
import com.dorreno.zhongcaibao.application.LottoApplication;
import com.dorreno.zhongcaibao.bean.NumSelectInfo;
import com.dorreno.zhongcaibao.util.JsonUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

/** J8: picking numbers in the hall's two games by tap, machine and shake, and the bet list they fill. */
@RunWith(RobolectricTestRunner.class)
public class SelectTest {
	private MainActivity main;

	@Before
	public void setUp() {
		stubs.StubServer stub = Phone.boot();
		main = Bettor.login(stub, "13900040800", 0);
		// The line list is reached statically through LottoApplication, so it is emptied here;
		// otherwise lines left by another test would add to the counts.
		LottoApplication.getNumSelectInfos().clear();
		// the emulated phone has an accelerometer
		SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		if (sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) == null) {
			shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		}
	}

	private <T extends Activity> T open(Class<T> type, int row) {
		ListView games = main.findViewById(R.id.game_list);
		Bettor.tap(games, row);
		return Bettor.next(main, type);
	}

	private static void tapBalls(Activity screen, int grid, int... positions) {
		for (int p : positions) {
			Bettor.tap((AdapterView<?>) screen.findViewById(grid), p);
		}
	}

	private static String summary(Activity screen) {
		return ((TextView) screen.findViewById(R.id.amount_detail)).getText() + ""
				+ ((TextView) screen.findViewById(R.id.amount_detail_two)).getText();
	}

	/** Chooses row of the machine-pick list the button opens. */
	private static void machine(Activity screen, int button, int row) {
		Phone.click(screen, button);
		ListView list = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.list);
		Bettor.tap(list, row);
	}

	private static void shake(Activity screen) {
		SensorManager sensors = (SensorManager) screen.getSystemService(Context.SENSOR_SERVICE);
		Sensor accelerometer = sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		// A single reading is handed straight to the registered listeners; the summary changes
		// that follow show the pickers take it as a shake.
		shadowOf(sensors).sendSensorEventToListeners(
				SensorEventBuilder.newBuilder(accelerometer, new float[] {3f, 21f, 9.8f}).build());
	}

	private static void confirm(Activity screen) {
		// Clearing the toasts first means the latest toast after the click is this click's own, or
		// none at all.
		ShadowToast.reset();
		Phone.click(screen, R.id.cathectic);
	}

	@Test
	public void ssqTapMachineShakeAndBetList() {
		assertTrue(Phone.read(main).contains("双色球\n"));
		assertTrue(Phone.read(main).contains("七乐彩\n"));
		SSQSelectActivity ssq = open(SSQSelectActivity.class, 0);

		tapBalls(ssq, R.id.red_group, 0, 4, 9, 14, 19);
		tapBalls(ssq, R.id.blue_group, 6);
		// Taps are grid positions, so 0, 4, 9, 14 and 19 select 01, 05, 10, 15 and 20. Five reds
		// are fewer than six and give 0 notes.
		assertEquals("5个红球，1个蓝球，共0注，共¥0.00元", summary(ssq));
		confirm(ssq);
		assertEquals("至少选择6个红球", ShadowToast.getTextOfLatestToast());
		tapBalls(ssq, R.id.red_group, 24, 32);
		tapBalls(ssq, R.id.blue_group, 15);
		// Seven reds and two blues give C(7,6) × 2 = 14 notes, which at 2 each is ¥28; three times
		// that is 84.
		assertEquals("7个红球，2个蓝球，共14注，共¥28.00元", summary(ssq));
		Phone.type(ssq, R.id.times, "3");
		assertEquals("7个红球，2个蓝球，共14注，共¥84.00元", summary(ssq));
		Phone.type(ssq, R.id.times, "");
		confirm(ssq);
		assertEquals("仅支持1~99倍", ShadowToast.getTextOfLatestToast());
		Phone.type(ssq, R.id.times, "1");

		machine(ssq, R.id.machine_select_red, 10); // 16 red
		machine(ssq, R.id.machine_select_blue, 1); // 2 blue
		// C(16,6) = 8008 times 2 blues is 16016 notes, or ¥32032, which is above the limit the
		// next toast names.
		assertEquals("16个红球，2个蓝球，共16016注，共¥32032.00元", summary(ssq));
		confirm(ssq);
		assertEquals("投注金额不能超过2万元！", ShadowToast.getTextOfLatestToast());

		shake(ssq);
		// The shake replaces the whole selection with a single 6 + 1 line: one note, ¥2.
		assertEquals("6个红球，1个蓝球，共1注，共¥2.00元", summary(ssq));
		confirm(ssq);
		CathecticActivity list = Bettor.next(ssq, CathecticActivity.class);
		assertEquals("总注数：1注", ((TextView) list.findViewById(R.id.count)).getText().toString());

		Phone.click(list, R.id.add_self); // back to the picker for a line by hand
		assertTrue(list.isFinishing());
		tapBalls(ssq, R.id.red_group, 1, 2, 3, 5, 7, 11, 12);
		tapBalls(ssq, R.id.blue_group, 0);
		Phone.type(ssq, R.id.times, "2");
		confirm(ssq);
		list = Bettor.next(ssq, CathecticActivity.class);
		Phone.click(list, R.id.add_machine);
		String shown = Phone.read(list);
		// Red positions 1, 2, 3, 5, 7, 11 and 12 and blue position 0 show as 02 to 13, then 01.
		// Seven reds and one blue at two times give 7 notes x2.
		assertTrue(shown, shown.contains("02 03 04 06 08 12 13 01 \n复式投注\t7注x2倍\n"));
		// The total counts notes times multiples: 1 shaken + 7 × 2 hand-picked + 1 machine-added =
		// 16, which at 2 each is ¥32.
		assertTrue(shown, shown.contains("总注数：16注\n总金额：¥32元\n"));

		ListView lines = list.findViewById(R.id.list);
		// getView builds a fresh row view for position 1, the hand-picked line, and its delete
		// button is clicked directly. The await below only idles the looper once so the deletion
		// is processed.
		lines.getAdapter().getView(1, null, lines).findViewById(R.id.delete).performClick();
		Phone.await(() -> true);
		assertEquals(2, lines.getAdapter().getCount());
		// The two one-note lines are left: 2 notes, ¥4.
		assertTrue(Phone.read(list).contains("总注数：2注\n总金额：¥4元\n"));
	}

	@Test
	public void qlcTapMachineAndShake() {
		QLCSelectActivity qlc = open(QLCSelectActivity.class, 1);
		tapBalls(qlc, R.id.group, 0, 3, 6, 9, 12, 15);
		confirm(qlc);
		assertEquals("\u81f3\u5c11\u9009\u62e97\u4e2a\u53f7\u7801\uff01", ShadowToast.getTextOfLatestToast());
		tapBalls(qlc, R.id.group, 29, 28);
		// Eight numbers give C(8,7) = 8 notes, which at 2 each is 16.00.
		assertEquals("8\u4e2a\u53f7\u7801\uff0c\u5171" + 8 + "\u6ce8\uff0c\u5171\u00a516.00\u5143", summary(qlc));

		// 6435 notes × 2 times × 2 = 25740, which the next confirm refuses.
		machine(qlc, R.id.machine_select_red, 8); // 15 numbers: C(15,7) = 6435 notes
		Phone.type(qlc, R.id.times, "2");
		confirm(qlc);
		assertEquals("\u6295\u6ce8\u91d1\u989d\u4e0d\u80fd\u8d85\u8fc72\u4e07\u5143\uff01", ShadowToast.getTextOfLatestToast());

		shake(qlc);
		// The shake leaves the multiple at 2, so the one note costs 4.00.
		assertEquals("7\u4e2a\u53f7\u7801\uff0c\u5171" + 1 + "\u6ce8\uff0c\u5171\u00a54.00\u5143", summary(qlc));
		confirm(qlc);
		CathecticActivity list = Bettor.next(qlc, CathecticActivity.class);
		Phone.click(list, R.id.add_machine);
		assertEquals(2, ((ListView) list.findViewById(R.id.list)).getAdapter().getCount());
		assertTrue(Phone.read(list).contains("总注数：3注\n总金额：¥6元\n"));
	}

	/** Opened with the investment flag, each screen's close button closes the whole flow. */
	@Test
	public void investmentFlowClosesAsOne() {
		LottoApplication.getNumSelectInfos().add(new NumSelectInfo("10003", "七乐彩", "101", 1, 1,
				JsonUtils.investmentToQLC("01,05,09,13,17,21,30"), 2));
		Bettor.tap((ListView) main.findViewById(R.id.game_list), 1);
		// The intent the hall started is reused with the investment flag added, so the picker
		// opens as part of that flow.
		Intent game = shadowOf(main).getNextStartedActivity().putExtra("flag", "investment");
		QLCSelectActivity qlc = Phone.start(QLCSelectActivity.class, game);
		// Opened this way, the picker starts the bet list by itself, without a confirm.
		CathecticActivity list = Bettor.next(qlc, CathecticActivity.class);
		Phone.click(list, R.id.right);
		assertTrue(qlc.isFinishing() && list.isFinishing());

		Intent flow = new Intent().putExtra("flag", "investment").putExtra("orderOid", "-").putExtra("amounts", 2);
		BetPayActivity pay = Phone.start(BetPayActivity.class, flow);
		BetPaySuccessActivity done = Phone.start(BetPaySuccessActivity.class, flow);
		// Closing the pay screen also finishes the result screen opened in the same flow.
		Phone.click(pay, R.id.right);
		assertTrue(pay.isFinishing() && done.isFinishing());
		done = Phone.start(BetPaySuccessActivity.class, flow);
		Phone.click(done, R.id.right);
		assertTrue(done.isFinishing());
	}
}
