/*
 * Builds styled button rows and buttons from TextViews that the caller supplies. getBottomButton
 * places two TextViews side by side in a padded horizontal LinearLayout and returns that row. The
 * two setButtonAttribute methods instead restyle a single TextView in place as a small bordered
 * button. Each style is a new GradientDrawable with a fill color, a stroke and a corner radius,
 * with sizes passed through DensityUtil.dip2px and text sizes taken from ViewUtils.
 * getBottomButton adds the passed views to a new parent, so they must not already have one, or
 * addView throws.
 */
package com.welveza.bet.plug.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welveza.bet.plug.util.ColorUtils;
import com.welveza.bet.plug.util.DensityUtil;
import com.welveza.bet.plug.util.ViewUtils;

public class ButtonView {
	public static View getBottomButton(Context context, TextView button_left, TextView button_right,String left_title,
			String right_title) {
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.HORIZONTAL);
        root.setPadding(DensityUtil.dip2px(context,
                15), DensityUtil.dip2px(context, 15),
                DensityUtil.dip2px(context, 15), DensityUtil.dip2px(context,
                        15));
        root.setGravity(Gravity.CENTER);
		button_left.setTextColor(ColorUtils.color_black);
		button_left.setTextSize(ViewUtils.getMainButtontextSize());
		button_left.setText(left_title);
		button_left.setGravity(Gravity.CENTER);
		// Vertical padding is 15 here but 12 on the right button.
		button_left.setPadding(0,
				DensityUtil.dip2px(context, 15),
				0, DensityUtil.dip2px(context, 15));
		GradientDrawable gd_left = new GradientDrawable();// 创建drawable
		int strokeWidth_left = DensityUtil.dip2px(context, 1); // 边框宽度
		int roundRadius_left = DensityUtil.dip2px(context, 1); // 圆角半径
		int strokeColor_left = ColorUtils.line_color;// 边框颜色
		int fillColor_left = ColorUtils.color_white;// 内部填充颜色
		gd_left.setColor(fillColor_left);
		gd_left.setCornerRadius(roundRadius_left);
		gd_left.setStroke(strokeWidth_left, strokeColor_left);
		button_left.setBackgroundDrawable(gd_left);
		// Width 0 with weight 1 on both buttons makes them split the row's free width equally,
		// whatever the length of their text.
		LinearLayout.LayoutParams layoutParams_button_left = new LinearLayout.LayoutParams(
                0, LinearLayout.LayoutParams.MATCH_PARENT,
                1.0f);
		root.addView(button_left, layoutParams_button_left);
		button_right.setTextColor(ColorUtils.color_white);
		button_right.setTextSize(ViewUtils.getMainButtontextSize());
		button_right.setText(right_title);
		button_right.setGravity(Gravity.CENTER);
		button_right.setPadding(0,
				DensityUtil.dip2px(context, 12),
				0, DensityUtil.dip2px(context, 12));
		GradientDrawable gd_right = new GradientDrawable();// 创建drawable
		int strokeWidth_right = DensityUtil.dip2px(context, 1); // 边框宽度
		int roundRadius_right = DensityUtil.dip2px(context, 1); // 圆角半径
		int strokeColor_right = ColorUtils.line_color;// 边框颜色
		// The right button reverses the left one's scheme: white text on a title_color fill, with
		// the same line_color border.
		int fillColor_right = ColorUtils.title_color;// 内部填充颜色
		gd_right.setColor(fillColor_right);
		gd_right.setCornerRadius(roundRadius_right);
		gd_right.setStroke(strokeWidth_right, strokeColor_right);
		button_right.setBackgroundDrawable(gd_right);
        LinearLayout.LayoutParams layoutParams_right = new LinearLayout.LayoutParams(
                0, LinearLayout.LayoutParams.MATCH_PARENT,
                1.0f);
        // The 15 left margin on the right button is the gap between the two buttons; it is taken
        // out of the row width before the weights divide what remains.
        layoutParams_right.setMargins(DensityUtil.dip2px(context,
                15), 0, 0, 0);
		root.addView(button_right, layoutParams_right);
		return root;
	}


	/**
	 * 设置按钮属性
	 */
	public static void setButtonAttribute(TextView root, Context context, String attribute) {
		root.setTextColor(ColorUtils.text_black_color);
		root.setTextSize(ViewUtils.getSmallButtonSize());
		root.setText(attribute);
		root.setPadding(DensityUtil.dip2px(context,
				5), DensityUtil.dip2px(context, 5),
				DensityUtil.dip2px(context, 5), DensityUtil.dip2px(context,
						5));
		GradientDrawable gd_toggle = new GradientDrawable();// 创建drawable
		int strokeWidth_toggle = DensityUtil.dip2px(context, 1); // 边框宽度
		int roundRadius_toggle = DensityUtil.dip2px(context, 5); // 圆角半径
		int strokeColor_toggle = ColorUtils.title_color;// 边框颜色
		int fillColor_toggle = ColorUtils.color_white;// 内部填充颜色
		gd_toggle.setColor(fillColor_toggle);
		gd_toggle.setCornerRadius(roundRadius_toggle);
		gd_toggle.setStroke(strokeWidth_toggle, strokeColor_toggle);
		root.setBackgroundDrawable(gd_toggle);

	}


	/**
	 * Same as setButtonAttribute except that the stroke is color_white on a color_white fill, so
	 * the button shows no visible border.
	 */
	public static void setButtonAttributeNofcus(TextView root, Context context,
			String attribute) {

		root.setTextColor(ColorUtils.text_black_color);
		root.setTextSize(ViewUtils.getSmallButtonSize());
		root.setText(attribute);
		root.setPadding(DensityUtil.dip2px(context,
				5), DensityUtil.dip2px(context, 5),
				DensityUtil.dip2px(context, 5), DensityUtil.dip2px(context,
						5));
		GradientDrawable gd_toggle = new GradientDrawable();// 创建drawable
		int strokeWidth_toggle = DensityUtil.dip2px(context, 1); // 边框宽度
		int roundRadius_toggle = DensityUtil.dip2px(context, 5); // 圆角半径
		int strokeColor_toggle = ColorUtils.color_white;// 边框颜色
		int fillColor_toggle = ColorUtils.color_white;// 内部填充颜色
		gd_toggle.setColor(fillColor_toggle);
		gd_toggle.setCornerRadius(roundRadius_toggle);
		gd_toggle.setStroke(strokeWidth_toggle, strokeColor_toggle);
		root.setBackgroundDrawable(gd_toggle);


	}
}
