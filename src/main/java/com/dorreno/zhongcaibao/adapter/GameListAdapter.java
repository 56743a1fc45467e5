/*
 * Shows one row per GameEntity with its name. When its game id equals one of the two game type
 * constants in LottoConstant, the row also gets an icon and a draw-schedule text. A new row is
 * inflated on every call, so rows never inherit another game's icon or text.
 */
package com.dorreno.zhongcaibao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorreno.zhongcaibao.R;
import com.dorreno.zhongcaibao.bean.GameEntity;
import com.dorreno.zhongcaibao.constant.LottoConstant;

import java.util.ArrayList;

public class GameListAdapter extends BaseAdapter{
	
	private Context context;
	private ArrayList<GameEntity> gameEntities;
	
	/**
	 * A null list is swapped for an empty one, so the widget shows no rows.
	 */
	public GameListAdapter(Context context,ArrayList<GameEntity> gameEntities) {
		this.context = context;
		if (gameEntities != null) {
			this.gameEntities = gameEntities;
		}else {
			this.gameEntities = new ArrayList<GameEntity>();
		}
	}
	
	@Override
	public int getCount() {
		return gameEntities.size();
	}

	@Override
	public Object getItem(int position) {
		return gameEntities.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		GameEntity gameEntity = gameEntities.get(position);
		
		convertView = LayoutInflater.from(context).inflate(R.layout.game_list_item, null);
		
		TextView game_name = (TextView) convertView.findViewById(R.id.game_name);
		ImageView icon = (ImageView) convertView.findViewById(R.id.icon);
		TextView time = (TextView) convertView.findViewById(R.id.time);
		
		
		game_name.setText(gameEntity.getGameNme());
		// For any other game id only the name is set, and the icon and time keep whatever the
		// layout defines.
		if (LottoConstant.SSQ_TYPE_NUM.equals(gameEntity.getGameId())) {
			icon.setImageDrawable(context.getResources().getDrawable(R.drawable.ssq_icon));
			time.setText("每周二，四，日开奖");
		}else if (LottoConstant.QLC_TYPE_NUM.equals(gameEntity.getGameId())) {
			icon.setImageDrawable(context.getResources().getDrawable(R.drawable.qlc_icon));
			time.setText("每周一，三，五开奖");
		}
		
		return convertView;
	}

}
