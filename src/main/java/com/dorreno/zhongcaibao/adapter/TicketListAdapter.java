/*
 * Shows the user's orders, one row per UserTicketEntity, with order id, issue number, amount, a
 * status text, and the game name and icon. Rows are recycled through a ViewHolder tagged on the
 * view. The issue number is shown only when the issue is present and the bet status is 1 or 2, and
 * only the number itself is colored red. The status text depends first on the pay status and, for
 * paid orders, on the bet status.
 */
package com.dorreno.zhongcaibao.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorreno.zhongcaibao.R;
import com.dorreno.zhongcaibao.bean.UserTicketEntity;
import com.dorreno.zhongcaibao.constant.LottoConstant;
import com.dorreno.zhongcaibao.util.IwtUtils;

import java.util.ArrayList;

public class TicketListAdapter extends BaseAdapter{
	
	private Context context;
	private ArrayList<UserTicketEntity> userTicketEntities;
	
	/**
	 * A null list becomes an empty one. A non-null list is kept by reference, not copied.
	 */
	public TicketListAdapter(Context context,ArrayList<UserTicketEntity> userTicketEntities) {
		this.context = context;
		if (userTicketEntities != null) {
			this.userTicketEntities = userTicketEntities;
		}else {
			this.userTicketEntities = new ArrayList<UserTicketEntity>();
		}
	}

	@Override
	public int getCount() {
		return userTicketEntities.size();
	}

	@Override
	public Object getItem(int position) {
		return userTicketEntities.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		UserTicketEntity userTicketEntity = userTicketEntities.get(position);
		
		
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.myticket_list_item, null);
			
			viewHolder.orderId = (TextView) convertView.findViewById(R.id.order_id);
			viewHolder.issueNumber = (TextView) convertView.findViewById(R.id.issue_num);
			viewHolder.betAmount = (TextView) convertView.findViewById(R.id.bet_amount);
			viewHolder.orderStatus = (TextView) convertView.findViewById(R.id.order_status);
			viewHolder.gameName = (TextView) convertView.findViewById(R.id.game_name);
			viewHolder.icon = (ImageView) convertView.findViewById(R.id.game_icon);
			
			convertView.setTag(viewHolder);
		}else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		
		viewHolder.orderId.setText(userTicketEntity.getOrderId());
		// The issue counts as missing both when it is the literal text "null" and when it is
		// empty. Visibility is set in every branch, so a recycled row never keeps the previous
		// row's visibility.
		if ("null".equals(userTicketEntity.getIssueNumber()) || "".equals(userTicketEntity.getIssueNumber())) {
			viewHolder.issueNumber.setVisibility(View.INVISIBLE);
		}else {
			if(1 == userTicketEntity.getBetStatus() ||
					2 == userTicketEntity.getBetStatus()){
				viewHolder.issueNumber.setVisibility(View.VISIBLE);
				viewHolder.issueNumber.setText("第"+userTicketEntity.getIssueNumber()+"期");
				SpannableStringBuilder nbuilder = new SpannableStringBuilder(viewHolder.issueNumber.getText().toString());  
				ForegroundColorSpan redSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.red));   
				// The span runs from index 1 to length-1, skipping the leading and trailing
				// characters so only the issue is red. For issue "123" the text is 5 characters,
				// and indices 1 to 4 cover "123".
				nbuilder.setSpan(redSpan, 1, viewHolder.issueNumber.getText().toString().length()-1,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);  
				viewHolder.issueNumber.setText(nbuilder); 
			}else{
				viewHolder.issueNumber.setVisibility(View.INVISIBLE);
			}
			
		}
		
		// The stored bet amount is doubled before IwtUtils.doubleToDouble formats it. The span
		// starts at index 5, just after the five-character label, so the currency sign, amount and
		// unit are orange.
		viewHolder.betAmount.setText("订单金额："+"¥"+IwtUtils.doubleToDouble(userTicketEntity.getBetAmount()*2.0)+"元");
		SpannableStringBuilder abuilder = new SpannableStringBuilder(viewHolder.betAmount.getText().toString());  
		ForegroundColorSpan orgSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.orange));   
		abuilder.setSpan(orgSpan, 5, viewHolder.betAmount.getText().toString().length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);  
		viewHolder.betAmount.setText(abuilder); 
		
		// Pay status 0 shows waiting for payment, and 2 or any unknown value shows cancelled. Only
		// pay status 1 looks at the bet status: 0 is in progress, 1 success, 2 partial success, 3
		// and 4 cancelled, and 5 or anything else failure.
		if (userTicketEntity.getPayStatus() == 0) {
			viewHolder.orderStatus.setText("订单状态：等待支付");
		}else if (2 == userTicketEntity.getPayStatus()) {
			viewHolder.orderStatus.setText("订单状态：已取消");
		}else if (1 == userTicketEntity.getPayStatus()) {
			if (userTicketEntity.getBetStatus() == 0) {
				viewHolder.orderStatus.setText("订单状态：投注中");
			}else if (1 == userTicketEntity.getBetStatus()) {
				viewHolder.orderStatus.setText("订单状态：投注成功");
			}else if (2 == userTicketEntity.getBetStatus()) {
				viewHolder.orderStatus.setText("订单状态：部分投注成功");
			}else if (3 == userTicketEntity.getBetStatus()) {
				viewHolder.orderStatus.setText("订单状态：已取消");
			}else if (4 == userTicketEntity.getBetStatus()) {
				viewHolder.orderStatus.setText("订单状态：已取消");
			}else if (5 == userTicketEntity.getBetStatus()) {
				viewHolder.orderStatus.setText("订单状态：投注失败");
			}else{
				viewHolder.orderStatus.setText("订单状态：投注失败");
			}
		}else{
			viewHolder.orderStatus.setText("订单状态：已取消");
		}
		
		// Only the two known game types set the icon and the name.
		if (LottoConstant.SSQ_TYPE_NUM.equals(userTicketEntity.getGameType())) {
			viewHolder.icon.setImageDrawable(context.getResources().getDrawable(R.drawable.ssq_icon));
			viewHolder.gameName.setText("双色球");
		}else if (LottoConstant.QLC_TYPE_NUM.equals(userTicketEntity.getGameType())) {
			viewHolder.icon.setImageDrawable(context.getResources().getDrawable(R.drawable.qlc_icon));
			viewHolder.gameName.setText("七乐彩");
		}
		
		return convertView;
	}
	
	static class ViewHolder{
		TextView orderId,issueNumber,betAmount,orderStatus,gameName;
		ImageView icon;
	}

}
