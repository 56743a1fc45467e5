/*
 * Confirmation screen for the lottery numbers held in LottoApplication's shared selection list. It
 * lists them through CathecticListAdapter and shows the total bets and cost. The user can clear
 * the list, go back to pick more, or add one machine-picked entry. Submitting turns every
 * selection into a JSON bet order and posts it to HttpConstant.HOST_BET_URL; on a zero result code
 * it clears the list and opens BetPayActivity with the order ids and amount. The adapter gets
 * mHandler to request redraws, and the "investment" flag extra ties the screen into the
 * application's investment activity group.
 */
package com.dorreno.zhongcaibao.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.dorreno.zhongcaibao.R;
import com.dorreno.zhongcaibao.adapter.CathecticListAdapter;
import com.dorreno.zhongcaibao.application.LottoApplication;
import com.dorreno.zhongcaibao.bean.BallEntity;
import com.dorreno.zhongcaibao.bean.NumSelectInfo;
import com.dorreno.zhongcaibao.constant.HttpConstant;
import com.dorreno.zhongcaibao.constant.LottoConstant;
import com.dorreno.zhongcaibao.log.Logger;
import com.dorreno.zhongcaibao.util.IwtUtils;
import com.dorreno.zhongcaibao.util.LoadUtils;
import com.dorreno.zhongcaibao.util.RequestJsonUtil;
import com.dorreno.zhongcaibao.util.ResponseJsonUtil;
import com.dorreno.zhongcaibao.util.Rules;
import com.dorreno.zhongcaibao.view.NoDoubleClickListener;

import java.util.ArrayList;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;

public class CathecticActivity extends BaseActivity implements View.OnClickListener {
	private ImageButton left, right;
	private TextView title, amount, count, gameName;
	private ListView list;
	private TextView clear, add_self, add_machine;
	private Button cathectic;

