/*
 * Lets the user choose numbers from 01 to 30 for a seven-number game by tapping a grid, picking a
 * count from a popup, pressing a random button or shaking the phone, and shows the resulting notes
 * and cost. Every change goes through ballEntities, which the grid adapter also displays, and ends
 * in refresh(), which recounts, rewrites the summary and redraws the grid. On bet, checkMsg()
 * checks the count, multiple and total, then setBet() appends a NumSelectInfo to the
 * application-wide list and CathecticActivity opens; onDestroy clears that list.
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

public class QLCSelectActivity extends BaseActivity implements View.OnClickListener,
		SensorEventListener {

	private ImageButton left;
	private ImageButton right;
	private TextView title;
	private LottoGridView gridView;
	private TextView amount_detail;
	private TextView amount_detail_two;
	private Button clear_all;
	private Button cathectic;
	/**
	 * Shared with ballGridViewAdapter, so toggling an entry here changes what the grid shows after
	 * notifyDataSetChanged.
	 */
	private ArrayList<BallEntity> ballEntities;
	private BallGridViewAdapter ballGridViewAdapter;
	private EditText times;

	SensorManager sensorManager = null;
	Vibrator vibrator = null;

	private TextView tv;

	private TextView random_one;

	/**
	 * True only while the current selection came from randomOne; a grid tap clears it, and setBet
	 * turns it into the isRandom value.
	 */
	private boolean flag = false;

	private LinearLayout machine_select_red;
	private TextView machine_select_red_num;
	private PopupWindow redPopuWindow;

	private GameEntity gameEntity;
	/**
	 * Holds the "flag" extra; the value "investment" changes startup and what the right button
	 * does.
	 */
	private String investment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qlcselect);

		initView();
		initDate();
		initShake();
		addListeners();
	}

	private void initView() {
		Intent intent = getIntent();
		gameEntity = (GameEntity) intent.getSerializableExtra("game");
		investment = intent.getStringExtra("flag");
		// In investment mode the activity registers itself with the application and opens
		// CathecticActivity right away, passing the same flag on.
		if("investment".equals(investment)){
			LottoApplication.getInstance().addInvestmentActivity(this);
			Intent intent2 = new Intent(this, CathecticActivity.class);
			intent2.putExtra("flag", investment);
			startActivity(intent2);
		}

		title = (TextView) findViewById(R.id.title);
		title.setText("\u4e03\u4e50\u5f69\u9009\u53f7");
		left = (ImageButton) findViewById(R.id.left);
		right = (ImageButton) findViewById(R.id.right);
		right.setImageDrawable(getResources().getDrawable(R.drawable.close));
		gridView = (LottoGridView) findViewById(R.id.group);

		amount_detail = (TextView) findViewById(R.id.amount_detail);
		amount_detail_two = (TextView) findViewById(R.id.amount_detail_two);
		SpannableStringBuilder style1 = new SpannableStringBuilder(
				amount_detail_two.getText().toString());
		ForegroundColorSpan redSpan1 = new ForegroundColorSpan(getResources()
				.getColor(R.color.orange));
		// Colours every character except the last one orange.
		style1.setSpan(redSpan1, 0, amount_detail_two.getText().toString()
				.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		amount_detail_two.setText(style1);

		clear_all = (Button) findViewById(R.id.clear_all);
		cathectic = (Button) findViewById(R.id.cathectic);
		random_one = (TextView) findViewById(R.id.random_one);
		tv = (TextView) findViewById(R.id.tv);

		machine_select_red = (LinearLayout) findViewById(R.id.machine_select_red);
		machine_select_red_num = (TextView) findViewById(R.id.machine_select_red_num);

		machine_select_red.setOnClickListener(this);
		tv.setOnClickListener(this);
		random_one.setOnClickListener(this);
		clear_all.setOnClickListener(this);
		cathectic.setOnClickListener(this);
		left.setOnClickListener(this);
		right.setOnClickListener(this);
		times = (EditText) findViewById(R.id.times);
	}

	private void initDate() {
		ballEntities = new ArrayList<BallEntity>();
		// Builds 30 entries, "01" to "30"; numbers below 10 get a leading zero so that every label
		// has two digits.
		for (int i = 1; i < 31; i++) {
			BallEntity ballEntity;
			if (i < 10) {
				ballEntity = new BallEntity("0" + i, false, 1);
			} else {
				ballEntity = new BallEntity(i + "", false, 1);
			}
			ballEntities.add(ballEntity);
		}
		ballGridViewAdapter = new BallGridViewAdapter(this, ballEntities);
		gridView.setAdapter(ballGridViewAdapter);
	}

	private void initShake() {
		sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
	}

	private void addListeners() {
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Toggles first and counts afterwards, so the count already includes this tap.
				ballEntities.get(position).setIschecked(
						!ballEntities.get(position).isIschecked());
				int num = 0;
				for (int i = 0; i < ballEntities.size(); i++) {
					if (ballEntities.get(i).isIschecked()) {
						num++;
					}
				}
				// Caps the selection at 15: with 15 chosen, a 16th tap raises the count to 16 and
				// is flipped back here.
				if (num > 15) {
					ballEntities.get(position).setIschecked(
							ballEntities.get(position).isIschecked() ? false
									: true);
				}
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
				// An empty field is left alone; refresh treats it as a multiple of 1.
				if (times.getText().toString().trim().length() != 0) {
					// Drops the last typed digit when the value passes 99, e.g. "100" becomes
					// "10"; setText fires this watcher again with the shorter text.
					if (Integer.parseInt(times.getText().toString().trim()) > 99) {
						times.setText(s.toString().substring(0,
								s.toString().length() - 1));
					} else if (Integer.parseInt(times.getText().toString()
							.trim()) == 0) {
						// A zero multiple is replaced by 1, again through setText and a second
						// pass of this watcher.
						times.setText("1");
					}
				}
				refresh();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv:
			randomOne();
			break;
		case R.id.machine_select_red:
			showRedMachineSelect();
			break;
		case R.id.random_one:
			randomOne();
			break;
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
			// In investment mode the close button hands off to exitInvestment instead of finishing
			// only this screen.
			if("investment".equals(investment)){
				LottoApplication.getInstance().exitInvestment();
			}else{
				finish();
			}
			break;
		default:
			break;
		}
	}

	/** Shows the popup for choosing how many numbers to pick at random. */
	private void showRedMachineSelect() {

		// The popup takes the width of the anchor row and a third of the screen height.
		View contentView = getLayoutInflater().inflate(R.layout.popview, null);
		redPopuWindow = new PopupWindow(contentView,
				machine_select_red.getWidth(),
				PhoneUtils.getScreenHeight(QLCSelectActivity.this) / 3);
		redPopuWindow.setOutsideTouchable(true);
		redPopuWindow.setFocusable(true);
		// Older Android versions need a background drawable before an outside touch will dismiss a
		// PopupWindow.
		redPopuWindow.setBackgroundDrawable(new ColorDrawable(
				Color.TRANSPARENT));

		ListView listView = (ListView) contentView.findViewById(R.id.list);
		// Nine choices in order, so list position 0 maps to 7 and position 8 maps to 15.
		final String[] red = { "7\u4e2a", "8\u4e2a", "9\u4e2a", "10\u4e2a", "11\u4e2a", "12\u4e2a", "13\u4e2a",
				"14\u4e2a", "15\u4e2a" };
		listView.setAdapter(new ArrayAdapter<String>(this, R.layout.select_item,
				red));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				randomRed(position + 7);
				machine_select_red_num.setText(red[position]);
				redPopuWindow.dismiss();
			}
		});
		redPopuWindow.showAsDropDown(machine_select_red);
	}

	/** Randomly picks the given amount of numbers. */
	private void randomRed(int num) {
		// Clears the previous selection first so that exactly the random numbers remain; resetAll
		// also resets the count label, which the popup click sets again afterwards.
		resetAll();
		int[] redBall = Rules.getRandomNums(1, 30, num);
		for (int i = 0; i < redBall.length; i++) {
			for (int j = 0; j < ballEntities.size(); j++) {
				// Matches each random value against the grid by parsing the two-digit label back
				// to an int, e.g. "07" gives 7.
				if (Integer.parseInt(ballEntities.get(j).getNumber()) == redBall[i]) {
					ballEntities.get(j).setIschecked(true);
				}
			}
		}
		refresh();
	}

	/** Clears all selected numbers. */
	private void resetAll() {
		// Puts the count label back to its first option.
		machine_select_red_num.setText("7\u4e2a");
		for (int i = 0; i < ballEntities.size(); i++) {
			ballEntities.get(i).setIschecked(false);
		}
	}

	/** Updates the bet summary and the grid. */
	private void refresh() {
		int num = 0;
		for (int i = 0; i < ballEntities.size(); i++) {
			if (ballEntities.get(i).isIschecked()) {
				num++;
			}
		}

		// The note count is shown even below seven numbers; only the price depends on reaching
		// seven.
		int count = getCount();
		if (num >= 7) {
			int mul;
			// An empty multiple field counts as 1 for the price.
			if (times.getText().toString().trim().length() == 0) {
				mul = 1;
			} else {
				mul = Integer.parseInt(times.getText().toString().trim());
			}
			amount_detail.setText(num + "\u4e2a\u53f7\u7801\uff0c\u5171" + count + "\u6ce8\uff0c\u5171");
			// The amount passed to IwtUtils.intToDouble is notes × 2 × multiple, e.g. 8 notes at
			// multiple 3 gives 48.
			amount_detail_two.setText("\u00a5"
					+ IwtUtils.intToDouble(count * 2 * mul) + "\u5143");

			SpannableStringBuilder style = new SpannableStringBuilder(
					amount_detail_two.getText().toString());
			ForegroundColorSpan redSpan = new ForegroundColorSpan(getResources()
					.getColor(R.color.orange));
			style.setSpan(redSpan, 0,
					amount_detail_two.getText().toString().length() - 1,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			amount_detail_two.setText(style);

		} else {
			amount_detail.setText(num + "\u4e2a\u53f7\u7801\uff0c\u5171" + count + "\u6ce8\uff0c\u5171");
			// With fewer than seven numbers the price is fixed at zero and the multiple is not
			// read.
			amount_detail_two.setText("\u00a50.00\u5143");

			SpannableStringBuilder style = new SpannableStringBuilder(
					amount_detail_two.getText().toString());
			ForegroundColorSpan redSpan = new ForegroundColorSpan(getResources()
					.getColor(R.color.orange));
			style.setSpan(redSpan, 0,
					amount_detail_two.getText().toString().length() - 1,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			amount_detail_two.setText(style);
		}

		ballGridViewAdapter.notifyDataSetChanged();
	}

	/**
	 * Picks seven random numbers and marks the selection as random, which setBet later reports.
	 */
	private void randomOne() {
		resetAll();
		int[] redBall = Rules.getRandomNums(1, 30, 7);
		for (int i = 0; i < redBall.length; i++) {
			for (int j = 0; j < ballEntities.size(); j++) {
				if (Integer.parseInt(ballEntities.get(j).getNumber()) == redBall[i]) {
					ballEntities.get(j).setIschecked(true);
				}
			}
		}
		flag = true;
		refresh();
	}

	@Override
	public void onAccuracyChanged(Sensor arg0, int arg1) {
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		int sensorType = event.sensor.getType();
		float[] values = event.values;
		if (sensorType == Sensor.TYPE_ACCELEROMETER) {
			// Readings are in m/s²; a value above 17 on any axis counts as a shake.
			if ((Math.abs(values[0]) > 17 || Math.abs(values[1]) > 17 || Math
					.abs(values[2]) > 17)) {
				// Vibrates for 500 ms before making the random pick.
				vibrator.vibrate(500);
				randomOne();
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Unregistering here and registering again in onResume keeps shake detection active only
		// while the screen is in the foreground.
		sensorManager.unregisterListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		sensorManager.registerListener(this,
				sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
				SensorManager.SENSOR_DELAY_NORMAL);
	}

	private void setBet() {
		ArrayList<BallEntity> ballEntitList = new ArrayList<BallEntity>();
		for (int i = 0; i < ballEntities.size(); i++) {
			if (ballEntities.get(i).isIschecked()) {
				ballEntitList.add(ballEntities.get(i));
			}
		}
		String castTypeId = "";
		// Exactly seven numbers give type "101", more than seven give "102".
		if (ballEntitList.size() > 7) {
			castTypeId = "102";
		} else {
			castTypeId = "101";
		}
		int isRandom;
		// isRandom is 1 for a selection made by randomOne and 2 otherwise.
		if (flag) {
			isRandom = 1;
		} else {
			isRandom = 2;
		}
		NumSelectInfo numSelectInfo = new NumSelectInfo(gameEntity.getGameId(),
				gameEntity.getGameNme(), castTypeId, Integer.parseInt(times
						.getText().toString()), getCount(), ballEntitList,
				isRandom);
		// The bet goes into the shared list in LottoApplication, where CathecticActivity can read
		// it; onDestroy clears that list.
		LottoApplication.getNumSelectInfos().add(numSelectInfo);
	}

	/*
	 * C(n,7)
	 */
	private int getCount() {
		int num = 0;
		for (int i = 0; i < ballEntities.size(); i++) {
			if (ballEntities.get(i).isIschecked()) {
				num++;
			}
		}
		// Counts the checked entries and passes that count and 7 to Rules.
		return Rules.getAssembleNumNotes(num, 7);
	}

	/** Validates the selection and the multiple before betting. */
	private void checkMsg() {
		int num = 0;
		for (int i = 0; i < ballEntities.size(); i++) {
			if (ballEntities.get(i).isIschecked()) {
				num++;
			}
		}
		// Fewer than seven numbers cannot form a bet; the upper limit of 15 is already kept by the
		// grid listener.
		if (num < 7) {
			Toast.makeText(this, "\u81f3\u5c11\u9009\u62e97\u4e2a\u53f7\u7801\uff01", Toast.LENGTH_SHORT).show();
		} else {
			if (times.getText().toString().trim().length() == 0
					|| Integer.parseInt(times.getText().toString().trim()) < 1) {
				Toast.makeText(this, "\u4ec5\u652f\u63011~99\u500d", Toast.LENGTH_SHORT).show();
			} else {
				// The total is notes × multiple × 2, e.g. 8 notes at multiple 99 gives 1584, well
				// under the 20000 limit.
				int total = getCount()
						* Integer.parseInt(times.getText().toString().trim())
						* 2;
				if (total > 20000) {
					Toast.makeText(this,
							"\u6295\u6ce8\u91d1\u989d\u4e0d\u80fd\u8d85\u8fc72\u4e07\u5143\uff01", Toast.LENGTH_SHORT).show();
				} else {
					// The bet must be stored before intentNext clears the selection, or the
					// cleared grid would be sent.
					setBet();
					intentNext();
				}
			}
		}
	}

	/** Clears the selection and opens the bet screen. */
	private void intentNext() {
		// Clears the grid so this screen is empty on return; the bet is already in the shared
		// list.
		resetAll();
		refresh();
		Intent intent = new Intent(this, CathecticActivity.class);
		startActivity(intent);
	}
	
	@Override
	protected void onDestroy() {
		// Clears the shared bet list before the activity goes away.
		LottoApplication.getNumSelectInfos().clear();
		super.onDestroy();
	}
}
