/*
 * Shows the detail of one lottery bet order, fetched from the server each time the screen resumes.
 * onCreate only binds the views; onResume reads the order keys from the launching Intent and posts
 * a detail request. On a success code the response is parsed into orderDetailEntity and changeMsg
 * fills the labels and, for some statuses, the ticket list. A 401 code sends the user to
 * LandingActivity, and other codes or failures show a toast. The loading indicator shown before
 * the request is dismissed in onFinish.
 */
package com.dorreno.zhongcaibao.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.dorreno.zhongcaibao.R;
import com.dorreno.zhongcaibao.adapter.OrderTicketListAdapter;
import com.dorreno.zhongcaibao.application.LottoApplication;
import com.dorreno.zhongcaibao.bean.OrderDetailEntity;
import com.dorreno.zhongcaibao.constant.HttpConstant;
import com.dorreno.zhongcaibao.constant.LottoConstant;
import com.dorreno.zhongcaibao.util.IwtUtils;
import com.dorreno.zhongcaibao.util.LoadUtils;
import com.dorreno.zhongcaibao.util.RequestJsonUtil;
import com.dorreno.zhongcaibao.util.ResponseJsonUtil;
import com.dorreno.zhongcaibao.view.ScrollViewWithListView;

import org.apache.http.entity.StringEntity;

