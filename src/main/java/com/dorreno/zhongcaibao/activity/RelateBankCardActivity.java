/*
 * Shows the current user's phone and nickname and hands bank-card linking to PlugUnit. initView
 * reads LottoApplication.getUserInfo() directly, so user info must already be stored, as
 * RegisterActivity does on success, before this screen opens. Both title-bar buttons just finish
 * the screen.
 */
package com.dorreno.zhongcaibao.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.welveza.bet.plug.listener.PlugListener;
import com.welveza.bet.plug.tool.PlugUnit;
import com.dorreno.zhongcaibao.R;
import com.dorreno.zhongcaibao.application.LottoApplication;

/**
 * 关联银行卡
 *
 */
public class RelateBankCardActivity extends BaseActivity implements View.OnClickListener {

	private ImageButton left;
	private ImageButton right;
	private TextView title;
	private Button association;
	private TextView phoneNum; // 电话号码
	private TextView userName; // 用户昵称

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_relate_bankcard);
		initView();
	}

	private void initView() {
		title = (TextView) findViewById(R.id.title);
		title.setText("关联银行卡");
		left = (ImageButton) findViewById(R.id.left);
		right = (ImageButton) findViewById(R.id.right);
		right.setImageDrawable(getResources().getDrawable(R.drawable.close));
		phoneNum = (TextView) findViewById(R.id.phone_num);
		userName = (TextView) findViewById(R.id.user_name);
		association = (Button) findViewById(R.id.association);
		association.setText("关联银行卡");
		association.setOnClickListener(this);
		left.setOnClickListener(this);
		right.setOnClickListener(this);
		phoneNum.setText(LottoApplication.getUserInfo().getUserPhone());
		userName.setText(LottoApplication.getUserInfo().getNickName());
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
			case R.id.association:
				intentToManager();
				break;
			default:
				break;
		}
	}

	/**
	 * 跳转至关联银行卡
	 */
	private void intentToManager() {
		// Passes this activity, the fixed C11000 argument and the phone from LottoApplication's
		// user info; the listener's codes all fall to the default branch.
		PlugUnit.getInstance().PlugQueryOrModify(this, "C11000", LottoApplication.getUserInfo().getUserPhone(), new PlugListener() {
			
			@Override
			public void onMessage(int arg0, String arg1) {
				switch(arg0) {
				
				default:
					
					break;
				}
			}
		});
	}
}
