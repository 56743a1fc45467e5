/*
 * Collects the betting account, phone number and password for a channel login. The password is
 * hashed with MD5.GetMD5Code and posted through the HttpUtils client. On a zero result code it
 * forwards the launching intent, extended with the returned applyOid and userOid, to
 * ChannelChangeBankCardActivity. initView builds the form, initData prefills it from intent
 * extras, and the confirm button runs checkLocal and then loadMsg. Cancel reports code 2000 to
 * HttpConstant.plugListener and closes the screen.
 */
package com.welveza.bet.plug.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.welveza.bet.plug.constant.BusinessConstant;
import com.welveza.bet.plug.constant.HttpConstant;
import com.welveza.bet.plug.enercy.MD5;
import com.welveza.bet.plug.util.ColorUtils;
import com.welveza.bet.plug.util.DensityUtil;
import com.welveza.bet.plug.util.HttpUtils;
import com.welveza.bet.plug.util.LoadUtils;
import com.welveza.bet.plug.util.LottoRequestJsonUtil;
import com.welveza.bet.plug.util.LottoResponseJsonUtil;
import com.welveza.bet.plug.view.ButtonView;
import com.welveza.bet.plug.view.EdittextView;
import com.welveza.bet.plug.view.LineView;

import java.util.UUID;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;

/**
 * 更改绑定银行卡
 */
public class QueryBindActivity extends LottoMagicBaseActivity{

	/**
	 * Prefilled from the betUserId extra; its text is not part of the login request.
	 */
	private EditText accountNum;
	/**
	 * Limited to 20 characters by the filter in initView; only its trimmed text is hashed and
	 * sent.
	 */
	private EditText accountPsw;
	
