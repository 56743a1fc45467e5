/*
 * Lets a logged-in user change their login password. The screen shows the user's phone number and
 * nickname from the application's stored user info. The next button runs check, which validates
 * the three password fields and calls modifyPsw only when all of them pass. modifyPsw hashes both
 * passwords, posts them with the user id and session id, and turns the server's result code into a
 * success dialog, a return to the landing screen or an error toast, with a loading indicator shown
 * while the request runs. The success dialog finishes the activity, and onDestroy dismisses it if
 * it is still showing.
 */
package com.dorreno.zhongcaibao.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.dorreno.zhongcaibao.R;
import com.dorreno.zhongcaibao.application.LottoApplication;
import com.dorreno.zhongcaibao.constant.HttpConstant;
import com.dorreno.zhongcaibao.encrypt.MD5;
import com.dorreno.zhongcaibao.util.IwtUtils;
import com.dorreno.zhongcaibao.util.LoadUtils;
import com.dorreno.zhongcaibao.util.PhoneUtils;
import com.dorreno.zhongcaibao.util.RequestJsonUtil;
import com.dorreno.zhongcaibao.util.ResponseJsonUtil;
import com.dorreno.zhongcaibao.view.DialogFactory;
import com.dorreno.zhongcaibao.view.NoDoubleClickListener;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;

/**
 * 修改登录密码
 */
