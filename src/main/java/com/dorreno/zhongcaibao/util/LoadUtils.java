/*
 * Shows at most one loading dialog at a time, held in a static field so any screen can dismiss it
 * or ask whether it is showing. Pressing a key that reports back while it shows cancels the HTTP
 * requests that the application's client started for the context the dialog was shown with.
 */
package com.dorreno.zhongcaibao.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;

import com.dorreno.zhongcaibao.application.LottoApplication;

public class LoadUtils {
    private static ProgressDialog mProgressDialog;

    public static void showLoad(final Context context) {
        // Closing any earlier dialog first means the field never drops a dialog that is still on
        // screen.
        dismissLoad();
        mProgressDialog = ProgressDialog.show(context, null, "正在加载哟~", false,
                true);
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                    LottoApplication.getHttpClient().cancelRequests(context, true);
                }
                // Returning false leaves the key unconsumed, so the dialog, created as cancelable,
                // still closes on back.
                return false;
            }
        });
    }

    public static void dismissLoad() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.cancel();
        }
    }

    public static boolean isShow() {
        return mProgressDialog != null && mProgressDialog.isShowing();
    }
}
