/*
 * Supplies fixed text sizes and applies a shared look to EditText, TextView and RelativeLayout
 * widgets for the view builders in this package. The sizes are plain numbers that
 * TextView.setTextSize reads as sp. The Context overloads compare PhoneUtils.getScreenWidth
 * against 720 and 960, but return the same number in every branch. The attribute setters read
 * colors from ColorUtils and pass paddings through DensityUtil.dip2px, and they change only the
 * widget passed in.
 */
package com.welveza.bet.plug.util;

import android.content.Context;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class ViewUtils {
	
	
	
	/**
	 * 通过屏幕宽度设置字体大小
	 */
	public static int getMainTextSize(Context context) {
		
		// Widths below 720, from 720 to 959, and from 960 up all yield 15, so a 1080-wide screen
		// gets the same size as a 480-wide one.
		if (PhoneUtils.getScreenWidth(context) < 720) {
			return 15;

		} else if (720 <= PhoneUtils.getScreenWidth(context)
				&& PhoneUtils.getScreenWidth(context) < 960) {

			return 15;
		} else if (960 <= PhoneUtils.getScreenWidth(context)) {

			return 15;
		}
		return 15;

	}
	
	public static int getMainTextSize() {
		return 15;

	}
	
	
	public static int getSmallButtonSize() {
		return 12;
	}
	
	
	/**
	 * 通过屏幕宽度设置按钮字体大小
	 */
	
	public static int getMainButtontextSize(Context context) {
		if (PhoneUtils.getScreenWidth(context) < 720) {
			return 18;

		} else if (720 <= PhoneUtils.getScreenWidth(context)
				&& PhoneUtils.getScreenWidth(context) < 960) {

			return 18;
		} else if (960 <= PhoneUtils.getScreenWidth(context)) {

			return 18;
		}
		return 18;
	}

	public static int getMainButtontextSize() {
		return 16;
	}
	

	/**
	 * 通过屏幕宽度设置字体大小
	 */
	
	public static int getMainTitletextSize(Context context) {
		if (PhoneUtils.getScreenWidth(context) < 720) {
			return 20;

		} else if (720 <= PhoneUtils.getScreenWidth(context)
				&& PhoneUtils.getScreenWidth(context) < 960) {

			return 20;
		} else if (960 <= PhoneUtils.getScreenWidth(context)) {

			return 20;
		}
		return 20;
	}
	

	public static int getMainTitletextSize() {

		return 20;
	}
	
	
	public static void setEdittextAttribute(EditText edittext, String hint) {

		edittext.setTextColor(ColorUtils.color_black);
		edittext.setTextSize(getMainTextSize());
		// A null background removes the default EditText frame, so the field blends into the row
		// that hosts it.
		edittext.setBackgroundDrawable(null);
		edittext.setHintTextColor(ColorUtils.edittext_hint_color);
		edittext.setHint(hint);
		edittext.setPadding(0, 0, 0, 1);

	}

	public static void setEdittextAttribute(EditText edittext) {
 
		edittext.setTextColor(ColorUtils.color_black);
		edittext.setTextSize(getMainTextSize());
		edittext.setBackgroundDrawable(null);
		edittext.setPadding(0, 0, 0, 1);
		// This overload turns the field into a read-only display that cannot take focus or input.
		edittext.setFocusable(false);
		edittext.setEnabled(false);
		edittext.requestFocus();

	}

	public static void setTextViewAttribute(TextView textview, Context context,String text) {
		textview.setTextColor(ColorUtils.color_black);
		textview.setTextSize(getMainTextSize());
		textview.setText(text);
		

	}

	public static void setRelateLayoutAttribute(RelativeLayout layout,
			Context context, int color) {
		layout.setPadding(DensityUtil.dip2px(context, 15),
				DensityUtil.dip2px(context, 10),
				DensityUtil.dip2px(context, 15),
				DensityUtil.dip2px(context, 10));
		layout.setBackgroundColor(color);

	}
	
	/**
	 * Horizontal padding stays at 15 while the caller picks the top and bottom value; for example,
	 * padding 5 gives dip2px(context, 5) above and below.
	 */
	public static void setRelateLayoutAttribute(RelativeLayout layout,
			Context context, int color,int padding) {
		layout.setPadding(DensityUtil.dip2px(context, 15),
				DensityUtil.dip2px(context, padding),
				DensityUtil.dip2px(context, 15),
				DensityUtil.dip2px(context, padding));
		layout.setBackgroundColor(color);

	}

}
