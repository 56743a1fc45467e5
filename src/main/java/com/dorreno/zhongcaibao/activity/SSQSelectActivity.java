/*
 * Runs the screen for picking red and blue lottery balls and turning the picks into bets. The two
 * grids show shared BallEntity lists; every pick path (grid taps, the count pop-ups, one-tap
 * random picks and phone shakes) changes the isChecked state of those entities and then calls
 * refresh(), which recounts and redraws. Placing a bet validates the selection and appends
 * NumSelectInfo records to the application-wide list. It then clears the grids and opens
 * CathecticActivity. The sensor listener is registered in onResume and removed in onPause, so
 * shake picking works only while the screen is in front.
 */
package com.dorreno.zhongcaibao.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.dorreno.zhongcaibao.R;
import com.dorreno.zhongcaibao.adapter.BallGridViewAdapter;
import com.dorreno.zhongcaibao.application.LottoApplication;
import com.dorreno.zhongcaibao.bean.BallEntity;
import com.dorreno.zhongcaibao.bean.GameEntity;
import com.dorreno.zhongcaibao.bean.NumSelectInfo;
import com.dorreno.zhongcaibao.util.IwtUtils;
import com.dorreno.zhongcaibao.util.PhoneUtils;
import com.dorreno.zhongcaibao.util.Rules;
import com.dorreno.zhongcaibao.view.LottoGridView;

import java.util.ArrayList;

/**
 * 双色球选号
 */
