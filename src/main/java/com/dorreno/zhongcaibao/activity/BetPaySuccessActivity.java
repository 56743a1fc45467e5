/*
 * Shows the outcome of a bet payment: initDate picks an icon and message from the integer "code"
 * extra, and onClick either sends the user back to MainActivity with a tab "index" extra or simply
 * closes the screen. When launched with flag "investment", the activity registers itself with
 * LottoApplication, so the close button can end that whole group through exitInvestment instead of
 * finishing only this screen. The bet button also reads the shared static LottoConstant.flag,
 * which CathecticActivity resets to 0 before payment.
 */
package com.dorreno.zhongcaibao.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorreno.zhongcaibao.R;
import com.dorreno.zhongcaibao.application.LottoApplication;
import com.dorreno.zhongcaibao.constant.LottoConstant;

public class BetPaySuccessActivity extends BaseActivity implements
		View.OnClickListener {

	private Button bet, ticket, main;
	private TextView message, title;
	private ImageButton left, right;
	private ImageView iv;
	/**
	 * Holds the "flag" extra; onClick compares it again to decide how the close button exits.
	 */
	private String investment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_bet_pay_success);

		initView();
		// Must follow initView, because initDate writes into iv and message, which initView looks
		// up.
		initDate();
	}

	private void initView() {
		title = (TextView) findViewById(R.id.title);
		title.setText("确认兑换");
		left = (ImageButton) findViewById(R.id.left);
		right = (ImageButton) findViewById(R.id.right);
		right.setImageDrawable(getResources().getDrawable(R.drawable.close));
		left.setVisibility(View.GONE);
		left.setOnClickListener(this);
		right.setOnClickListener(this);

		bet = (Button) findViewById(R.id.bet);
		ticket = (Button) findViewById(R.id.ticket);
		main = (Button) findViewById(R.id.main);
		bet.setOnClickListener(this);
		ticket.setOnClickListener(this);
		main.setOnClickListener(this);

		iv = (ImageView) findViewById(R.id.iv);
		message = (TextView) findViewById(R.id.message);
	}

	private void initDate() {
		Intent intent = getIntent();
		investment = intent.getStringExtra("flag");
		if ("investment".equals(investment)) {
			LottoApplication.getInstance().addInvestmentActivity(this);
		}

		// A missing extra defaults to 0, which falls into the success branch below.
		int code = intent.getIntExtra("code", 0);

		if (code == 0) {
			iv.setImageDrawable(getResources().getDrawable(
					R.drawable.success_icon));
			message.setText("您的福利彩票投注成功！");
		} else if (code == 1000) {
			iv.setImageDrawable(getResources().getDrawable(
					R.drawable.pay_status));
			message.setText("您的福利彩票部分投注成功，请到“我的彩票”中查看详情。投注失败彩票消费的彩豆已退回。");
		} else if (code == 1001) {
			iv.setImageDrawable(getResources().getDrawable(
					R.drawable.pay_status));
			message.setText("您的福利彩票投注超时，请到“我的彩票”中查看详情。");
		} else if (code == 1002) {
			iv.setImageDrawable(getResources().getDrawable(
					R.drawable.pay_status));

			message.setText("您的福利彩票投注失败，消费彩豆已退回。");
		} else if (code == 1006) {
			iv.setImageDrawable(getResources().getDrawable(
					R.drawable.pay_status));

			message.setText("您的福利彩票投注失败（地域禁止销售：广东(深圳市除外)暂时不参与“七乐彩”的全国联销），消费彩豆已退回。");
		} else if (code == 1004) {
			iv.setImageDrawable(getResources().getDrawable(
					R.drawable.pay_status));

			message.setText("订单已经兑换成功，无需重复兑换。");
		} else if (code == 1005) {
			iv.setImageDrawable(getResources().getDrawable(
					R.drawable.pay_status));

			message.setText("订单已失效，无法兑换。");
		} else if (code == 2000) {
			iv.setImageDrawable(getResources().getDrawable(
					R.drawable.pay_status));
			message.setText("您的福利彩票投注已取消，请到“我的彩票”中查看详情。投注取消彩票消费的彩豆已退回。");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bet:
			// With flag 1, the user is sent to MainActivity's index 0 tab; otherwise finishing
			// just returns to whatever screen lies below in the back stack.
			if (LottoConstant.flag == 1) {
				Intent betIntent = new Intent(this, MainActivity.class);
				betIntent.putExtra("index", 0);
				startActivity(betIntent);
				finish();
			} else {
				finish();
			}
			break;
		case R.id.ticket:
			// Index 1 selects the other MainActivity tab, and finish keeps this result screen from
			// staying in the stack.
			Intent ticketIntent = new Intent(this, MainActivity.class);
			ticketIntent.putExtra("index", 1);
			startActivity(ticketIntent);
			finish();
			break;
		case R.id.main:
			Intent intent = new Intent(this, MainActivity.class);
			intent.putExtra("index", 0);
			startActivity(intent);
			finish();
			break;
		// initView hides the left button, so this case is reached only if it is made visible
		// again.
		case R.id.left:
			finish();
			break;
		case R.id.right:
			// In the investment flow, closing is handed to the application's exitInvestment;
			// otherwise only this screen closes.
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
}
