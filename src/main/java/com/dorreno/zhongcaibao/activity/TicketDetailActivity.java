/*
 * Shows one lottery ticket order and lets the user pay for or cancel it while it is still unpaid.
 * On every onResume, initDate reads the order ids from the intent, and getOrderFromService posts a
 * ZCB_BETORDERDETAIL request. A successful response is parsed into orderDetailEntity and rendered
 * by changeMsg. The bottom button bar appears only for status 0: there cathectic hands off to
 * BetPayActivity, and cancel_detail posts ZCB_CANCELBETORDER and closes the screen on success. A
 * result code of 401 from either request shows a toast and opens LandingActivity.
 */
package com.dorreno.zhongcaibao.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.dorreno.zhongcaibao.R;
import com.dorreno.zhongcaibao.application.LottoApplication;
import com.dorreno.zhongcaibao.bean.OrderDetailEntity;
import com.dorreno.zhongcaibao.constant.HttpConstant;
import com.dorreno.zhongcaibao.constant.LottoConstant;
import com.dorreno.zhongcaibao.util.IwtUtils;
import com.dorreno.zhongcaibao.util.LoadUtils;
import com.dorreno.zhongcaibao.util.RequestJsonUtil;
import com.dorreno.zhongcaibao.util.ResponseJsonUtil;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;

