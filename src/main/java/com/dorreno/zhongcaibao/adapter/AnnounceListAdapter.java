/*
 * Feeds a list widget with one row per AnnounceEntity, showing its exchange time, serial number
 * and exchange amount. Rows are recycled. The first time a row is inflated, its three TextViews
 * are stored in a ViewHolder attached as the view's tag. Later calls with that view read the
 * holder back and only rebind the texts.
 */
package com.dorreno.zhongcaibao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorreno.zhongcaibao.R;
import com.dorreno.zhongcaibao.bean.AnnounceEntity;

import java.util.ArrayList;

public class AnnounceListAdapter extends BaseAdapter{
	
	private Context context;
	private ArrayList<AnnounceEntity> announceEntities;
	
	/**
	 * A null list is replaced by an empty one, so getCount returns 0 instead of throwing. A
	 * non-null list is kept by reference, not copied.
	 */
	public AnnounceListAdapter(Context context,ArrayList<AnnounceEntity> announceEntities) {
		this.context = context;
		if (announceEntities != null) {
			this.announceEntities = announceEntities;
		}else {
			this.announceEntities = new ArrayList<AnnounceEntity>();
		}
	}
	
	@Override
	public int getCount() {
		return announceEntities.size();
	}

	@Override
	public Object getItem(int position) {
		return announceEntities.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final AnnounceEntity announceEntity = announceEntities.get(position);
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.announce_list_item, null);
			viewHolder = new ViewHolder();
			viewHolder.exchangeTime = (TextView) convertView.findViewById(R.id.exchange_time);
			viewHolder.serialNo = (TextView) convertView.findViewById(R.id.serial_no);
			viewHolder.exchangeAmount = (TextView) convertView.findViewById(R.id.exchange_amount);
			convertView.setTag(viewHolder);
		}else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		viewHolder.exchangeTime.setText(announceEntity.getExchangeTime());
		viewHolder.serialNo.setText(announceEntity.getSerialNo());
		// String.valueOf turns the amount into a CharSequence, so setText shows the number itself.
		viewHolder.exchangeAmount.setText(String.valueOf(announceEntity.getExchangeAmount()));
		
		
		return convertView;
	}
	
	static class ViewHolder {
		TextView exchangeTime,serialNo,exchangeAmount;
	}

}