	private TextView cancel;
	private TextView sure;
	/**
	 * Prefilled from the phoneNum extra; the request reads that extra again rather than this
	 * field's text.
	 */
	private EditText phoneNum;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Both base fields are set before super.onCreate so they already hold these values during
		// that call; initData and addListeners come after it because they use views that only
		// initView creates.
		isBack = false;
		title = "查询修改投注账户信息";
		super.onCreate(savedInstanceState);
		initData();
		addListeners();
	}
	
	@Override
	protected void initView() {
		super.initView();
		LineView.AddLine(linearLayout, 0, this,DensityUtil.dip2px(this,10));
		LinearLayout line2=new LinearLayout(this);
		line2.setOrientation(LinearLayout.VERTICAL);
		line2.setBackgroundColor(ColorUtils.color_white);
		RelativeLayout.LayoutParams m1 =new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		linearLayout.addView(line2, m1);
		//输入投注账号
		accountNum=new EditText(this);
		RelativeLayout.LayoutParams m2 =new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		line2.addView(EdittextView.getEdittextFrame("投注账户", this,accountNum), m2);
		LineView.AddLine(line2, DensityUtil.dip2px(this,15), this,0);
		
		//输入用户手机号
		phoneNum=new EditText(this);
		RelativeLayout.LayoutParams m6 =new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		line2.addView(EdittextView.getEdittextFrame("手机号码", this,phoneNum), m6);
		LineView.AddLine(line2, DensityUtil.dip2px(this,15), this,0);
		
		//输入用户账户密码
		accountPsw = new EditText(this);
		// Combining the password variation with the text class masks the typed characters; the
		// variation alone carries no input class.
		accountPsw.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD|InputType.TYPE_CLASS_TEXT);  
		accountPsw.setFilters(new InputFilter[] { new InputFilter.LengthFilter(20) });
		RelativeLayout.LayoutParams m3 =new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		line2.addView(EdittextView.getEdittextFrame("账户密码", this,"请输入您的密码", accountPsw), m3);
		LineView.AddLine(line2, 0, this,0);
		
		TextView view=new TextView(this);
		view.setTextColor(ColorUtils.text_black_color);
		view.setTextSize(10);
		String html="忘记密码：可前往示例平台网站（<font color=#fe6545>www.platform.example</font>）找回";
		// Html.fromHtml turns the font tag into a colored span, so only the highlighted part is
		// drawn in that color.
		view.setText(Html.fromHtml(html));
		view.setPadding(DensityUtil.dip2px(this,15), DensityUtil.dip2px(this,15), DensityUtil.dip2px(this,15), DensityUtil.dip2px(this,15));
		RelativeLayout.LayoutParams mm5 =new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		linearLayout.addView(view, mm5);
		
		//按钮区域
		cancel=new TextView(this);
		sure=new TextView(this);
		RelativeLayout.LayoutParams mm6 =new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// cancel and sure are handed in here so that addListeners later attaches its handlers to
		// these same instances.
		linearLayout.addView(ButtonView.getBottomButton(this,cancel, sure,"取\t\t消","确\t\t认"), mm6);
	}
	
	private void initData() {
		// A missing extra gives null, which leaves the field empty.
		phoneNum.setText(getIntent().getStringExtra("phoneNum"));
		accountNum.setText(getIntent().getStringExtra("betUserId"));
	}
	
	private void addListeners() {
		cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Code 2000 with the cancel text is reported before finishing; plugListener must
				// already be set or this call fails.
				HttpConstant.plugListener.onMessage(2000, "取消");
				finish();
			}
		});
		sure.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				checkLocal();
			}
		});
	}
	
	/**
	 * @Description 进入下一步逻辑判断
	 */
	private void checkLocal() {
		// Only the password is required; an all-space entry counts as empty, so the field gets
		// focus, a toast asks for it, and no request is sent.
		if (accountPsw.getText().toString().trim().length() == 0) {
			accountPsw.requestFocus();
			Toast.makeText(QueryBindActivity.this, "请输入示例平台账户密码！",Toast.LENGTH_SHORT).show();
			return;
		} 
		
		loadMsg();
	}
	
	/**
	 * @Description 发送验证数据
	 */
	private void loadMsg() {
		final JSONObject params = new JSONObject();
		params.put("channelId", getIntent().getStringExtra("channelId"));
		params.put("userPhone", getIntent().getStringExtra("phoneNum"));
		params.put("password", MD5.GetMD5Code(accountPsw.getText().toString().trim(), true));

		// The loading indicator shown here is dismissed in onFinish after any response, or in the
		// catch below if building or posting the request throws.
		LoadUtils.showLoad(QueryBindActivity.this);
		try {
			
			// Each attempt gets a fresh random UUID alongside the channelLogin business code, and
			// the whole JSON string is posted as text/plain.
			HttpEntity entity = new StringEntity(LottoRequestJsonUtil.all(
					BusinessConstant.channelLogin, UUID.randomUUID().toString(),params, this));
			HttpUtils.getHttpClient().post(QueryBindActivity.this, HttpConstant.CYWX_APP_CHANNELLOGIN, entity,
					"text/plain", new JsonHttpResponseHandler(){
				
				@Override
				public void onSuccess(int statusCode, Header[] headers, org.json.JSONObject response) {
					//相应成功
					if(LottoResponseJsonUtil.jsonToSendcode(response)==0){
						intentToNext(LottoResponseJsonUtil.jsonToApplyOid(response),LottoResponseJsonUtil.jsonToUserOid(response));
					}else if(1000 == LottoResponseJsonUtil.jsonToSendcode(response)){
						Toast.makeText(QueryBindActivity.this, "账号或密码错误！", Toast.LENGTH_SHORT).show();
					}
					else {
						Toast.makeText(QueryBindActivity.this, LottoResponseJsonUtil.jsonToMessage(response),Toast.LENGTH_SHORT).show();
					}
					super.onSuccess(statusCode, headers, response);
				}
				
			    // The three onFailure overloads cover string, JSON array and JSON object error
			    // bodies, and each shows the same retry toast.
			    @Override
			    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
			    	Toast.makeText(QueryBindActivity.this, "网络异常请重试", Toast.LENGTH_SHORT).show();
			    	super.onFailure(statusCode, headers, responseString, throwable);
				}
			    
			    @Override
			    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
			    	Toast.makeText(QueryBindActivity.this, "网络异常请重试", Toast.LENGTH_SHORT).show();
			    	super.onFailure(statusCode, headers, throwable, errorResponse);
				}
			    
			    @Override
			    public void onFailure(int statusCode, Header[] headers, Throwable throwable, org.json.JSONObject errorResponse) {
			    	Toast.makeText(QueryBindActivity.this, "网络异常请重试", Toast.LENGTH_SHORT).show();
			    	super.onFailure(statusCode, headers, throwable, errorResponse);
				}
			    
				@Override
				public void onFinish() {
					LoadUtils.dismissLoad();
					super.onFinish();
				}
			});
		} catch (Exception e) {
			LoadUtils.dismissLoad();
			e.printStackTrace();
		}
	}
	
	/**
	 * @Description 跳转业务办理界面
	 */
	private void intentToNext(String applyOid,String userOid) {
		// The incoming intent is reused so its extras, such as channelId, phoneNum and betUserId,
		// travel on with applyOid and userOid added; finish then drops this screen from the back
		// stack.
		Intent intent = getIntent();
		intent.putExtra("applyOid", applyOid);
		intent.putExtra("userOid", userOid);
		intent.setClass(QueryBindActivity.this, ChannelChangeBankCardActivity.class);
		startActivity(intent);
		finish();
	}
}