public class TicketOrderActivity extends BaseActivity implements View.OnClickListener{
	private ImageButton right, left;
	private TextView title;
	private ScrollViewWithListView listView;
	private TextView game_name, bet_num, note_nums, all_amount, bet_time, order_status, order_id;
	private LinearLayout ll_order,ll_top;
	/**
	 * orderOid keys the server request, while orderId is only displayed in the order_id label.
	 */
	private String orderOid,orderId;
	/**
	 * Null until the first successful response, so changeMsg must run only after it is set.
	 */
	private OrderDetailEntity orderDetailEntity;
	private OrderTicketListAdapter adapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ticket_order);
		initView();
	}
	private void initDate() {
		Intent intent = getIntent();
		// Both extras are read again on every resume, so the same order is reloaded whenever the
		// screen comes back to the foreground.
		orderOid = intent.getStringExtra("orderOid");
		orderId =intent.getStringExtra("orderId");
		 getOrderFromService(orderOid);
	}
	private void initView() {
		right = (ImageButton) findViewById(R.id.right);
		left = (ImageButton) findViewById(R.id.left);
		title = (TextView) findViewById(R.id.title);
		title.setText("我的彩票订单");
		right.setImageDrawable(getResources().getDrawable(R.drawable.close));
		// Both header buttons end up on the same finish() path in onClick.
		left.setOnClickListener(this);
		right.setOnClickListener(this);
		order_id=(TextView) findViewById(R.id.order_id);
		game_name = (TextView) findViewById(R.id.game_name);
		bet_num = (TextView) findViewById(R.id.bet_num);
		note_nums = (TextView) findViewById(R.id.note_nums);
		all_amount = (TextView) findViewById(R.id.all_amount);
		bet_time = (TextView) findViewById(R.id.bet_time);
		order_status = (TextView) findViewById(R.id.order_status);
		bet_time = (TextView) findViewById(R.id.order_time);
		ll_order = (LinearLayout) findViewById(R.id.ll_order);
		ll_top = (LinearLayout) findViewById(R.id.ll_top);
		listView = (ScrollViewWithListView) findViewById(R.id.ticket_list);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.left:
				finish();
				break;
			case R.id.right:
				finish();
				break;
			default:
				break;
		}
	}
	@Override
	protected void onResume() {
		// Runs before super.onResume, so each resume, not only the first, starts a new request and
		// shows the loader again.
		initDate();
		super.onResume();
	}
	private void getOrderFromService(String detailOid){
		LoadUtils.showLoad(this);
		JSONObject body =null;
		StringEntity entity;
		try {
			String sessionId = LottoApplication.getSessionId();
			// If no user info is stored, this dereference throws inside the try, and the catch
			// only prints the stack trace.
			String userOid = LottoApplication.getUserInfo().getUserOid(); 
			body = new JSONObject();
			body.put("sessionId", sessionId);
			body.put("userOid", userOid);
			body.put("orderOid", detailOid);
			
			// The body is wrapped with a transaction code and a value from IwtUtils.make(), then
			// sent as a plain-text string entity rather than form parameters.
			String request = RequestJsonUtil.all("ZCB_BETORDERDETAIL", IwtUtils.make(), body,this);
			entity = new StringEntity(request);
			LottoApplication.getHttpClient().post(this,HttpConstant.HOST_ORDERDETAIL_URL, entity, "text/plain",
					new JsonHttpResponseHandler(){
						public void onSuccess(int statusCode, org.apache.http.Header[] headers,org.json.JSONObject response) {
							int resurt = ResponseJsonUtil.jsonToSendcode(response);
							// Code 0 is the only path that updates the screen; 401 shows a toast
							// and opens LandingActivity without finishing this one.
							if(resurt==0){
								orderDetailEntity = ResponseJsonUtil.jsonToOrderDetail(response);
								changeMsg();
							}else if (resurt ==401) {
								Toast.makeText(TicketOrderActivity.this, getResources().getString(R.string.unusual), Toast.LENGTH_SHORT).show();
								Intent intent = new Intent(TicketOrderActivity.this,LandingActivity.class);
								startActivity(intent);
							} else {
								Toast.makeText(TicketOrderActivity.this, ResponseJsonUtil.jsonToMessage(response), Toast.LENGTH_SHORT).show();
							}
							super.onSuccess(statusCode, headers, response);
						};
						// Each onFailure overload shows the same toast, so a failure gets the same
						// message whether the error body is a JSON array, a JSON object or plain
						// text.
						public void onFailure(int statusCode, org.apache.http.Header[] headers,Throwable throwable, org.json.JSONArray errorResponse) {
							Toast.makeText(TicketOrderActivity.this, getResources().getString(R.string.request_failure), Toast.LENGTH_SHORT).show();
							super.onFailure(statusCode, headers, throwable, errorResponse);
						};
						public void onFailure(int statusCode, org.apache.http.Header[] headers,String responseString, Throwable throwable) {
							Toast.makeText(TicketOrderActivity.this, getResources().getString(R.string.request_failure), Toast.LENGTH_SHORT).show();
							super.onFailure(statusCode, headers, responseString, throwable);
						};
						public void onFailure(int statusCode, org.apache.http.Header[] headers,Throwable throwable, org.json.JSONObject errorResponse) {
							Toast.makeText(TicketOrderActivity.this, getResources().getString(R.string.request_failure), Toast.LENGTH_SHORT).show();
							super.onFailure(statusCode, headers, throwable, errorResponse);
						};
						// The loader is dismissed here so that it closes after success and failure
						// alike.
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
		// Status 1 hides both summary blocks and shows only the ticket list; 2 shows everything; 0
		// hides the list and builds no adapter. Any other value leaves visibility and the status
		// text as they were.
		if (orderDetailEntity.getBetStatus() == 1) {
			ll_top.setVisibility(View.GONE);
			ll_order.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
			order_status.setText("投注成功");
			adapter = new OrderTicketListAdapter(this,orderDetailEntity.getTicketDetailList(),
					orderDetailEntity.getGameType(),orderDetailEntity.getOrderCreateTime(),orderDetailEntity.getIssueNumber());
			listView.setAdapter(adapter);
		} else if(orderDetailEntity.getBetStatus() == 2){
			ll_top.setVisibility(View.VISIBLE);
			ll_order.setVisibility(View.VISIBLE);
			listView.setVisibility(View.VISIBLE);
			order_status.setText("部分投注成功");
			adapter = new OrderTicketListAdapter(this,orderDetailEntity.getTicketDetailList(),
					orderDetailEntity.getGameType(),orderDetailEntity.getOrderCreateTime(),orderDetailEntity.getIssueNumber());
			listView.setAdapter(adapter);
		} else if(orderDetailEntity.getBetStatus() == 0){
			ll_top.setVisibility(View.VISIBLE);
			ll_order.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
			order_status.setText("投注中");
		}
		bet_time.setText(orderDetailEntity.getOrderCreateTime());
		order_id.setText(orderId);
		// Only the two known game codes set a name, so any other code leaves the game_name label
		// unchanged.
		if(LottoConstant.SSQ_TYPE_NUM.equals(orderDetailEntity.getGameType())){
			game_name.setText("双色球");
		}else if(LottoConstant.QLC_TYPE_NUM.equals(orderDetailEntity.getGameType())){
			game_name.setText("七乐彩");
		}
		// For example, group 0 with details A,B and group 1 with detail C give "A [..]\nB [..]\nC
		// [..]", each part prefixed by its group's type label. A type other than 101 or 102 gets
		// no label.
		StringBuffer sb =new StringBuffer();
		for(int i=0;i<orderDetailEntity.getBetDetailList().size();i++){
			for(int ii=0;ii<orderDetailEntity.getBetDetailList().get(i).getBetDetails().size();ii++){
				// Every bet detail gets its group's type label and a [count注xmultiple倍] suffix.
				// Only the very last entry gets no trailing line break.
				if(i==orderDetailEntity.getBetDetailList().size()-1){
					if(101 == orderDetailEntity.getBetDetailList().get(i).getBetType()){
						sb.append("单式投注 ");
					}else if(102 == orderDetailEntity.getBetDetailList().get(i).getBetType()){
						sb.append("复式投注 ");
					}
					sb.append(orderDetailEntity.getBetDetailList().get(i).getBetDetails().get(ii));
					sb.append(" ["+orderDetailEntity.getBetDetailList().get(i).getCount()+"注x"+orderDetailEntity.getBetDetailList().get(i).getMultiple()+"倍]");
					if(ii<orderDetailEntity.getBetDetailList().get(i).getBetDetails().size()-1){
						sb.append("\n");
					}
				}else{
					if(101 == orderDetailEntity.getBetDetailList().get(i).getBetType()){
						sb.append("单式投注 ");
					}else if(102 == orderDetailEntity.getBetDetailList().get(i).getBetType()){
						sb.append("复式投注 ");
					}
					sb.append(orderDetailEntity.getBetDetailList().get(i).getBetDetails().get(ii));
					sb.append(" ["+orderDetailEntity.getBetDetailList().get(i).getCount()+"注x"+orderDetailEntity.getBetDetailList().get(i).getMultiple()+"倍]"+"\n");
				}
			}
		}
		bet_num.setText(sb.toString());
		// The order amount is shown both as the count and, doubled, as the money total: an amount
		// of 5 gives "5注" and "10元".
		note_nums.setText(orderDetailEntity.getOrderAmount()+"注");
		all_amount.setText((orderDetailEntity.getOrderAmount()*2)+"元");
	}
}
