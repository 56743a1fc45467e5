/*
 * Keeps a sign-in flag and a version code in the private "lotterymanager_config" preferences. One
 * Editor, made in the constructor, is reused by both setters. Each setter commits straight away
 * and synchronously, so a value is stored before the setter returns.
 */
package com.dorreno.zhongcaibao.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceUtil {
    private SharedPreferences sharePreferences;
    private SharedPreferences.Editor editor;
    private final String APP_CONFIG_NAME = "lotterymanager_config";
    private final String KEY_SIGN_IN_FLAG = "key_sign_in_flag";
    private final String KEY_SIGN_IN_VERSION = "key_sign_in_version";

    public PreferenceUtil(Context context) {
        sharePreferences = context.getSharedPreferences(
                APP_CONFIG_NAME, Context.MODE_PRIVATE);
        editor = sharePreferences.edit();
    }

    public void setSignInFlag(boolean flag) {
        editor.putBoolean(KEY_SIGN_IN_FLAG, flag);
        editor.commit();
    }

    public boolean getSignInFlag() {
        // Returns true when the flag was never written.
        return sharePreferences.getBoolean(KEY_SIGN_IN_FLAG, true);
    }

    public void setOldVersion(int code) {
        editor.putInt(KEY_SIGN_IN_VERSION, code);
        editor.commit();
    }

    public int getOldVersion() {
        // Returns 0 when no version has been saved yet.
        return sharePreferences.getInt(KEY_SIGN_IN_VERSION, 0);
    }
}
