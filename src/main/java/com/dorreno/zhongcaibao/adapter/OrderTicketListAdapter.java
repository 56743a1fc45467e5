/*
 * Shows the tickets of one placed order, one row per LotteryArray. The game type, bet time and
 * issue number are passed once to the constructor and repeated on every row. Rows are recycled
 * through a ViewHolder tagged on the view. Each row lists the bet details line by line, totals
 * notes and amount from the ticket's count and multiple, and sets the same success status text.
 */
package com.dorreno.zhongcaibao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorreno.zhongcaibao.R;
import com.dorreno.zhongcaibao.bean.LotteryArray;
import com.dorreno.zhongcaibao.constant.LottoConstant;

import java.util.ArrayList;

public class OrderTicketListAdapter extends BaseAdapter{
	
	private ArrayList<LotteryArray> lotteryArrays;
	private Context context;
	
	private String gameType,bet_time,issue_num;
	
	/**
	 * gameType, bet_time and issue_num are shared by all rows. A null ticket list becomes an empty
	 * one.
	 */
	public OrderTicketListAdapter(Context context, ArrayList<LotteryArray> lotteryArrays,
			String gameType,String bet_time,String issue_num) {
		this.context = context;
		this.gameType = gameType;
		this.bet_time = bet_time;
		this.issue_num = issue_num;
		if (lotteryArrays != null) {
			this.lotteryArrays = lotteryArrays;
		}else {
			this.lotteryArrays = new ArrayList<LotteryArray>();
		}
	}

	@Override
	public int getCount() {
		return lotteryArrays.size();
	}

	@Override
	public Object getItem(int position) {
		return lotteryArrays.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		LotteryArray lotteryArray = lotteryArrays.get(position);
		
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.bet_item, null);
			
			viewHolder.game_name = (TextView) convertView.findViewById(R.id.game_name);
			viewHolder.ticket_id = (TextView) convertView.findViewById(R.id.ticket_id);
			viewHolder.issue_num = (TextView) convertView.findViewById(R.id.issue_num);
			viewHolder.bet_time = (TextView) convertView.findViewById(R.id.bet_time);
			viewHolder.bet_num = (TextView) convertView.findViewById(R.id.bet_num);
			viewHolder.note_nums = (TextView) convertView.findViewById(R.id.note_nums);
			viewHolder.all_amount = (TextView) convertView.findViewById(R.id.all_amount);
			viewHolder.bet_status = (TextView) convertView.findViewById(R.id.bet_status);
			
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		// Since gameType is fixed per adapter, every row gets the same name. A type matching
		// neither constant leaves the layout's text.
		if (LottoConstant.SSQ_TYPE_NUM.equals(gameType)) {
			viewHolder.game_name.setText("双色球");
		}else if (LottoConstant.QLC_TYPE_NUM.equals(gameType)) {
			viewHolder.game_name.setText("七乐彩");
		}
		
		viewHolder.ticket_id.setText(lotteryArray.getTicketId());
		viewHolder.issue_num.setText(issue_num);
		viewHolder.bet_time.setText(bet_time);
		StringBuffer sb = new StringBuffer();
		
		// Each detail becomes one line: a bet-type label for types 101 and 102, the detail text,
		// then its share of notes and the multiple in brackets. The share is the count divided by
		// the number of details, using integer division: count 10 over 3 details shows 3 on each
		// line. The loop runs only when there are details, so the size is never zero when divided
		// by.
		for (int i = 0; i < lotteryArray.getBetDetails().size(); i++) {
			if (101 == lotteryArray.getBetType()) {
				sb.append("单式投注 ");
			}else if (102 == lotteryArray.getBetType()) {
				sb.append("复式投注 ");
			}
			
			
			sb.append(lotteryArray.getBetDetails().get(i));
			
			
			// Only the last line omits the trailing newline.
			if (i == (lotteryArray.getBetDetails().size()-1)) {
				sb.append(" ["+(lotteryArray.getCount()/lotteryArray.getBetDetails().size())+"注"+"x"+lotteryArray.getMultiple()+"倍]");
			}else {
				sb.append(" ["+(lotteryArray.getCount()/lotteryArray.getBetDetails().size())+"注"+"x"+lotteryArray.getMultiple()+"倍]"+"\n");
			}
			
		}
		
		viewHolder.bet_num.setText(sb.toString());
		
		// Notes are count times multiple, and the amount is that times 2. Count 5 and multiple 3
		// give 15 notes and 30.
		viewHolder.note_nums.setText(String.valueOf(lotteryArray.getCount()*lotteryArray.getMultiple())+"注");
		viewHolder.all_amount.setText(String.valueOf(lotteryArray.getCount()*lotteryArray.getMultiple()*2)+"元");
		viewHolder.bet_status.setText("投注成功");
		
		return convertView;
	}
	
	static class ViewHolder {
		TextView game_name,ticket_id,issue_num,bet_time,bet_num,note_nums,all_amount,bet_status;
	}

}
