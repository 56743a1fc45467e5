/*
 * Shows a fixed two-item game list built locally, with no network call, and opens the matching
 * number-selection activity when an entry is tapped. initView inflates the layout, fills the list
 * and attaches the click listener. The tapped entity is passed to the activity as the "game"
 * extra.
 */
package com.dorreno.zhongcaibao.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dorreno.zhongcaibao.R;
import com.dorreno.zhongcaibao.activity.QLCSelectActivity;
import com.dorreno.zhongcaibao.activity.SSQSelectActivity;
import com.dorreno.zhongcaibao.adapter.GameListAdapter;
import com.dorreno.zhongcaibao.bean.GameEntity;
import com.dorreno.zhongcaibao.constant.LottoConstant;

import java.util.ArrayList;

public class LottoHallFragment extends Fragment {

	private ListView gameList;

	private ArrayList<GameEntity> gameEntities;

	private GameListAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return initView(inflater, container);
	}

	/**
	 * Unlike the announce fragment, this rebuilds the view and the list on every onCreateView
	 * call.
	 */
	private View initView(LayoutInflater inflater, ViewGroup container) {
		View view = inflater.inflate(R.layout.activity_lotto_hall, container,
				false);
		gameList = (ListView) view.findViewById(R.id.game_list);
		initLocalData();
		addListeners();
		return view;
	}

	/**
	 * The order of the items fixes the click positions: position 0 carries the SSQ code and
	 * position 1 the QLC code.
	 */
	private void initLocalData() {
		gameEntities = new ArrayList<GameEntity>();
		GameEntity gameEntity = new GameEntity();
		gameEntity.setGameId(LottoConstant.SSQ_TYPE_NUM);
		gameEntity.setGameNme("双色球");
		GameEntity gameEntity2 = new GameEntity();
		gameEntity2.setGameId(LottoConstant.QLC_TYPE_NUM);
		gameEntity2.setGameNme("七乐彩");

		gameEntities.add(gameEntity);
		gameEntities.add(gameEntity2);

		adapter = new GameListAdapter(getActivity().getApplicationContext(),
				gameEntities);
		gameList.setAdapter(adapter);
	}

	private void addListeners() {
		gameList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// arg2 is the clicked position and indexes gameEntities directly; a game id that
				// matches neither constant opens nothing.
				GameEntity gameEntity = gameEntities.get(arg2);
				if (LottoConstant.SSQ_TYPE_NUM.equals(gameEntity.getGameId())) {
					Intent intent = new Intent(getActivity().getApplicationContext(),SSQSelectActivity.class);
					intent.putExtra("game", gameEntity);
					startActivity(intent);
				} else if(LottoConstant.QLC_TYPE_NUM.equals(gameEntity.getGameId())){
					Intent intent = new Intent(getActivity().getApplicationContext(),QLCSelectActivity.class);
					intent.putExtra("game", gameEntity);
					startActivity(intent);
				}
			}
		});
	}

}
