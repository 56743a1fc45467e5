/*
 * Builds, entirely in code, a form where a user enters a name, an ID number with its validity
 * period, a bank card number, a bank and a province. The form is pre-filled from the server and
 * then submitted to it. On creation the layout is built, launch extras are copied into fields and
 * a lookup request runs; its completion may chain a second lookup, and either response fills the
 * form through refresh. Each resume reloads the bank and province lists shown by the selection
 * dialog. The confirm button runs field checks, then a confirmation dialog, then a submit request
 * whose result code decides what the next screen is told.
 */
package com.welveza.bet.plug.activity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AbsSpinner;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.welveza.bet.plug.adapter.BankAdapter;
import com.welveza.bet.plug.adapter.ProvinceAdapter;
import com.welveza.bet.plug.bean.BankInfo;
import com.welveza.bet.plug.bean.ProvinceInfo;
import com.welveza.bet.plug.bean.RelateMsgInfo;
import com.welveza.bet.plug.constant.HttpConstant;
import com.welveza.bet.plug.log.Logger;
import com.welveza.bet.plug.util.ActivityUtils;
import com.welveza.bet.plug.util.DensityUtil;
import com.welveza.bet.plug.util.HttpUtils;
import com.welveza.bet.plug.util.IwtUtils;
import com.welveza.bet.plug.util.LoadUtils;
import com.welveza.bet.plug.util.PhoneUtils;
import com.welveza.bet.plug.util.RequestJsonUtil;
import com.welveza.bet.plug.util.ResponseJsonUtil;
import com.welveza.bet.plug.util.ViewUtils;
import com.welveza.bet.plug.view.CheckBoxView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;

/**
 * Views and selection state are kept in fields because the network callbacks, the click listeners
 * and the bank dialog all read and write them after onCreate has returned. The launching Intent
 * held in the intent field is reused, extras included, for every onward screen.
 */
public class ChannelRelateCardMainActivity extends LottoBaseActivity {
	private EditText name;// 姓名
	private EditText id;// 身份证号
	private LinearLayout linearLayout;// 总布局
	/**
	 * Set from getIntent() in initDate; the cancel button and intentNext later retarget it with
	 * setClass, so every extra the screen was launched with travels on to the next activity.
	 */
	private Intent intent;// 意图跳转
	private TextView title;// 标题
	private TextView right;// 标题旁边的图片
	private CheckBox check;// 彩票协议复选框
	private TextView procal;// 彩票协议
	private Button back;// 取消
	private Button next;// 确认
	/**
	 * Copied from the "phoneNum" extra; it is sent in all three requests this screen makes and is
	 * forwarded to the success screen.
	 */
	private String phonenum;// 手机号码
	private EditText card_num;// 银行卡号
	/**
	 * Holds the permanent and date-range radio buttons; its listener swaps their images and
	 * toggles the date boxes, and permanentButton starts out checked.
	 */
	private RadioGroup validityGroup;// 可选性
	private RadioButton permanentButton;// 永久有效
	private RadioButton dateRangeButton;// 可选的起始时间
	/**
	 * Built non-clickable; switching to the date-range option or a refresh with a dated ID makes
	 * it clickable, and its click opens a date picker.
	 */
	private RelativeLayout chioce_start_time;// 起始时间选择
	private TextView start_time;// 起始时间
	private RelativeLayout chioce_end_time;// 终止时间选择
	private TextView end_time;// 终止时间
	/**
	 * Icon inside the start-date box, loaded from the data_choice asset; its id 10005 lets
	 * start_time be laid out to its left.
	 */
	private ImageView iv1;
	private ImageView iv2;
	/**
	 * Created anew by showDialog on each bank-button tap and dismissed by the dialog's own confirm
	 * button.
	 */
	private Dialog mDialog;// 对话框

	private Button bank_chioce;// 开户银行按钮
	private TextView bank_name;// 开户银行名称
	private TextView phoneNum;// 手机号
	/**
	 * Read from the "DealerId" extra, with a capital D, and sent as dealerId in the lookups and
	 * the submission.
	 */
	private String DealerId;// 渠道
	/**
	 * Confirm button of the bank dialog; rebuilt with the dialog each time, and its id 10010
	 * anchors the dialog's column above it.
	 */
	private Button sure;// 确认
	/**
	 * Province box in the dialog; tapping it puts the shared list back into province mode.
	 */
	private RelativeLayout choice_province;
	/**
	 * Starts empty and is replaced as a whole by getBankList. showDialog wraps whichever list is
	 * current at that moment, so a reload that lands while the dialog is open shows only after the
	 * dialog is reopened.
	 */
	private ArrayList<BankInfo> bankInfos = new ArrayList<BankInfo>();
	/**
	 * The bank label inside the dialog, separate from bank_name on the main form; tapping it
	 * switches the shared list to banks.
	 */
	private TextView bankName;
	/**
	 * Name of the chosen bank, set by a dialog pick or by refresh; the dialog's confirm button
	 * copies it into bank_name and intentNext forwards it.
	 */
	private String bankname;
	private BankAdapter bankAdapter;
	private ProvinceAdapter provinceAdapter;
	private ArrayList<ProvinceInfo> provinceInfos = new ArrayList<ProvinceInfo>();
	private TextView provinceName;
	private String provincename;
	/**
	 * Sent as bankId in the submission; set by a dialog pick or by refresh.
	 */
	private String bank_id;
	/**
	 * Sent as provinceId; checkMsg refuses to submit while it is null, and only refresh or a
	 * province pick in the dialog assigns it.
	 */
	private String province_id;
	private ListView list;
	/**
	 * Mode of the dialog's shared list: false means it shows provinces, true means banks, and the
	 * item-click handler branches on it.
	 */
	private boolean flag = false;
	/**
	 * Both come only from a submit response and are forwarded by intentNext to the success screen.
	 */
	private String betUserId, password;
	/**
	 * Copied from the "applyOid" and "userOid" extras in initDate before any request is built.
	 */
	private String applyOid, userOId;
	private String busiId;
	/**
	 * Sent as the "one" field of every submission; it stays 0 until the first submit response,
	 * success or failure, and is 1 from then on.
	 */
	private int one = 0;
	/**
	 * Hidden until getRelateMsg's response sets a status line and shows it.
	 */
	private TextView relate_status;
	/**
	 * Last parsed lookup result; refresh reads every field from it, so it must be assigned before
	 * refresh runs.
	 */
	private RelateMsgInfo relateMsgInfo;

