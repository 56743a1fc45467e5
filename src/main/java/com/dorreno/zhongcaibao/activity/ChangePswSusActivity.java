/*
 * Confirms a finished password reset by showing the phone number passed in the "phonenum" extra.
 * The login button stores that number under key "name" in the private "land" preferences, then
 * opens LandingActivity and closes this screen. Both title-bar buttons only close the screen.
 */
package com.dorreno.zhongcaibao.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dorreno.zhongcaibao.R;
import com.dorreno.zhongcaibao.util.SharedPreferencesUtils;

public class ChangePswSusActivity extends BaseActivity implements
		View.OnClickListener {

	private ImageButton left, right;
	private TextView title, phoneNum;
	private Button landing;
	private String name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_changepswsus);
		initView();
	}

	private void initView() {
		Intent intent = getIntent();
		phoneNum = (TextView) findViewById(R.id.phonenum);
		phoneNum.setText("手机号码："+intent.getStringExtra("phonenum"));
		// Kept for shareNamePsw; getStringExtra gives null if the extra is absent, and that null
		// would then be what gets saved.
		name = intent.getStringExtra("phonenum");
		title = (TextView) findViewById(R.id.title);
		title.setText("找回密码");
		left = (ImageButton) findViewById(R.id.left);
		right = (ImageButton) findViewById(R.id.right);
		right.setImageDrawable(getResources().getDrawable(R.drawable.close));
		left.setOnClickListener(this);
		right.setOnClickListener(this);
		landing = (Button) findViewById(R.id.landing);
		landing.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.landing:
			toLand();
			break;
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

	/**
	 * Saves the number, opens the login screen and finishes, so going back from there skips this
	 * screen.
	 */
	private void toLand() {
		shareNamePsw();
		Intent intent = new Intent(this, LandingActivity.class);
		startActivity(intent);
		finish();
	}

	private void shareNamePsw() {
		// Only the phone number is written; no password is stored here.
		SharedPreferencesUtils.sharedPreSaveString(this, "land",
				MODE_PRIVATE, "name", name);
	}

}
