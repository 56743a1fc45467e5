/*
 * Draws each BallEntity as a CheckBox ball in a grid cell, with its number as text and a
 * background and text color chosen from its checked flag and color code. Every call inflates a
 * fresh cell and ignores convertView, so nothing carries over from one position to another.
 */
package com.dorreno.zhongcaibao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;

import com.dorreno.zhongcaibao.R;
import com.dorreno.zhongcaibao.bean.BallEntity;

import java.util.ArrayList;

public class BallGridViewAdapter extends BaseAdapter{
	
	private Context context;
	private ArrayList<BallEntity> ballEntities;
	
	/**
	 * A null list becomes an empty one, giving zero cells. Otherwise the caller's list is used as
	 * is.
	 */
	public BallGridViewAdapter(Context context, ArrayList<BallEntity> ballEntities) {
		this.context = context;
		if (ballEntities != null) {
			this.ballEntities = ballEntities;
		}else {
			this.ballEntities = new ArrayList<BallEntity>();
		}
	}

	@Override
	public int getCount() {
		return ballEntities.size();
	}

	@Override
	public Object getItem(int position) {
		return ballEntities.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		BallEntity ballEntity = ballEntities.get(position);
		
		convertView = LayoutInflater.from(context).inflate(R.layout.announce_ball, null);
		
		CheckBox ball = (CheckBox) convertView.findViewById(R.id.ball);
		// A checked ball whose color is neither 1 nor 2 keeps the layout's background but still
		// gets white text. Unchecked balls share one background with black text, whatever their
		// color.
		if (ballEntity.isIschecked()) {
			// 1 = red ball, 2 = blue ball
			if (1 == ballEntity.getBallColor()) {
				ball.setBackgroundResource(R.drawable.red_ball_choice);
			}else if (2 == ballEntity.getBallColor()) {
				ball.setBackgroundResource(R.drawable.blue_ball_choice);
			}
			
			ball.setTextColor(context.getResources().getColor(R.color.white));
		}else {
			ball.setBackgroundResource(R.drawable.ball_unchecked);
			ball.setTextColor(context.getResources().getColor(R.color.black));
		}
		ball.setText(String.valueOf(ballEntity.getNumber()));
		
		return convertView;
	}

}
