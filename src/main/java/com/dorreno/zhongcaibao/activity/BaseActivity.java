/*
 * Serves as the base for the app's activities: on create each instance registers itself in the
 * LottoApplication activity list, and on destroy it removes itself. On every resume it posts a
 * version-check request. A success reply with result code 0 is stored both in versionInfo and in
 * the application. If the activity is not finishing and MyAppInfo.isNew reports the server version
 * code as newer than the installed one, an update dialog opens. Its confirm button may start
 * AppVersionUpdateService, and either button closes the activity when MyAppInfo.isForceUpdate says
 * the update is forced. The dialog listeners read versionInfo, so the dialog is only built after
 * the success callback has filled it.
 */
package com.dorreno.zhongcaibao.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.view.Window;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.dorreno.zhongcaibao.application.LottoApplication;
import com.dorreno.zhongcaibao.bean.MyAppInfo;
import com.dorreno.zhongcaibao.bean.VersionInfo;
import com.dorreno.zhongcaibao.constant.ApiConstant;
import com.dorreno.zhongcaibao.constant.HttpConstant;
import com.dorreno.zhongcaibao.log.Logger;
import com.dorreno.zhongcaibao.service.AppVersionUpdateService;
import com.dorreno.zhongcaibao.util.IwtUtils;
import com.dorreno.zhongcaibao.util.RequestJsonUtil;
import com.dorreno.zhongcaibao.util.ResponseJsonUtil;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

public class BaseActivity extends FragmentActivity {
    /**
     * Stays null until a check succeeds; isHasNew and both dialog listeners dereference it, so
     * they are reached only from the success path.
     */
    VersionInfo versionInfo;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Title features must be requested before any content view is set; subclasses call
        // setContentView after super.onCreate, which keeps this order valid.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LottoApplication.getInstance().addActivity(this);
    }

    @Override
    protected void onDestroy() {
        LottoApplication.getInstance().removeActivity(this);
        super.onDestroy();
    }
    //******************   版本检查更新功能  *********************************************
    @Override
    protected void onResume() {
        // Runs on every resume, so coming back from another screen sends a new check and can show
        // the dialog again.
        checkUpdate();
        super.onResume();
    }

    private void checkUpdate() {
        try {
            // The check carries the literal string "null" as its body instead of a JSON object.
            String request = RequestJsonUtil.all("ZCB_CHECKVERSION", IwtUtils.make(), "null", this);
            Logger.i(BaseActivity.class, request);
            HttpEntity stringEntity = new StringEntity(request);
            Logger.i(LandingActivity.class, HttpConstant.HOST_CHECK_URL);
            // Passing this as the context ties the request to this activity, so
            // AsyncHttpClient.cancelRequests(context, …) can cancel it, as BetPayActivity does in
            // onDestroy.
            LottoApplication.getHttpClient().post(this, HttpConstant.HOST_CHECK_URL, stringEntity, "text/plain", new JsonHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    Logger.i(LandingActivity.class, "statusCode = " + statusCode + ",response = " + response.toString());
                    // Code 0 is treated as success; any other code shows the server's message and
                    // no version data is stored.
                    int resurt = ResponseJsonUtil.jsonToSendcode(response);
                    if (resurt == 0) {
                         versionInfo = ResponseJsonUtil.jsonToVersion(response);
                         LottoApplication.setVersionInfo(versionInfo);
                        isHasNew();
                    } else {
                        Toast.makeText(BaseActivity.this, ResponseJsonUtil.jsonToMessage(response), Toast.LENGTH_SHORT).show();
                    }
                    super.onSuccess(statusCode, headers, response);
                }

            });
        } catch (Exception ex) {
            // Failures building the request, such as entity encoding, are only printed, and no
            // check happens on this resume.
            ex.printStackTrace();
        }
    }

    /**
     * 提示是否需要更新
     */
    private void doNewVersionUpdateDialog() {
        StringBuffer sb = new StringBuffer();
        sb.append("发现新版本");
        sb.append(versionInfo.getVersion());
        sb.append(", 是否更新?\n");
        sb.append("更新内容:\n");
        sb.append(versionInfo.getDescription());
        Dialog dialog = new AlertDialog.Builder(this).setTitle("升级提示").setMessage(sb.toString())
                // 设置内容

                .setPositiveButton("更新",// 设置确定按钮
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();

                                // The URL is put in the static ApiConstant field before the
                                // service is started. Without mounted external storage only a
                                // toast is shown.
                                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                                    ApiConstant.DOWN_UPDATE_URL = versionInfo.getUrl();

                                    startDownloadService();
                                } else {
                                    Toast.makeText(BaseActivity.this, "没有内存卡,无法完成下载", Toast.LENGTH_SHORT).show();
                                }
                                Logger.i(BaseActivity.class, "versionInfo.getMinVersionCode()===" + versionInfo.getMinVersionCode() + "MyAppInfo.getVerCode(MainActivity.this)====" + MyAppInfo.getVerCode(BaseActivity.this));
                                // This runs whether or not the download started, so a forced
                                // update closes the activity even when no storage is available.
                                if (MyAppInfo.isForceUpdate(versionInfo.getMinVersionCode(), MyAppInfo.getVerCode(BaseActivity.this))) {
                                    finish();
                                }

                            }

                        })

                .setNegativeButton("取消",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialog.cancel();
                                if (MyAppInfo.isForceUpdate(versionInfo.getMinVersionCode(), MyAppInfo.getVerCode(BaseActivity.this))) {
                                    finish();
                                }
                            }
                        }).create();
        // Touches outside do not close the dialog, but it stays cancelable by the back key. In
        // that case neither button listener runs and the forced-update finish is skipped.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * 启动更新程序
     */
    private void startDownloadService() {
        Intent updateServiceIntent = new Intent(BaseActivity.this, AppVersionUpdateService.class);
        startService(updateServiceIntent);
    }

    /**
     * 判断是否才有新版本
     */
    private void isHasNew() {
        //判断是否有新版本（界面已关闭时不再提示）
        if (!isFinishing() && MyAppInfo.isNew(versionInfo.getVersionCode(), MyAppInfo.getVerCode(BaseActivity.this))) {
            doNewVersionUpdateDialog();
        }
    }
}
