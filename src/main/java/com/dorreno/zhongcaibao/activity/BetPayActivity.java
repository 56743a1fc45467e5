/*
 * Shows the payment confirmation screen for an existing bet order. The order ids and amount come
 * from the launching intent. Each resume reloads the user record to show the current balance. The
 * pay button posts a pay request; on result code 0 the returned bet list is turned into LottoNum
 * entries and handed to PlugUnit.PlugBet. The plug callback, like several pay result codes, ends
 * in intentNext, which opens BetPaySuccessActivity with a mapped code and finishes this screen.
 * The loading indicator shown in pay is deliberately left up on code 0, because the plug callback
 * only acts while it is still showing. The investment flag decides how the close button behaves
 * and is forwarded to the result screen.
 */
package com.dorreno.zhongcaibao.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.welveza.bet.plug.bean.LottoNum;
import com.welveza.bet.plug.listener.PlugListener;
import com.welveza.bet.plug.tool.PlugUnit;
import com.dorreno.zhongcaibao.R;
import com.dorreno.zhongcaibao.application.LottoApplication;
import com.dorreno.zhongcaibao.bean.LotteryArray;
import com.dorreno.zhongcaibao.bean.UserInfo;
import com.dorreno.zhongcaibao.constant.HttpConstant;
import com.dorreno.zhongcaibao.log.Logger;
import com.dorreno.zhongcaibao.util.IwtUtils;
import com.dorreno.zhongcaibao.util.LoadUtils;
import com.dorreno.zhongcaibao.util.PhoneUtils;
import com.dorreno.zhongcaibao.util.RequestJsonUtil;
import com.dorreno.zhongcaibao.util.ResponseJsonUtil;
import com.dorreno.zhongcaibao.view.DialogFactory;
import com.dorreno.zhongcaibao.view.NoDoubleClickListener;

import java.util.ArrayList;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;

/**
 * @类名： BetPayActivity
 * @功能描述:订单支付界面
 */