	/**
	 * The order of the calls below matters. initView must create the views before initDate writes
	 * the phone number into one. initDate must fill phonenum, DealerId and userOId before the
	 * first lookup puts them in its body. Listeners are attached last, yet are in place before any
	 * response, because the lookup completes asynchronously.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The no-title feature has to be requested before setContentView; Android rejects feature
		// requests once content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Root vertical layout; initTitle adds the title bar to it first and initView adds the
		// scroll view under it, so the title stays fixed while the form scrolls.
		linearLayout = new LinearLayout(this);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		linearLayout.setBackgroundColor(Color.rgb(236, 236, 236));
		setContentView(linearLayout);
		initView();
		initDate();
		getDealerrelatedMsg();
		addListeners();
	}

	/**
	 * Second lookup, reached only from getDealerrelatedMsg's onFinish once a bet account id is
	 * known. It adds applyOid, busiId and betUserId to the body, sets the status line from the
	 * result code and dismisses the loading indicator that the first lookup showed.
	 */
	private void getRelateMsg() {
		try {
			JSONObject body = new JSONObject();
			body.put("phoneNum", phonenum);
			body.put("applyOid", applyOid);
			body.put("userOid", userOId);
			body.put("dealerId", DealerId);
			body.put("busiId", busiId);
			// The "betAccountId" extra counts as missing when it is null, empty or the literal
			// text "null"; in that case the value held by ActivityUtils is sent instead. For
			// example, an extra of "null" with a stored value of A1 sends betUserId A1.
			if ("null".equals(getIntent().getStringExtra("betAccountId"))
					|| "".equals(getIntent().getStringExtra("betAccountId"))
					|| getIntent().getStringExtra("betAccountId") == null) {
				body.put("betUserId", ActivityUtils.getInstance()
						.getBetAccountId());
			} else {
				body.put("betUserId",
						getIntent().getStringExtra("betAccountId"));
			}
			if (!("null".equals(getIntent().getStringExtra("betAccountId"))
					|| "".equals(getIntent().getStringExtra("betAccountId")) || getIntent()
					.getStringExtra("betAccountId") == null)
					&& ("null".equals(ActivityUtils.getInstance()
							.getBetAccountId())
							|| "".equals(ActivityUtils.getInstance()
									.getBetAccountId()) || ActivityUtils
							.getInstance().getBetAccountId() == null)) {
				body.put("betUserId", getIntent().getStringExtra("betAccountId"));
			}
			// The transaction name given here matches the URL constant used below; the built text
			// is posted as a raw text/plain entity rather than as form fields.
			String request = RequestJsonUtil.all(
					"FCGJ_APP_DEALER_RELATE_MSG", body);
			Logger.i(getClass(),request);
			HttpEntity entity = new StringEntity(request);
			Logger.i(getClass(),HttpConstant.FCGJ_APP_DEALER_RELATE_MSG);

			HttpUtils.getHttpClient().post(ChannelRelateCardMainActivity.this,
					HttpConstant.FCGJ_APP_DEALER_RELATE_MSG,
					entity,
					"text/plain",
					new JsonHttpResponseHandler() {
						public void onSuccess(int statusCode,
								Header[] headers,
								org.json.JSONObject response) {
							// jsonToSendcode reduces the response to an integer result code, which
							// drives every branch below.
							int result = ResponseJsonUtil
									.jsonToSendcode(response);
							// Codes 1030, 1040 and 1041 leave the status line hidden and the form
							// unchanged.
							if (result == 1030 || result == 1040
									|| result == 1041) {
							} else {
								// Code 0 and code 1005 each get their own status text, and any
								// other code gets the failure text. In all three cases the
								// response is parsed into relateMsgInfo and the form is refilled,
								// so code 7, for instance, shows the failure status but still
								// loads the returned details.
								if (result == 0) {
									relate_status.setText("状态：开通成功");
									relate_status.setVisibility(View.VISIBLE);
								} else if (result == 1005) {
									relate_status.setText("状态：受理中");
									relate_status.setVisibility(View.VISIBLE);
								} else {
									relate_status.setText("状态：开通失败");
									relate_status.setVisibility(View.VISIBLE);
								}
								relateMsgInfo = ResponseJsonUtil.jsonToRelateMsg(response);
								refresh();
							}
							super.onSuccess(statusCode, headers, response);
						}

						// The async client chooses the onFailure overload by the shape of the
						// error body (JSON object, plain string or JSON array); all three
						// overloads show the same connection-error toast.
						public void onFailure(int statusCode, Header[] headers,
								Throwable throwable,
								org.json.JSONObject errorResponse) {
							Toast.makeText(ChannelRelateCardMainActivity.this,
									HttpUtils.conncect_error,
									Toast.LENGTH_SHORT).show();
							super.onFailure(statusCode, headers, throwable,
									errorResponse);
						}

						public void onFailure(int statusCode, Header[] headers,
								String responseString, Throwable throwable) {
							Toast.makeText(ChannelRelateCardMainActivity.this,
									HttpUtils.conncect_error,
									Toast.LENGTH_SHORT).show();
							super.onFailure(statusCode, headers,
									responseString, throwable);
						}

						public void onFailure(int statusCode, Header[] headers,
								Throwable throwable, JSONArray errorResponse) {
							Toast.makeText(ChannelRelateCardMainActivity.this,
									HttpUtils.conncect_error,
									Toast.LENGTH_SHORT).show();
							super.onFailure(statusCode, headers, throwable,
									errorResponse);
						}

						// onFinish runs after either success or failure, so the loading indicator
						// is closed whichever way the request ends.
						public void onFinish() {
							LoadUtils.dismissLoad();
							super.onFinish();
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * First lookup, keyed by phone, dealer and user. It shows the loading indicator that stays up
	 * across the possible second lookup, and fills the form only on result code 0; any other code
	 * leaves the fields empty without a message.
	 */
	private void getDealerrelatedMsg() {
		LoadUtils.showLoad(this);
		try {
			JSONObject body = new JSONObject();
			body.put("phoneNum", phonenum);
			body.put("dealerId", DealerId);
			body.put("userOid", userOId);
			String request = RequestJsonUtil.all(
					"FCGJ_APP_DEALER_RELATED_MSG", body);
			// Logs the full request text, which contains the phone number and ids from the extras.
			Log.i("info", request);
			HttpEntity entity = new StringEntity(request);
			Log.i("info", HttpConstant.FCGJ_APP_DEALER_RELATED_MSG);

			HttpUtils.getHttpClient().post(ChannelRelateCardMainActivity.this,
					HttpConstant.FCGJ_APP_DEALER_RELATED_MSG, entity,
					"text/plain",new JsonHttpResponseHandler() {
						public void onSuccess(int statusCode,
								Header[] headers,
								org.json.JSONObject response) {
							int result = ResponseJsonUtil
									.jsonToSendcode(response);
							if (result == 0) {
								// Parsing and refresh happen only for code 0; refresh would
								// otherwise read whatever relateMsgInfo the parser returns for an
								// unexpected response.
								relateMsgInfo = ResponseJsonUtil.jsonToRelateMsg(response);
								refresh();
							}
							super.onSuccess(statusCode, headers, response);
						}

						public void onFailure(int statusCode, Header[] headers,
								String responseString, Throwable throwable) {
							Toast.makeText(ChannelRelateCardMainActivity.this,
									"网络异常请重试",
									Toast.LENGTH_SHORT).show();
							super.onFailure(statusCode, headers,
									responseString, throwable);
						}

						public void onFailure(int statusCode, Header[] headers,
								Throwable throwable, JSONArray errorResponse) {
							Toast.makeText(ChannelRelateCardMainActivity.this,
									"网络异常请重试",
									Toast.LENGTH_SHORT).show();
							super.onFailure(statusCode, headers, throwable,
									errorResponse);
						}

						public void onFailure(int statusCode, Header[] headers,
								Throwable throwable,
								org.json.JSONObject errorResponse) {
							Toast.makeText(ChannelRelateCardMainActivity.this,
									"网络异常请重试",
									Toast.LENGTH_SHORT).show();
							super.onFailure(statusCode, headers, throwable,
									errorResponse);
						}

						public void onFinish() {
							// Decides whether to chain. If neither the extra nor the value stored
							// in ActivityUtils is usable (null, empty or the text "null"), the
							// loader is dismissed here. Otherwise getRelateMsg runs and dismisses
							// it later. Because onFinish follows failures too, the second lookup
							// still runs after a failed first one; for example, no extra plus a
							// stored value of B2 still triggers it.
							if ("null".equals(getIntent().getStringExtra("betAccountId")) || "".equals(getIntent().getStringExtra("betAccountId"))
									|| getIntent().getStringExtra("betAccountId") == null) {
								if ("null".equals(ActivityUtils.getInstance().getBetAccountId()) || "".equals(ActivityUtils.getInstance().getBetAccountId())
										|| ActivityUtils.getInstance().getBetAccountId() == null) {
									LoadUtils.dismissLoad();
								} else {
									getRelateMsg();
								}
							} else {
								getRelateMsg();
							}
							super.onFinish();
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Copies the lookup result into the form and into the selection fields that the dialog and
	 * submission use, so a returning user can confirm without choosing a bank or province again.
	 */
	private void refresh() {
		name.setText(relateMsgInfo.getName());
		id.setText(relateMsgInfo.getId());
		card_num.setText(relateMsgInfo.getCard());
		bank_name.setText(relateMsgInfo.getBankName());
		// The value 1 means a permanent ID here, matching the 1 or 2 that relateCardToService
		// sends. Checking dateRangeButton fires the group listener, which also swaps the radio
		// images to match.
		if (1 == relateMsgInfo.getNoneExpiryDate()) {
			permanentButton.setChecked(true);
		} else {
			dateRangeButton.setChecked(true);
			chioce_start_time.setClickable(true);
			chioce_end_time.setClickable(true);
			start_time.setText(relateMsgInfo.getStart_time());
			end_time.setText(relateMsgInfo.getEnd_time());
		}
		// Without these assignments the form would show a bank name while province_id stayed null,
		// and checkMsg would block the submission; the dialog also pre-fills its labels from
		// provincename and bankname.
		bank_id = relateMsgInfo.getBankId();
		province_id = relateMsgInfo.getProvinceId();
		provincename = relateMsgInfo.getProvinceName();
		bankname = relateMsgInfo.getBankName();
	}

	/**
	 * Builds the whole form in code: a scroll view holding the status line, a rounded white card
	 * whose rows are split by one-pixel dividers, the agreement row, a notice box and the cancel
	 * and confirm buttons. Label views get fixed ids so RelativeLayout rules can place each value
	 * to the right of its label.
	 */
	private void initView() {	
		initTitle();
    	ScrollView scrollView = new ScrollView(this);
    	// Keeps the scrollbar visible instead of letting it fade, hinting that the long form can
    	// scroll.
    	scrollView.setScrollbarFadingEnabled(false);
    	LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		linearLayout.addView(scrollView,layoutParams1);
		LinearLayout linearLayout1 = new LinearLayout(this);
		linearLayout1.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams layoutParams11 = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		scrollView.addView(linearLayout1,layoutParams11);
		// Starts as GONE so it takes no space until a lookup sets a status; it is right-aligned
		// above the card.
		relate_status = new TextView(this);
		relate_status.setTextColor(Color.rgb(67, 67, 67));
		relate_status.setTextSize(ViewUtils.getMainTextSize(this));
		relate_status.setVisibility(View.GONE);
		LinearLayout.LayoutParams layoutParams12 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		layoutParams12.setMargins(DensityUtil.dip2px(this, 10), DensityUtil.dip2px(this, 10), DensityUtil.dip2px(this, 10), 0);
		layoutParams12.gravity = Gravity.RIGHT;
		linearLayout1.addView(relate_status, layoutParams12);
		LinearLayout linearLayout2 = new LinearLayout(this);
		linearLayout2.setOrientation(LinearLayout.VERTICAL);
		// A 1dp grey border with 10dp corners on white; the same values are reused below for the
		// two date boxes.
		int strokeWidth = DensityUtil.dip2px(this,1f);
		int roundRadius = DensityUtil.dip2px(this,10);
		int strokeColor = Color.parseColor("#b5b5b5");
		int fillColor = Color.parseColor("#ffffff");
		GradientDrawable gd = new GradientDrawable();
		gd.setColor(fillColor);
		gd.setCornerRadius(roundRadius);
		gd.setStroke(strokeWidth, strokeColor);
		linearLayout2.setBackgroundDrawable(gd);
		LinearLayout.LayoutParams layoutParams13 = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		layoutParams13.setMargins(DensityUtil.dip2px(this, 10), DensityUtil.dip2px(this, 10), DensityUtil.dip2px(this, 10), 0);
		linearLayout1.addView(linearLayout2,layoutParams13);
		// 手机号码
		RelativeLayout relative_phone = new RelativeLayout(this);
		relative_phone.setPadding(DensityUtil.dip2px(this,15),
				DensityUtil.dip2px(this,15), DensityUtil.dip2px(this,15),
				DensityUtil.dip2px(this,15));
		TextView textView1 = new TextView(this);
		textView1.setTextColor(Color.rgb(67, 67, 67));
		textView1.setTextSize(ViewUtils.getMainTextSize(this));
		textView1.setText("手机号:");
		// Ids 10001 to 10007 must be distinct within their RelativeLayout, because value views
		// point at them with RIGHT_OF or LEFT_OF. Here phoneNum is placed right of 10001.
		textView1.setId(10001);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		relative_phone.addView(textView1, layoutParams);
		// Read-only: the phone number comes from the launch extras and cannot be edited on this
		// screen.
		phoneNum = new TextView(this);
		phoneNum.setTextColor(Color.rgb(67, 67, 67));
		phoneNum.setTextSize(ViewUtils.getMainTextSize(this));
		phoneNum.setBackgroundDrawable(null);
		RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		layoutParams2.addRule(RelativeLayout.CENTER_VERTICAL);
		layoutParams2.addRule(RelativeLayout.RIGHT_OF, 10001);
		relative_phone.addView(phoneNum, layoutParams2);
		LinearLayout.LayoutParams layoutParams14 = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		linearLayout2.addView(relative_phone,layoutParams14);

		// A MATCH_PARENT view one pixel high in divider grey acts as the rule between rows; the
		// same pattern follows each row.
		View view = new View(this);
		LinearLayout.LayoutParams layoutParams15 = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				1);
		view.setBackgroundColor(Color.rgb(181, 181, 181));
		linearLayout2.addView(view,layoutParams15);
		// 姓名
		RelativeLayout relative_name = new RelativeLayout(this);
		relative_name.setPadding(DensityUtil.dip2px(this,15),
				DensityUtil.dip2px(this,15), DensityUtil.dip2px(this,15),
				DensityUtil.dip2px(this,15));
		TextView textView2 = new TextView(this);
		textView2.setTextColor(Color.rgb(67, 67, 67));
		textView2.setTextSize(ViewUtils.getMainTextSize(this));
		textView2.setText("姓名:");
		textView2.setId(10002);
		RelativeLayout.LayoutParams layoutParams3 = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		layoutParams3.addRule(RelativeLayout.CENTER_VERTICAL);
		layoutParams3.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		relative_name.addView(textView2, layoutParams3);
		name = new EditText(this);
		name.setTextColor(Color.rgb(67, 67, 67));
		name.setTextSize(ViewUtils.getMainTextSize(this));
		name.setBackgroundDrawable(null);
		// The hint asks for two to four characters, the filter caps typing at ten, and checkMsg's
		// regex does the real check.
		name.setHint("应为2-4个汉字");
		InputFilter[] filters = { new InputFilter.LengthFilter(10) };
		name.setFilters(filters);
		name.setSingleLine(true);
		RelativeLayout.LayoutParams layoutParams4 = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		layoutParams4.addRule(RelativeLayout.CENTER_VERTICAL);
		layoutParams4.addRule(RelativeLayout.RIGHT_OF, 10002);
		relative_name.addView(name, layoutParams4);
		LinearLayout.LayoutParams layoutParams16 = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		linearLayout2.addView(relative_name,layoutParams16);
		View view1 = new View(this);
		LinearLayout.LayoutParams layoutParams17 = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				1);
		view1.setBackgroundColor(Color.rgb(181, 181, 181));
		linearLayout2.addView(view1,layoutParams17);
		// 身份证号
		RelativeLayout relativeLayout_id = new RelativeLayout(this);
		relativeLayout_id.setPadding(DensityUtil.dip2px(this,15),
				DensityUtil.dip2px(this,15), DensityUtil.dip2px(this,15),
				DensityUtil.dip2px(this,15));
		TextView textView4 = new TextView(this);
		textView4.setTextColor(Color.rgb(67, 67, 67));
		textView4.setTextSize(ViewUtils.getMainTextSize(this));
		textView4.setText("身份证号:");
		textView4.setId(10004);
		RelativeLayout.LayoutParams layoutParams5 = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		layoutParams5.addRule(RelativeLayout.CENTER_VERTICAL);
		layoutParams5.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		relativeLayout_id.addView(textView4, layoutParams5);
		id = new EditText(this);
		id.setTextColor(Color.rgb(67, 67, 67));
		id.setTextSize(ViewUtils.getMainTextSize(this));
		id.setBackgroundDrawable(null);
		// A 20-character cap leaves room for every form that checkMsg accepts: 15 digits, 18
		// digits, or 17 digits followed by a digit or an X.
		InputFilter[] filters2 = { new InputFilter.LengthFilter(20) };
		id.setFilters(filters2);
		id.setSingleLine(true);
		RelativeLayout.LayoutParams layoutParams6 = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		layoutParams6.addRule(RelativeLayout.CENTER_VERTICAL);
		layoutParams6.addRule(RelativeLayout.RIGHT_OF, 10004);
		relativeLayout_id.addView(id, layoutParams6);
		LinearLayout.LayoutParams layoutParams18 = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		linearLayout2.addView(relativeLayout_id,layoutParams18);
		View view2 = new View(this);
		LinearLayout.LayoutParams layoutParams19 = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				1);
		view2.setBackgroundColor(Color.rgb(181, 181, 181));
		linearLayout2.addView(view2,layoutParams19);
		// 身份证有效期
		LinearLayout linearLayout3 = new LinearLayout(this);
		linearLayout3.setOrientation(LinearLayout.VERTICAL);
		linearLayout3.setPadding(DensityUtil.dip2px(this,15),
				DensityUtil.dip2px(this,15), DensityUtil.dip2px(this,15),
				DensityUtil.dip2px(this,15));
		LinearLayout.LayoutParams layoutParams110 = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		linearLayout2.addView(linearLayout3,layoutParams110);
		LinearLayout linearLayout4 = new LinearLayout(this);
		linearLayout4.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams layoutParams111 = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		linearLayout3.addView(linearLayout4,layoutParams111);
		TextView textView5 = new TextView(this);
		textView5.setText("身份证有效期：");
		textView5.setTextColor(Color.rgb(67, 67, 67));
		textView5.setTextSize(ViewUtils.getMainTextSize(this));
		LinearLayout.LayoutParams layoutParams112 = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		linearLayout4.addView(textView5,layoutParams112);
		validityGroup = new RadioGroup(this);
		validityGroup.setBackgroundDrawable(null);
		validityGroup.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams layoutParams113 = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		linearLayout4.addView(validityGroup,layoutParams113);
		// Checked by default, which matches the date boxes being built non-clickable and empty.
		permanentButton = new RadioButton(this);
		permanentButton.setBackgroundDrawable(null);
		permanentButton.setChecked(true);
		permanentButton.setTextColor(Color.rgb(67, 67, 67));
		permanentButton.setTextSize(ViewUtils.getMainTextSize(this));
		permanentButton.setText("永久");
		permanentButton.setPadding(DensityUtil.dip2px(this,15), 0, 0, 0);
		permanentButton.setId(10020);
		// One stream variable is reused for every asset this method opens; each open replaces the
		// previous reference.
		InputStream ims;
		AssetManager assetManager = getAssets();
		try {
			// Asset chosen by the value PhoneUtils.getScreenWidth returns: above 0 and below 720
			// gives the base file, 720 to 959 the _h file, 960 and up the _x file, and 0 or less
			// the base file again. A width of 1080 loads radiobutton_checked_x.png. The same
			// scheme repeats for every sized asset in this class.
			if (PhoneUtils.getScreenWidth(this) > 0 && PhoneUtils.getScreenWidth(this) < 720) {
				ims = assetManager
						.open("radiobutton_checked.png");
			} else if (720 <= PhoneUtils
					.getScreenWidth(this)
					&& PhoneUtils.getScreenWidth(this) < 960) {
				ims = assetManager
						.open("radiobutton_checked_h.png");
			} else if (960 <= PhoneUtils.getScreenWidth(this)) {
				ims = assetManager
						.open("radiobutton_checked_x.png");
			} else {
				ims = assetManager
						.open("radiobutton_checked.png");
			}
			// Decodes the PNG from the asset stream and replaces the stock radio-button image with
			// it; a failed open skips this and leaves the stock image.
			Drawable d = Drawable.createFromStream(ims, null);
			ims.close();
			permanentButton.setButtonDrawable(d);
		} catch (IOException e) {
			e.printStackTrace();
		}
		RadioGroup.LayoutParams layoutParams21 = new RadioGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		validityGroup.addView(permanentButton,layoutParams21);
		// The date-range option starts unchecked, with the normal (unselected) image from the same
		// width buckets.
		dateRangeButton = new RadioButton(this);
		dateRangeButton.setBackgroundDrawable(null);
		dateRangeButton.setChecked(false);
		dateRangeButton.setTextColor(Color.rgb(67, 67, 67));
		dateRangeButton.setTextSize(ViewUtils.getMainTextSize(this));
		dateRangeButton.setText("起止有效期");
		dateRangeButton.setPadding(DensityUtil.dip2px(this,15), 0, 0, 0);
		// Fixed id 10021; the validity listener compares the checked id with getId() to tell the
		// two options apart.
		dateRangeButton.setId(10021);
		try {
			if (PhoneUtils.getScreenWidth(this) > 0 && PhoneUtils.getScreenWidth(this) < 720) {
				ims = assetManager.open("radiobutton_normal.png");
			} else if (720 <= PhoneUtils
					.getScreenWidth(this)
					&& PhoneUtils.getScreenWidth(this) < 960) {
				ims = assetManager
						.open("radiobutton_normal_h.png");
			} else if (960 <= PhoneUtils.getScreenWidth(this)) {
				ims = assetManager
						.open("radiobutton_normal_x.png");
			} else {
				ims = assetManager.open("radiobutton_normal.png");
			}
			Drawable d = Drawable.createFromStream(ims, null);
			dateRangeButton.setButtonDrawable(d);
		} catch (IOException e) {
			e.printStackTrace();
		}
		RadioGroup.LayoutParams layoutParams22 = new RadioGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		layoutParams22.setMargins(DensityUtil.dip2px(this,15), 0, 0, 0);
		validityGroup.addView(dateRangeButton,layoutParams22);
		LinearLayout linearLayout5 = new LinearLayout(this);
		// Row holding the start box, the connecting label and the end box; the two boxes have
		// weight 1 each and share the width left after the label.
		linearLayout5.setGravity(Gravity.CENTER_VERTICAL);
		linearLayout5.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams layoutParams114 = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		layoutParams114.setMargins(0, DensityUtil.dip2px(this,10), 0, 0);
		linearLayout3.addView(linearLayout5,layoutParams114);
		// 起始有效期
		chioce_start_time = new RelativeLayout(this);
		GradientDrawable gd1 = new GradientDrawable();
		gd1.setColor(fillColor);
		gd1.setCornerRadius(roundRadius);
		gd1.setStroke(strokeWidth, strokeColor);
		chioce_start_time.setBackgroundDrawable(gd1);
		chioce_start_time.setPadding(DensityUtil.dip2px(this,5),
				DensityUtil.dip2px(this,5), DensityUtil.dip2px(this,5),
				DensityUtil.dip2px(this,5));
		LinearLayout.LayoutParams layoutParams115 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, 1);
		linearLayout5.addView(chioce_start_time,layoutParams115);
		iv1 = new ImageView(this);
		iv1.setId(10005);
		try {
			if (PhoneUtils.getScreenWidth(this) > 0 && PhoneUtils.getScreenWidth(this) < 720) {
				ims = assetManager.open("data_choice.png");
			} else if (720 <= PhoneUtils
					.getScreenWidth(this)
					&& PhoneUtils.getScreenWidth(this) < 960) {
				ims = assetManager.open("data_choice_h.png");
			} else if (960 <= PhoneUtils.getScreenWidth(this)) {
				ims = assetManager.open("data_choice_x.png");
			} else {
				ims = assetManager.open("data_choice.png");
			}
			Drawable d = Drawable.createFromStream(ims, null);
			iv1.setImageDrawable(d);
		} catch (IOException e) {
			e.printStackTrace();
		}
		RelativeLayout.LayoutParams layoutParams7 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		layoutParams7.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		chioce_start_time.addView(iv1, layoutParams7);
		start_time = new TextView(this);
		start_time.setTextColor(Color.rgb(67, 67, 67));
		start_time.setTextSize(ViewUtils.getMainTextSize(this));
		RelativeLayout.LayoutParams layoutParams8 = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// start_time fills the box up to the icon with id 10005, so a long date never runs under
		// the icon.
		layoutParams8.addRule(RelativeLayout.LEFT_OF, 10005);
		chioce_start_time.addView(start_time,layoutParams8);
		TextView textView6 = new TextView(this);
		textView6.setText("至");
		textView6.setTextColor(Color.rgb(67, 67, 67));
		textView6.setTextSize(ViewUtils.getMainTextSize(this));
		LinearLayout.LayoutParams layoutParams116 = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		layoutParams116.setMargins(DensityUtil.dip2px(this,10),
				DensityUtil.dip2px(this,10), DensityUtil.dip2px(this,10),
				DensityUtil.dip2px(this,10));
		linearLayout5.addView(textView6,layoutParams116);
		chioce_end_time = new RelativeLayout(this);
		GradientDrawable gd2 = new GradientDrawable();
		gd2.setColor(fillColor);
		gd2.setCornerRadius(roundRadius);
		gd2.setStroke(strokeWidth, strokeColor);
		chioce_end_time.setBackgroundDrawable(gd2);
		chioce_end_time.setPadding(DensityUtil.dip2px(this,5),
				DensityUtil.dip2px(this,5), DensityUtil.dip2px(this,5),
				DensityUtil.dip2px(this,5));
		LinearLayout.LayoutParams layoutParams117 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, 1);
		linearLayout5.addView(chioce_end_time,layoutParams117);
		iv2 = new ImageView(this);
		// Id 10006 plays the same part for end_time that 10005 plays for start_time.
		iv2.setId(10006);
		try {
			if (PhoneUtils.getScreenWidth(this) > 0 && PhoneUtils.getScreenWidth(this) < 720) {
				ims = assetManager.open("data_choice.png");
			} else if (720 <= PhoneUtils
					.getScreenWidth(this)
					&& PhoneUtils.getScreenWidth(this) < 960) {
				ims = assetManager.open("data_choice_h.png");
			} else if (960 <= PhoneUtils.getScreenWidth(this)) {
				ims = assetManager.open("data_choice_x.png");
			} else {
				ims = assetManager.open("data_choice.png");
			}
			Drawable d = Drawable.createFromStream(ims, null);
			iv2.setImageDrawable(d);
		} catch (IOException e) {
			e.printStackTrace();
		}
		RelativeLayout.LayoutParams layoutParams9 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		layoutParams9.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		chioce_end_time.addView(iv2, layoutParams9);
		end_time = new TextView(this);
		end_time.setTextColor(Color.rgb(67, 67, 67));
		end_time.setTextSize(ViewUtils.getMainTextSize(this));
		RelativeLayout.LayoutParams layoutParams10 = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		layoutParams10.addRule(RelativeLayout.LEFT_OF, 10006);
		chioce_end_time.addView(end_time,layoutParams10);
		// Both date boxes begin non-clickable, matching the permanent option checked above.
		chioce_start_time.setClickable(false);
		chioce_end_time.setClickable(false);
		View view3 = new View(this);
		LinearLayout.LayoutParams layoutParams118 = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				1);
		view3.setBackgroundColor(Color.rgb(181, 181, 181));
		linearLayout2.addView(view3,layoutParams118);
		//银行卡号
		RelativeLayout relative_card = new RelativeLayout(this);
		relative_card.setPadding(DensityUtil.dip2px(this,15),
				DensityUtil.dip2px(this,15), DensityUtil.dip2px(this,15),
				DensityUtil.dip2px(this,15));
		TextView textView3 = new TextView(this);
		textView3.setTextColor(Color.rgb(67, 67, 67));
		textView3.setTextSize(ViewUtils.getMainTextSize(this));
		textView3.setText("银行卡号/账号:");
		textView3.setId(10003);
		RelativeLayout.LayoutParams layoutParams20 = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		layoutParams20.addRule(RelativeLayout.CENTER_VERTICAL);
		layoutParams20.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		relative_card.addView(textView3, layoutParams20);
		card_num = new EditText(this);
		card_num.setTextColor(Color.rgb(67, 67, 67));
		card_num.setTextSize(ViewUtils.getMainTextSize(this));
		card_num.setBackgroundDrawable(null);
		// The 19-character cap, the numeric keyboard and checkMsg's minimum of 15 together give
		// the 15 to 19 digits the hint states.
		InputFilter[] filters1 = { new InputFilter.LengthFilter(19) };
		card_num.setFilters(filters1);
		card_num.setSingleLine(true);
		card_num.setInputType(InputType.TYPE_CLASS_NUMBER);
		card_num.setHint("应为15-19位数字");
		RelativeLayout.LayoutParams layoutParams23 = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		layoutParams23.addRule(RelativeLayout.CENTER_VERTICAL);
		layoutParams23.addRule(RelativeLayout.RIGHT_OF, 10003);
		relative_card.addView(card_num, layoutParams23);
		LinearLayout.LayoutParams layoutParams119 = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		linearLayout2.addView(relative_card,layoutParams119);
		View view4 = new View(this);
		LinearLayout.LayoutParams layoutParams120 = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				1);
		view4.setBackgroundColor(Color.rgb(181, 181, 181));
		linearLayout2.addView(view4,layoutParams120);
		// 开户银行
		RelativeLayout relativeLayout5 = new RelativeLayout(this);
		relativeLayout5.setPadding(DensityUtil.dip2px(this,15),
				DensityUtil.dip2px(this,15), DensityUtil.dip2px(this,15),
				DensityUtil.dip2px(this,15));
		TextView textView7 = new TextView(this);
		textView7.setTextColor(Color.rgb(67, 67, 67));
		textView7.setTextSize(ViewUtils.getMainTextSize(this));
		textView7.setText("开户银行:");
		textView7.setId(10007);
		RelativeLayout.LayoutParams layoutParams24 = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		layoutParams24.addRule(RelativeLayout.CENTER_VERTICAL);
		layoutParams24.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		relativeLayout5.addView(textView7, layoutParams24);
		bank_chioce = new Button(this);
		bank_chioce.setTextColor(Color.rgb(209, 31, 31));
		bank_chioce.setText("选择");
		bank_chioce.setTextSize(ViewUtils.getMainTextSize(this));
		// Id 10008 lets bank_name be placed between its label (10007) and this button, so a long
		// bank name does not overlap the button.
		bank_chioce.setId(10008);
		try {
			ims = assetManager.open("bank_chioce.png");
			Drawable d = Drawable.createFromStream(ims, null);
			bank_chioce.setBackgroundDrawable(d);
		} catch (IOException e) {
			e.printStackTrace();
		}
		RelativeLayout.LayoutParams layoutParams25 = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		layoutParams25.addRule(RelativeLayout.CENTER_VERTICAL);
		layoutParams25.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		relativeLayout5.addView(bank_chioce, layoutParams25);
		// The bank name shown on the main form; checkMsg tests this text for emptiness, and
		// refresh or the dialog's confirm button sets it.
		bank_name = new TextView(this);
		bank_name.setTextColor(Color.rgb(67, 67, 67));
		bank_name.setTextSize(ViewUtils.getMainTextSize(this));
		RelativeLayout.LayoutParams layoutParams26 = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		layoutParams26.addRule(RelativeLayout.CENTER_VERTICAL);
		layoutParams26.addRule(RelativeLayout.RIGHT_OF, 10007);
		layoutParams26.addRule(RelativeLayout.LEFT_OF, 10008);
		relativeLayout5.addView(bank_name, layoutParams26);
		LinearLayout.LayoutParams layoutParams121 = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		linearLayout2.addView(relativeLayout5,layoutParams121);
		RelativeLayout relativeLayout = new RelativeLayout(this);
		LinearLayout.LayoutParams layoutParams122 = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		layoutParams122.setMargins(DensityUtil.dip2px(this,10),
				DensityUtil.dip2px(this,10), DensityUtil.dip2px(this,10),
				DensityUtil.dip2px(this,10));
		linearLayout1.addView(relativeLayout,layoutParams122);
		check = new CheckBox(this);
		procal = new TextView(this);

		RelativeLayout.LayoutParams layoutParams27 = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// CheckBoxView.getCheck returns the whole agreement row built around check and procal;
		// addListeners later wires the checkbox image swap and the agreement link.
		View v = CheckBoxView.getCheck(this, "同意", check, "《商业积分兑换福利彩票投注账户协议》", procal);
		linearLayout1.addView(v,layoutParams27);
		TextView textView8 = new TextView(this);
		// Fixed notice text about filling in real identity details, shown in a pale yellow rounded
		// box under the agreement row.
		textView8.setText("注：请填写真实身份信息，填写错误所造成的无法兑奖、弃奖等后果由彩票购买者自行承担。未成年人不得购买彩票。");
		textView8.setTextColor(Color.BLACK);
		textView8.setTextSize(ViewUtils.getMainTextSize(this));
		int text_strokeWidth = DensityUtil.dip2px(this,1f);
		int text_roundRadius = DensityUtil.dip2px(this,10);
		int text_strokeColor = Color.parseColor("#e5db55");
		int text_fillColor = Color.parseColor("#fffbcc");
		GradientDrawable text_gd = new GradientDrawable();
		text_gd.setColor(text_fillColor);
		text_gd.setCornerRadius(text_roundRadius);
		text_gd.setStroke(text_strokeWidth, text_strokeColor);
		textView8.setBackgroundDrawable(text_gd);
		textView8.setPadding(DensityUtil.dip2px(this,10),
				DensityUtil.dip2px(this,10), DensityUtil.dip2px(this,10),
				DensityUtil.dip2px(this,10));
		LinearLayout.LayoutParams layoutParams123 = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		layoutParams123.setMargins(DensityUtil.dip2px(this,10),
				DensityUtil.dip2px(this,10), DensityUtil.dip2px(this,10), 0);
		linearLayout1.addView(textView8, layoutParams123);
		LinearLayout linearLayout8 = new LinearLayout(this);
		linearLayout8.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams layoutParams124 = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		linearLayout1.addView(linearLayout8,layoutParams124);
		back = new Button(this);
		// next_bg is shared by both buttons: it first holds the cancel button's background and is
		// then reassigned for the confirm button.
		Drawable next_bg = null;
		try {
			InputStream ims1 = assetManager
					.open("button_unclickable.png");
			next_bg = Drawable.createFromStream(ims1, null);

		} catch (IOException e) {
			e.printStackTrace();
		}
		back.setBackgroundDrawable(next_bg);
		back.setTextColor(Color.WHITE);
		back.setTextSize(ViewUtils.getMainButtontextSize(this));
		back.setText("取消");
		// Width 0 with weight 1 on both buttons splits the row evenly; with 700 px of row width
		// less the margins, each button gets about half.
		LinearLayout.LayoutParams layoutParams125 = new LinearLayout.LayoutParams(0,
				ViewGroup.LayoutParams.WRAP_CONTENT, 1);
		layoutParams125.setMargins(DensityUtil.dip2px(this,10),
				DensityUtil.dip2px(this,10), DensityUtil.dip2px(this,10),
				DensityUtil.dip2px(this,10));
		linearLayout8.addView(back,layoutParams125);
		next = new Button(this);
		try {
			InputStream ims1 = assetManager.open("button_mormal.png");
			next_bg = Drawable.createFromStream(ims1, null);

		} catch (IOException e) {
			e.printStackTrace();
		}
		next.setBackgroundDrawable(next_bg);
		next.setTextColor(Color.WHITE);
		next.setTextSize(ViewUtils.getMainButtontextSize(this));
		next.setText("确认");
		LinearLayout.LayoutParams layoutParams126 = new LinearLayout.LayoutParams(0,
				ViewGroup.LayoutParams.WRAP_CONTENT, 1);
		layoutParams126.setMargins(0, DensityUtil.dip2px(this,10),
				DensityUtil.dip2px(this,10), DensityUtil.dip2px(this,10));
		linearLayout8.addView(next,layoutParams126);
		chioce_start_time.setClickable(false);
		chioce_end_time.setClickable(false);
	}

	/**
	 * Red title bar with a centred title and, on the left, a text view whose background is a
	 * width-bucketed image and whose text is empty. It is added to the root before the scroll
	 * view, so it sits at the top and does not scroll.
	 */
	private void initTitle() {
		RelativeLayout relativeLayout = new RelativeLayout(this);
		relativeLayout.setBackgroundColor(Color.rgb(209, 31, 31));
		relativeLayout.setPadding(DensityUtil.dip2px(this,10), DensityUtil.dip2px(this,10),
				DensityUtil.dip2px(this,10), DensityUtil.dip2px(this,10));
		title = new TextView(this);
		title.setTextColor(Color.WHITE);
		title.setTextSize(ViewUtils.getMainTitletextSize(this));
		title.setText("开通积分换彩投注账户");
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// CENTER_IN_PARENT centres the title both ways, regardless of the image view placed at the
		// left edge.
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		relativeLayout.addView(title,layoutParams);
		right = new TextView(this);
		InputStream ims;
		AssetManager assetManager = this.getAssets();
		try {
			if (PhoneUtils.getScreenWidth(this) > 0 && PhoneUtils.getScreenWidth(this) < 720) {
				ims = assetManager.open("deal_title_right.png");
			} else if (720 <= PhoneUtils
					.getScreenWidth(this)
					&& PhoneUtils.getScreenWidth(this) < 960) {
				ims = assetManager.open("deal_title_right_h.png");
			} else if (960 <= PhoneUtils.getScreenWidth(this)) {
				ims = assetManager.open("deal_title_right_x.png");
			} else {
				ims = assetManager.open("deal_title_right.png");
			}
			Drawable d = Drawable.createFromStream(ims, null);
			right.setBackgroundDrawable(d);
		} catch (IOException e) {
			e.printStackTrace();
		}
		right.setVisibility(View.VISIBLE);
		right.setText("");
		RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		layoutParams1.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		layoutParams1.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		relativeLayout.addView(right,layoutParams1);
		LinearLayout.LayoutParams layoutParams11 = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		linearLayout.addView(relativeLayout, layoutParams11);
	}

	/**
	 * Copies launch extras into fields; the key spellings differ ("DealerId" versus "userOid"), so
	 * a caller must use exactly these keys. It has to run after initView because it writes into
	 * the phoneNum view.
	 */
	private void initDate() {
		intent = getIntent();
		phonenum = intent.getStringExtra("phoneNum");
		applyOid = intent.getStringExtra("applyOid");
		DealerId = intent.getStringExtra("DealerId");
		busiId = intent.getStringExtra("busiId");
		userOId = intent.getStringExtra("userOid");
		phoneNum.setText(phonenum);
	}

	/**
	 * Wires every control on the main form; it is called once, from onCreate.
	 */
	private void addListeners() {
		// The agreement text opens BetProcalActivity without finishing this screen, so returning
		// from it keeps the entered data.
		procal.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(ChannelRelateCardMainActivity.this,
						BetProcalActivity.class);
				startActivity(intent);
			}
		});

		// Choosing the permanent option clears both dates and disables the boxes. Choosing the
		// date range enables the boxes and keeps any dates already present. Either way the checked
		// image goes to the selected button and the normal image to the other.
		validityGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					public void onCheckedChanged(RadioGroup arg0, int arg1) {
						if (arg1 == permanentButton.getId()) {
							start_time.setText("");
							end_time.setText("");
							chioce_start_time.setClickable(false);
							chioce_end_time.setClickable(false);
							InputStream ims;
							AssetManager assetManager = getAssets();
							try {
								// Both streams are opened before decoding; if either open throws,
								// neither button's image changes.
								if (PhoneUtils.getScreenWidth(ChannelRelateCardMainActivity.this) > 0 && PhoneUtils.getScreenWidth(ChannelRelateCardMainActivity.this) < 720) {
									ims = assetManager
											.open("radiobutton_checked.png");
								} else if (720 <= PhoneUtils
										.getScreenWidth(ChannelRelateCardMainActivity.this)
										&& PhoneUtils.getScreenWidth(ChannelRelateCardMainActivity.this) < 960) {
									ims = assetManager
											.open("radiobutton_checked_h.png");
								} else if (960 <= PhoneUtils.getScreenWidth(ChannelRelateCardMainActivity.this)) {
									ims = assetManager
											.open("radiobutton_checked_x.png");
								} else {
									ims = assetManager
											.open("radiobutton_checked.png");
								}
								InputStream ims1;
								if (PhoneUtils.getScreenWidth(ChannelRelateCardMainActivity.this) > 0 && PhoneUtils.getScreenWidth(ChannelRelateCardMainActivity.this) < 720) {
									ims1 = assetManager
											.open("radiobutton_normal.png");
								} else if (720 <= PhoneUtils
										.getScreenWidth(ChannelRelateCardMainActivity.this)
										&& PhoneUtils.getScreenWidth(ChannelRelateCardMainActivity.this) < 960) {
									ims1 = assetManager
											.open("radiobutton_normal_h.png");
								} else if (960 <= PhoneUtils
										.getScreenWidth(ChannelRelateCardMainActivity.this)) {
									ims1 = assetManager
											.open("radiobutton_normal_x.png");
								} else {
									ims1 = assetManager
											.open("radiobutton_normal.png");
								}
								Drawable d = Drawable
										.createFromStream(ims, null);
								ims.close();
								Drawable d1 = Drawable.createFromStream(ims1,
										null);
								ims1.close();
								permanentButton.setButtonDrawable(d);
								dateRangeButton.setButtonDrawable(d1);
							} catch (IOException e) {
								e.printStackTrace();
							}
						} else if (arg1 == dateRangeButton.getId()) {
							chioce_start_time.setClickable(true);
							chioce_end_time.setClickable(true);
							InputStream ims;
							AssetManager assetManager = getAssets();
							try {
								if (PhoneUtils.getScreenWidth(ChannelRelateCardMainActivity.this) > 0 && PhoneUtils.getScreenWidth(ChannelRelateCardMainActivity.this) < 720) {
									ims = assetManager
											.open("radiobutton_checked.png");
								} else if (720 <= PhoneUtils
										.getScreenWidth(ChannelRelateCardMainActivity.this)
										&& PhoneUtils.getScreenWidth(ChannelRelateCardMainActivity.this) < 960) {
									ims = assetManager
											.open("radiobutton_checked_h.png");
								} else if (960 <= PhoneUtils.getScreenWidth(ChannelRelateCardMainActivity.this)) {
									ims = assetManager
											.open("radiobutton_checked_x.png");
								} else {
									ims = assetManager
											.open("radiobutton_checked.png");
								}
								InputStream ims1;
								if (PhoneUtils.getScreenWidth(ChannelRelateCardMainActivity.this) > 0 && PhoneUtils.getScreenWidth(ChannelRelateCardMainActivity.this) < 720) {
									ims1 = assetManager
											.open("radiobutton_normal.png");
								} else if (720 <= PhoneUtils
										.getScreenWidth(ChannelRelateCardMainActivity.this)
										&& PhoneUtils.getScreenWidth(ChannelRelateCardMainActivity.this) < 960) {
									ims1 = assetManager
											.open("radiobutton_normal_h.png");
								} else if (960 <= PhoneUtils
										.getScreenWidth(ChannelRelateCardMainActivity.this)) {
									ims1 = assetManager
											.open("radiobutton_normal_x.png");
								} else {
									ims1 = assetManager
											.open("radiobutton_normal.png");
								}
								Drawable d = Drawable
										.createFromStream(ims, null);
								Drawable d1 = Drawable.createFromStream(ims1,
										null);
								dateRangeButton.setButtonDrawable(d);
								permanentButton.setButtonDrawable(d1);
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					}
				});

		// 同意
		check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			// Swaps the agreement checkbox image between the checked and normal assets, picked by
			// width bucket and decoded with this activity's Resources. If the asset fails to open,
			// d stays null and setButtonDrawable receives null.
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				InputStream ims;
				AssetManager assetManager = getAssets();
				Drawable d = null;
				if (isChecked) {
					try {
						if (PhoneUtils.getScreenWidth(ChannelRelateCardMainActivity.this) > 0 && PhoneUtils.getScreenWidth(ChannelRelateCardMainActivity.this) < 720) {
							ims = assetManager
									.open("main_check_checked.png");
						} else if (720 <= PhoneUtils
								.getScreenWidth(ChannelRelateCardMainActivity.this)
								&& PhoneUtils
										.getScreenWidth(ChannelRelateCardMainActivity.this) < 960) {
							ims = assetManager
									.open("main_check_checked_h.png");
						} else if (960 <= PhoneUtils
								.getScreenWidth(ChannelRelateCardMainActivity.this)) {
							ims = assetManager
									.open("main_check_checked_x.png");
						} else {
							ims = assetManager
									.open("main_check_checked.png");
						}
						d = Drawable.createFromResourceStream(
								getResources(), null, ims, "src", null);
					} catch (IOException e) {
						e.printStackTrace();
					}
				} else {
					try {
						if (PhoneUtils.getScreenWidth(ChannelRelateCardMainActivity.this) > 0 && PhoneUtils.getScreenWidth(ChannelRelateCardMainActivity.this) < 720) {
							ims = assetManager
									.open("main_check_normal.png");
						} else if (720 <= PhoneUtils
								.getScreenWidth(ChannelRelateCardMainActivity.this)
								&& PhoneUtils
										.getScreenWidth(ChannelRelateCardMainActivity.this) < 960) {
							ims = assetManager
									.open("main_check_normal_h.png");
						} else if (960 <= PhoneUtils
								.getScreenWidth(ChannelRelateCardMainActivity.this)) {
							ims = assetManager
									.open("main_check_normal_x.png");
						} else {
							ims = assetManager
									.open("main_check_normal.png");
						}
						d = Drawable.createFromResourceStream(
								getResources(), null, ims, "src", null);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				check.setButtonDrawable(d);
			}
		});
		bank_chioce.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// 开户银行选择
				showDialog();
			}
		});
		// Opens a date picker preset to today. The picker reports the month counted from zero,
		// hence the +1, and month and day are zero-padded: month index 8 and day 7 become 09 and
		// 07, giving year-09-07. This text is what checkTime and the submission read.
		chioce_start_time.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				// 开始时间
				Calendar cd = Calendar.getInstance();
				Date date = new Date();
				cd.setTime(date);

				new DatePickerDialog(ChannelRelateCardMainActivity.this,
						new OnDateSetListener() {
							public void onDateSet(DatePicker arg0, int arg1,
									int arg2, int arg3) {
								String month, day;
								if (arg2 + 1 < 10) {
									month = "0" + (arg2 + 1);
								} else {
									month = (arg2 + 1) + "";
								}
								if (arg3 < 10) {
									day = "0" + arg3;
								} else {
									day = arg3 + "";
								}
								start_time.setText(arg1 + "-" + month + "-"
										+ day);
							}
						}, cd.get(Calendar.YEAR), cd.get(Calendar.MONTH),
						cd.get(Calendar.DAY_OF_MONTH)).show();
			}
		});
		// Same formatting as the start date, written to end_time; the two dates are compared only
		// when the form is confirmed.
		chioce_end_time.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				// 终止时间
				Calendar cd = Calendar.getInstance();
				Date date = new Date();
				cd.setTime(date);

				new DatePickerDialog(ChannelRelateCardMainActivity.this,
						new OnDateSetListener() {
							public void onDateSet(DatePicker arg0, int arg1,
									int arg2, int arg3) {
								String month, day;
								if (arg2 + 1 < 10) {
									month = "0" + (arg2 + 1);
								} else {
									month = (arg2 + 1) + "";
								}
								if (arg3 < 10) {
									day = "0" + arg3;
								} else {
									day = arg3 + "";
								}
								end_time.setText(arg1 + "-" + month + "-" + day);
							}
						}, cd.get(Calendar.YEAR), cd.get(Calendar.MONTH),
						cd.get(Calendar.DAY_OF_MONTH)).show();
			}
		});
		// Cancel behaves in one of two ways, depending on the "busy" extra.
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// A "busy" extra of "query" means the screen was opened for a query: the host's
				// plug listener receives code 2000 with a cancel text, and ActivityUtils closes
				// its activities. The equals call on the literal also copes with an absent extra.
				if ("query".equals(getIntent().getStringExtra("busy"))) {
					HttpConstant.plugListener.onMessage(2000, "取消");
					ActivityUtils.getInstance().exit();
				} else {
					// Otherwise the saved launch intent is redirected to RegistResultActivity with
					// flag "cancel", and this screen finishes so it leaves the back stack.
					intent.setClass(ChannelRelateCardMainActivity.this,
							RegistResultActivity.class);
					intent.putExtra("flag", "cancel");
					startActivity(intent);
					finish();
				}
			}

		});

		next.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// 确认按钮
				checkMsg();
			}
		});
	}

	// 查询结果跳转
	private void intentNext(int resurt) {
		// Sends the success screen the result code chosen by the submit response, the trimmed form
		// values, the bank name and the credentials returned by the server. The validity is either
		// the permanent text or "start至end". This screen is not finished here, so it stays beneath
		// the next one.
		intent.setClass(ChannelRelateCardMainActivity.this,
				ChannelRelateCardSuccessActivity.class);
		intent.putExtra("bankname", bankname);
		intent.putExtra("phonenum", phonenum);
		intent.putExtra("resurt", resurt);
		intent.putExtra("card_num", card_num.getText().toString().trim());
		intent.putExtra("name", name.getText().toString().trim());
		intent.putExtra("id", id.getText().toString().trim());
		if (permanentButton.isChecked()) {
			intent.putExtra("id_time", "永久");
		} else {
			intent.putExtra("id_time",
					start_time.getText() + "至" + end_time.getText());
		}
		intent.putExtra("betUserId", betUserId);
		intent.putExtra("password", password);
		startActivity(intent);
	}

	/**
	 * Shows a toast for the first rule that fails, in this order: name present, card present, card
	 * at least 15 characters, name pattern, ID present, ID pattern, bank chosen, province chosen,
	 * agreement ticked, then the validity dates. A 14-digit card with an empty name therefore
	 * reports the name first.
	 */
	private void checkMsg() {
		if (name.getText().toString().trim().length() == 0) {
			Toast.makeText(this, "姓名不能为空", Toast.LENGTH_SHORT).show();
		}
		else if (card_num.getText().toString().trim().length() == 0) {
			Toast.makeText(this, "银行卡号不能为空", Toast.LENGTH_SHORT).show();
		} else if (15 > card_num.getText().toString().trim().length()) {
			Toast.makeText(this, "银行卡号有误！", Toast.LENGTH_SHORT).show();
		} else if (!IwtUtils.regexMatch("^[_一-龥]{2,4}$", name.getText()
				.toString().trim())) {
			Toast.makeText(this, "姓名应为2-4个汉字。", Toast.LENGTH_SHORT).show();
		} else if (id.getText().toString().trim().length() == 0) {
			Toast.makeText(this, "身份证号不能为空", Toast.LENGTH_SHORT).show();
		} else if (!IwtUtils.regexMatch(
				"^(\\d{18,18}|\\d{15,15}|\\d{17,17}(\\d|X|x))$", id.getText()
						.toString().trim())) {
			Toast.makeText(this, "身份证号码有误!", Toast.LENGTH_SHORT).show();
		} else if (bank_name.getText().toString().trim().length() == 0) {
			Toast.makeText(this, "请选择开户行", Toast.LENGTH_SHORT).show();
		} else if (province_id == null) {
			Toast.makeText(this, "请选择地区", Toast.LENGTH_SHORT).show();
		} else if (!check.isChecked()) {
			Toast.makeText(this, "请确认已阅读并同意账户协议！", Toast.LENGTH_SHORT).show();
		} else {
			// A permanent ID goes straight to confirmation. A dated one needs both dates filled
			// and must pass IwtUtils.checkTime on the start and end text, or an end-date toast is
			// shown.
			if (permanentButton.isChecked()) {
				showConfirmDialog();
			} else {
				if (start_time.getText().toString().trim().length() == 0
						|| end_time.getText().toString().trim().length() == 0) {
					Toast.makeText(this, "请选择身份证有效期", Toast.LENGTH_SHORT)
							.show();
				} else {
					if (permanentButton.isChecked()) {
						showConfirmDialog();
					}
					else {
						if (IwtUtils.checkTime(start_time
								.getText().toString().trim(), end_time
								.getText().toString().trim())) {
							showConfirmDialog();
						}
						else {
							Toast.makeText(this, "身份证有效期的截止日期应大于开始日期！", Toast.LENGTH_SHORT)
									.show();
						}
					}
				}
			}
		}
	}

	/**
	 * Only the positive button submits; the dialog is dismissed before the request starts, and the
	 * negative button just closes it.
	 */
	private void showConfirmDialog() {
		new AlertDialog.Builder(this)
				.setTitle("提示")
				.setMessage("请确认您的相关信息！")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						arg0.dismiss();
						relateCardToService();
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
	}

	/**
	 * Posts the form under the bind-card transaction with the loader shown until onFinish. A
	 * permanent ID sends noneExpiryDate 1 with null begin and end times; a dated one sends 2 with
	 * the two formatted date strings.
	 */
	private void relateCardToService() {
		LoadUtils.showLoad(this);
		try {
			JSONObject body = new JSONObject();
			body.put("phoneNum", phonenum);
			body.put("applyOid", applyOid);
			body.put("realName", name.getText().toString().trim());
			body.put("identityCode", id.getText().toString().trim());
			if (permanentButton.isChecked()) {
				body.put("noneExpiryDate", 1);
				body.put("beginTime", null);
				body.put("endTime", null);
			} else {
				body.put("noneExpiryDate", 2);
				body.put("beginTime", start_time.getText().toString().trim());
				body.put("endTime", end_time.getText().toString().trim());
			}
			body.put("userOid", userOId);
			body.put("dealerId", DealerId);
			body.put("busiId", busiId);
			body.put("bankCard", card_num.getText().toString().trim());
			body.put("bankId", bank_id);
			body.put("provinceId", province_id);
			// 0 on the first attempt and 1 on any later one, because both response paths below set
			// it.
			body.put("one", one);
			String request = RequestJsonUtil.all(
					"FCGJ_APP_DEALER_RELATE_BANKCARD", body);
			HttpEntity entity = new StringEntity(request);
			Log.i("info", HttpConstant.FCGJ_APP_DEALER_RELATE_BANKCARD);

			HttpUtils.getHttpClient().post(ChannelRelateCardMainActivity.this,
					HttpConstant.FCGJ_APP_DEALER_RELATE_BANKCARD, entity,
					"text/plain",
					new JsonHttpResponseHandler() {
						public void onSuccess(int statusCode,
								Header[] headers,
								org.json.JSONObject response) {
							// Set in onSuccess and again in onFinish; onFinish also follows
							// failures, so a failed attempt switches it too.
							one = 1;
							// 响应中含有密码，不记录响应内容
							Log.i("info", "statusCode = " + statusCode);
							int result = ResponseJsonUtil
									.jsonToSendcode(response);
							// betUserId and password are taken before any code check, and
							// intentNext forwards them.
							betUserId = ResponseJsonUtil.jsonTobetUserId(response);
							password = ResponseJsonUtil.jsonToPassword(response);
							// Codes 1040 and 1041 show a parameter-error toast. Otherwise a
							// missing betUserId (null or the text "null") shows the server's
							// message and stays on the form. With an id present, codes 0, 1001,
							// 1002 and 1003 pass through to intentNext and any other code becomes
							// 999; code 1005 with an id, for example, opens the next screen with
							// 999.
							if (result == 1040 || result == 1041) {
								Toast.makeText(ChannelRelateCardMainActivity.this, "参数错误!", Toast.LENGTH_SHORT).show();
							} else {
								if (betUserId == null || "null".equals(betUserId)) {
									Toast.makeText(
											ChannelRelateCardMainActivity.this,
											ResponseJsonUtil
													.jsonToMessage(response),
											Toast.LENGTH_SHORT).show();
								} else {
									if (result == 0) {
										intentNext(0);
									} else if (result == 1001) {
										intentNext(1001);
									} else if (result == 1003) {
										intentNext(1003);
									} else if (result == 1002) {
										intentNext(1002);
									} else {
										intentNext(999);
									}
								}
							}
							super.onSuccess(statusCode, headers, response);
						}

						public void onFailure(int statusCode, Header[] headers,
								Throwable throwable,
								org.json.JSONObject errorResponse) {
							Toast.makeText(ChannelRelateCardMainActivity.this,
									HttpUtils.conncect_error,
									Toast.LENGTH_SHORT).show();
							super.onFailure(statusCode, headers, throwable,
									errorResponse);
						}

						public void onFailure(int statusCode, Header[] headers,
								String responseString, Throwable throwable) {
							Toast.makeText(ChannelRelateCardMainActivity.this,
									HttpUtils.conncect_error,
									Toast.LENGTH_SHORT).show();
							super.onFailure(statusCode, headers,
									responseString, throwable);
						}

						public void onFailure(int statusCode, Header[] headers,
								Throwable throwable, JSONArray errorResponse) {
							Toast.makeText(ChannelRelateCardMainActivity.this,
									HttpUtils.conncect_error,
									Toast.LENGTH_SHORT).show();
							super.onFailure(statusCode, headers, throwable,
									errorResponse);
						}

						public void onFinish() {
							LoadUtils.dismissLoad();
							one = 1;
							super.onFinish();
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Loads banks and provinces in one request whose body is the text "null". On code 0 both lists
	 * are replaced; otherwise the server's message is shown. No loader is shown, and a failure
	 * leaves the previous lists in place.
	 */
	private void getBankList() {
		try {
			String request = RequestJsonUtil.all(
					"FCGJ_APP_GET_PROVINCEBANK", "null");
			Log.i("info", request);
			HttpEntity entity = new StringEntity(request);
			Log.i("info", HttpConstant.FCGJ_APP_GET_PROVINCEBANK);

			HttpUtils.getHttpClient().post(ChannelRelateCardMainActivity.this,
					HttpConstant.FCGJ_APP_GET_PROVINCEBANK, entity,
					"text/plain",
					new JsonHttpResponseHandler() {
						public void onSuccess(int statusCode,
								Header[] headers,
								org.json.JSONObject response) {
							Log.i("info", "statusCode = " + statusCode
									+ ",response = " + response.toString());
							int result = ResponseJsonUtil
									.jsonToSendcode(response);
							if (result == 0) {
								bankInfos = ResponseJsonUtil
										.jsonToBankInfos(response);
								provinceInfos = ResponseJsonUtil
										.jsonToProvinceInfos(response);
							} else {
								Toast.makeText(ChannelRelateCardMainActivity.this,
										ResponseJsonUtil.jsonToMessage(response),
										Toast.LENGTH_SHORT).show();
							}
							super.onSuccess(statusCode, headers, response);
						}

						public void onFailure(int statusCode, Header[] headers,
								Throwable throwable,
								org.json.JSONObject errorResponse) {
							Toast.makeText(ChannelRelateCardMainActivity.this,
									HttpUtils.conncect_error,
									Toast.LENGTH_SHORT).show();
							super.onFailure(statusCode, headers, throwable,
									errorResponse);
						}

						public void onFailure(int statusCode, Header[] headers,
								String responseString, Throwable throwable) {
							Toast.makeText(ChannelRelateCardMainActivity.this,
									HttpUtils.conncect_error,
									Toast.LENGTH_SHORT).show();
							super.onFailure(statusCode, headers,
									responseString, throwable);
						}

						public void onFailure(int statusCode, Header[] headers,
								Throwable throwable, JSONArray errorResponse) {
							Toast.makeText(ChannelRelateCardMainActivity.this,
									HttpUtils.conncect_error,
									Toast.LENGTH_SHORT).show();
							super.onFailure(statusCode, headers, throwable,
									errorResponse);
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Because this runs on every resume, including the first after onCreate, the lists are
	 * refreshed whenever the user comes back to this screen.
	 */
	protected void onResume() {
		getBankList();
		super.onResume();
	}

	/**
	 * Builds a new full-screen dialog on every call: a bottom confirm button and, above it, a
	 * title, a province row, a bank row and one list that switches between provinces and banks.
	 * Labels are pre-filled from earlier choices, new adapters wrap the current lists, and the
	 * list opens in province mode.
	 */
	private void showDialog() {
		mDialog = new Dialog(this);
		mDialog.getWindow().setBackgroundDrawable(
				new ColorDrawable(Color.rgb(236, 236, 236)));
		// FLAG_FULLSCREEN hides the status bar while the dialog is up.
		mDialog.getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		RelativeLayout relativeLayout = new RelativeLayout(this);
		relativeLayout.setBackgroundColor(Color.rgb(236, 236, 236));
		sure = new Button(this);
		sure.setText("确定");
		AssetManager assetManager = this.getAssets();
		try {
			InputStream ims1 = assetManager.open("button_mormal.png");
			Drawable next_bg = Drawable.createFromStream(ims1, null);
			sure.setBackgroundDrawable(next_bg);
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		sure.setTextColor(Color.WHITE);
		sure.setTextSize(ViewUtils.getMainButtontextSize(this));
		sure.setId(10010);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		layoutParams.setMargins(DensityUtil.dip2px(this,10),
				DensityUtil.dip2px(this,10), DensityUtil.dip2px(this,10),
				DensityUtil.dip2px(this,10));
		relativeLayout.addView(sure,layoutParams);
		LinearLayout linearLayout1 = new LinearLayout(this);
		linearLayout1.setOrientation(LinearLayout.VERTICAL);
		RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		// ABOVE 10010 stops the column, and the list inside it, at the top of the confirm button,
		// so the button stays visible however long the list is.
		layoutParams1.addRule(RelativeLayout.ABOVE, 10010);
		relativeLayout.addView(linearLayout1,layoutParams1);
		TextView textView1 = new TextView(this);
		textView1.setText("选择银行");
		textView1.setTextColor(Color.rgb(67, 67, 67));
		textView1.setTextSize(ViewUtils.getMainTextSize(this));
		textView1.setPadding(DensityUtil.dip2px(this,10),
				DensityUtil.dip2px(this,10), DensityUtil.dip2px(this,10),
				DensityUtil.dip2px(this,10));
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		linearLayout1.addView(textView1,param);
		View view = new View(this);
		view.setBackgroundColor(Color.rgb(181, 181, 181));
		LinearLayout.LayoutParams param1 = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				1);
		linearLayout1.addView(view,param1);
		LinearLayout linearLayout2 = new LinearLayout(this);
		linearLayout2.setGravity(Gravity.CENTER_VERTICAL);
		linearLayout2.setOrientation(LinearLayout.HORIZONTAL);
		linearLayout2.setPadding(DensityUtil.dip2px(this,10),
				DensityUtil.dip2px(this,10), DensityUtil.dip2px(this,10),
				DensityUtil.dip2px(this,10));
		LinearLayout.LayoutParams param2 = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		linearLayout1.addView(linearLayout2,param2);
		TextView textView2 = new TextView(this);
		textView2.setText("省份：");
		textView2.setTextColor(Color.rgb(67, 67, 67));
		textView2.setTextSize(ViewUtils.getMainTextSize(this));
		LinearLayout.LayoutParams param3 = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		linearLayout2.addView(textView2, param3);
		choice_province = new RelativeLayout(this);
		choice_province.setPadding(DensityUtil.dip2px(this,10),
				DensityUtil.dip2px(this,10), DensityUtil.dip2px(this,10),
				DensityUtil.dip2px(this,10));
		int strokeWidth = DensityUtil.dip2px(this,1f);
		int roundRadius = DensityUtil.dip2px(this,10);
		int strokeColor = Color.parseColor("#b5b5b5");
		int fillColor = Color.parseColor("#ffffff");
		 GradientDrawable gd = new GradientDrawable();
		 gd.setColor(fillColor);
		 gd.setCornerRadius(roundRadius);
		 gd.setStroke(strokeWidth, strokeColor);
		choice_province.setBackgroundDrawable(gd);
		LinearLayout.LayoutParams param4 = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		linearLayout2.addView(choice_province,param4);
		ImageView imageView1 = new ImageView(this);
		InputStream ims1;
		try {
			if (PhoneUtils.getScreenWidth(this) > 0 && PhoneUtils.getScreenWidth(this) < 720) {
				ims1 = assetManager.open("id_arrow.png");
			} else if (720 <= PhoneUtils.getScreenWidth(this)
					&& PhoneUtils.getScreenWidth(this) < 960) {
				ims1 = assetManager.open("id_arrow_h.png");
			} else if (960 <= PhoneUtils.getScreenWidth(this)) {
				ims1 = assetManager.open("id_arrow_x.png");
			} else {
				ims1 = assetManager.open("id_arrow.png");
			}
			Drawable next_bg = Drawable.createFromStream(ims1, null);
			imageView1.setImageDrawable(next_bg);
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		layoutParams2.addRule(RelativeLayout.CENTER_VERTICAL);
		layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		choice_province.addView(imageView1, layoutParams2);
		provinceName = new TextView(this);
		provinceName.setTextColor(Color.rgb(67, 67, 67));
		provinceName.setTextSize(ViewUtils.getMainTextSize(this));
		RelativeLayout.LayoutParams layoutParams3 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		layoutParams3.addRule(RelativeLayout.CENTER_VERTICAL);
		layoutParams3.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		choice_province.addView(provinceName,layoutParams3);

		View view1 = new View(this);
		view1.setBackgroundColor(Color.rgb(181, 181, 181));
		LinearLayout.LayoutParams param5 = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				1);
		linearLayout1.addView(view1,param5);
		LinearLayout linearLayout3 = new LinearLayout(this);
		linearLayout3.setGravity(Gravity.CENTER_VERTICAL);
		linearLayout3.setOrientation(LinearLayout.HORIZONTAL);
		linearLayout3.setPadding(DensityUtil.dip2px(this,10),
				DensityUtil.dip2px(this,10), DensityUtil.dip2px(this,10),
				DensityUtil.dip2px(this,10));
		LinearLayout.LayoutParams param6 = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		linearLayout1.addView(linearLayout3,param6);
		TextView textView3 = new TextView(this);
		textView3.setText("银行：");
		textView3.setTextColor(Color.rgb(67, 67, 67));
		textView3.setTextSize(ViewUtils.getMainTextSize(this));
		LinearLayout.LayoutParams param7 = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		linearLayout3.addView(textView3,param7);
		RelativeLayout relativeLayout3 = new RelativeLayout(this);
		relativeLayout3.setPadding(DensityUtil.dip2px(this,10),
				DensityUtil.dip2px(this,10), DensityUtil.dip2px(this,10),
				DensityUtil.dip2px(this,10));
		GradientDrawable gd1 = new GradientDrawable();
		gd1.setColor(fillColor);
		gd1.setCornerRadius(roundRadius);
		gd1.setStroke(strokeWidth, strokeColor);
		relativeLayout3.setBackgroundDrawable(gd1);
		LinearLayout.LayoutParams param8 = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		linearLayout3.addView(relativeLayout3,param8);
		ImageView imageView2 = new ImageView(this);
		try {
			if (PhoneUtils.getScreenWidth(this) > 0 && PhoneUtils.getScreenWidth(this) < 720) {
				ims1 = assetManager.open("id_arrow.png");
			} else if (720 <= PhoneUtils.getScreenWidth(this)
					&& PhoneUtils.getScreenWidth(this) < 960) {
				ims1 = assetManager.open("id_arrow_h.png");
			} else if (960 <= PhoneUtils.getScreenWidth(this)) {
				ims1 = assetManager.open("id_arrow_x.png");
			} else {
				ims1 = assetManager.open("id_arrow.png");
			}
			Drawable next_bg = Drawable.createFromStream(ims1, null);
			imageView2.setImageDrawable(next_bg);
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		RelativeLayout.LayoutParams layoutParams4 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		layoutParams4.addRule(RelativeLayout.CENTER_VERTICAL);
		layoutParams4.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		relativeLayout3.addView(imageView2, layoutParams4);
		bankName = new TextView(this);
		bankName.setTextColor(Color.rgb(67, 67, 67));
		bankName.setTextSize(ViewUtils.getMainTextSize(this));
		RelativeLayout.LayoutParams layoutParams5 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		layoutParams5.addRule(RelativeLayout.CENTER_VERTICAL);
		layoutParams5.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		relativeLayout3.addView(bankName,layoutParams5);

		// 银行或省份列表
		list = new ListView(this);
		list.setBackgroundColor(Color.WHITE);
		list.setCacheColorHint(Color.TRANSPARENT);
		// Single-choice mode. The item handler also sets each bean's choice flag and notifies the
		// adapter, so the marked row survives adapter swaps.
		list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		list.setDivider(new ColorDrawable(Color.rgb(181, 181, 181)));
		list.setDividerHeight(1);
		list.setFastScrollEnabled(false);
		list.setScrollingCacheEnabled(false);
		list.setFadingEdgeLength(0);
		list.setVerticalScrollBarEnabled(false);
		LinearLayout.LayoutParams param9 = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		linearLayout1.addView(list,param9);
		// Pre-fills the labels from an earlier pick or from refresh; both are null on a first
		// visit without lookup data.
		if (provincename != null) {
			provinceName.setText(provincename);
		}
		if (bankname != null) {
			bankName.setText(bankname);
		}
		bankAdapter = new BankAdapter(this, bankInfos);
		provinceAdapter = new ProvinceAdapter(this, provinceInfos);
		list.setAdapter(provinceAdapter);
		flag = false;
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Clears every choice flag, then sets the tapped one, so exactly one row is
				// marked. In bank mode, tapping index 2 marks bankInfos[2] and copies its name and
				// id into bankname, the dialog label and bank_id. Province mode does the same with
				// the province fields.
				if (flag) {
					// 银行列表
					for (int i = 0; i < bankInfos.size(); i++) {
						bankInfos.get(i).setChoice(false);
					}
					bankInfos.get(arg2).setChoice(true);
					bankname = bankInfos.get(arg2).getName();
					bankName.setText(bankInfos.get(arg2).getName());
					bank_id = bankInfos.get(arg2).getId();
					bankAdapter.notifyDataSetChanged();
				} else {
					// 省份列表
					for (int i = 0; i < provinceInfos.size(); i++) {
						provinceInfos.get(i).setChoice(false);
					}
					provinceInfos.get(arg2).setChoice(true);
					provincename = provinceInfos.get(arg2).getName();
					provinceName.setText(provincename);
					province_id = provinceInfos.get(arg2).getId();
					provinceAdapter.notifyDataSetChanged();
				}
			}
		});
		// Copies only the bank name to the main form; the province and the ids were already stored
		// when their rows were tapped. If no bank was picked, a null name leaves bank_name empty
		// and checkMsg asks for a bank.
		sure.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				mDialog.dismiss();
				bank_name.setText(bankname);
			}
		});
		// Switching adapters keeps each list's choice flags, because they live on the beans rather
		// than in the ListView.
		choice_province.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				list.setAdapter(provinceAdapter);
				flag = false;
			}
		});
		// Tapping the bank label swaps in the bank adapter and puts item clicks into bank mode.
		bankName.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				list.setAdapter(bankAdapter);
				flag = true;
			}
		});
		// The width parameter is taken from half the screen height; a screen 1280 px high gives
		// 640 px.
		LinearLayout.LayoutParams param10 = new LinearLayout.LayoutParams(
				PhoneUtils.getScreenHeight(this) / 2,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		mDialog.setContentView(relativeLayout, param10);
		mDialog.show();
	}

	/**
	 * Consumes the back key by returning true, so this screen can be left only through its buttons
	 * or a later navigation.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// interceptor
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	
	/**
	 * Walks the tree from the given view. Each background's callback is detached and ImageView
	 * content is cleared; children of view groups are processed first, and then the group is
	 * emptied. AdapterView subclasses are neither descended into nor emptied.
	 */
	@Override
	protected void unbindDrawables(View view) {
		if (view == null) {
			return;
		}
		if (view.getBackground() != null) {
			view.getBackground().setCallback(null);
		}
		if (view instanceof ImageView) {
			ImageView imageView = (ImageView) view;
			imageView.setImageDrawable(null);
		}
		if (view instanceof ViewGroup && !(view instanceof AdapterView)) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				unbindDrawables(((ViewGroup) view).getChildAt(i));
			}
			if (!(view instanceof AbsSpinner)&&!(view instanceof AbsListView)) {
				((ViewGroup) view).removeAllViews();
			}
		}
	}
	
	/**
	 * Runs unbindDrawables on the views that hold images decoded from assets (the title image,
	 * both buttons, the bank button and the two date icons) before the base class tears down.
	 */
	@Override
	protected void onDestroy() {
		unbindDrawables(right);
		unbindDrawables(next);
		unbindDrawables(back);
		unbindDrawables(bank_chioce);
		unbindDrawables(iv1);
		unbindDrawables(iv2);
		super.onDestroy();
	}
}