public class ModifyLandPswActivity extends BaseActivity implements
        View.OnClickListener {

    private Button next;
    private ImageButton left, right;
    private EditText old_password, new_password, confirm_new_password;
    private TextView phoneNum, userName;
    private TextView title;

    /**
     * Kept as a field so onDestroy can dismiss the success dialog if it is still on screen.
     */
    private Dialog mDialog;
    private Button dialog_sure;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.activity_modifylandpws);
        initView();
        addListeners();
    }

    private void addListeners() {
        next.setOnClickListener(new NoDoubleClickListener() {

            @Override
            public void onNoDoubleClick(View v) {
                // check does all input validation and decides whether any request is sent.
                check();
                super.onNoDoubleClick(v);
            }
        });

    }

    private void initView() {
        title = (TextView) findViewById(R.id.title);
        title.setText("修改登录密码");

        left = (ImageButton) findViewById(R.id.left);
        right = (ImageButton) findViewById(R.id.right);

        // The right button shows a close icon; onClick finishes the activity from it just as from
        // the left button.
        right.setImageDrawable(getResources().getDrawable(R.drawable.close));

        phoneNum = (TextView) findViewById(R.id.phone_num);
        // Reads the stored user info directly, so a user must be set in LottoApplication before
        // this activity opens.
        phoneNum.setText(LottoApplication.getUserInfo().getUserPhone());
        userName = (TextView) findViewById(R.id.user_name);
        userName.setText(LottoApplication.getUserInfo().getNickName());
        next = (Button) findViewById(R.id.next);
        old_password = (EditText) findViewById(R.id.old_password);
        new_password = (EditText) findViewById(R.id.new_password);
        confirm_new_password = (EditText) findViewById(R.id.confirm_new_password);

        left.setOnClickListener(this);
        right.setOnClickListener(this);

    }

    @Override
    public void onClick(View arg0) {
        switch (arg0.getId()) {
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
     * 修改密码成功后弹出对话框
     */
    private void showSuccessDialog() {
        // A new dialog is built on each success, replacing any earlier reference in mDialog.
        mDialog = new DialogFactory(this, R.style.MyDialog);
        View view = LayoutInflater.from(this).inflate(
                R.layout.dialog_modifylandpsw_success, null);
        // The dialog's width is half the value of PhoneUtils.getScreenHeight, and its height wraps
        // the inflated layout.
        ViewGroup.LayoutParams param = new ViewGroup.LayoutParams(
                PhoneUtils.getScreenHeight(this) / 2,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        mDialog.setContentView(view, param);
        dialog_sure = (Button) view.findViewById(R.id.dialog_sure);
        dialog_sure.setOnClickListener(new NoDoubleClickListener() {

            @Override
            public void onNoDoubleClick(View v) {
                finish();
                super.onNoDoubleClick(v);
            }
        });
        // Not cancelable, so back or a tap outside cannot close it; the only way out is the
        // button, which finishes the activity.
        mDialog.setCancelable(false);
        mDialog.show();
    }

    private void dismissDialog() {
        // The null check covers a destroy before any successful change, and isShowing skips a
        // dialog that is already closed.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // Closes a dialog that is still showing, so its window is not left attached to the
        // destroyed activity.
        dismissDialog();
        super.onDestroy();
    }

    /**
     * 输入合法性判断
     */
    private void check() {
        // 判断输入值是否合法
        if (old_password.getText().toString().trim().length() == 0) {
            // The checks run in order and stop at the first failure, each with its own toast, all
            // on trimmed text: old password empty, new password empty, new password too short,
            // confirmation empty, confirmation different.
            Toast.makeText(ModifyLandPswActivity.this, "旧密码不允许为空！",
                    Toast.LENGTH_SHORT).show();
        } else if (new_password.getText().toString().trim().length() == 0) {
            Toast.makeText(ModifyLandPswActivity.this, "新密码不允许为空！",
                    Toast.LENGTH_SHORT).show();
        } else if (6 > new_password.getText().toString().trim().length()) {
            // Rejects a new password under 6 trimmed characters: "abc12" (5) shows this hint,
            // while "abc123" passes.
            Toast.makeText(ModifyLandPswActivity.this,
                    "6-20位字符，可使用数字、字母或符号的组合，不建议使用纯数字、纯字母、纯字符。",
                    Toast.LENGTH_SHORT).show();
        } else if (confirm_new_password.getText().toString().trim().length() == 0) {
            Toast.makeText(ModifyLandPswActivity.this, "确认新密码不允许为空！",
                    Toast.LENGTH_SHORT).show();
        } else if (!new_password.getText().toString().trim()
                .equals(confirm_new_password.getText().toString().trim())) {
            // The comparison uses trimmed text, so " abc123" and "abc123 " count as equal.
            Toast.makeText(ModifyLandPswActivity.this, "两次输入的密码不一致。",
                    Toast.LENGTH_SHORT).show();
        } else {
            // Reached only when every check has passed, so no request is sent with an empty field.
            modifyPsw();
        }

    }

    // 修改密码方法
    private void modifyPsw() {
        // The loading indicator appears before the request is built and is dismissed in onFinish.
        LoadUtils.showLoad(ModifyLandPswActivity.this);
        try {
            JSONObject object = new JSONObject();
            object.put("userOid", LottoApplication.getUserInfo().getUserOid());
            // Both passwords are hashed with MD5.GetMD5Code from their trimmed text, so spaces at
            // either end are not part of the value sent.
            object.put("newPassword", MD5.GetMD5Code(new_password
                    .getText().toString().trim(), true));
            object.put("oldPassword", MD5.GetMD5Code(old_password
                    .getText().toString().trim(), true));
            object.put("sessionId", LottoApplication.getSessionId());
            // The payload is wrapped with the ZCB_MODIFYUSERLOGINPWD code and IwtUtils.make() by
            // RequestJsonUtil.all, then posted as plain text.
            String data = RequestJsonUtil.all(
                    "ZCB_MODIFYUSERLOGINPWD", IwtUtils.make(),
                            object, ModifyLandPswActivity.this);
            HttpEntity entity = new StringEntity(data);
            LottoApplication.getHttpClient().post(this,
                    HttpConstant.HOST_UPDATEPWD_URL, entity, "text/plain",
                    new JsonHttpResponseHandler() {
                        @SuppressWarnings("deprecation")
                        @Override
                        public void onSuccess(int statusCode, Header[] headers,
                                org.json.JSONObject response) {
                            // The code from ResponseJsonUtil.jsonToSendcode picks the outcome: 0
                            // shows the success dialog, 401 shows the R.string.unusual message and
                            // opens the landing screen, and any other value shows a generic
                            // failure toast.
                            int resurt = ResponseJsonUtil
                                    .jsonToSendcode(response);
                            if (resurt == 0) {
                                showSuccessDialog();
                            } else if (resurt == 401) {
                                Toast.makeText(
                                                ModifyLandPswActivity.this,
                                                ModifyLandPswActivity.this
                                                        .getResources()
                                                        .getString(
                                                                R.string.unusual),
                                                Toast.LENGTH_SHORT).show();
                                // Opens the landing screen without finishing this activity.
                                Intent intent = new Intent(
                                        ModifyLandPswActivity.this,
                                        LandingActivity.class);
                                ModifyLandPswActivity.this.startActivity(intent);
                            } else {
                                Toast.makeText(
                                                ModifyLandPswActivity.this,
                                                "登录密码修改失败，请稍后再试！",
                                                Toast.LENGTH_SHORT).show();
                            }
                            super.onSuccess(statusCode, headers, response);
                        }

                        // The three onFailure overloads cover an error body parsed as a JSON
                        // object, as plain text or as a JSON array; all three show the same
                        // request-failure toast.
                        @Override
                        public void onFailure(int statusCode, Header[] headers,
                                Throwable throwable,
                                org.json.JSONObject errorResponse) {
                            Toast.makeText(
                                            ModifyLandPswActivity.this,
                                            ModifyLandPswActivity.this.getResources()
                                                    .getString(
                                                            R.string.request_failure),
                                            Toast.LENGTH_SHORT).show();
                            super.onFailure(statusCode, headers, throwable,
                                    errorResponse);
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers,
                                String responseString, Throwable throwable) {
                            Toast.makeText(
                                            ModifyLandPswActivity.this,
                                            ModifyLandPswActivity.this.getResources()
                                                    .getString(
                                                            R.string.request_failure),
                                            Toast.LENGTH_SHORT).show();
                            super.onFailure(statusCode, headers, responseString,
                                    throwable);
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers,
                                Throwable throwable, JSONArray errorResponse) {
                            Toast.makeText(
                                            ModifyLandPswActivity.this,
                                            ModifyLandPswActivity.this.getResources()
                                                    .getString(
                                                            R.string.request_failure),
                                            Toast.LENGTH_SHORT).show();
                            super.onFailure(statusCode, headers, throwable,
                                    errorResponse);
                        }

                        @Override
                        public void onFinish() {
                            // onFinish runs after success or any failure, so the loading indicator
                            // is dismissed once the request ends.
                            LoadUtils.dismissLoad();
                            super.onFinish();
                        }
                    });
        } catch (Exception e) {
            // Errors while building the request are only printed; no callback runs, so no toast is
            // shown.
            e.printStackTrace();
        }


    }
}
