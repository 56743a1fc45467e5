/*
 * Builds, entirely in code, a form for opening or editing a points-for-lottery betting account.
 * The user enters name, identity number, identity validity, bank card, and bank plus province, and
 * the form is submitted to a server. On creation the views are laid out, the caller's intent
 * extras are read, listeners are attached and a relate-message request fetches the account's
 * current state; every resume also fetches the bank and province lists shown in the selection
 * dialog. The relate-message reply code decides through refresh whether the form is editable,
 * partly locked or read-only, and prefills the fields and the bank_id/province_id pair. Confirm
 * runs checkMsg, a confirmation dialog and the change-bankcard request, whose reply code either
 * opens ChannelChangeCardSuccessActivity or shows a toast.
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
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AbsSpinner;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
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
import com.welveza.bet.plug.util.DensityUtil;
import com.welveza.bet.plug.util.HttpUtils;
import com.welveza.bet.plug.util.IwtUtils;
import com.welveza.bet.plug.util.LoadUtils;
import com.welveza.bet.plug.util.PhoneUtils;
import com.welveza.bet.plug.util.RequestJsonUtil;
import com.welveza.bet.plug.util.ResponseJsonUtil;
import com.welveza.bet.plug.util.ViewUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;

/**
 * Holds every view as a field because the form is built in initView rather than from XML, and
 * later methods such as refresh, checkMsg and intentNext read and lock those same views. Network
 * replies share state with the UI through result, relateMsgInfo, bank_id, province_id and one, so
 * the order in which requests finish matters for what the next step sends.
 */
public class ChannelChangeBankCardActivity extends LottoBaseActivity {

