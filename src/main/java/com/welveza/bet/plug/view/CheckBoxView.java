/*
 * Builds a row holding a caller-supplied checkbox and a link-style TextView to its right, inside a
 * new RelativeLayout that is returned. Both methods follow the same steps. They style the
 * checkbox, load its button image from assets according to PhoneUtils.getScreenWidth, and then
 * place the link with RIGHT_OF against checkbox id 10001. They differ only in padding, background,
 * text size and link color. The checkbox and link must not already have a parent, since both are
 * added to the new layout.
 */
package com.welveza.bet.plug.view;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welveza.bet.plug.util.ColorUtils;
import com.welveza.bet.plug.util.DensityUtil;
import com.welveza.bet.plug.util.PhoneUtils;
import com.welveza.bet.plug.util.ViewUtils;

import java.io.IOException;
import java.io.InputStream;

public class CheckBoxView {
    public static View getCheckBox(Context context, String checkbox_content, CheckBox checkBox, String link_content, TextView link) {
        RelativeLayout relative_phone = new RelativeLayout(context);
        // setRelateLayoutAttribute sets the background and a 15/10 padding, but the setPadding
        // right after it replaces that padding with 15 on all four sides; only the background
        // survives from this call.
        ViewUtils.setRelateLayoutAttribute(relative_phone, context, ColorUtils.background_color);
        relative_phone.setPadding(DensityUtil.dip2px(context,
                15), DensityUtil.dip2px(context, 15),
                DensityUtil.dip2px(context, 15), DensityUtil.dip2px(context,
                        15));
        checkBox.setTextColor(ColorUtils.text_black_color);
        checkBox.setChecked(false);
        checkBox.setText(checkbox_content);
        // Fixed at 14 sp, unlike getCheck, which uses ViewUtils.getMainTextSize(context).
        checkBox.setTextSize(14.0f);
        // The link's RIGHT_OF rule looks up this id, so changing it here means changing it in that
        // rule too.
        checkBox.setId(10001);
        AssetManager checkBox_assetManager = context.getAssets();
        try {
            InputStream ims1 = null;
            // Width picks the asset: 1 to 719 gives main_check_normal.png, 720 to 959 the _h file,
            // and 960 and up the _x file. A width of 0 or less falls back to
            // main_check_normal.png, and a 1080-wide screen loads main_check_normal_x.png.
            if (PhoneUtils.getScreenWidth(context) > 0
                    && PhoneUtils.getScreenWidth(context) < 720) {
                ims1 = checkBox_assetManager.open("main_check_normal.png");
            } else if (720 <= PhoneUtils.getScreenWidth(context)
                    && PhoneUtils.getScreenWidth(context) < 960) {
                ims1 = checkBox_assetManager.open("main_check_normal_h.png");
            } else if (960 <= PhoneUtils.getScreenWidth(context)) {
                ims1 = checkBox_assetManager.open("main_check_normal_x.png");
            } else {
                ims1 = checkBox_assetManager.open("main_check_normal.png");
            }
            Drawable check_true = Drawable
                    .createFromResourceStream(
                            context.getResources(),
                            null, ims1, "src",
                            null);
            ims1.close();

            checkBox.setButtonDrawable(check_true);
        } catch (IOException e1) {

            // If the asset cannot be opened or read, the stack trace is printed and the checkbox
            // keeps the button image it already had; the row is still built.
            e1.printStackTrace();
        }
        RelativeLayout.LayoutParams checkboxs = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        checkboxs.addRule(RelativeLayout.CENTER_VERTICAL);
        relative_phone.addView(checkBox, checkboxs);
        link.setText(link_content);
        link.setTextSize(14.0f);
        link.setTextColor(ColorUtils.text_red_color);
        RelativeLayout.LayoutParams link_phone = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        link_phone.addRule(RelativeLayout.CENTER_VERTICAL);
        link_phone.addRule(RelativeLayout.RIGHT_OF, 10001);
        relative_phone.addView(link, link_phone);
        return relative_phone;
    }


    public static View getCheck(Context context, String checkbox_content, CheckBox checkBox, String link_content, TextView link) {
        RelativeLayout relative_phone = new RelativeLayout(context);
        // No background is set and the padding is 10 on the left and right only, so this row is
        // flatter than the padded background row from getCheckBox.
        relative_phone.setPadding(DensityUtil.dip2px(context,
                10), 0,
                DensityUtil.dip2px(context, 10), 0);
        checkBox.setTextColor(ColorUtils.text_black_color);
        checkBox.setChecked(false);
        checkBox.setText(checkbox_content);
        // getMainTextSize(context) returns 15 for every screen width, one sp larger than the 14
        // used by getCheckBox.
        checkBox.setTextSize(ViewUtils.getMainTextSize(context));
        checkBox.setId(10001);
        AssetManager checkBox_assetManager = context.getAssets();
        try {
            InputStream ims1 = null;
            if (PhoneUtils.getScreenWidth(context) > 0
                    && PhoneUtils.getScreenWidth(context) < 720) {
                ims1 = checkBox_assetManager.open("main_check_normal.png");
            } else if (720 <= PhoneUtils.getScreenWidth(context)
                    && PhoneUtils.getScreenWidth(context) < 960) {
                ims1 = checkBox_assetManager.open("main_check_normal_h.png");
            } else if (960 <= PhoneUtils.getScreenWidth(context)) {
                ims1 = checkBox_assetManager.open("main_check_normal_x.png");
            } else {
                ims1 = checkBox_assetManager.open("main_check_normal.png");
            }
            Drawable check_true = Drawable
                    .createFromResourceStream(
                            context.getResources(),
                            null, ims1, "src",
                            null);
            ims1.close();

            checkBox.setButtonDrawable(check_true);
        } catch (IOException e1) {

            e1.printStackTrace();
        }
        RelativeLayout.LayoutParams checkboxs = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        checkboxs.addRule(RelativeLayout.CENTER_VERTICAL);
        relative_phone.addView(checkBox, checkboxs);
        link.setText(link_content);
        link.setTextSize(ViewUtils.getMainTextSize(context));
        // A literal ARGB color is used here, not ColorUtils.text_red_color as in getCheckBox.
        link.setTextColor(0xFFD11F1F);
        RelativeLayout.LayoutParams link_phone = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        link_phone.addRule(RelativeLayout.CENTER_VERTICAL);
        link_phone.addRule(RelativeLayout.RIGHT_OF, 10001);
        relative_phone.addView(link, link_phone);
        return relative_phone;
    }

}
