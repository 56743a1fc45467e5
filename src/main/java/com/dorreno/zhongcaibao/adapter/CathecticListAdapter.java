/*
 * Lists the number selections held in the application-wide list from
 * LottoApplication.getNumSelectInfos, one row each. Count, lookup and binding all read that shared
 * list on every call, so changes to it must be followed by a refresh of the widget. A row is
 * deleted through its delete icon, which removes the selection from the shared list and sends
 * message 1 to the handler given at construction.
 */
package com.dorreno.zhongcaibao.adapter;

import android.content.Context;
import android.os.Handler;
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
import com.dorreno.zhongcaibao.application.LottoApplication;
import com.dorreno.zhongcaibao.bean.NumSelectInfo;

public class CathecticListAdapter extends BaseAdapter{
	
	private Context context;
	private Handler mHandler;
	
	public CathecticListAdapter(Context context,Handler mHandler) {
		this.mHandler = mHandler;
		this.context = context;
	}
	
	@Override
	public int getCount() {
		return LottoApplication.getNumSelectInfos().size();
	}

	@Override
	public Object getItem(int position) {
		return LottoApplication.getNumSelectInfos().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		final NumSelectInfo numSelectInfo = LottoApplication.getNumSelectInfos().get(position);
		
		convertView = LayoutInflater.from(context).inflate(R.layout.cathectic_list_item, null);
		
		ImageView delete = (ImageView) convertView.findViewById(R.id.delete);
		
		TextView num = (TextView) convertView.findViewById(R.id.num);
		TextView msg = (TextView) convertView.findViewById(R.id.msg);
		
		// Balls with color 1 go into red and every other color into blue. Each number is followed
		// by a space.
		StringBuffer red = new StringBuffer();
		StringBuffer blue = new StringBuffer();
		for (int i = 0; i < numSelectInfo.getBallEntities().size(); i++) {
			if (1 == numSelectInfo.getBallEntities().get(i).getBallColor()) {
				red.append(numSelectInfo.getBallEntities().get(i).getNumber()+" ");
			}else {
				blue.append(numSelectInfo.getBallEntities().get(i).getNumber()+" ");
			}
		}
		num.setText(red.toString() + blue.toString());
		SpannableStringBuilder numBuilder = new SpannableStringBuilder(num.getText().toString());  
		ForegroundColorSpan blueSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.blue));   
		// The blue span starts at red.length()-1, the red part's trailing space. For red "1 2 "
		// and blue "3 ", the text "1 2 3 " has length 6, so the span covers indices 3 to 6.
		numBuilder.setSpan(blueSpan, red.length()-1, num.getText().toString().length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);  
		num.setText(numBuilder); 
		
		StringBuffer msgInfo = new StringBuffer();
		// Bet types other than 101, 102, 200, 231 and 232 get no label, so the message starts
		// directly with the bet count.
		if ("101".equals(numSelectInfo.getBet_type())) {
			msgInfo.append("单式投注"+"\t");
		}else if ("102".equals(numSelectInfo.getBet_type())) {
			msgInfo.append("复式投注"+"\t");
		}else if ("200".equals(numSelectInfo.getBet_type())) {
			msgInfo.append("单式单选"+"\t");
		}else if ("231".equals(numSelectInfo.getBet_type())) {
			msgInfo.append("组三复式"+"\t");
		}else if ("232".equals(numSelectInfo.getBet_type())) {
			msgInfo.append("组六复式"+"\t");
		}
		
		msgInfo.append(numSelectInfo.getBet()+"注" + "x"+numSelectInfo.getBet_multiple()+"倍");
		
		msg.setText(msgInfo.toString());
		
		delete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Removal only changes the shared list. Refreshing the rows is left to whoever
				// handles message 1 on mHandler.
				LottoApplication.getNumSelectInfos().remove(numSelectInfo);
				
				mHandler.sendEmptyMessage(1);
			}
		});
		
		return convertView;
	}
}