	private LinearLayout linearLayout; // 主布局
	private TextView title; // 标题
	private EditText card_num; // 银行卡
	private TextView bankName;// 选择银行
	private TextView provinceName; // 选择地区
	private Button back; // 返回
	private Button modify;// 确认
	private ImageView iv1, iv2; // 时间选择图标
	private RelativeLayout chioce_start_time, chioce_end_time;
	private TextView start_time, end_time;
	private EditText name, id;
	private TextView account; // 绑定手机号
	private String DealerId;
	private RadioGroup validityGroup;
	private RadioButton permanentButton, dateRangeButton;
	private RelativeLayout bankcard_layout, bankname_layout, id_layout,
			name_layout;
	private LinearLayout idtime_layout;
	private Dialog mDialog; // 选择银行列表
	private Button sure;
	private Button bank_chioce; // 选择银行
	private TextView bank_name;
	private RelativeLayout choice_province;
	private ListView list;
	private BankAdapter bankAdapter;
	private ProvinceAdapter provinceAdapter;
	/**
	 * Both lists start empty so the selection dialog can open before getBankList has answered; a
	 * successful bank-list reply replaces these references rather than filling them.
	 */
	private ArrayList<BankInfo> bankInfos = new ArrayList<BankInfo>();
	private ArrayList<ProvinceInfo> provinceInfos = new ArrayList<ProvinceInfo>();
	/**
	 * Reset to false each time showDialog runs, because the dialog opens on the province list; the
	 * item click handler reads it to know which list and which id a tap updates.
	 */
	private boolean flag = false; // 列表当前是否显示银行
	private String bankname; // 银行名称
	/**
	 * Null until either refresh copies it from the relate-message reply or the dialog sets it;
	 * checkMsg refuses to submit while this or province_id is still null.
	 */
	private String bank_id; // iD
	private String provincename; // 省份名称
	private String province_id; // iD
	private String phonenum; // 手机号
	private String applyOid;
	/**
	 * Stays null if the relate-message reply is 1030, 1040 or 1041, or if the request never
	 * succeeds; relateCardToService and intentNext both dereference it.
	 */
	private RelateMsgInfo relateMsgInfo;
	/**
	 * Written by the relate-message and change-bankcard replies and read by refresh to pick its
	 * branch, so refresh must run right after getRelateMsg stores the code.
	 */
	private int result;
	private TextView relate_status;
	private String userOId; // 用户Id
	private String busiId; // 业务id
	/**
	 * Sent as the "one" field; it is 0 on the first submission and becomes 1 once any
	 * change-bankcard reply or failure has finished, so later submissions from this same screen
	 * send 1.
	 */
	private int one = 0; // 判断是否点击确认按钮
	private String betUserId; // 投注账户
	private TextView account_message;
	private TextView betprocal;
	/**
	 * Set only by refresh: true in its fallback branch, false when the reply code is 0, and
	 * forwarded unchanged to the success screen as "flag_frist".
	 */
	private boolean flag_frist = false;
	private TextView bet_account;
	/**
	 * Row holding the link to the agreement page; hidden at build time and shown by refresh only
	 * when the relate-message code is 0.
	 */
	private LinearLayout linearLayout10;
	/**
	 * An image-only view on the left of the title bar; it carries no click listener.
	 */
	private TextView right;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, which is why this comes first
		// among the window calls.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Keeps the soft keyboard closed when the screen opens even though EditText fields are
		// present.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		linearLayout = new LinearLayout(this);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		linearLayout.setBackgroundColor(0xffECECEC);
		this.setContentView(linearLayout);
		// Stores the device id in PhoneUtils before any request is built, since the request
		// helpers are called only after this line.
		PhoneUtils.setDeviceId(PhoneUtils.GetDeviceId(this));
		// The order matters: initView creates the views, initDate writes into the account view and
		// reads the ids that getRelateMsg sends, and addListeners needs the views to exist.
		initView();
		initDate();
		addListeners();
		getRelateMsg();
	}

	/**
	 * Wires all user interaction; called after initView so every referenced view is already
	 * created and assigned to its field.
	 */
	private void addListeners() {
		// The radio buttons use plain images rather than state-aware drawables, so the checked
		// look is produced by swapping the checked and normal image between the two buttons each
		// time the selection changes.
		validityGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup arg0, int arg1) {
						// Choosing permanent clears any chosen dates and makes both date boxes
						// ignore taps, so no range can be entered while permanent is selected.
						if (arg1 == permanentButton.getId()) {
							start_time.setText("");
							end_time.setText("");
							chioce_start_time.setClickable(false);
							chioce_end_time.setClickable(false);
							AssetManager assetManager = getAssets();
							InputStream ims = null;
							try {
								// Picks an image size by screen width: above 0 and below 720 uses
								// the base file, 720 to 959 the "_h" file, 960 or more the "_x"
								// file, and a width of 0 or less falls to the base file. For
								// example, a width of 800 loads "radiobutton_checked_h.png".
								if (PhoneUtils.getScreenWidth(ChannelChangeBankCardActivity.this) > 0
										&& PhoneUtils
												.getScreenWidth(ChannelChangeBankCardActivity.this) < 720) {
									ims = assetManager
											.open("radiobutton_checked.png");
								} else if (720 <= PhoneUtils
										.getScreenWidth(ChannelChangeBankCardActivity.this)
										&& PhoneUtils
												.getScreenWidth(ChannelChangeBankCardActivity.this) < 960) {
									ims = assetManager
											.open("radiobutton_checked_h.png");
								} else if (960 <= PhoneUtils
										.getScreenWidth(ChannelChangeBankCardActivity.this)) {
									ims = assetManager
											.open("radiobutton_checked_x.png");
								} else {
									ims = assetManager
											.open("radiobutton_checked.png");
								}
								InputStream ims1 = null;
								if (PhoneUtils.getScreenWidth(ChannelChangeBankCardActivity.this) > 0
										&& PhoneUtils
												.getScreenWidth(ChannelChangeBankCardActivity.this) < 720) {
									ims1 = assetManager
											.open("radiobutton_normal.png");
								} else if (720 <= PhoneUtils
										.getScreenWidth(ChannelChangeBankCardActivity.this)
										&& PhoneUtils
												.getScreenWidth(ChannelChangeBankCardActivity.this) < 960) {
									ims1 = assetManager
											.open("radiobutton_normal_h.png");
								} else if (960 <= PhoneUtils
										.getScreenWidth(ChannelChangeBankCardActivity.this)) {
									ims1 = assetManager
											.open("radiobutton_normal_x.png");
								} else {
									ims1 = assetManager
											.open("radiobutton_normal.png");
								}
								// Permanent gets the checked image and date range the normal one,
								// matching the button that was just selected.
								Drawable d = Drawable
										.createFromStream(ims, null);
								ims.close();
								Drawable d1 = Drawable
										.createFromStream(ims1, null);
								ims1.close();
								permanentButton.setButtonDrawable(d);
								dateRangeButton.setButtonDrawable(d1);
							} catch (IOException e) {
								e.printStackTrace();
							}
						} else if (arg1 == dateRangeButton.getId()) {
							// Choosing the date range makes both date boxes tappable again but
							// keeps any dates already shown.
							chioce_start_time.setClickable(true);
							chioce_end_time.setClickable(true);
							AssetManager assetManager = getAssets();
							InputStream ims = null;
							try {
								if (PhoneUtils.getScreenWidth(ChannelChangeBankCardActivity.this) > 0
										&& PhoneUtils
												.getScreenWidth(ChannelChangeBankCardActivity.this) < 720) {
									ims = assetManager
											.open("radiobutton_checked.png");
								} else if (720 <= PhoneUtils
										.getScreenWidth(ChannelChangeBankCardActivity.this)
										&& PhoneUtils
												.getScreenWidth(ChannelChangeBankCardActivity.this) < 960) {
									ims = assetManager
											.open("radiobutton_checked_h.png");
								} else if (960 <= PhoneUtils
										.getScreenWidth(ChannelChangeBankCardActivity.this)) {
									ims = assetManager
											.open("radiobutton_checked_x.png");
								} else {
									ims = assetManager
											.open("radiobutton_checked.png");
								}
								InputStream ims1 = null;
								if (PhoneUtils.getScreenWidth(ChannelChangeBankCardActivity.this) > 0
										&& PhoneUtils
												.getScreenWidth(ChannelChangeBankCardActivity.this) < 720) {
									ims1 = assetManager
											.open("radiobutton_normal.png");
								} else if (720 <= PhoneUtils
										.getScreenWidth(ChannelChangeBankCardActivity.this)
										&& PhoneUtils
												.getScreenWidth(ChannelChangeBankCardActivity.this) < 960) {
									ims1 = assetManager
											.open("radiobutton_normal_h.png");
								} else if (960 <= PhoneUtils
										.getScreenWidth(ChannelChangeBankCardActivity.this)) {
									ims1 = assetManager
											.open("radiobutton_normal_x.png");
								} else {
									ims1 = assetManager
											.open("radiobutton_normal.png");
								}
								Drawable d = Drawable
										.createFromStream(ims, null);
								Drawable d1 = Drawable
										.createFromStream(ims1, null);
								// Here the roles are reversed: date range gets the checked image
								// and permanent the normal one.
								dateRangeButton.setButtonDrawable(d);
								permanentButton.setButtonDrawable(d1);
							} catch (IOException e) {
								e.printStackTrace();
							}

						}

					}
				});
		// The select button opens the province and bank dialog, which builds a new Dialog each
		// time it is called.
		bank_chioce.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				showDialog();
			}
		});
		chioce_start_time.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The picker opens on today's date each time, regardless of what is already shown
				// in the box.
				Calendar cd = Calendar.getInstance();
				Date date = new Date();
				cd.setTime(date);
				new DatePickerDialog(ChannelChangeBankCardActivity.this,
						new OnDateSetListener() {
							@Override
							public void onDateSet(DatePicker arg0, int arg1,
									int arg2, int arg3) {
								String month, day;
								// DatePicker months are zero-based, so one is added, and
								// single-digit month and day values are zero-padded; picking month
								// index 2 and day 5 produces text ending in "-03-05".
								if (arg2 + 1 < 10) {
									month = "0" + (arg2 + 1);
								} else {
									month = arg2 + 1 + "";
								}
								if (arg3 < 10) {
									day = "0" + arg3;
								} else {
									day = arg3 + "";
								}
								// The start box holds text in year-month-day form; this text is
								// sent as beginTime and later compared by IwtUtils.checkTime.
								start_time.setText(arg1 + "-" + month + "-"
										+ day);
							}
						}, cd.get(Calendar.YEAR), cd.get(Calendar.MONTH),
						cd.get(Calendar.DAY_OF_MONTH)).show();
			}
		});
		// Same formatting as the start picker, but the result goes to the end box and is sent as
		// endTime.
		chioce_end_time.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Calendar cd = Calendar.getInstance();
				Date date = new Date();
				cd.setTime(date);
				new DatePickerDialog(ChannelChangeBankCardActivity.this,
						new OnDateSetListener() {
							@Override
							public void onDateSet(DatePicker arg0, int arg1,
									int arg2, int arg3) {
								String month, day;
								if (arg2 + 1 < 10) {
									month = "0" + (arg2 + 1);
								} else {
									month = arg2 + 1 + "";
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
		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Reports code 2000 with the cancel text to the listener held in HttpConstant
				// before closing; this button is the only way out while onKeyDown swallows the
				// back key.
				HttpConstant.plugListener.onMessage(2000, "取消");
				ChannelChangeBankCardActivity.this.finish();
			}
		});
		modify.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Confirm runs validation first; the server request is only sent after checkMsg
				// passes and the user accepts the confirmation dialog.
				checkMsg();
			}
		});
		betprocal.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Opens the agreement page on top of this one; onResume fetches the bank lists
				// again when the user returns.
				Intent intent = new Intent();
				intent.setClass(ChannelChangeBankCardActivity.this,
						BetProcalActivity.class);
				startActivity(intent);
			}
		});
	}

	/**
	 * Builds the whole form below the title bar: a scroll view holding a status line, a rounded
	 * card of input rows separated by one-pixel lines, a hidden agreement link, a notice box and
	 * the cancel/confirm button row.
	 */
	private void initView() {
		initTitle();
		// initTitle has already added the title bar to the root, so the scroll view sits beneath
		// it and only the form scrolls.
		ScrollView scrollView = new ScrollView(this);
		scrollView.setScrollbarFadingEnabled(false);
		scrollView.setVerticalScrollBarEnabled(false);
		LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		linearLayout.addView(scrollView, layoutParams1);

		LinearLayout linearLayout1 = new LinearLayout(this);
		linearLayout1.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams layoutParams11 = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		scrollView.addView(linearLayout1, layoutParams11);

		// Right-aligned status line left empty here; refresh fills it from the relate-message
		// reply code.
		relate_status = new TextView(this);
		relate_status.setTextColor(0xff434343);
		relate_status.setTextSize(ViewUtils.getMainTextSize(this));
		LinearLayout.LayoutParams layoutParams12 = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutParams12.setMargins(DensityUtil.dip2px(this, 10),
				DensityUtil.dip2px(this, 10), DensityUtil.dip2px(this, 10), 0);
		layoutParams12.gravity = Gravity.RIGHT;
		linearLayout1.addView(relate_status, layoutParams12);
		LinearLayout linearLayout2 = new LinearLayout(this);
		linearLayout2.setOrientation(LinearLayout.VERTICAL);

		// These stroke and fill values are reused later for the two date boxes so they share the
		// card's rounded outline.
		int strokeWidth = DensityUtil.dip2px(this, 1); // 画笔宽度
		int roundRadius = DensityUtil.dip2px(this, 10); // 圆角半径
		int strokeColor = Color.parseColor("#b5b5b5"); // 画笔颜色
		int fillColor = Color.parseColor("#ffffff");// 内部填充颜色

		GradientDrawable gd = new GradientDrawable();// 创建drawable
		gd.setColor(fillColor);
		gd.setCornerRadius(roundRadius);
		gd.setStroke(strokeWidth, strokeColor);
		// The rounded white card with grey border wraps all input rows added to linearLayout2
		// below.
		linearLayout2.setBackgroundDrawable(gd);

		LinearLayout.LayoutParams layoutParams13 = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		layoutParams13.setMargins(DensityUtil.dip2px(this, 10),
				DensityUtil.dip2px(this, 10), DensityUtil.dip2px(this, 10), 0);
		linearLayout1.addView(linearLayout2, layoutParams13);

		// 绑定手机号
		RelativeLayout relative_phone = new RelativeLayout(this);
		// The phone row has a grey background to mark it as read-only; its value comes from the
		// intent in initDate.
		relative_phone.setPadding(DensityUtil.dip2px(this, 15),
				DensityUtil.dip2px(this, 15), DensityUtil.dip2px(this, 15),
				DensityUtil.dip2px(this, 15));
		relative_phone.setBackgroundColor(0xaaececec);

		TextView textView1 = new TextView(this);
		textView1.setTextColor(0xff434343);
		textView1.setTextSize(ViewUtils.getMainTextSize(this));
		textView1.setText("手机号:");
		// Numeric ids such as 10001 let the value view be placed RIGHT_OF its label; each id only
		// needs to be unique within its own RelativeLayout.
		textView1.setId(10001);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		relative_phone.addView(textView1, layoutParams);

		// A TextView, not an EditText, so the phone number cannot be edited here.
		account = new TextView(this);
		account.setTextColor(0xff434343);
		account.setTextSize(ViewUtils.getMainTextSize(this));
		account.setBackgroundDrawable(null);
		RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		layoutParams2.addRule(RelativeLayout.CENTER_VERTICAL);
		layoutParams2.addRule(RelativeLayout.RIGHT_OF, 10001);
		relative_phone.addView(account, layoutParams2);

		LinearLayout.LayoutParams layoutParams14 = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		linearLayout2.addView(relative_phone, layoutParams14);

		View view = new View(this);
		LinearLayout.LayoutParams layoutParams15 = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, 1);
		view.setBackgroundColor(0xffB5B5B5);
		linearLayout2.addView(view, layoutParams15);

		// 姓名
		name_layout = new RelativeLayout(this);
		name_layout.setPadding(DensityUtil.dip2px(this, 15),
				DensityUtil.dip2px(this, 15), DensityUtil.dip2px(this, 15),
				DensityUtil.dip2px(this, 15));

		TextView textView2 = new TextView(this);
		textView2.setTextColor(0xff434343);
		textView2.setTextSize(ViewUtils.getMainTextSize(this));
		textView2.setText("姓名:");
		textView2.setId(10002);
		RelativeLayout.LayoutParams layoutParams3 = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutParams3.addRule(RelativeLayout.CENTER_VERTICAL);
		layoutParams3.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		name_layout.addView(textView2, layoutParams3);

		name = new EditText(this);
		name.setTextColor(0xff434343);
		name.setTextSize(ViewUtils.getMainTextSize(this));
		name.setBackgroundDrawable(null);
		name.setHint("应为2-4个汉字");
		// The length filter caps input at 4 characters, the same upper bound that the name check
		// in checkMsg enforces.
		InputFilter[] filters = { new InputFilter.LengthFilter(4) };
		name.setFilters(filters);
		name.setSingleLine(true);
		name.setGravity(Gravity.CENTER_VERTICAL);
		RelativeLayout.LayoutParams layoutParams4 = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		layoutParams4.addRule(RelativeLayout.CENTER_VERTICAL);
		layoutParams4.addRule(RelativeLayout.RIGHT_OF, 10002);
		name_layout.addView(name, layoutParams4);

		LinearLayout.LayoutParams layoutParams16 = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		linearLayout2.addView(name_layout, layoutParams16);

		View view1 = new View(this);
		LinearLayout.LayoutParams layoutParams17 = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, 1);
		view1.setBackgroundColor(0xffB5B5B5);
		linearLayout2.addView(view1, layoutParams17);

		// 身份证号
		id_layout = new RelativeLayout(this);
		id_layout.setPadding(DensityUtil.dip2px(this, 15),
				DensityUtil.dip2px(this, 15), DensityUtil.dip2px(this, 15),
				DensityUtil.dip2px(this, 15));

		TextView textView4 = new TextView(this);
		textView4.setTextColor(0xff434343);
		textView4.setTextSize(ViewUtils.getMainTextSize(this));
		textView4.setText("身份证号:");
		textView4.setId(10004);
		RelativeLayout.LayoutParams layoutParams5 = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutParams5.addRule(RelativeLayout.CENTER_VERTICAL);
		layoutParams5.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		id_layout.addView(textView4, layoutParams5);

		id = new EditText(this);
		id.setTextColor(0xff434343);
		id.setTextSize(ViewUtils.getMainTextSize(this));
		id.setBackgroundDrawable(null);
		// Caps the identity number at 20 characters; the check in checkMsg then accepts only 15 or
		// 18 characters.
		InputFilter[] filters2 = { new InputFilter.LengthFilter(20) };
		id.setFilters(filters2);
		id.setSingleLine(true);
		RelativeLayout.LayoutParams layoutParams6 = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		layoutParams6.addRule(RelativeLayout.CENTER_VERTICAL);
		layoutParams6.addRule(RelativeLayout.RIGHT_OF, 10004);
		id_layout.addView(id, layoutParams6);

		LinearLayout.LayoutParams layoutParams18 = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		linearLayout2.addView(id_layout, layoutParams18);

		View view2 = new View(this);
		LinearLayout.LayoutParams layoutParams19 = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, 1);
		view2.setBackgroundColor(0xffB5B5B5);
		linearLayout2.addView(view2, layoutParams19);

		// 身份证有效期
		idtime_layout = new LinearLayout(this);
		// Vertical section holding the validity label and radio buttons on one row and the two
		// date boxes on the next.
		idtime_layout.setOrientation(LinearLayout.VERTICAL);
		idtime_layout.setPadding(DensityUtil.dip2px(this, 15),
				DensityUtil.dip2px(this, 15), DensityUtil.dip2px(this, 15),
				DensityUtil.dip2px(this, 15));
		LinearLayout.LayoutParams linelayout = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		linearLayout2.addView(idtime_layout, linelayout);

		LinearLayout linearLayout4 = new LinearLayout(this);
		linearLayout4.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams linearLayout41 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		idtime_layout.addView(linearLayout4, linearLayout41);

		TextView textView5 = new TextView(this);
		textView5.setText("身份证有效期：");
		textView5.setTextColor(0xff434343);
		textView5.setTextSize(ViewUtils.getMainTextSize(this));
		LinearLayout.LayoutParams textView5_2 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		linearLayout4.addView(textView5, textView5_2);

		// Horizontal radio group; its change listener is attached later in addListeners, so the
		// default check set here fires no listener.
		validityGroup = new RadioGroup(this);
		validityGroup.setBackgroundDrawable(null);
		validityGroup.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams group = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		linearLayout4.addView(validityGroup, group);

		permanentButton = new RadioButton(this);
		permanentButton.setBackgroundDrawable(null);
		// Permanent is the default, which is why its image below is the checked one and why the
		// date boxes are made unclickable at the end of initView.
		permanentButton.setChecked(true);
		permanentButton.setTextColor(0xff434343);
		permanentButton.setTextSize(ViewUtils.getMainTextSize(this));
		permanentButton.setText("永久");
		permanentButton.setPadding(DensityUtil.dip2px(this, 15), 0, 0, 0);
		// Fixed ids let the group listener compare the checked id against permanentButton.getId()
		// and dateRangeButton.getId().
		permanentButton.setId(10020);
		AssetManager assetManager = getAssets();
		InputStream ims = null;
		try {
			// Same width buckets as in the group listener; a width from 720 to 959, for example,
			// loads the "_h" image.
			if (PhoneUtils.getScreenWidth(ChannelChangeBankCardActivity.this) > 0
					&& PhoneUtils
							.getScreenWidth(ChannelChangeBankCardActivity.this) < 720) {
				ims = assetManager.open("radiobutton_checked.png");
			} else if (720 <= PhoneUtils
					.getScreenWidth(ChannelChangeBankCardActivity.this)
					&& PhoneUtils
							.getScreenWidth(ChannelChangeBankCardActivity.this) < 960) {
				ims = assetManager.open("radiobutton_checked_h.png");
			} else if (960 <= PhoneUtils
					.getScreenWidth(ChannelChangeBankCardActivity.this)) {
				ims = assetManager.open("radiobutton_checked_x.png");
			} else {
				ims = assetManager.open("radiobutton_checked.png");
			}
			Drawable d = Drawable.createFromStream(ims, null);
			ims.close();
			permanentButton.setButtonDrawable(d);
		} catch (IOException e) {
			e.printStackTrace();
		}
		RadioGroup.LayoutParams layoutParams21 = new RadioGroup.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		validityGroup.addView(permanentButton, layoutParams21);

		dateRangeButton = new RadioButton(this);
		dateRangeButton.setBackgroundDrawable(null);
		dateRangeButton.setChecked(false);
		dateRangeButton.setTextColor(0xff434343);
		dateRangeButton.setTextSize(ViewUtils.getMainTextSize(this));
		dateRangeButton.setText("起止有效期");
		dateRangeButton.setId(10021);
		dateRangeButton.setPadding(DensityUtil.dip2px(this, 15), 0, 0, 0);
		// The stream variable ims is reused for each asset load in this method, and each stream is
		// closed right after its drawable is decoded.
		try {
			if (PhoneUtils.getScreenWidth(ChannelChangeBankCardActivity.this) > 0
					&& PhoneUtils
							.getScreenWidth(ChannelChangeBankCardActivity.this) < 720) {
				ims = assetManager.open("radiobutton_normal.png");
			} else if (720 <= PhoneUtils
					.getScreenWidth(ChannelChangeBankCardActivity.this)
					&& PhoneUtils
							.getScreenWidth(ChannelChangeBankCardActivity.this) < 960) {
				ims = assetManager.open("radiobutton_normal_h.png");
			} else if (960 <= PhoneUtils
					.getScreenWidth(ChannelChangeBankCardActivity.this)) {
				ims = assetManager.open("radiobutton_normal_x.png");
			} else {
				ims = assetManager.open("radiobutton_normal.png");
			}
			Drawable d = Drawable.createFromStream(ims, null);
			ims.close();
			dateRangeButton.setButtonDrawable(d);
		} catch (IOException e) {
			e.printStackTrace();
		}
		RadioGroup.LayoutParams layoutParams22 = new RadioGroup.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutParams22.setMargins(DensityUtil.dip2px(this, 15), 0, 0, 0);
		validityGroup.addView(dateRangeButton, layoutParams22);

		// 有效期选择
		LinearLayout linearLayout5 = new LinearLayout(this);
		linearLayout5.setGravity(Gravity.CENTER_VERTICAL);
		linearLayout5.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams linelayout_timechoice = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		linelayout_timechoice.setMargins(0, DensityUtil.dip2px(this, 10), 0, 0);
		idtime_layout.addView(linearLayout5, linelayout_timechoice);

		// 起始时间
		chioce_start_time = new RelativeLayout(this);
		// The start box gets its own GradientDrawable instead of sharing gd, since a drawable
		// instance is meant to belong to one view.
		GradientDrawable gd1 = new GradientDrawable();// 创建drawable
		gd1.setColor(fillColor);
		gd1.setCornerRadius(roundRadius);
		gd1.setStroke(strokeWidth, strokeColor);
		chioce_start_time.setBackgroundDrawable(gd1);
		chioce_start_time.setPadding(DensityUtil.dip2px(this, 5),
				DensityUtil.dip2px(this, 5), DensityUtil.dip2px(this, 5),
				DensityUtil.dip2px(this, 5));
		// Width WRAP_CONTENT with weight 1 on both date boxes splits the space left beside the "至"
		// label between them.
		LinearLayout.LayoutParams chioce_start_time2 = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1);
		linearLayout5.addView(chioce_start_time, chioce_start_time2);

		iv1 = new ImageView(this);
		iv1.setId(10005);
		try {
			if (PhoneUtils.getScreenWidth(ChannelChangeBankCardActivity.this) > 0
					&& PhoneUtils
							.getScreenWidth(ChannelChangeBankCardActivity.this) < 720) {
				ims = assetManager.open("data_choice.png");
			} else if (720 <= PhoneUtils
					.getScreenWidth(ChannelChangeBankCardActivity.this)
					&& PhoneUtils
							.getScreenWidth(ChannelChangeBankCardActivity.this) < 960) {
				ims = assetManager.open("data_choice_h.png");
			} else if (960 <= PhoneUtils
					.getScreenWidth(ChannelChangeBankCardActivity.this)) {
				ims = assetManager.open("data_choice_x.png");
			} else {
				ims = assetManager.open("data_choice.png");
			}
			Drawable d = Drawable.createFromStream(ims, null);
			ims.close();
			iv1.setImageDrawable(d);
		} catch (IOException e) {
			e.printStackTrace();
		}

		// The calendar icon is pinned to the right edge; its id 10005 is what the start text's
		// LEFT_OF rule refers to.
		RelativeLayout.LayoutParams layoutParams7 = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutParams7.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		layoutParams7.addRule(RelativeLayout.CENTER_VERTICAL);
		chioce_start_time.addView(iv1, layoutParams7);

		start_time = new TextView(this);
		start_time.setTextColor(0xff434343);
		start_time.setTextSize(ViewUtils.getMainTextSize(this));
		// Combined with LEFT_OF the icon, the date text fills the space to the left of the icon.
		RelativeLayout.LayoutParams layoutParams8 = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		layoutParams8.addRule(RelativeLayout.LEFT_OF, 10005);
		layoutParams8.addRule(RelativeLayout.CENTER_VERTICAL);
		chioce_start_time.addView(start_time, layoutParams8);

		TextView textView6 = new TextView(this);
		textView6.setText("至");
		textView6.setTextColor(0xff434343);
		textView6.setTextSize(ViewUtils.getMainTextSize(this));
		LinearLayout.LayoutParams textView6_2 = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		textView6_2.setMargins(DensityUtil.dip2px(this, 10),
				DensityUtil.dip2px(this, 10), DensityUtil.dip2px(this, 10),
				DensityUtil.dip2px(this, 10));
		linearLayout5.addView(textView6, textView6_2);

		// 结束时间
		chioce_end_time = new RelativeLayout(this);
		GradientDrawable gd2 = new GradientDrawable();// 创建drawable
		gd2.setColor(fillColor);
		gd2.setCornerRadius(roundRadius);
		gd2.setStroke(strokeWidth, strokeColor);
		chioce_end_time.setBackgroundDrawable(gd2);
		chioce_end_time.setPadding(DensityUtil.dip2px(this, 5),
				DensityUtil.dip2px(this, 5), DensityUtil.dip2px(this, 5),
				DensityUtil.dip2px(this, 5));
		LinearLayout.LayoutParams chioce_end_time2 = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1);
		linearLayout5.addView(chioce_end_time, chioce_end_time2);

		// The second calendar icon uses the same width-based asset choice, and id 10006 anchors
		// the end text.
		iv2 = new ImageView(this);
		iv2.setId(10006);
		try {
			if (PhoneUtils.getScreenWidth(ChannelChangeBankCardActivity.this) > 0
					&& PhoneUtils
							.getScreenWidth(ChannelChangeBankCardActivity.this) < 720) {
				ims = assetManager.open("data_choice.png");
			} else if (720 <= PhoneUtils
					.getScreenWidth(ChannelChangeBankCardActivity.this)
					&& PhoneUtils
							.getScreenWidth(ChannelChangeBankCardActivity.this) < 960) {
				ims = assetManager.open("data_choice_h.png");
			} else if (960 <= PhoneUtils
					.getScreenWidth(ChannelChangeBankCardActivity.this)) {
				ims = assetManager.open("data_choice_x.png");
			} else {
				ims = assetManager.open("data_choice.png");
			}
			Drawable d = Drawable.createFromStream(ims, null);
			ims.close();
			iv2.setImageDrawable(d);
		} catch (IOException e) {
			e.printStackTrace();
		}

		RelativeLayout.LayoutParams layoutParams9 = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutParams9.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		layoutParams9.addRule(RelativeLayout.CENTER_VERTICAL);
		chioce_end_time.addView(iv2, layoutParams9);

		end_time = new TextView(this);
		end_time.setTextColor(0xff434343);
		end_time.setTextSize(ViewUtils.getMainTextSize(this));
		// As with the start box, the end text fills the space left of its icon.
		RelativeLayout.LayoutParams layoutParams10 = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		layoutParams10.addRule(RelativeLayout.LEFT_OF, 10006);
		layoutParams10.addRule(RelativeLayout.CENTER_VERTICAL);
		chioce_end_time.addView(end_time, layoutParams10);

		View view3 = new View(this);
		LinearLayout.LayoutParams layoutParams118 = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, 1);
		view3.setBackgroundColor(0xffB5B5B5);
		linearLayout2.addView(view3, layoutParams118);

		// 银行账号
		bankcard_layout = new RelativeLayout(this);
		bankcard_layout.setPadding(DensityUtil.dip2px(this, 15),
				DensityUtil.dip2px(this, 15), DensityUtil.dip2px(this, 15),
				DensityUtil.dip2px(this, 15));

		TextView textView3 = new TextView(this);
		textView3.setTextColor(0xff434343);
		textView3.setTextSize(ViewUtils.getMainTextSize(this));
		textView3.setText("银行卡号/账号:");
		textView3.setId(10003);
		RelativeLayout.LayoutParams layoutParams20 = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutParams20.addRule(RelativeLayout.CENTER_VERTICAL);
		layoutParams20.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		bankcard_layout.addView(textView3, layoutParams20);

		card_num = new EditText(this);
		card_num.setTextColor(0xff434343);
		card_num.setTextSize(ViewUtils.getMainTextSize(this));
		card_num.setBackgroundDrawable(null);
		// Caps the card number at 19 digits and limits input to numbers; checkMsg rejects anything
		// shorter than 15.
		InputFilter[] filters1 = { new InputFilter.LengthFilter(19) };
		card_num.setFilters(filters1);
		card_num.setSingleLine(true);
		card_num.setInputType(InputType.TYPE_CLASS_NUMBER);
		card_num.setHint("应为15-19位数字");
		RelativeLayout.LayoutParams layoutParams23 = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		layoutParams23.addRule(RelativeLayout.CENTER_VERTICAL);
		layoutParams23.addRule(RelativeLayout.RIGHT_OF, 10003);
		bankcard_layout.addView(card_num, layoutParams23);

		LinearLayout.LayoutParams layoutParams119 = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		linearLayout2.addView(bankcard_layout, layoutParams119);

		View view4 = new View(this);
		LinearLayout.LayoutParams layoutParams120 = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, 1);
		view4.setBackgroundColor(0xffB5B5B5);
		linearLayout2.addView(view4, layoutParams120);

		// 开户银行
		bankname_layout = new RelativeLayout(this);
		bankname_layout.setPadding(DensityUtil.dip2px(this, 15),
				DensityUtil.dip2px(this, 15), DensityUtil.dip2px(this, 15),
				DensityUtil.dip2px(this, 15));

		TextView textView7 = new TextView(this);
		textView7.setTextColor(0xff434343);
		textView7.setTextSize(ViewUtils.getMainTextSize(this));
		textView7.setText("开户银行:");
		textView7.setId(10007);
		RelativeLayout.LayoutParams layoutParams24 = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutParams24.addRule(RelativeLayout.CENTER_VERTICAL);
		layoutParams24.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		bankname_layout.addView(textView7, layoutParams24);

		// The select button gets id 10008 so the bank name text can sit between the label and this
		// button.
		bank_chioce = new Button(this);
		bank_chioce.setTextColor(0xffd11f1f);
		bank_chioce.setText("选择");
		bank_chioce.setTextSize(ViewUtils.getMainTextSize(this));
		bank_chioce.setId(10008);
		try {
			ims = assetManager.open("bank_chioce.png");
			Drawable d = Drawable.createFromStream(ims, null);
			ims.close();
			bank_chioce.setBackgroundDrawable(d);
		} catch (IOException e) {
			e.printStackTrace();
		}
		RelativeLayout.LayoutParams layoutParams25 = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutParams25.addRule(RelativeLayout.CENTER_VERTICAL);
		layoutParams25.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		bankname_layout.addView(bank_chioce, layoutParams25);

		bank_name = new TextView(this);
		bank_name.setTextColor(0xff434343);
		bank_name.setTextSize(ViewUtils.getMainTextSize(this));
		// RIGHT_OF the label and LEFT_OF the button make the bank name fill the gap between them;
		// it is set by refresh and by the dialog's confirm button.
		RelativeLayout.LayoutParams layoutParams26 = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		layoutParams26.addRule(RelativeLayout.CENTER_VERTICAL);
		layoutParams26.addRule(RelativeLayout.RIGHT_OF, 10007);
		layoutParams26.addRule(RelativeLayout.LEFT_OF, 10008);
		bankname_layout.addView(bank_name, layoutParams26);

		LinearLayout.LayoutParams layoutParams121 = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		linearLayout2.addView(bankname_layout, layoutParams121);

		View view5 = new View(this);
		LinearLayout.LayoutParams layoutParams122 = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, 1);
		view5.setBackgroundColor(0xffB5B5B5);
		linearLayout2.addView(view5, layoutParams122);

		// Grey, read-only row whose value refresh sets from relateMsgInfo.getAccounts().
		RelativeLayout relativeLayout_bet = new RelativeLayout(this);
		relativeLayout_bet.setPadding(DensityUtil.dip2px(this, 15),
				DensityUtil.dip2px(this, 15), DensityUtil.dip2px(this, 15),
				DensityUtil.dip2px(this, 15));
		relativeLayout_bet.setBackgroundColor(0xaaececec);

		TextView textView9 = new TextView(this);
		textView9.setTextColor(0xff434343);
		textView9.setTextSize(ViewUtils.getMainTextSize(this));
		textView9.setText("积分换彩投注账户：");
		textView9.setId(10010);
		RelativeLayout.LayoutParams layoutParams27 = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutParams27.addRule(RelativeLayout.CENTER_VERTICAL);
		layoutParams27.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		relativeLayout_bet.addView(textView9, layoutParams27);

		bet_account = new TextView(this);
		bet_account.setTextColor(0xff434343);
		bet_account.setTextSize(ViewUtils.getMainTextSize(this));
		bet_account.setBackgroundDrawable(null);
		bet_account.setSingleLine(true);
		RelativeLayout.LayoutParams layoutParams28 = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		layoutParams28.addRule(RelativeLayout.CENTER_VERTICAL);
		layoutParams28.addRule(RelativeLayout.RIGHT_OF, 10010);
		relativeLayout_bet.addView(bet_account, layoutParams28);

		LinearLayout.LayoutParams layoutParams123 = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		linearLayout2.addView(relativeLayout_bet, layoutParams123);

		// Holds the "查看" text and the tappable agreement title; stays hidden unless refresh sees
		// reply code 0.
		linearLayout10 = new LinearLayout(this);
		LinearLayout.LayoutParams layoutParams124 = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		layoutParams124.setMargins(DensityUtil.dip2px(this, 10),
				DensityUtil.dip2px(this, 10), DensityUtil.dip2px(this, 10),
				DensityUtil.dip2px(this, 10));
		linearLayout1.addView(linearLayout10, layoutParams124);
		TextView see = new TextView(this);
		LinearLayout.LayoutParams layoutParams125 = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		see.setTextColor(0xff434343);
		see.setTextSize(ViewUtils.getMainTextSize(this));
		see.setText("查看");
		linearLayout10.addView(see, layoutParams125);
		betprocal = new TextView(this);
		LinearLayout.LayoutParams layoutParams126 = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		betprocal.setTextSize(ViewUtils.getMainTextSize(this));
		betprocal.setText("《商业积分兑换福利彩票投注账户协议》");
		betprocal.setTextColor(0xffd11f1f);
		linearLayout10.addView(betprocal, layoutParams126);
		linearLayout10.setVisibility(View.GONE);
		
		// Initial notice text; refresh may replace it or hide it depending on the reply code.
		account_message = new TextView(this);
		account_message.setText("注：关联银行卡作为彩票中奖奖金派发银行账户，请正确填写，否则造成的奖金派发延迟、错误等后果由彩票购买者自行承担。");
		account_message.setTextColor(Color.BLACK);
		account_message.setTextSize(ViewUtils.getMainTextSize(this));
		int text_strokeWidth = DensityUtil.dip2px(this, 1); // 画笔宽度
		int text_roundRadius = DensityUtil.dip2px(this, 10); // 圆角半径
		int text_strokeColor = Color.parseColor("#e5db55"); // 画笔颜色
		int text_fillColor = Color.parseColor("#fffbcc");// 内部填充颜色
		GradientDrawable text_gd = new GradientDrawable();// 创建drawable
		text_gd.setColor(text_fillColor);
		text_gd.setCornerRadius(text_roundRadius);
		text_gd.setStroke(text_strokeWidth, text_strokeColor);
		account_message.setBackgroundDrawable(text_gd);
		account_message.setPadding(DensityUtil.dip2px(this, 10),
				DensityUtil.dip2px(this, 10), DensityUtil.dip2px(this, 10),
				DensityUtil.dip2px(this, 10));
		LinearLayout.LayoutParams layoutParams127 = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		layoutParams127.setMargins(DensityUtil.dip2px(this, 10),
				DensityUtil.dip2px(this, 10), DensityUtil.dip2px(this, 10), 0);
		linearLayout1.addView(account_message, layoutParams127);

		LinearLayout linearLayout8 = new LinearLayout(this);
		linearLayout8.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams layoutParams128 = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		linearLayout1.addView(linearLayout8, layoutParams128);

		// Cancel starts with the greyed button image; refresh swaps it to the normal image and
		// relabels it when the account is in review.
		back = new Button(this);
		Drawable next_bg = null;
		try {
			InputStream ims1 = assetManager.open("button_unclickable.png");
			next_bg = Drawable.createFromStream(ims1, null);
			ims1.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		back.setBackgroundDrawable(next_bg);
		back.setTextColor(Color.WHITE);
		back.setTextSize(ViewUtils.getMainButtontextSize(this));
		back.setText("取消");
		// Width 0 with weight 1 on both buttons makes cancel and confirm split the row equally.
		LinearLayout.LayoutParams layoutParams129 = new LinearLayout.LayoutParams(
				0, LayoutParams.WRAP_CONTENT, 1);
		layoutParams129.setMargins(DensityUtil.dip2px(this, 10),
				DensityUtil.dip2px(this, 10), DensityUtil.dip2px(this, 10),
				DensityUtil.dip2px(this, 10));
		linearLayout8.addView(back, layoutParams129);

		modify = new Button(this);
		try {
			InputStream ims1 = assetManager.open("button_mormal.png");
			next_bg = Drawable.createFromStream(ims1, null);
			ims1.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		modify.setBackgroundDrawable(next_bg);
		modify.setTextColor(Color.WHITE);
		modify.setTextSize(ViewUtils.getMainButtontextSize(this));
		modify.setText("确认");
		LinearLayout.LayoutParams layoutParams130 = new LinearLayout.LayoutParams(
				0, LayoutParams.WRAP_CONTENT, 1);
		layoutParams130.setMargins(0, DensityUtil.dip2px(this, 10),
				DensityUtil.dip2px(this, 10), DensityUtil.dip2px(this, 10));
		linearLayout8.addView(modify, layoutParams130);
		// Permanent is checked by default and the group listener is not yet attached, so the date
		// boxes are made unclickable here directly.
		chioce_start_time.setClickable(false);
		chioce_end_time.setClickable(false);
	}

	/**
	 * Reads the values passed by the caller; any missing extra is null and is sent as such in the
	 * relate-message and submit bodies.
	 */
	private void initDate() {
		Intent intent = this.getIntent();
		phonenum = intent.getStringExtra("phoneNum");
		applyOid = intent.getStringExtra("applyOid");
		DealerId = intent.getStringExtra("DealerId");
		busiId = intent.getStringExtra("busiId");
		userOId = intent.getStringExtra("userOid");
		betUserId = intent.getStringExtra("betUserId");
		// Must run after initView, because account is only created there.
		account.setText(phonenum);
	}

	/**
	 * Builds the red title bar and adds it to the root layout; initView calls this first so the
	 * bar ends up above the scroll view.
	 */
	private void initTitle() {
		RelativeLayout relativeLayout = new RelativeLayout(this);
		relativeLayout.setBackgroundColor(0xffd11f1f);
		relativeLayout.setPadding(DensityUtil.dip2px(this, 10),
				DensityUtil.dip2px(this, 10), DensityUtil.dip2px(this, 10),
				DensityUtil.dip2px(this, 10));

		title = new TextView(this);
		title.setTextColor(Color.WHITE);
		title.setTextSize(ViewUtils.getMainTitletextSize(this));
		title.setText("开通积分换彩投注账户");
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		relativeLayout.addView(title, layoutParams);

		// This view shows only a background image chosen by screen width, with empty text.
		right = new TextView(this);
		AssetManager assetManager = getAssets();
		InputStream ims = null;
		try {

			if (PhoneUtils.getScreenWidth(this) > 0
					&& PhoneUtils.getScreenWidth(this) < 720) {
				ims = assetManager.open("deal_title_right.png");
			} else if (720 <= PhoneUtils.getScreenWidth(this)
					&& PhoneUtils.getScreenWidth(this) < 960) {
				ims = assetManager.open("deal_title_right_h.png");
			} else if (960 <= PhoneUtils.getScreenWidth(this)) {
				ims = assetManager.open("deal_title_right_x.png");
			} else {
				ims = assetManager.open("deal_title_right.png");
			}

			// Unlike the other asset loads here, this one passes the activity Resources when
			// decoding the image.
			Drawable d = Drawable.createFromResourceStream(getResources(),
					null, ims, "src", null);
			right.setBackgroundDrawable(d);

		} catch (IOException e) {
			e.printStackTrace();
		}

		right.setVisibility(View.VISIBLE);
		right.setText("");
		RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutParams1.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		layoutParams1.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		relativeLayout.addView(right, layoutParams1);

		LinearLayout.LayoutParams layoutParams11 = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		linearLayout.addView(relativeLayout, layoutParams11);
	}

	/**
	 * 跳转页面
	 * 
	 * @param resurt
	 */
	private void intentNext(int resurt) {
		// Opens the result screen with the entered form values and the reply code; this activity
		// is not finished, so it remains beneath the result screen.
		Intent intent = new Intent(this, ChannelChangeCardSuccessActivity.class);
		intent.putExtra("phonenum", phonenum);
		intent.putExtra("bankname", bankname);
		intent.putExtra("resurt", resurt);
		intent.putExtra("card_num", card_num.getText().toString().trim());
		intent.putExtra("name", name.getText().toString().trim());
		intent.putExtra("id", id.getText().toString().trim());
		// The validity is passed as text: "永久" for permanent, otherwise the start and end strings
		// joined by "至".
		if (permanentButton.isChecked()) {
			intent.putExtra("id_time", "永久");
		} else {
			intent.putExtra("id_time", start_time.getText() + "至"
					+ end_time.getText());
		}
		// Reads relateMsgInfo without a check; this is reached only after relateCardToService has
		// already read the same object to build its request.
		intent.putExtra("betUserId", relateMsgInfo.getAccounts());
		intent.putExtra("flag", true);
		intent.putExtra("flag_frist", flag_frist);
		startActivity(intent);
		
	};

	@Override
	protected void onResume() {
		// Runs on the first display and on every return to this screen, so the bank and province
		// lists are fetched again each time.
		getBankList();
		super.onResume();
	}

	/**
	 * 关联信息
	 */
	private void getRelateMsg() {
		// Shows a loading indicator that onFinish closes once the request completes, whether it
		// succeeded or failed.
		LoadUtils.showLoad(this);
		try {
			// The body carries the six values read from the intent; RequestJsonUtil.all wraps it
			// under the service name given as its first argument.
			JSONObject body = new JSONObject();
			body.put("phoneNum", phonenum);
			body.put("applyOid", applyOid);
			body.put("userOid", userOId);
			body.put("dealerId", DealerId);
			body.put("busiId", busiId);
			body.put("betUserId", betUserId);
			String request = RequestJsonUtil.all(
					"FCGJ_APP_DEALER_RELATE_MSG", body);
			Logger.i(getClass(), request);
			// StringEntity can throw an encoding exception, which the outer catch absorbs; in that
			// case no request is posted.
			HttpEntity entity = new StringEntity(request);
			Logger.i(getClass(), HttpConstant.FCGJ_APP_DEALER_RELATE_MSG);

			// The request is posted as text/plain, and the handler below reacts to whichever
			// callback the client delivers.
			HttpUtils.getHttpClient().post(this,
					HttpConstant.FCGJ_APP_DEALER_RELATE_MSG, entity,
					"text/plain", new JsonHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode,
								org.apache.http.Header[] headers,
								org.json.JSONObject response) {
							// Stored in the field rather than a local so refresh can branch on the
							// same code.
							result = ResponseJsonUtil.jsonToSendcode(response);
							// On code 1030 the confirm button is greyed and made unclickable, and
							// refresh is not called, so the form stays empty and relateMsgInfo
							// stays null.
							if (result == 1030) {
								AssetManager assets = getAssets();
								InputStream inputStream = null;
								try {
									inputStream = assets
											.open("button_unclickable.png");
									Drawable d = Drawable.createFromStream(
											inputStream, null);
									modify.setBackgroundDrawable(d);

								} catch (IOException e) {
									e.printStackTrace();
								}
								modify.setClickable(false);
							} else if (result == 1040 || result == 1041) {
								Toast.makeText(ChannelChangeBankCardActivity.this,
										"参数错误!", Toast.LENGTH_SHORT).show();
							} else {
								// Every other code is treated as carrying account data: it is
								// parsed into relateMsgInfo and refresh applies it to the form.
								relateMsgInfo = ResponseJsonUtil
										.jsonToRelateMsg(response);
								refresh();
							}

							super.onSuccess(statusCode, headers, response);
						}

						@Override
						public void onFailure(int statusCode,
								org.apache.http.Header[] headers,
								Throwable throwable,
								org.json.JSONObject errorResponse) {
							// All three failure overloads (JSON object, plain string and JSON
							// array error bodies) show the same connection-error toast.
							Toast.makeText(ChannelChangeBankCardActivity.this,
									HttpUtils.conncect_error, Toast.LENGTH_SHORT)
									.show();
							super.onFailure(statusCode, headers, throwable,
									errorResponse);
						}

						@Override
						public void onFailure(int statusCode,
								org.apache.http.Header[] headers,
								String responseString, Throwable throwable) {
							Toast.makeText(ChannelChangeBankCardActivity.this,
									HttpUtils.conncect_error, Toast.LENGTH_SHORT)
									.show();
							super.onFailure(statusCode, headers,
									responseString, throwable);
						}

						@Override
						public void onFailure(int statusCode,
								org.apache.http.Header[] headers,
								Throwable throwable, JSONArray errorResponse) {
							Toast.makeText(ChannelChangeBankCardActivity.this,
									HttpUtils.conncect_error, Toast.LENGTH_SHORT)
									.show();
							super.onFailure(statusCode, headers, throwable,
									errorResponse);
						}

						@Override
						public void onFinish() {
							// onFinish runs after success or failure, so the loading indicator
							// shown at the start is closed in either case.
							LoadUtils.dismissLoad();
							super.onFinish();
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Applies the relate-message reply to the form. Code 0 locks name and identity, code 1005
	 * locks everything and hides confirm, and any other code leaves the form editable. All
	 * branches then prefill the fields and ids from relateMsgInfo.
	 */
	private void refresh() {
		bet_account.setText(relateMsgInfo.getAccounts());
		// Code 0: name and identity can no longer be edited, the agreement link appears and
		// flag_frist is cleared.
		if (result == 0) {
			name_layout.setBackgroundColor(0xaaececec);
			id_layout.setBackgroundColor(0xaaececec);
			name.setClickable(false);
			name.setFocusable(false);
			id.setClickable(false);
			id.setFocusable(false);
			relate_status.setText("状态：开通成功");
			title.setText("修改积分换彩投注账户相关信息");
			title.setTextSize(16);
			modify.setText("确认");
			linearLayout10.setVisibility(View.VISIBLE);
			account_message.setText("注：关联银行卡作为彩票中奖奖金派发银行账户，请正确填写，否则造成的奖金派发延迟、错误等后果由彩票购买者自行承担。");
			flag_frist = false;
		} else if(result == 1005){
			name_layout.setBackgroundColor(0xaaececec);
			id_layout.setBackgroundColor(0xaaececec);
			bankcard_layout.setBackgroundColor(0xaaececec);
			bankname_layout.setBackgroundColor(0xaaececec);
			idtime_layout.setBackgroundColor(0xaaececec);
			card_num.setEnabled(false);
			validityGroup.setClickable(false);
			permanentButton.setClickable(false);
			dateRangeButton.setClickable(false);
			chioce_start_time.setClickable(false);
			chioce_end_time.setClickable(false);
			bank_chioce.setVisibility(View.GONE);
			name.setClickable(false);
			name.setFocusable(false);
			id.setClickable(false);
			id.setFocusable(false);
			relate_status.setText("状态：受理中");
			title.setText("查看积分换彩投注账户相关信息");
			title.setTextSize(16);
			modify.setVisibility(View.GONE);
			AssetManager assetManager = getAssets();
			InputStream ims = null;
			Drawable next_bg = null;
			try {
				ims = assetManager.open("button_mormal.png");
				next_bg = Drawable.createFromStream(ims, null);
			} catch (IOException e) {
				e.printStackTrace();
			}
			back.setBackgroundDrawable(next_bg);
			account_message.setVisibility(View.GONE);
			back.setText("完成");
		}else {
			// Any code other than 0 and 1005 reaches here, as 1030, 1040 and 1041 never call
			// refresh; the form stays editable and flag_frist is set.
			relate_status.setText("状态：开通失败");
			title.setText("开通积分换彩投注账户");
			modify.setText("确认");
			account_message.setText("注：请填写真实身份信息，填写错误所造成的无法兑奖、弃奖等后果由彩票购买者自行承担。未成年人不得购买彩票。");
			flag_frist = true;
		}
		// Prefilling runs after the branch, so even a locked form shows the stored values.
		name.setText(relateMsgInfo.getName());
		id.setText(relateMsgInfo.getId());
		card_num.setText(relateMsgInfo.getCard());
		bank_name.setText(relateMsgInfo.getBankName());
		// A value of 1 means no expiry, the same value relateCardToService sends for permanent;
		// checking a radio button fires the group listener, which swaps images and sets
		// clickability.
		if (1 == relateMsgInfo.getNoneExpiryDate()) {
			permanentButton.setChecked(true);
			chioce_start_time.setClickable(false);
			chioce_end_time.setClickable(false);
		} else {
			dateRangeButton.setChecked(true);
			chioce_start_time.setClickable(true);
			chioce_end_time.setClickable(true);
			// Dates are written after dateRangeButton is checked; the group listener clears dates
			// only in the permanent branch, so they survive here.
			start_time.setText(relateMsgInfo.getStart_time());
			end_time.setText(relateMsgInfo.getEnd_time());
		}
		// Copying the ids lets checkMsg pass without reopening the dialog when the server already
		// holds a bank and province.
		bank_id = relateMsgInfo.getBankId();
		province_id = relateMsgInfo.getProvinceId();
		provincename = relateMsgInfo.getProvinceName();
		bankname = relateMsgInfo.getBankName();

	}

	/**
	 * 校验信息
	 */
	private void checkMsg() {
		// Checks run in order and stop at the first failure, which shows a toast; only when every
		// check passes does the confirmation dialog open.
		if (card_num.getText().toString().trim().length() == 0) {
			Toast.makeText(this, "银行卡号不得为空", Toast.LENGTH_SHORT).show();
		} else if (15 > card_num.getText().toString().trim().length()) {
			Toast.makeText(this, "银行卡号有误！", Toast.LENGTH_SHORT).show();
		} else if (id.getText().toString().trim().length() == 0) {
			Toast.makeText(this, "身份证号码不得为空！", Toast.LENGTH_SHORT).show();
		} else if (!IwtUtils.regexMatch(
				"^(\\d{18,18}|\\d{15,15}|\\d{17,17}(\\d|X|x))$", id.getText()
						.toString().trim())) {
			// The trimmed identity number must be exactly 15 digits, 18 digits, or 17 digits
			// followed by a digit, X or x; for example, 16 digits fail and 17 digits plus "x"
			// pass.
			Toast.makeText(this, "身份证号码有误!", Toast.LENGTH_SHORT).show();
		} else if (name.getText().toString().trim().length() == 0) {
			Toast.makeText(this, "姓名不能为空", Toast.LENGTH_SHORT).show();
		} else if (!IwtUtils.regexMatch("^[_一-龥]{2,4}$", name.getText()
				.toString().trim())) {
			// The name must be 2 to 4 characters, each from the range 一 to 龥 or an underscore; a
			// single character or any Latin letter fails.
			Toast.makeText(this, "姓名应为2-4个汉字。", Toast.LENGTH_SHORT).show();
		} else if (!permanentButton.isChecked()
				&& start_time.getText().toString().trim().length() == 0
				&& end_time.getText().toString().trim().length() == 0) {
			// This prompt only fires when both dates are empty; if just one is set, the pair goes
			// on to the IwtUtils.checkTime comparison below.
			Toast.makeText(this, "请选择身份证有效期", Toast.LENGTH_SHORT).show();
		} else if (!permanentButton.isChecked()
				&& !IwtUtils.checkTime(start_time.getText().toString().trim(),
						end_time.getText().toString().trim())) {
			Toast.makeText(this, "身份证有效期的截止日期应大于开始日期！", Toast.LENGTH_SHORT)
					.show();
		} else if (null != bank_id && null != province_id) {
			// Both ids must be non-null, whether they came from refresh or from the selection
			// dialog.
			showConfirmDialog();
		} else {
			Toast.makeText(this, "请正确选择银行和地区", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 提示框
	 */
	private void showConfirmDialog() {
		// The custom title is a centred white TextView; the message asks the user to confirm the
		// entered details.
		TextView textView = new TextView(this);
		textView.setGravity(Gravity.CENTER);
		textView.setPadding(0, DensityUtil.dip2px(this, 10), 0,
				DensityUtil.dip2px(this, 10));
		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		textView.setLayoutParams(param);
		textView.setTextColor(Color.WHITE);
		textView.setTextSize(18);
		textView.setText("提示");
		new AlertDialog.Builder(this)
				.setCustomTitle(textView)
				.setMessage("请确认您的相关信息！")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						// Only the positive button sends the request; the negative one just closes
						// the dialog.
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
	 * 提交银行卡信息
	 */
	private void relateCardToService() {
		// Sends the form to the change-bankcard service and routes the reply code to the result
		// screen or a toast.
		LoadUtils.showLoad(this);
		try {
			JSONObject body = new JSONObject();
			// Reading relateMsgInfo here throws if the relate-message request never stored it; the
			// catch at the end then handles it.
			body.put("betUserId", relateMsgInfo.getAccounts());
			body.put("realName", name.getText().toString().trim());
			body.put("identityCode", id.getText().toString().trim());
			body.put("bankCard", card_num.getText().toString().trim());
			body.put("applyOid", applyOid);
			body.put("userOid", userOId);
			body.put("dealerId", DealerId);
			body.put("busiId", busiId);
			// Sends the current value of one, which is 0 until a previous submission has finished.
			body.put("one", one);
			// Validity is encoded as noneExpiryDate 1 with null begin and end times, or 2 with the
			// two date strings exactly as shown.
			if (permanentButton.isChecked()) {
				body.put("noneExpiryDate", 1);
				body.put("beginTime", null);
				body.put("endTime", null);
			} else {
				body.put("noneExpiryDate", 2);
				body.put("beginTime", start_time.getText().toString());
				body.put("endTime", end_time.getText().toString());
			}
			// These ids are non-null here because checkMsg only opens the confirmation dialog when
			// both are set.
			body.put("bankId", bank_id);
			body.put("provinceId", province_id);
			String request = RequestJsonUtil.all(
					"FCGJ_APP_DEALER_CHANGE_BANKCARD", body);
			HttpEntity entity = new StringEntity(request);
			Logger.i(getClass(), HttpConstant.FCGJ_APP_DEALER_CHANGE_BANKCARD);

			HttpUtils.getHttpClient().post(this,
					HttpConstant.FCGJ_APP_DEALER_CHANGE_BANKCARD, entity,
					"text/plain", new JsonHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode,
								org.apache.http.Header[] headers,
								org.json.JSONObject response) {
							// Setting one in onSuccess and again in onFinish means any completed
							// attempt, successful or not, marks later submissions with 1.
							one = 1;
							result = ResponseJsonUtil.jsonToSendcode(response);
							// Codes 0, 1001, 1002 and 1003 open the result screen with that same
							// code; 999 and 1 both open it with 999.
							if (result == 0) {
								intentNext(0);
							} else if (result == 1001) {
								intentNext(1001);

							} else if (result == 1003) {
								intentNext(1003);
							} else if (result == 1002) {
								intentNext(1002);
								
							} else if (result == 999 || result == 1) {
								intentNext(999);
							} else if(result == 1040 || result == 1041){
								Toast.makeText(ChannelChangeBankCardActivity.this,
										"参数错误!", Toast.LENGTH_SHORT).show();
							}else {

								// Any unlisted code shows the server's own message instead of
								// leaving the screen.
								Toast.makeText(
										ChannelChangeBankCardActivity.this,
										ResponseJsonUtil.jsonToMessage(response),
										Toast.LENGTH_SHORT).show();
							}

							super.onSuccess(statusCode, headers, response);
						}

						@Override
						public void onFailure(int statusCode,
								org.apache.http.Header[] headers,
								Throwable throwable,
								org.json.JSONObject errorResponse) {
							Toast.makeText(ChannelChangeBankCardActivity.this,
									HttpUtils.conncect_error, Toast.LENGTH_SHORT)
									.show();
							super.onFailure(statusCode, headers, throwable,
									errorResponse);
						}

						@Override
						public void onFailure(int statusCode,
								org.apache.http.Header[] headers,
								String responseString, Throwable throwable) {
							Toast.makeText(ChannelChangeBankCardActivity.this,
									HttpUtils.conncect_error, Toast.LENGTH_SHORT)
									.show();
							super.onFailure(statusCode, headers,
									responseString, throwable);
						}

						@Override
						public void onFailure(int statusCode,
								org.apache.http.Header[] headers,
								Throwable throwable, JSONArray errorResponse) {
							Toast.makeText(ChannelChangeBankCardActivity.this,
									HttpUtils.conncect_error, Toast.LENGTH_SHORT)
									.show();
							super.onFailure(statusCode, headers, throwable,
									errorResponse);
						}

						@Override
						public void onFinish() {
							LoadUtils.dismissLoad();
							// onFinish also runs after a failure callback, so a network failure
							// likewise marks the next submission.
							one = 1;
							super.onFinish();
						}
					});
		} catch (Exception e) {
			// Also reached when relateMsgInfo was never set: nothing is sent, so the loading
			// indicator is closed here.
			LoadUtils.dismissLoad();
			e.printStackTrace();
		}
	}

	/**
	 * 获取银行列表及省份信息
	 */
	private void getBankList() {
		// Fetches the bank and province lists with no loading indicator; the body argument given
		// to RequestJsonUtil.all is the literal string "null".
		try {
			String request = RequestJsonUtil.all(
					"FCGJ_APP_GET_PROVINCEBANK", "null");
			Logger.i(getClass(), request);
			HttpEntity entity = new StringEntity(request);
			Logger.i(getClass(), HttpConstant.FCGJ_APP_GET_PROVINCEBANK);

			HttpUtils.getHttpClient().post(this,
					HttpConstant.FCGJ_APP_GET_PROVINCEBANK, entity,
					"text/plain", new JsonHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode,
								org.apache.http.Header[] headers,
								org.json.JSONObject response) {
							// A local variable here, so this reply does not overwrite the field
							// that refresh reads.
							int result = ResponseJsonUtil
									.jsonToSendcode(response);
							if (result == 0) {
								// On success both lists are replaced; adapters are built from
								// these fields only when showDialog runs, so a dialog already open
								// keeps the lists it was given.
								bankInfos = ResponseJsonUtil
										.jsonToBankInfos(response);
								provinceInfos = ResponseJsonUtil
										.jsonToProvinceInfos(response);
							} else {

								Toast.makeText(
										ChannelChangeBankCardActivity.this,
										ResponseJsonUtil
												.jsonToMessage(response),
										Toast.LENGTH_SHORT).show();
							}

							super.onSuccess(statusCode, headers, response);
						}

						@Override
						public void onFailure(int statusCode,
								org.apache.http.Header[] headers,
								Throwable throwable,
								org.json.JSONObject errorResponse) {
							Toast.makeText(ChannelChangeBankCardActivity.this,
									HttpUtils.conncect_error, Toast.LENGTH_SHORT)
									.show();
							super.onFailure(statusCode, headers, throwable,
									errorResponse);
						}

						@Override
						public void onFailure(int statusCode,
								org.apache.http.Header[] headers,
								String responseString, Throwable throwable) {
							Toast.makeText(ChannelChangeBankCardActivity.this,
									HttpUtils.conncect_error, Toast.LENGTH_SHORT)
									.show();
							super.onFailure(statusCode, headers,
									responseString, throwable);
						}

						@Override
						public void onFailure(int statusCode,
								org.apache.http.Header[] headers,
								Throwable throwable, JSONArray errorResponse) {
							Toast.makeText(ChannelChangeBankCardActivity.this,
									HttpUtils.conncect_error, Toast.LENGTH_SHORT)
									.show();
							super.onFailure(statusCode, headers, throwable,
									errorResponse);
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 显示银行列表
	 */
	private void showDialog() {
		// Builds a new full-screen dialog on each call: a province row and a bank row above one
		// shared list, with a confirm button pinned to the bottom.
		mDialog = new Dialog(this);
		mDialog.getWindow().setBackgroundDrawable(
				new ColorDrawable(0xffECECEC));
		mDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		RelativeLayout relativeLayout = new RelativeLayout(this);
		relativeLayout.setBackgroundColor(0xffECECEC);
		// The confirm button gets id 10010 so the content column can be laid out ABOVE it and
		// never cover it.
		sure = new Button(this);
		sure.setText("确定");
		AssetManager assetManager = getAssets();
		try {
			InputStream ims1 = assetManager.open("button_mormal.png");
			Drawable next_bg = Drawable.createFromStream(ims1, null);
			sure.setBackgroundDrawable(next_bg);
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		sure.setTextColor(Color.WHITE);
		sure.setTextSize(20);
		sure.setId(10010);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		layoutParams.setMargins(15, 15, 15, 15);
		relativeLayout.addView(sure, layoutParams);
		LinearLayout linearLayout1 = new LinearLayout(this);
		linearLayout1.setOrientation(LinearLayout.VERTICAL);
		RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		layoutParams1.addRule(RelativeLayout.ABOVE, 10010);
		relativeLayout.addView(linearLayout1, layoutParams1);

		// 选择银行
		TextView textView1 = new TextView(this);
		textView1.setText("选择银行");
		textView1.setTextColor(0xff434343);
		textView1.setTextSize(ViewUtils.getMainTextSize(this));
		textView1.setPadding(DensityUtil.dip2px(this, 10),
				DensityUtil.dip2px(this, 10), DensityUtil.dip2px(this, 10),
				DensityUtil.dip2px(this, 10));
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		linearLayout1.addView(textView1, param);

		View view = new View(this);
		view.setBackgroundColor(0xffB5B5B5);
		LinearLayout.LayoutParams param1 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 1);
		linearLayout1.addView(view, param1);

		LinearLayout linearLayout2 = new LinearLayout(this);
		linearLayout2.setGravity(Gravity.CENTER_VERTICAL);
		linearLayout2.setOrientation(LinearLayout.HORIZONTAL);
		linearLayout2.setPadding(DensityUtil.dip2px(this, 10),
				DensityUtil.dip2px(this, 10), DensityUtil.dip2px(this, 10),
				DensityUtil.dip2px(this, 10));
		LinearLayout.LayoutParams param2 = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		linearLayout1.addView(linearLayout2, param2);

		TextView textView2 = new TextView(this);
		textView2.setText("省份：");
		textView2.setTextColor(0xff434343);
		textView2.setTextSize(ViewUtils.getMainTextSize(this));
		LinearLayout.LayoutParams param3 = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		linearLayout2.addView(textView2, param3);

		// Tapping anywhere on this rounded province box switches the shared list to provinces.
		choice_province = new RelativeLayout(this);
		choice_province.setPadding(DensityUtil.dip2px(this, 10),
				DensityUtil.dip2px(this, 10), DensityUtil.dip2px(this, 10),
				DensityUtil.dip2px(this, 10));
		int strokeWidth = DensityUtil.dip2px(this, 1); // 画笔宽度
		int roundRadius = DensityUtil.dip2px(this, 10); // 圆角半径
		int strokeColor = Color.parseColor("#b5b5b5"); // 画笔颜色
		int fillColor = Color.parseColor("#ffffff");// 内部填充颜色
		GradientDrawable gd = new GradientDrawable();// 创建drawable
		gd.setColor(fillColor);
		gd.setCornerRadius(roundRadius);
		gd.setStroke(strokeWidth, strokeColor);
		choice_province.setBackgroundDrawable(gd);
		LinearLayout.LayoutParams param4 = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		linearLayout2.addView(choice_province, param4);

		ImageView imageView1 = new ImageView(this);
		InputStream ims1;
		try {
			if (PhoneUtils.getScreenWidth(this) > 0
					&& PhoneUtils.getScreenWidth(this) < 720) {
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
		RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutParams2.addRule(RelativeLayout.CENTER_VERTICAL);
		layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		choice_province.addView(imageView1, layoutParams2);

		provinceName = new TextView(this);
		provinceName.setTextColor(0xff434343);
		provinceName.setTextSize(ViewUtils.getMainTextSize(this));
		RelativeLayout.LayoutParams layoutParams3 = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		layoutParams3.addRule(RelativeLayout.CENTER_VERTICAL);
		layoutParams3.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		choice_province.addView(provinceName, layoutParams3);

		View view1 = new View(this);
		view1.setBackgroundColor(0xffB5B5B5);
		LinearLayout.LayoutParams param5 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 1);
		linearLayout1.addView(view1, param5);

		LinearLayout linearLayout3 = new LinearLayout(this);
		linearLayout3.setGravity(Gravity.CENTER_VERTICAL);
		linearLayout3.setOrientation(LinearLayout.HORIZONTAL);
		linearLayout3.setPadding(DensityUtil.dip2px(this, 10),
				DensityUtil.dip2px(this, 10), DensityUtil.dip2px(this, 10),
				DensityUtil.dip2px(this, 10));
		LinearLayout.LayoutParams param6 = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		linearLayout1.addView(linearLayout3, param6);

		TextView textView3 = new TextView(this);
		textView3.setText("银行：");
		textView3.setTextColor(0xff434343);
		textView3.setTextSize(ViewUtils.getMainTextSize(this));
		LinearLayout.LayoutParams param7 = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		linearLayout3.addView(textView3, param7);

		RelativeLayout relativeLayout3 = new RelativeLayout(this);
		relativeLayout3.setPadding(DensityUtil.dip2px(this, 10),
				DensityUtil.dip2px(this, 10), DensityUtil.dip2px(this, 10),
				DensityUtil.dip2px(this, 10));
		GradientDrawable gd1 = new GradientDrawable();// 创建drawable
		gd1.setColor(fillColor);
		gd1.setCornerRadius(roundRadius);
		gd1.setStroke(strokeWidth, strokeColor);
		relativeLayout3.setBackgroundDrawable(gd1);
		LinearLayout.LayoutParams param8 = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		linearLayout3.addView(relativeLayout3, param8);

		ImageView imageView2 = new ImageView(this);
		try {
			if (PhoneUtils.getScreenWidth(this) > 0
					&& PhoneUtils.getScreenWidth(this) < 720) {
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
		RelativeLayout.LayoutParams layoutParams4 = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutParams4.addRule(RelativeLayout.CENTER_VERTICAL);
		layoutParams4.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		relativeLayout3.addView(imageView2, layoutParams4);

		// Only this text view, not the whole bank box, has the listener that switches the list to
		// banks.
		bankName = new TextView(this);
		bankName.setTextColor(0xff434343);
		bankName.setTextSize(ViewUtils.getMainTextSize(this));
		RelativeLayout.LayoutParams layoutParams5 = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		layoutParams5.addRule(RelativeLayout.CENTER_VERTICAL);
		layoutParams5.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		relativeLayout3.addView(bankName, layoutParams5);

		// Single-choice list that shows either provinces or banks, depending on which adapter is
		// currently set.
		list = new ListView(this);
		list.setBackgroundColor(Color.WHITE);
		list.setCacheColorHint(Color.TRANSPARENT);
		list.setChoiceMode(ListView.CHOICE_MODE_SINGLE); // 单选模式
		list.setDivider(new ColorDrawable(0xffB5B5B5));// 设置分隔颜色
		list.setDividerHeight(1); // 设置分隔高度
		list.setFastScrollEnabled(false);// 设为true表明快速滑动
		list.setScrollingCacheEnabled(false);// 忽略滚动的缓存
		list.setFadingEdgeLength(0);
		LinearLayout.LayoutParams param9 = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		linearLayout1.addView(list, param9);

		// Shows any province and bank already chosen, whether from refresh or from an earlier
		// opening of the dialog.
		if (null != provincename) {
			provinceName.setText(provincename);
		}
		if (null != bankname) {
			bankName.setText(bankname);
		}

		// The adapters wrap the current list objects, so selection marks set on the beans persist
		// across dialog openings until getBankList replaces the lists.
		bankAdapter = new BankAdapter(this, bankInfos);
		provinceAdapter = new ProvinceAdapter(this, provinceInfos);
		// The dialog always opens showing provinces, so flag says so.
		list.setAdapter(provinceAdapter);
		flag = false;
		list.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Clears every choice mark, then marks the tapped item, so only one bank is marked
				// at a time; the id and name fields change at once, even if the dialog is later
				// closed without confirming.
				if (flag) {
					for (int i = 0; i < bankInfos.size(); i++) {
						bankInfos.get(i).setChoice(false);
					}
					bankInfos.get(arg2).setChoice(true);
					bankname = bankInfos.get(arg2).getName();
					bankName.setText(bankInfos.get(arg2).getName());
					bank_id = bankInfos.get(arg2).getId();
					bankAdapter.notifyDataSetChanged();

				} else {
					// The same single-choice marking is applied to provinces, updating
					// provincename and province_id.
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
		sure.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				mDialog.dismiss();
				// Only the bank name is copied back to the form; the province is kept in fields
				// but not shown on the form.
				bank_name.setText(bankname);
			}
		});
		choice_province.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				list.setAdapter(provinceAdapter);
				flag = false;
			}
		});
		bankName.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				list.setAdapter(bankAdapter);
				flag = true;
			}
		});
		// The width is half the reported screen height; for example, a height of 1280 gives a
		// content width of 640.
		LinearLayout.LayoutParams param10 = new LinearLayout.LayoutParams(
				PhoneUtils.getScreenHeight(this) / 2,
				LayoutParams.WRAP_CONTENT);
		mDialog.setContentView(relativeLayout, param10);
		mDialog.show();
	}

	/**
	 * The back key is consumed by returning true, so leaving this screen goes through the cancel
	 * button, which reports to the listener first; other keys go to the default handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void unbindDrawables(View view) {
		if (view == null) {
			return;
		}
		// Clearing the callback stops the background drawable from referring back to the view.
		if (view.getBackground() != null) {
			view.getBackground().setCallback(null);
		}
		if (view instanceof ImageView) {
			ImageView v = (ImageView) view;
			v.setImageDrawable(null);
		}
		// AdapterViews are skipped because their children are managed by their adapter.
		if ((view instanceof ViewGroup) && !(view instanceof AdapterView)) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				unbindDrawables(((ViewGroup) view).getChildAt(i));
			}
			if (!(view instanceof AbsSpinner) && !(view instanceof AbsListView)) {
				((ViewGroup) view).removeAllViews();
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Only the views that got images decoded from assets are unbound, and this is done before
		// super.onDestroy.
		unbindDrawables(permanentButton);
		unbindDrawables(dateRangeButton);
		unbindDrawables(iv1);
		unbindDrawables(iv2);
		unbindDrawables(right);
		unbindDrawables(modify);
		unbindDrawables(back);
		unbindDrawables(bank_chioce);
		super.onDestroy();
	}
}