public class TicketDetailActivity extends BaseActivity implements
		View.OnClickListener {

	private ImageButton right, left;
	private TextView title;
	private TextView order_id, order_bettime, order_status, game_name,
			bet_num, note_nums, all_amount;
	private LinearLayout bottom;
	private Button cancel_detail, cathectic;

	/**
	 * orderOid identifies the order in both requests; orderId is only displayed and forwarded to
	 * BetPayActivity.
	 */
	private String orderOid, orderId;
	/**
	 * Null until the first detail request succeeds, and replaced on each later successful refresh.
	 */
	private OrderDetailEntity orderDetailEntity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ticket_detail);
		initView();
	}

	private void initView() {

		right = (ImageButton) findViewById(R.id.right);
		left = (ImageButton) findViewById(R.id.left);
		title = (TextView) findViewById(R.id.title);
		title.setText("我的彩票订单");
		right.setImageDrawable(getResources().getDrawable(R.drawable.close));
		left.setOnClickListener(this);
		right.setOnClickListener(this);

		order_id = (TextView) findViewById(R.id.order_id);
		order_bettime = (TextView) findViewById(R.id.order_bettime);
		order_status = (TextView) findViewById(R.id.order_status);
		game_name = (TextView) findViewById(R.id.game_name);
		bet_num = (TextView) findViewById(R.id.bet_num);
		note_nums = (TextView) findViewById(R.id.note_nums);
		all_amount = (TextView) findViewById(R.id.all_amount);

		bottom = (LinearLayout) findViewById(R.id.bottom);
		cancel_detail = (Button) findViewById(R.id.cancel_detail);
		cathectic = (Button) findViewById(R.id.cathectic);
		cancel_detail.setOnClickListener(this);
		cathectic.setOnClickListener(this);
	}

	/**
	 * Reads the extras on every call rather than once in onCreate, because it is driven from
	 * onResume.
	 */
	private void initDate() {
		Intent intent = getIntent();
		orderOid = intent.getStringExtra("orderOid");
		orderId = intent.getStringExtra("orderId");

		getOrderFromService(orderOid);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cathectic:
			intentNext();
			break;
		case R.id.left:
			finish();
			break;
		case R.id.right:
			finish();
			break;
		case R.id.cancel_detail:
			cancelOrder();
			break;
		}
	}

	/**
	 * Fetching here rather than in onCreate reloads the order whenever the screen returns to the
	 * foreground, for example after BetPayActivity, so a status change made elsewhere is shown.
	 */
	@Override
	protected void onResume() {
		initDate();
		super.onResume();
	}

	/**
	 * 从服务器请求订单详情
	 * 
	 * @param orderOid
	 */
	@SuppressWarnings("deprecation")
	private void getOrderFromService(String orderOid) {
		LoadUtils.showLoad(TicketDetailActivity.this);
		try {
			JSONObject body = new JSONObject();
			// The request carries the session id and the current user's userOid from
			// LottoApplication along with the order id.
			body.put("sessionId", LottoApplication.getSessionId());
			body.put("userOid", LottoApplication.getUserInfo().getUserOid());
			body.put("orderOid", orderOid);
			String json = RequestJsonUtil.all(
					"ZCB_BETORDERDETAIL", IwtUtils.make(),
					body, TicketDetailActivity.this);
			HttpEntity entity = new StringEntity(json);
			LottoApplication.getHttpClient().post(TicketDetailActivity.this,
					HttpConstant.HOST_ORDERDETAIL_URL, entity, "text/plain",
					new JsonHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, Header[] headers,
								org.json.JSONObject response) {
							int resurt = ResponseJsonUtil
									.jsonToSendcode(response);
							// Code 0 replaces the cached entity and redraws; 401 shows the
							// R.string.unusual toast and starts LandingActivity without finishing
							// this screen; any other code shows the server's message and keeps
							// whatever was drawn before.
							if (resurt == 0) {
								orderDetailEntity = ResponseJsonUtil
										.jsonToOrderDetail(response);

								changeMsg();
							} else if (resurt == 401) {
								Toast.makeText(
										TicketDetailActivity.this,
										getResources().getString(
												R.string.unusual),
										Toast.LENGTH_SHORT).show();
								Intent intent = new Intent(
										TicketDetailActivity.this,
										LandingActivity.class);
								startActivity(intent);
							} else {
								Toast.makeText(TicketDetailActivity.this,
										ResponseJsonUtil.jsonToMessage(response),
										Toast.LENGTH_SHORT).show();
							}

							super.onSuccess(statusCode, headers, response);
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								Throwable throwable, org.json.JSONObject errorResponse) {
							// Only this onFailure overload is overridden for the detail request,
							// so failures delivered through the String or JSONArray overloads
							// produce no toast from this class.
							Toast.makeText(TicketDetailActivity.this,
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
			e.printStackTrace();
		}
	}

	private void changeMsg() {

		order_id.setText(orderId);
		order_bettime.setText(orderDetailEntity.getOrderCreateTime());

		// Statuses 0, 1 and 2 each get their own label; any other value leaves the label's
		// previous text unchanged.
		if (orderDetailEntity.getOrderStatus() == 0) {
			order_status.setText("等待支付");
		} else if (2 == orderDetailEntity.getOrderStatus()) {
			order_status.setText("已取消");
		} else if (1 == orderDetailEntity.getOrderStatus()) {
			order_status.setText("已支付");
		}

		// Only status 0 shows the pay and cancel buttons, so an order already paid or cancelled
		// cannot be acted on from this screen.
		if (orderDetailEntity.getOrderStatus() != 0) {
			bottom.setVisibility(View.GONE);
		} else {
			bottom.setVisibility(View.VISIBLE);
		}

		// Builds one line per bet detail: an optional type prefix (only betType 101 or 102 gets
		// one), the detail text, then the group's count and multiple in brackets. Entries of
		// earlier groups always end in a newline, but entries of the last group get one only
		// between themselves, so the text has no trailing newline. For groups A=[x,y] and B=[z],
		// the result is x, y and z on three lines with nothing after z.
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < orderDetailEntity.getBetDetailList().size(); i++) {
			for (int j = 0; j < orderDetailEntity.getBetDetailList().get(i)
					.getBetDetails().size(); j++) {
				// The branch for the last group differs from the other branch only in where the
				// newline goes.
				if (i == orderDetailEntity.getBetDetailList().size() - 1) {
					if (101 == orderDetailEntity.getBetDetailList().get(i)
							.getBetType()) {
						sb.append("单式投注 ");
					} else if (102 == orderDetailEntity.getBetDetailList()
							.get(i).getBetType()) {
						sb.append("复式投注 ");
					}
					sb.append(orderDetailEntity.getBetDetailList().get(i)
							.getBetDetails().get(j));
					sb.append(" ["
							+ orderDetailEntity.getBetDetailList().get(i)
									.getCount()
							+ "注x"
							+ orderDetailEntity.getBetDetailList().get(i)
									.getMultiple() + "倍]");
					if (j < orderDetailEntity.getBetDetailList().get(i)
							.getBetDetails().size() - 1) {
						sb.append("\n");
					}

				} else {
					if (101 == orderDetailEntity.getBetDetailList().get(i)
							.getBetType()) {
						sb.append("单式投注 ");
					} else if (102 == orderDetailEntity.getBetDetailList()
							.get(i).getBetType()) {
						sb.append("复式投注 ");
					}
					sb.append(orderDetailEntity.getBetDetailList().get(i)
							.getBetDetails().get(j));
					sb.append(" ["
							+ orderDetailEntity.getBetDetailList().get(i)
									.getCount()
							+ "注x"
							+ orderDetailEntity.getBetDetailList().get(i)
									.getMultiple() + "倍]" + "\n");
				}

			}
		}
		bet_num.setText(sb.toString());

		// Game types other than these two constants leave game_name untouched.
		if (LottoConstant.SSQ_TYPE_NUM.equals(orderDetailEntity.getGameType())) {
			game_name.setText("双色球");
		} else if (LottoConstant.QLC_TYPE_NUM.equals(orderDetailEntity.getGameType())) {
			game_name.setText("七乐彩");
		}

		// The same getOrderAmount value fills both the bet count and, doubled, the price: an
		// amount of 3 shows 3注 and 6元.
		note_nums.setText(orderDetailEntity.getOrderAmount() + "注");

		all_amount.setText(orderDetailEntity.getOrderAmount() * 2 + "元");
	}

	/**
	 * 取消订单
	 */
	@SuppressWarnings("deprecation")
	private void cancelOrder() {
		LoadUtils.showLoad(TicketDetailActivity.this);
		try {
			JSONObject body = new JSONObject();
			body.put("sessionId", LottoApplication.getSessionId());
			body.put("userOid", LottoApplication.getUserInfo().getUserOid());
			// Uses the orderOid read on the latest resume.
			body.put("orderOid", orderOid);
			String json = RequestJsonUtil.all(
					"ZCB_CANCELBETORDER", IwtUtils.make(),
					body, TicketDetailActivity.this);
			HttpEntity entity = new StringEntity(json);
			LottoApplication.getHttpClient().post(TicketDetailActivity.this,
					HttpConstant.HOST_CANNELORDER_URL, entity, "text/plain",
					new JsonHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, Header[] headers,
								org.json.JSONObject response) {
							int resurt = ResponseJsonUtil
									.jsonToSendcode(response);
							// Success closes this screen, so the previous screen is shown and this
							// one is not refreshed.
							if (resurt == 0) {
								finish();
							} else if (resurt == 401) {
								Toast.makeText(
										TicketDetailActivity.this,
										getResources().getString(
												R.string.unusual),
										Toast.LENGTH_SHORT).show();
								Intent intent = new Intent(
										TicketDetailActivity.this,
										LandingActivity.class);
								startActivity(intent);
							} else {
								Toast.makeText(TicketDetailActivity.this,
										ResponseJsonUtil.jsonToMessage(response),
										Toast.LENGTH_SHORT).show();
							}

							super.onSuccess(statusCode, headers, response);
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								Throwable throwable, org.json.JSONObject errorResponse) {
							Toast.makeText(TicketDetailActivity.this,
									getResources().getString(
											R.string.request_failure),
									Toast.LENGTH_SHORT).show();
							super.onFailure(statusCode, headers, throwable,
									errorResponse);
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								String responseString, Throwable throwable) {
							Toast.makeText(TicketDetailActivity.this,
									getResources().getString(
											R.string.request_failure),
									Toast.LENGTH_SHORT).show();
							super.onFailure(statusCode, headers,
									responseString, throwable);
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								Throwable throwable, JSONArray errorResponse) {
							Toast.makeText(TicketDetailActivity.this,
									getResources().getString(
											R.string.request_failure),
									Toast.LENGTH_SHORT).show();
							super.onFailure(statusCode, headers, throwable,
									errorResponse);
						}

						@Override
						public void onFinish() {
							// Runs after both outcomes, dismissing the indicator shown at the
							// start of cancelOrder.
							LoadUtils.dismissLoad();
							super.onFinish();
						}

					});

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void intentNext() {
		// Sets the shared static LottoConstant.flag to 1 before launching. BetPayActivity receives
		// the orderOid, the orderId, and twice the order amount as amounts, which is the same
		// figure shown in all_amount.
		LottoConstant.flag = 1;
		Intent intent = new Intent(TicketDetailActivity.this,
				BetPayActivity.class);
		intent.putExtra("orderOid", orderOid);
		intent.putExtra("orderId", orderId);
		intent.putExtra("amounts", orderDetailEntity.getOrderAmount() * 2);
		startActivity(intent);
	}
}