public class SSQSelectActivity extends BaseActivity implements View.OnClickListener,
		SensorEventListener {
	private TextView title;
	private ImageButton left;
	private ImageButton right;

	/** 选号区域 */
	private LottoGridView redGridView;
	private LottoGridView blueGridView;

	/**
	 * Thirty-three red balls in grid order, so the entity at adapter position p is ball p+1. Both
	 * the grid adapter and every counting loop read these same objects.
	 */
	private ArrayList<BallEntity> redBallEntities;
	private ArrayList<BallEntity> blueBallEntities;
	/**
	 * Holds the random tickets built by random(int) until setBetByMachine() turns them into bets
	 * and empties it.
	 */
	private ArrayList<ArrayList<BallEntity>> ballArrayLists;
	private BallGridViewAdapter redBallGridViewAdapter;
	private BallGridViewAdapter blueBallGridViewAdapter;
	/** 底部区域 */
	private TextView amount_detail; // 底部的金额详情
	private TextView amount_detail_two;
	private Button clear_all; // 重置
	private Button cathectic; // 投注
	private TextView random_one;
	private TextView random_five;
	private TextView random_ten;
	/** 机选区域 */
	private LinearLayout machine_select_red;
	private TextView machine_select_red_num;
	private LinearLayout machine_select_blue;
	private TextView machine_select_blue_num;
	private EditText times;
	private TextView tv;

	private GameEntity gameEntity;
	/**
	 * Holds the "flag" extra from the launching intent. The value "investment" changes startup and
	 * the close button.
	 */
	private String investment;

	private PopupWindow redPopuWindow;
	private PopupWindow bluePopuWindow;

	SensorManager sensorManager = null;
	Vibrator vibrator = null;

	/**
	 * True when the current grid selection came from randomOne() (button, text view or shake). Any
	 * manual tap on either grid sets it back to false, and setBet() uses it to choose the auto
	 * value.
	 */
	private boolean flag = false;

	/**
	 * The order matters: initView must run before initDate, because the adapters are set on grid
	 * views that initView finds. addListeners also needs the entity lists that initDate creates.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ssqselect);
		initView();
		initDate();
		initShake();
		addListeners();
	}

	private void initView() {
		Intent intent = getIntent();
		gameEntity = (GameEntity) intent.getSerializableExtra("game");
		investment = intent.getStringExtra("flag");
		// In investment mode this screen registers itself with the application and at once
		// launches CathecticActivity on top of it. The close button later uses that registration
		// through exitInvestment().
		if ("investment".equals(investment)) {
			LottoApplication.getInstance().addInvestmentActivity(this);
			Intent intent2 = new Intent(SSQSelectActivity.this,
					CathecticActivity.class);
			intent2.putExtra("flag", investment);
			startActivity(intent2);
		}

		title = (TextView) findViewById(R.id.title);
		title.setText("双色球选号");
		left = (ImageButton) findViewById(R.id.left);
		right = (ImageButton) findViewById(R.id.right);
		right.setImageDrawable(getResources().getDrawable(R.drawable.close));

		redGridView = (LottoGridView) findViewById(R.id.red_group);
		blueGridView = (LottoGridView) findViewById(R.id.blue_group);

		amount_detail = (TextView) findViewById(R.id.amount_detail); // 底部的金额详情
		amount_detail_two = (TextView) findViewById(R.id.amount_detail_two);
		// Colours every character except the last one orange, so the trailing unit character keeps
		// its normal colour. For "¥0.00元" the span covers "¥0.00". refresh() repeats the same
		// styling each time it rewrites this text.
		SpannableStringBuilder style2 = new SpannableStringBuilder(
				amount_detail_two.getText().toString());
		ForegroundColorSpan fc2 = new ForegroundColorSpan(getResources()
				.getColor(R.color.orange));
		style2.setSpan(fc2, 0, amount_detail_two.getText().toString().length() - 1,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		amount_detail_two.setText(style2);

		clear_all = (Button) findViewById(R.id.clear_all); // 重置
		cathectic = (Button) findViewById(R.id.cathectic); // 投注
		random_one = (TextView) findViewById(R.id.random_one);
		random_five = (TextView) findViewById(R.id.random_five);
		random_ten = (TextView) findViewById(R.id.random_ten);

		machine_select_red = (LinearLayout) findViewById(R.id.machine_select_red);
		machine_select_red_num = (TextView) findViewById(R.id.machine_select_red_num);
		machine_select_blue = (LinearLayout) findViewById(R.id.machine_select_blue);
		machine_select_blue_num = (TextView) findViewById(R.id.machine_select_blue_num);
		machine_select_blue.setOnClickListener(this);
		machine_select_red.setOnClickListener(this);
		tv = (TextView) findViewById(R.id.tv);
		tv.setOnClickListener(this);
		times = (EditText) findViewById(R.id.times);

		random_five.setOnClickListener(this);
		random_one.setOnClickListener(this);
		random_ten.setOnClickListener(this);
		clear_all.setOnClickListener(this);
		cathectic.setOnClickListener(this);
		left.setOnClickListener(this);
		right.setOnClickListener(this);
	}

	/**
	 * Builds the ball labels as two-digit, zero-padded strings, for example i=5 gives "05". Other
	 * methods match random numbers against these labels with Integer.parseInt("05") == 5. The
	 * third constructor argument is 1 for red entities and 2 for blue.
	 */
	private void initDate() {
		redBallEntities = new ArrayList<BallEntity>();
		for (int i = 1; i < 34; i++) {
			BallEntity ballEntity;
			if (i < 10) {
				ballEntity = new BallEntity("0" + i, false, 1);
			} else {
				ballEntity = new BallEntity(i + "", false, 1);
			}
			redBallEntities.add(ballEntity);
		}

		blueBallEntities = new ArrayList<BallEntity>();
		for (int i = 1; i < 17; i++) {
			BallEntity ballEntity;
			if (i < 10) {
				ballEntity = new BallEntity("0" + i, false, 2);
			} else {
				ballEntity = new BallEntity(i + "", false, 2);
			}
			blueBallEntities.add(ballEntity);
		}

		redBallGridViewAdapter = new BallGridViewAdapter(SSQSelectActivity.this,
				redBallEntities);
		blueBallGridViewAdapter = new BallGridViewAdapter(
				SSQSelectActivity.this, blueBallEntities);
		redGridView.setAdapter(redBallGridViewAdapter);
		blueGridView.setAdapter(blueBallGridViewAdapter);
	}

	/**
	 * Only fetches the services here. Listener registration happens in onResume, which always runs
	 * after onCreate.
	 */
	private void initShake() {
		sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
	}

	private void addListeners() {
		redGridView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Toggles the tapped red ball first, then recounts. If the toggle pushed
						// the count to 17, it is toggled back, so at most 16 reds can ever be
						// chosen by hand.
						redBallEntities.get(position).setIschecked(
								!redBallEntities.get(position).isIschecked());
						int redCount = 0;
						for (int i = 0; i < redBallEntities.size(); i++) {
							if (redBallEntities.get(i).isIschecked()) {
								redCount++;
							}
						}
						if (redCount > 16) {
							redBallEntities.get(position).setIschecked(
									!redBallEntities.get(position).isIschecked());
						}
						flag = false;
						refresh();
					}
				});
		blueGridView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Blue taps have no cap beyond the 16 balls in the grid.
						blueBallEntities.get(position).setIschecked(
								!blueBallEntities.get(position).isIschecked());
						flag = false;
						refresh();
					}
				});
		times.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// An empty field is left alone, and refresh() then treats it as multiple 1.
				if (times.getText().toString().trim().length() != 0) {
					// A value over 99 loses its last typed digit, for example "100" becomes "10".
					// setText re-enters this watcher, so the nested call sees "10" and refreshes.
					if (Integer.parseInt(times.getText().toString().trim()) > 99) {
						times.setText(s.toString().substring(0,
								s.toString().length() - 1));
					} else if (Integer.parseInt(times.getText().toString()
							.trim()) == 0) {
						// A typed "0" is replaced by "1", which again re-enters the watcher.
						times.setText("1");
					}
				}
				// Runs on every edit so the amount line follows the multiplier.
				refresh();
			}
		});
	}

	/**
	 * Both the tv view and random_one call randomOne(). The "5" and "10" buttons skip the grid
	 * entirely: they need a multiplier of at least 1, build that many random tickets, save them as
	 * bets and move on to CathecticActivity.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv:
			randomOne();
			break;
		case R.id.machine_select_red:
			showRedMachineSelect();
			break;
		case R.id.machine_select_blue:
			showBlueMachineSelect();
			break;
		case R.id.random_one:
			randomOne();
			break;
		case R.id.random_five:
			if (times.getText().toString().trim().length() != 0
					&& Integer.parseInt(times.getText().toString().trim()) >= 1) {
				random(5);
				setBetByMachine();
				intentNext();
			} else {
				Toast.makeText(SSQSelectActivity.this, "仅支持1~99倍", Toast.LENGTH_SHORT)
						.show();
			}
			break;
		case R.id.random_ten:
			if (times.getText().toString().trim().length() != 0
					&& Integer.parseInt(times.getText().toString().trim()) >= 1) {
				random(10);
				setBetByMachine();
				intentNext();
			} else {
				Toast.makeText(SSQSelectActivity.this, "仅支持1~99倍", Toast.LENGTH_SHORT)
						.show();
			}
			break;
		// resetAll() does not redraw by itself, so refresh() must follow it.
		case R.id.clear_all:
			resetAll();
			refresh();
			break;
		case R.id.cathectic:
			checkMsg();
			break;
		case R.id.left:
			finish();
			break;
		case R.id.right:
			// In investment mode, closing hands control to the application's exitInvestment()
			// instead of only finishing this screen.
			if ("investment".equals(investment)) {
				LottoApplication.getInstance().exitInvestment();
			} else {
				finish();
			}
			break;
		}
	}

	/**
	 * 显示红球机选
	 */
	private void showRedMachineSelect() {
		// Each tap inflates a new pop-up. Its width matches the red machine-select box and its
		// height is a third of the screen height.
		View root = getLayoutInflater().inflate(R.layout.popview, null);
		redPopuWindow = new PopupWindow(root, machine_select_red.getWidth(),
				PhoneUtils.getScreenHeight(SSQSelectActivity.this) / 3);
		redPopuWindow.setOutsideTouchable(true);
		redPopuWindow.setFocusable(true);
		redPopuWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		ListView list = (ListView) root.findViewById(R.id.list);
		final String[] red = { "6个", "7个", "8个", "9个", "10个", "11个", "12个", "13个", "14个",
				"15个", "16个" };
		list.setAdapter(new ArrayAdapter<String>(SSQSelectActivity.this,
				R.layout.select_item, red));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				machine_select_red_num.setText(red[position]);
				// List position maps to a red count by adding 6, so position 0 gives 6 and the
				// last position (10) gives 16, which matches the hand-picking cap.
				randomRed(position + 6);
				redPopuWindow.dismiss();
			}
		});
		redPopuWindow.showAsDropDown(machine_select_red);
	}

	/**
	 * 显示蓝球机选
	 */
	private void showBlueMachineSelect() {
		View root = getLayoutInflater().inflate(R.layout.popview, null);
		bluePopuWindow = new PopupWindow(root, machine_select_red.getWidth(),
				PhoneUtils.getScreenHeight(SSQSelectActivity.this) / 3);
		bluePopuWindow.setOutsideTouchable(true);
		bluePopuWindow.setFocusable(true);
		bluePopuWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		ListView list = (ListView) root.findViewById(R.id.list);
		final String[] blue = { "1个", "2个", "3个", "4个", "5个", "6个", "7个", "8个", "9个",
				"10个", "11个", "12个", "13个", "14个", "15个", "16个" };
		list.setAdapter(new ArrayAdapter<String>(SSQSelectActivity.this,
				R.layout.select_item, blue));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				machine_select_blue_num.setText(blue[position]);
				// Blue entries start at one ball, so position 0 gives 1 and position 15 gives 16.
				randomBlue(position + 1);
				bluePopuWindow.dismiss();
			}
		});
		bluePopuWindow.showAsDropDown(machine_select_blue);
	}

	/**
	 * 机选红球
	 */
	private void randomRed(int num) {
		// Clears every red ball first, so the result is exactly the drawn set and does not add to
		// earlier picks. The blue side and flag stay as they were.
		for (int i = 0; i < redBallEntities.size(); i++) {
			redBallEntities.get(i).setIschecked(false);
		}
		int[] nums = Rules.getRandomNums(1, 33, num);
		for (int j = 0; j < nums.length; j++) {
			for (int i = 0; i < redBallEntities.size(); i++) {
				if (Integer.parseInt(redBallEntities.get(i).getNumber()) == nums[j]) {
					redBallEntities.get(i).setIschecked(true);
				}
			}
		}
		refresh();
	}

	/**
	 * 机选蓝球
	 */
	private void randomBlue(int num) {
		for (int i = 0; i < blueBallEntities.size(); i++) {
			blueBallEntities.get(i).setIschecked(false);
		}
		int[] nums = Rules.getRandomNums(1, 16, num);
		for (int j = 0; j < nums.length; j++) {
			for (int i = 0; i < blueBallEntities.size(); i++) {
				if (Integer.parseInt(blueBallEntities.get(i).getNumber()) == nums[j]) {
					blueBallEntities.get(i).setIschecked(true);
				}
			}
		}
		refresh();
	}

	/**
	 * 选号检测
	 */
	private void checkMsg() {
		// Validates in a fixed order and stops at the first failure: at least 6 reds, at least 1
		// blue, a non-empty multiplier of at least 1, then a cost limit of count × multiplier × 2
		// ≤ 20000. For example, 120 bets at multiple 99 cost 23760 and are rejected, while 100
		// bets at 99 cost 19800 and pass. Only a fully valid selection is saved and followed by
		// navigation.
		int redCount = 0;
		int blueCount = 0;
		for (int i = 0; i < redBallEntities.size(); i++) {
			if (redBallEntities.get(i).isIschecked()) {
				redCount++;
			}
		}
		for (int i = 0; i < blueBallEntities.size(); i++) {
			if (blueBallEntities.get(i).isIschecked()) {
				blueCount++;
			}
		}
		if (redCount < 6) {
			Toast.makeText(SSQSelectActivity.this, "至少选择6个红球",
					Toast.LENGTH_SHORT).show();
		} else if (blueCount < 1) {
			Toast.makeText(SSQSelectActivity.this, "至少选择1个蓝球",
					Toast.LENGTH_SHORT).show();
		} else if (times.getText().toString().trim().length() == 0
				|| Integer.parseInt(times.getText().toString().trim()) < 1) {
			Toast.makeText(SSQSelectActivity.this, "仅支持1~99倍", Toast.LENGTH_SHORT)
					.show();
		} else if ((getCount()
				* Integer.parseInt(times.getText().toString().trim()) * 2 > 20000)) {
			Toast.makeText(SSQSelectActivity.this, "投注金额不能超过2万元！",
					Toast.LENGTH_SHORT).show();
		} else {
			setBet();
			intentNext();
		}
	}

	/**
	 * 重置
	 */
	private void resetAll() {
		// Also puts the two machine-select labels back to their smallest options ("1个" and "6个").
		// It leaves flag and the multiplier field alone.
		machine_select_blue_num.setText("1个");
		machine_select_red_num.setText("6个");
		for (int i = 0; i < redBallEntities.size(); i++) {
			redBallEntities.get(i).setIschecked(false);
		}
		for (int i = 0; i < blueBallEntities.size(); i++) {
			blueBallEntities.get(i).setIschecked(false);
		}
	}

	/**
	 * 刷新球列表
	 */
	private void refresh() {
		// Counts each colour separately, because the money amount is shown only once the minimum
		// of 6 red and 1 blue is met. Otherwise the text shows a zero amount while still listing
		// the counts and getCount()'s result.
		int redBallCount = 0;
		int blueBallCount = 0;
		for (int i = 0; i < redBallEntities.size(); i++) {
			if (redBallEntities.get(i).isIschecked()) {
				redBallCount++;
			}
		}
		for (int i = 0; i < blueBallEntities.size(); i++) {
			if (blueBallEntities.get(i).isIschecked()) {
				blueBallCount++;
			}
		}

		int count = getCount();
		// Cost is bets × 2 × multiple. An empty multiplier counts as 1, so 14 bets with the field
		// blank show the value for 28.
		if (redBallCount >= 6 && blueBallCount >= 1) {
			int multiple;
			if (times.getText().toString().trim().length() == 0) {
				multiple = 1;
			} else {
				multiple = Integer.parseInt(times.getText().toString().trim());
			}
			amount_detail.setText(redBallCount + "个红球，" + blueBallCount + "个蓝球，"
					+ "共" + count + "注，共");
			amount_detail_two.setText("¥" + IwtUtils.intToDouble(count * 2 * multiple)
					+ "元");
			SpannableStringBuilder style = new SpannableStringBuilder(amount_detail_two
					.getText().toString());
			ForegroundColorSpan fc = new ForegroundColorSpan(getResources()
					.getColor(R.color.orange));
			style.setSpan(fc, 0, amount_detail_two.getText().toString().length() - 1,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			amount_detail_two.setText(style);
		} else {
			amount_detail.setText(redBallCount + "个红球，" + blueBallCount + "个蓝球，"
					+ "共" + count + "注，共");
			amount_detail_two.setText("¥0.00元");
			SpannableStringBuilder style = new SpannableStringBuilder(amount_detail_two
					.getText().toString());
			ForegroundColorSpan fc = new ForegroundColorSpan(getResources()
					.getColor(R.color.orange));
			style.setSpan(fc, 0, amount_detail_two.getText().toString().length() - 1,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			amount_detail_two.setText(style);
		}

		// The grids share the entity objects that were changed in place, so a data-changed call is
		// enough to redraw the checked states.
		redBallGridViewAdapter.notifyDataSetChanged();
		blueBallGridViewAdapter.notifyDataSetChanged();
	}

	/**
	 * 算注数
	 * 
	 * @return 返回总注数
	 */
	private int getCount() {
		// Recounts from the entity lists instead of caching, so it always matches the grids.
		int redBallCount = 0;
		int blueBallCount = 0;
		for (int i = 0; i < redBallEntities.size(); i++) {
			if (redBallEntities.get(i).isIschecked()) {
				redBallCount++;
			}
		}
		for (int i = 0; i < blueBallEntities.size(); i++) {
			if (blueBallEntities.get(i).isIschecked()) {
				blueBallCount++;
			}
		}
		// Multiplies the red factor (chosen from redBallCount with 6 per bet) by the blue factor
		// (chosen from blueBallCount with 1 per bet). The result is the bet count that refresh(),
		// checkMsg() and setBet() multiply by the multiplier and by 2.
		return Rules.getAssembleNumNotes(redBallCount, 6)
				* Rules.getAssembleNumNotes(blueBallCount, 1);
	}

	/**
	 * 机选
	 */
	private void random(int i) {
		// Replaces any earlier list. Each ticket gets new BallEntity copies marked as checked, so
		// the grids' own entities are never changed by this path.
		ballArrayLists = new ArrayList<ArrayList<BallEntity>>();
		for (int j = 0; j < i; j++) {
			// Reds are added in the order getRandomNums returns them, because the outer loop runs
			// over the drawn numbers and not over the grid.
			int[] randomRed = Rules.getRandomNums(1, 33, 6);
			ArrayList<BallEntity> tempRedList = new ArrayList<BallEntity>();
			for (int k = 0; k < randomRed.length; k++) {
				for (int n = 0; n < redBallEntities.size(); n++) {
					if (Integer.parseInt(redBallEntities.get(n).getNumber()) == randomRed[k]) {
						BallEntity ballEntity = new BallEntity(redBallEntities
								.get(n).getNumber(), true, redBallEntities
								.get(n).getBallColor());
						tempRedList.add(ballEntity);
					}
				}
			}
			int[] randomBlue = Rules.getRandomNums(1, 16, 1);
			for (int k = 0; k < blueBallEntities.size(); k++) {
				if (Integer.parseInt(blueBallEntities.get(k).getNumber()) == randomBlue[0]) {
					BallEntity ballEntity = new BallEntity(blueBallEntities
							.get(k).getNumber(), true, blueBallEntities.get(k)
							.getBallColor());
					// The single blue ball goes into the same list right after the six reds, so
					// each ticket holds 7 entities.
					tempRedList.add(ballEntity);
				}
			}
			ballArrayLists.add(tempRedList);
		}

	}

	/**
	 * 1注机选即换一注
	 */
	private void randomOne() {
		// Clears the grids before drawing one ticket straight into them: 6 reds from 1–33 and 1
		// blue from 1–16.
		resetAll();
		int[] randomRed = Rules.getRandomNums(1, 33, 6);
		for (int j = 0; j < randomRed.length; j++) {
			for (int i = 0; i < redBallEntities.size(); i++) {
				if (Integer.parseInt(redBallEntities.get(i).getNumber()) == randomRed[j]) {
					redBallEntities.get(i).setIschecked(true);
				}
			}
		}
		int[] randomBlue = Rules.getRandomNums(1, 16, 1);
		for (int j = 0; j < blueBallEntities.size(); j++) {
			if (Integer.parseInt(blueBallEntities.get(j).getNumber()) == randomBlue[0]) {
				blueBallEntities.get(j).setIschecked(true);
			}
		}
		// Set after the draw so setBet() records this selection with auto = 1. A later manual tap
		// sets it back to false.
		flag = true;
		refresh();
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {

	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		// Only accelerometer events count. A reading above 17 on any single axis triggers a 500 ms
		// vibration and a new random ticket. Continued shaking can trigger this again on later
		// events.
		int sensorType = event.sensor.getType();
		float[] values = event.values;
		if (sensorType == Sensor.TYPE_ACCELEROMETER) {
			if ((Math.abs(values[0]) > 17 || Math.abs(values[1]) > 17 || Math
					.abs(values[2]) > 17)) {
				vibrator.vibrate(500);
				randomOne();
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Stops shake events while the screen is not in front.
		sensorManager.unregisterListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Registered here instead of in onCreate so it pairs with the unregister in onPause on
		// every resume and pause cycle.
		sensorManager.registerListener(this,
				sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
				SensorManager.SENSOR_DELAY_NORMAL);
	}

	private void setBetByMachine() {
		// Every random ticket becomes its own bet with type "101", a bet count of 1, auto value 1
		// and the current multiplier.
		for (int i = 0; i < ballArrayLists.size(); i++) {
			NumSelectInfo numSelectInfo = new NumSelectInfo(gameEntity.getGameId(),
					gameEntity.getGameNme(), "101",
					Integer.parseInt(times.getText().toString()), 1,
					ballArrayLists.get(i), 1);
			LottoApplication.getNumSelectInfos().add(numSelectInfo);
		}
		// Emptied so a later call cannot save the same tickets twice.
		ballArrayLists.clear();
	}

	private void setBet() {
		// Collects the checked reds and then the checked blues into one list, in grid order.
		ArrayList<BallEntity> ballList = new ArrayList<BallEntity>();
		for (int i = 0; i < redBallEntities.size(); i++) {
			if (redBallEntities.get(i).isIschecked()) {
				ballList.add(redBallEntities.get(i));
			}
		}
		for (int i = 0; i < blueBallEntities.size(); i++) {
			if (blueBallEntities.get(i).isIschecked()) {
				ballList.add(blueBallEntities.get(i));
			}
		}
		String type;
		// More than 7 balls means more than the minimum 6 + 1, so type becomes "102". Exactly 6
		// reds and 1 blue stays "101", while 7 reds and 1 blue (8 balls) gives "102".
		if (ballList.size() > 7) {
			type = "102";
		} else {
			type = "101";
		}
		// 1 = 机选, 2 = 自选
		int auto;
		if (flag) {
			auto = 1;
		} else {
			auto = 2;
		}
		// Unlike the random tickets, this record carries the bet count from getCount().
		NumSelectInfo numSelectInfo = new NumSelectInfo(gameEntity.getGameId(),
				gameEntity.getGameNme(), type, Integer.parseInt(times.getText()
						.toString()), getCount(), ballList, auto);
		LottoApplication.getNumSelectInfos().add(numSelectInfo);
	}

	@Override
	protected void onDestroy() {
		// Empties the application-wide bet list when this screen is destroyed, before the
		// superclass teardown.
		LottoApplication.getNumSelectInfos().clear();
		super.onDestroy();
	}

	private void intentNext() {
		// Clears and redraws the grids before navigating, so returning to this screen starts from
		// an empty selection with the default labels.
		resetAll();
		refresh();
		Intent intent = new Intent(SSQSelectActivity.this,
				CathecticActivity.class);
		startActivity(intent);
	}
}