	private CathecticListAdapter adapter;
	/**
	 * Total bet count and money shown at the bottom, recomputed from scratch by refresh; amounts
	 * is reused as the payment amount in intentNext.
	 */
	private int counts;
	private double amounts;
	private String game_name;
	/**
	 * Game id copied from the first selection; it is sent as gameId and used by random to choose
	 * the ball layout.
	 */
	private String gameType;
	/**
	 * Filled from a successful order response and forwarded to BetPayActivity.
	 */
	private String orderOid, orderId;
	private String investment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cathectic);
		initView();
		// Runs after initView, so the NoDoubleClickListener replaces the plain listener initView
		// set on the submit button; onClick has no case for that button anyway.
		addListeners();
	}

	private void addListeners() {
		cathectic.setOnClickListener(new NoDoubleClickListener() {

			@Override
			public void onNoDoubleClick(View v) {
				// An empty list is never submitted; the click still passes through to the
				// superclass.
				if (LottoApplication.getNumSelectInfos().size() != 0) {
					cathecticToService();
				}
				super.onNoDoubleClick(v);
			}
		});

	}

	private void initView() {
		investment = getIntent().getStringExtra("flag");
		if ("investment".equals(investment)) {
			LottoApplication.getInstance().addInvestmentActivity(this);
		}
		title = (TextView) findViewById(R.id.title);
		title.setText("确认投注");
		left = (ImageButton) findViewById(R.id.left);
		right = (ImageButton) findViewById(R.id.right);
		right.setImageDrawable(getResources().getDrawable(R.drawable.close));
		left.setOnClickListener(this);
		right.setOnClickListener(this);

		gameName = (TextView) findViewById(R.id.game_name);
		// Reads entry 0, so the screen expects at least one selection when it opens, and takes
		// that entry's game name and type for the whole order.
		game_name = LottoApplication.getNumSelectInfos().get(0).getGameName();
		gameName.setText("游戏名称：" + game_name);
		gameType = LottoApplication.getNumSelectInfos().get(0).getGameType();
		list = (ListView) findViewById(R.id.list);
		clear = (TextView) findViewById(R.id.clear);
		add_self = (TextView) findViewById(R.id.add_self);
		add_machine = (TextView) findViewById(R.id.add_machine);
		cathectic = (Button) findViewById(R.id.cathectic);
		clear.setOnClickListener(this);
		add_self.setOnClickListener(this);
		add_machine.setOnClickListener(this);
		cathectic.setOnClickListener(this);

		amount = (TextView) findViewById(R.id.amount);
		count = (TextView) findViewById(R.id.count);
		// amount and count are looked up just above, which refresh needs before it writes to them.
		refresh();
		// mHandler is a field initialiser, so it already exists when it is handed to the adapter
		// here.
		adapter = new CathecticListAdapter(this, mHandler);
		list.setAdapter(adapter);

		// Scrolls to the newest entry, which is the last one in the list.
		if (LottoApplication.getNumSelectInfos().size() > 0) {
			list.setSelection(LottoApplication.getNumSelectInfos().size() - 1);
		}
	}

	/**
	 * Sums bet × bet_multiple over all selections for the count and doubles it for the price. For
	 * example, an entry with bet 3 and multiple 2 adds 6 bets and 12 to the amount, shown as
	 * "¥12元".
	 */
	private void refresh() {
		counts = 0;
		amounts = 0;
		for (int i = 0; i < LottoApplication.getNumSelectInfos().size(); i++) {
			counts = counts
					+ LottoApplication.getNumSelectInfos().get(i).getBet()
					* LottoApplication.getNumSelectInfos().get(i)
							.getBet_multiple();
			amounts = amounts
					+ LottoApplication.getNumSelectInfos().get(i).getBet()
					* LottoApplication.getNumSelectInfos().get(i)
							.getBet_multiple() * 2;
		}
		amount.setText("总金额：¥" + (int) amounts + "元");
		SpannableStringBuilder style = new SpannableStringBuilder(amount.getText().toString());
		ForegroundColorSpan redSpan = new ForegroundColorSpan(getResources().getColor(R.color.orange));
		// The label prefix is four characters long, so the orange span starting at index 4 colours
		// only the currency sign, the number and its unit.
		style.setSpan(redSpan, 4, amount.getText().toString().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		amount.setText(style);
		count.setText("总注数：" + counts + "注");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.clear:
			// Clearing the shared list empties what the adapter shows, so the list and both totals
			// redraw at zero; submit then does nothing until something is added.
			LottoApplication.getNumSelectInfos().clear();
			refresh();
			adapter.notifyDataSetChanged();
			break;
		case R.id.add_self:
			// Returns to the previous screen to pick more numbers; the shared list keeps its
			// current entries.
			finish();
			break;
		case R.id.add_machine:
			random();
			break;
		case R.id.left:
			finish();
			break;
		case R.id.right:
			if ("investment".equals(investment)) {
				LottoApplication.getInstance().exitInvestment();
			} else {
				finish();
			}
			break;
		default:
			break;
		}
	}

	private void cathecticToService() {
		// The loading dialog shown here is closed by onFinish in the response handler once a reply
		// or failure arrives.
		LoadUtils.showLoad(CathecticActivity.this);
		try {
			JSONObject json = new JSONObject();
			json.put("sessionId", LottoApplication.getSessionId());
			json.put("userOid", LottoApplication.getUserInfo().getUserOid());
			json.put("gameId", gameType);
			// Builds one betDetailList entry per selection, in list order, each with its code
			// string from getCode.
			JSONArray array = new JSONArray();
			for (int i = 0; i < LottoApplication.getNumSelectInfos().size(); i++) {
				JSONObject j = new JSONObject();
				j.put("bet", LottoApplication.getNumSelectInfos().get(i)
						.getBet());
				j.put("bet_multiple", LottoApplication.getNumSelectInfos()
						.get(i).getBet_multiple());
				j.put("bet_type", LottoApplication.getNumSelectInfos().get(i)
						.getBet_type());
				j.put("select_type", LottoApplication.getNumSelectInfos()
						.get(i).getSelect_type());
				j.put("code", getCode(LottoApplication.getNumSelectInfos()
						.get(i)));
				array.add(j);
			}
			json.put("betDetailList", array);
			Logger.i(CathecticActivity.class, json.toString());
			// The order JSON is wrapped by RequestJsonUtil.all under the ZCB_CREATEBETORDER name
			// and sent as a plain-text body.
			String cathecticPost = RequestJsonUtil.all("ZCB_CREATEBETORDER", IwtUtils.make(),
					json,
					CathecticActivity.this);
			HttpEntity entity = new StringEntity(cathecticPost);

			LottoApplication.getHttpClient().post(this, HttpConstant.HOST_BET_URL, entity, "text/plain",
					new JsonHttpResponseHandler() {

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								org.json.JSONObject response) {
							int resurt = ResponseJsonUtil
									.jsonToSendcode(response);
							// Result 0 means the order was created: its ids are kept for
							// BetPayActivity, and the user is marked as having such an order
							// before moving on.
							if (resurt == 0) {
								orderId = ResponseJsonUtil
										.jsonToorderId(response);
								orderOid = ResponseJsonUtil
										.jsonToorderOid(response);
								LottoApplication.getUserInfo()
										.setHasLuckyPointOrder(1);
								intentNext();
							} else if(resurt == 401) {
								Toast.makeText(CathecticActivity.this, getResources().getString(R.string.unusual), Toast.LENGTH_SHORT).show();
								Intent intent = new Intent(CathecticActivity.this, LandingActivity.class);
								startActivity(intent);
							} else {
								Toast.makeText(
										CathecticActivity.this,
										ResponseJsonUtil
												.jsonToMessage(response),
										Toast.LENGTH_SHORT).show();
							}
							super.onSuccess(statusCode, headers, response);
						}

						// The three failure overloads cover a JSON object, a plain string and a
						// JSON array error body; all show the same request-failure toast.
						@Override
						public void onFailure(int statusCode,
								Header[] headers, Throwable throwable,
								org.json.JSONObject errorResponse) {
							Toast.makeText(
									CathecticActivity.this,
									getResources().getString(
											R.string.request_failure),
									Toast.LENGTH_SHORT).show();
							super.onFailure(statusCode, headers, throwable,
									errorResponse);
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								String responseString, Throwable throwable) {
							Toast.makeText(
									CathecticActivity.this,
									getResources().getString(
											R.string.request_failure),
									Toast.LENGTH_SHORT).show();
							super.onFailure(statusCode, headers,
									responseString, throwable);
						}

						@Override
						public void onFailure(int statusCode,
								Header[] headers, Throwable throwable,
								org.json.JSONArray errorResponse) {
							Toast.makeText(
									CathecticActivity.this,
									getResources().getString(
											R.string.request_failure),
									Toast.LENGTH_SHORT).show();
							super.onFailure(statusCode, headers, throwable,
									errorResponse);
						}

						@Override
						public void onFinish() {
							LoadUtils.dismissLoad();
							super.onFinish();
						}

					});
		} catch (Exception e) {
			// Errors while building or sending the request are only printed; no toast is shown.
			e.printStackTrace();
		}
	}
	
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Message 1 redraws the list and the totals; any other code is ignored.
			switch (msg.what) {
			case 1:
				adapter.notifyDataSetChanged();
				refresh();
				break;
			default:
				break;
			}
		}

	};

	/**
	 * Appends one machine-picked entry for the current game, then refreshes the totals and scrolls
	 * to it. For a game type other than the two handled, nothing is added, but the totals still
	 * refresh.
	 */
	private void random() {

		if (gameType.equals(LottoConstant.SSQ_TYPE_NUM)) {
			ArrayList<BallEntity> entities = new ArrayList<BallEntity>();
			// Picks six red numbers from 1 to 33 and, below, one blue from 1 to 16. Numbers under
			// 10 get a leading zero, so 7 becomes "07", and colour 1 marks red while 2 marks blue.
			int[] redNums = Rules.getRandomNums(1, 33, 6);

			for (int i = 0; i < redNums.length; i++) {
				if (redNums[i] < 10) {
					BallEntity entity = new BallEntity("0" + redNums[i], true,
							1);
					entities.add(entity);
				} else {
					BallEntity entity = new BallEntity("" + redNums[i], true,
							1);
					entities.add(entity);
				}
			}

			int[] blueNums = Rules.getRandomNums(1, 16, 1);
			for (int i = 0; i < blueNums.length; i++) {
				if (blueNums[i] < 10) {
					BallEntity entity = new BallEntity("0" + blueNums[i], true,
							2);
					entities.add(entity);
				} else {
					BallEntity entity = new BallEntity("" + blueNums[i], true,
							2);
					entities.add(entity);
				}
			}

			NumSelectInfo info = new NumSelectInfo(gameType, game_name, "101",
					1, 1, entities, 1);
			LottoApplication.getNumSelectInfos().add(info);
		} else if (gameType.equals(LottoConstant.QLC_TYPE_NUM)) {
			ArrayList<BallEntity> entities = new ArrayList<BallEntity>();
			// This game uses seven numbers from 1 to 30, all with colour 1 and no blue ball.
			int[] redNums = Rules.getRandomNums(1, 30, 7);

			for (int i = 0; i < redNums.length; i++) {
				if (redNums[i] < 10) {
					BallEntity entity = new BallEntity("0" + redNums[i], true,
							1);
					entities.add(entity);
				} else {
					BallEntity entity = new BallEntity("" + redNums[i], true,
							1);
					entities.add(entity);
				}
			}

			NumSelectInfo info = new NumSelectInfo(gameType, game_name, "101",
					1, 1, entities, 1);
			LottoApplication.getNumSelectInfos().add(info);
		}
		refresh();
		adapter.notifyDataSetChanged();
		if (LottoApplication.getNumSelectInfos().size() > 0) {
			list.setSelection(LottoApplication.getNumSelectInfos().size() - 1);
		}
	}

	private void intentNext() {
		// Resets the shared flag and empties the selection list before leaving, so a later
		// confirmation screen starts empty; BetPaySuccessActivity's bet button reads this flag.
		LottoConstant.flag = 0;
		LottoApplication.getNumSelectInfos().clear();
		Intent intent = new Intent(CathecticActivity.this,
				BetPayActivity.class);
		intent.putExtra("orderOid", orderOid);
		intent.putExtra("orderId", orderId);
		// amounts is a sum of integer products times 2, so the int cast drops nothing.
		intent.putExtra("amounts", (int) amounts);
		// The investment flag is passed on only when it is set, so the next screen receives it
		// too.
		if ("investment".equals(investment)) {
			intent.putExtra("flag", investment);
		}
		startActivity(intent);
		finish();
	}

	/**
	 * Joins the ball numbers of one selection into the string sent as "code". Reds and blues are
	 * collected separately, each number followed by a separator; the trailing separator is then
	 * cut and the two parts are joined with "|".
	 */
	private String getCode(NumSelectInfo info) {
		StringBuffer number_red = new StringBuffer();
		StringBuffer number_blu = new StringBuffer();
		// Bet type "200" separates numbers with "|"; any other type uses ",".
		if (info.getBet_type().equals("200")) {
			for (int i = 0; i < info.getBallEntities().size(); i++) {
				if (1 == info.getBallEntities()
						.get(i).getBallColor()) {
					number_red.append(info.getBallEntities().get(i).getNumber()
							+ "|");
				} else {
					number_blu.append(info.getBallEntities().get(i).getNumber()
							+ "|");
				}
			}
		} else {
			for (int i = 0; i < info.getBallEntities().size(); i++) {
				if (1 == info.getBallEntities()
						.get(i).getBallColor()) {
					number_red.append(info.getBallEntities().get(i).getNumber()
							+ ",");
				} else {
					number_blu.append(info.getBallEntities().get(i).getNumber()
							+ ",");
				}
			}
		}
		// With no blue balls, only the red part is returned: reds 03, 12, 25 with bet type 101
		// give "03,12,25". Adding blue 07 gives "03,12,25|07", and with type 200 the result is
		// "03|12|25|07".
		if (number_blu.toString().length() == 0) {
			return number_red.toString().substring(0, number_red.length() - 1);
		} else {
			return number_red.toString().substring(0, number_red.length() - 1) + "|"
					+ number_blu.toString().substring(0, number_blu.length() - 1);
		}

	}
}