public class BetPayActivity extends BaseActivity implements View.OnClickListener {
	private ImageButton left;
	private ImageButton right;
	private TextView title;
	private TextView bet_balance;
	private TextView order_id;
	/**
	 * Shown to the user; the pay request uses orderOid instead.
	 */
	private String orderId;
	private String orderOid;
	/**
	 * Holds the "flag" extra; only the value "investment" changes behaviour (group registration,
	 * close handling, forwarding to the result screen).
	 */
	private String investment;
	/**
	 * Read with getIntExtra, so a missing extra gives 0; it is stored as a double but always shown
	 * truncated to int.
	 */
	private double amounts;
	private TextView amount;
	private TextView recharge;
	private Button cathectic;
	private RadioButton femaleButton;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bet_pay);
		initView();
		initDate();
		addListeners();
	}

	private void initView() {
		title = (TextView) findViewById(R.id.title);
		title.setText("确认兑换");
		left = (ImageButton) findViewById(R.id.left);
		right = (ImageButton) findViewById(R.id.right);
		// The right button shows a close icon; onClick gives it group-exit behaviour in the
		// investment flow.
		right.setImageDrawable(getResources().getDrawable(R.drawable.close));
		left.setOnClickListener(this);
		right.setOnClickListener(this);
		order_id = (TextView) findViewById(R.id.order_id);
		amount = (TextView) findViewById(R.id.amount);
		bet_balance = (TextView) findViewById(R.id.bet_balance);
		recharge = (TextView) findViewById(R.id.recharge);
		cathectic = (Button) findViewById(R.id.cathectic);
		recharge.setOnClickListener(this);
		// addListeners later replaces this listener with a NoDoubleClickListener, so the pay
		// button never reaches onClick, which has no case for it.
		cathectic.setOnClickListener(this);
		femaleButton =(RadioButton) findViewById(R.id.femaleRadio);
	}

	/** 
	 * @方法名：initDate 
	 * @功能说明：接收数据
	 * @return void
	 */
	private void initDate() {
		Intent intent = getIntent();
		investment = intent.getStringExtra("flag");
		if ("investment".equals(investment)) {
			// Registering here lets exitInvestment close this screen together with the rest of the
			// investment flow.
			LottoApplication.getInstance().addInvestmentActivity(this);
		}
		orderId = intent.getStringExtra("orderId");
		orderOid = intent.getStringExtra("orderOid");
		order_id.setText("订单号：" + orderId);
		amounts = intent.getIntExtra("amounts", 0);
		// For amounts 20 the text is "订单金额：¥20元".
		amount.setText("订单金额：¥" + (int) amounts + "元");
		SpannableStringBuilder builder = new SpannableStringBuilder(amount.getText().toString());
		ForegroundColorSpan redSpan = new ForegroundColorSpan(getResources().getColor(R.color.orange));
		// The prefix "订单金额：" is five characters, so the span starting at index 5 colours only the
		// amount part; for 20 that is "¥20元".
		builder.setSpan(redSpan, 5, amount.getText().toString().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		amount.setText(builder);
	}

	@Override
	protected void onResume() {
		// Refreshing on each resume means the balance updates after returning from the recharge
		// screen.
		getUserInfo();
		super.onResume();
	}

	/** 
	 * @方法名：getUserInfo 
	 * @功能说明：查询用户信息
	 * @return void
	 */
	private void getUserInfo() {
		LoadUtils.showLoad(this);
		try {
			JSONObject requestObject = new JSONObject();
			// A null user record throws here; the catch block then dismisses the loader because no
			// callback will run.
			requestObject.put("userOid", LottoApplication.getUserInfo().getUserOid());
			requestObject.put("sessionId", LottoApplication.getSessionId());
			String request = RequestJsonUtil.all("ZCB_USERINFO", IwtUtils.make(), requestObject, this);
			HttpEntity stringEntity = new StringEntity(request);
			// The request is tied to this activity, so onDestroy's cancelRequests(this, true)
			// stops it if the screen closes first.
			LottoApplication.getHttpClient().post(this, HttpConstant.HOST_MYACCOUNT_URL, stringEntity, "text/plain",
					new JsonHttpResponseHandler() {

						// The three failure overrides only delegate; onFinish still dismisses the
						// loader after any outcome.
						@Override
						public void onFailure(int statusCode, Header[] headers, Throwable throwable,
								JSONArray errorResponse) {
							super.onFailure(statusCode, headers, throwable, errorResponse);
						}

						@Override
						public void onFailure(int statusCode, Header[] headers, String responseString,
								Throwable throwable) {
							super.onFailure(statusCode, headers, responseString, throwable);
						}

						@Override
						public void onFailure(int statusCode, Header[] headers, Throwable throwable,
								org.json.JSONObject errorResponse) {
							super.onFailure(statusCode, headers, throwable, errorResponse);
						}

						@Override
						public void onSuccess(int statusCode, Header[] headers, org.json.JSONObject response) {
							int resurt = ResponseJsonUtil.jsonToSendcode(response);
							// Code 0 replaces the application's user record before the balance is
							// read back from it. Code 401 opens LandingActivity without finishing
							// this screen. Other codes show the server message.
							if (resurt == 0) {
								UserInfo userInfo = ResponseJsonUtil.jsonToUserInfo(response);
								LottoApplication.setUserInfo(userInfo);
								bet_balance.setText("当前余额：" + LottoApplication.getUserInfo().getBetBalance() + "彩豆");
							} else if (resurt == 401) {
								Toast.makeText(BetPayActivity.this,
										BetPayActivity.this.getResources().getString(R.string.unusual),
										Toast.LENGTH_SHORT).show();
								Intent intent = new Intent(BetPayActivity.this, LandingActivity.class);
								BetPayActivity.this.startActivity(intent);
							} else {
								Toast.makeText(BetPayActivity.this, ResponseJsonUtil.jsonToMessage(response),
										Toast.LENGTH_SHORT).show();
							}
							super.onSuccess(statusCode, headers, response);
						}

						@Override
						public void onFinish() {
							// onFinish runs after both success and failure, so the loader shown at
							// the start of getUserInfo is always dismissed here.
							LoadUtils.dismissLoad();
							super.onFinish();
						}

					});

		} catch (Exception e) {
			LoadUtils.dismissLoad();
			e.printStackTrace();
		}
	}
	
	
	
	private void addListeners() {
		femaleButton.setOnClickListener(new View.OnClickListener() {
		    @Override
		    public void onClick(View view) {
		        // The click only ever sets the radio checked; nothing here unchecks it or reads
		        // its state.
		        femaleButton.setChecked(true);
		    }


		});
		
		cathectic.setOnClickListener(new NoDoubleClickListener() {
			
			@Override
			public void onNoDoubleClick(View v) {
				// Going through onNoDoubleClick keeps rapid repeat taps from sending several pay
				// requests.
				pay();
				super.onNoDoubleClick(v);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.recharge:
			Intent intent = new Intent(BetPayActivity.this, AccountRechargeActivity.class);
			startActivity(intent);
			break;
		case R.id.left:
			finish();
			break;
		case R.id.right:
			// In the investment flow the close button exits the whole registered group; otherwise
			// it closes only this screen.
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

	/**
	 * 
	 * @方法名：pay
	 * @功能说明：支付方法
	 * @return void
	 */
	private void pay() {
		// The loader stays up on result code 0 until the plug callback dismisses it; every other
		// outcome dismisses it in this method.
		LoadUtils.showLoad(this);
		try {
			JSONObject requestObject = new JSONObject();
			requestObject.put("sessionId", LottoApplication.getSessionId());
			requestObject.put("userOid", LottoApplication.getUserInfo().getUserOid());
			requestObject.put("orderOid", orderOid);
			String request = RequestJsonUtil.all("ZCB_PAYBETORDER", IwtUtils.make(), requestObject, this);
			HttpEntity stringEntity = new StringEntity(request);
			LottoApplication.getHttpClient().post(this, HttpConstant.HOST_PAYORDER_URL, stringEntity, "text/plain",
					new JsonHttpResponseHandler() {

						// All three failure variants dismiss the loader and show the same
						// request-failure toast.
						@Override
						public void onFailure(int statusCode, Header[] headers, String responseString,
								Throwable throwable) {
							LoadUtils.dismissLoad();
							Toast.makeText(BetPayActivity.this,
									BetPayActivity.this.getResources().getString(R.string.request_failure),
									Toast.LENGTH_SHORT).show();
							super.onFailure(statusCode, headers, responseString, throwable);
						}

						@Override
						public void onFailure(int statusCode, Header[] headers, Throwable throwable,
								JSONArray errorResponse) {
							LoadUtils.dismissLoad();
							Toast.makeText(BetPayActivity.this,
									BetPayActivity.this.getResources().getString(R.string.request_failure),
									Toast.LENGTH_SHORT).show();
							super.onFailure(statusCode, headers, throwable, errorResponse);
						}

						@Override
						public void onFailure(int statusCode, Header[] headers, Throwable throwable,
								org.json.JSONObject errorResponse) {
							LoadUtils.dismissLoad();
							Toast.makeText(BetPayActivity.this,
									BetPayActivity.this.getResources().getString(R.string.request_failure),
									Toast.LENGTH_SHORT).show();
							super.onFailure(statusCode, headers, throwable, errorResponse);
						}

						@Override
						public void onSuccess(int statusCode, Header[] headers, org.json.JSONObject response) {
							int resurt = ResponseJsonUtil.jsonToSendcode(response);
							if (resurt == 0) {
								// The loader is not dismissed here; the PlugListener in
								// intentManager relies on it still showing.
								intentManager(ResponseJsonUtil.jsonToChannelId(response),
										ResponseJsonUtil.jsonToPayTime(response),
										ResponseJsonUtil.jsonToApplyOid(response),
										ResponseJsonUtil.jsonToMerchantCode(response),
										ResponseJsonUtil.jsonToSelectType(response),
										ResponseJsonUtil.jsonToOrderAmount(response),
										ResponseJsonUtil.jsonToGameType(response),
										ResponseJsonUtil.jsonToBetDetailList(response));
							} else if (resurt == 401) {
								LoadUtils.dismissLoad();
								Toast.makeText(BetPayActivity.this,
										BetPayActivity.this.getResources().getString(R.string.unusual),
										Toast.LENGTH_SHORT).show();
								// Two toasts are queued in a row: the generic account-issue string
								// and a payment-failed text.
								Toast.makeText(BetPayActivity.this, "对不起，支付失败!账户状态异常！", Toast.LENGTH_SHORT).show();
								Intent intent = new Intent(BetPayActivity.this, LandingActivity.class);
								BetPayActivity.this.startActivity(intent);
							} else if (resurt == 1000) {
								LoadUtils.dismissLoad();
								// flag false means the OK button only closes the dialog and stays
								// on this screen.
								showSuccessDialog("您的彩豆余额不足支付本订单所需彩豆数，请点击“彩豆兑换”按钮兑换彩豆，兑换完成后您可以通过“我的彩票”，对本订单进行彩豆支付，支付成功后系统将自动为您进行彩票投注。",
										false);
							} else if (resurt == 2000) {
								LoadUtils.dismissLoad();
								// Server codes are remapped for the result screen: 2000 becomes
								// 1004 and 2001 becomes 1005.
								intentNext(1004);
							} else if (resurt == 2001) {
								LoadUtils.dismissLoad();
								intentNext(1005);
							} else {
								LoadUtils.dismissLoad();
								Toast.makeText(BetPayActivity.this, ResponseJsonUtil.jsonToMessage(response),
										Toast.LENGTH_SHORT).show();
							}
							super.onSuccess(statusCode, headers, response);
						}

					});
		} catch (Exception e) {
			LoadUtils.dismissLoad();
			e.printStackTrace();
		}

	}

	/**
	 * The width is half of PhoneUtils.getScreenHeight(this). When flag is true, OK opens
	 * MainActivity with index 2; the only caller here passes false.
	 */
	private void showSuccessDialog(String message, final boolean flag) {
		final Dialog mDialog = new DialogFactory(this, R.style.MyDialog);
		View view = LayoutInflater.from(this).inflate(R.layout.dialog_bet_success, null);
		ViewGroup.LayoutParams param = new ViewGroup.LayoutParams(PhoneUtils.getScreenHeight(this) / 2,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		mDialog.setContentView(view, param);
		Button dialog_sure = (Button) view.findViewById(R.id.dialog_sure);
		TextView tv = (TextView) view.findViewById(R.id.tv);
		tv.setVisibility(View.GONE);
		TextView tv1 = (TextView) view.findViewById(R.id.tv1);
		tv1.setText(message);
		dialog_sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDialog.dismiss();
				if (flag) {
					Intent intent = new Intent(BetPayActivity.this, MainActivity.class);
					intent.putExtra("index", 2);
					BetPayActivity.this.startActivity(intent);
				}
			}
		});
		mDialog.show();
	}

	/**
	 * The flag is forwarded only in the investment flow. finish() keeps back navigation from
	 * returning to this pay screen.
	 */
	private void intentNext(int code) {
		Intent intent = new Intent(BetPayActivity.this, BetPaySuccessActivity.class);
		if ("investment".equals(investment)) {
			intent.putExtra("flag", investment);
		}
		intent.putExtra("code", code);
		startActivity(intent);
		finish();
	}

	@Override
	protected void onDestroy() {
		// Cancels every request started with this activity as context, interrupting running ones,
		// so late callbacks do not touch a destroyed screen.
		LottoApplication.getHttpClient().cancelRequests(this, true);
		super.onDestroy();
	}

	/** 
	 * @方法名：intentManager 
	 * @功能说明：跳转
	 * @param channelId
	 * @param transDateTime
	 * @param orderOid
	 * @param pointMerchantId
	 * @param numberSelectType
	 * @param betTotalAmount
	 * @param gameType
	 * @param lotteryArrays
	 * @return void
	 */
	private void intentManager(String channelId, String transDateTime, String orderOid, String pointMerchantId,
			int numberSelectType, int betTotalAmount, String gameType, ArrayList<LotteryArray> lotteryArrays) {
		// Each LotteryArray becomes one LottoNum. The bet mode is its betType as text, and the
		// detail is IwtUtils.intTo000 of its multiple followed by getBetDetail of only the first
		// betDetails entry.
		ArrayList<LottoNum> lottoNums = new ArrayList<LottoNum>();
		for (int i = 0; i < lotteryArrays.size(); i++) {
			LottoNum lottoNum = new LottoNum();
			lottoNum.setBetMode(String.valueOf(lotteryArrays.get(i).getBetType()));
			StringBuffer sb = new StringBuffer();
			sb.append(IwtUtils.intTo000(lotteryArrays.get(i).getMultiple()));
			sb.append(getBetDetail(lotteryArrays.get(i).getBetDetails().get(0)));
			lottoNum.setBetDetail(sb.toString());
			lottoNums.add(lottoNum);
			Logger.i(BetPayActivity.class, lottoNum.toString());
		}
		// The user's phone and nick name come from the application's user record. A fixed 0L is
		// passed alongside the total amount.
		PlugUnit.getInstance().PlugBet(this, channelId, transDateTime, orderOid,
				LottoApplication.getUserInfo().getUserPhone(), pointMerchantId, gameType, numberSelectType,
				betTotalAmount, 0L, lottoNums, LottoApplication.getUserInfo().getNickName(), new PlugListener() {

					@Override
					public void onMessage(int code, String message) {
						// The selected numbers are cleared for every plug result, before the
						// loader check.
						LottoApplication.getNumSelectInfos().clear();
						// Navigation happens only while the loader is showing, so it runs at most
						// once per pay call. Plug code 1005 maps to 1006, codes 0, 2000, 1000 and
						// 1001 pass through, and any other code, for example 3, becomes 1002.
						if (LoadUtils.isShow()) {
							LoadUtils.dismissLoad();
							switch (code) {
							case 0:
								intentNext(0);
								break;
							case 2000:
								intentNext(2000);
								break;
							case 1005:
								intentNext(1006);
								break;
							case 1000:
								intentNext(1000);
								break;
							case 1001:
								intentNext(1001);
								break;
							default:
								intentNext(1002);
								break;
							}
						}
					}
				});
	}

	/** 
	 * @方法名：getBetDetail 
	 * @功能说明：将投注号码转换为插件所需格式
	 * @param bet
	 * @return String
	 */
	private String getBetDetail(String bet) {
		// Both parts are written as a count from IwtUtils.intTo00 followed by the numbers joined
		// with no separator. For "01,05,12|07" the result is intTo00(3) + "010512" + intTo00(1) +
		// "07".
		StringBuffer sb = new StringBuffer();
		String[] ss = bet.split("\\|");
		String[] red = ss[0].split(",");
		sb.append(IwtUtils.intTo00(red.length));
		for (int i = 0; i < red.length; i++) {
			sb.append(red[i]);
		}
		// The second part is appended only when there are exactly two segments; a bet with no "|"
		// yields just the first part.
		if (ss.length == 2) {
			String[] blue = ss[1].split(",");
			sb.append(IwtUtils.intTo00(blue.length));
			for (int j = 0; j < blue.length; j++) {
				sb.append(blue[j]);
			}
		}
		return sb.toString();
	}

}
