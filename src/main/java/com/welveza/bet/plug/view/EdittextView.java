/*
 * Builds white form rows inside a new RelativeLayout. Each row has a label TextView on the left,
 * created here with id 10001, and a caller-supplied input view anchored to that label with
 * RIGHT_OF that fills the rest of the row. Some variants add a widget on the right with id 10002,
 * either an arrow image or a caller-supplied button. In those rows the input is also anchored with
 * LEFT_OF, so it stops before that widget. Row and label styling come from ViewUtils, which also
 * decides whether the input is editable. Passed views must not already have a parent, since each
 * method adds them to the new layout.
 */
package com.welveza.bet.plug.view;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welveza.bet.plug.util.ColorUtils;
import com.welveza.bet.plug.util.DensityUtil;
import com.welveza.bet.plug.util.ViewUtils;

import java.io.IOException;
import java.io.InputStream;

public class EdittextView {

	public static View getEdittextFrame(String attribute, Context context,
			String hint, EditText edittext) {

		RelativeLayout root = new RelativeLayout(context);

		// The row background is color_white, with 15 horizontal and 10 vertical padding from
		// setRelateLayoutAttribute.
		ViewUtils.setRelateLayoutAttribute(root, context, ColorUtils.color_white);


		TextView textview = new TextView(context);
		ViewUtils.setTextViewAttribute(textview, context, attribute);
		// The edit field's RIGHT_OF rule below refers to this id; without it the field loses its
		// anchor and overlaps the label.
		textview.setId(10001);
		RelativeLayout.LayoutParams layoutParams_textview = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutParams_textview.addRule(RelativeLayout.CENTER_VERTICAL);
		layoutParams_textview.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		root.addView(textview, layoutParams_textview);

		ViewUtils.setEdittextAttribute(edittext, hint);
		RelativeLayout.LayoutParams layoutParams_edittext = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutParams_edittext.addRule(RelativeLayout.CENTER_VERTICAL);
		// MATCH_PARENT width combined with RIGHT_OF makes the field span from the label's right
		// edge to the row's right padding.
		layoutParams_edittext.addRule(RelativeLayout.RIGHT_OF, 10001);
		layoutParams_edittext.setMargins(DensityUtil.dip2px(context,
				10), 0, 0, 0);
		root.addView(edittext, layoutParams_edittext);

		return root;
	}
	/**
	 * Same layout as the hint overload, but the one-argument setEdittextAttribute makes the field
	 * non-focusable and disabled, so the row shows a value the user cannot type into.
	 */
	public static View getEdittextFrame(String attribute, Context context,
			 EditText edittext) {

		RelativeLayout root = new RelativeLayout(context);

		ViewUtils.setRelateLayoutAttribute(root, context, ColorUtils.color_white);

		TextView textview = new TextView(context);
		ViewUtils.setTextViewAttribute(textview, context, attribute);
		textview.setId(10001);

		RelativeLayout.LayoutParams layoutParams_textview = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutParams_textview.addRule(RelativeLayout.CENTER_VERTICAL);
		layoutParams_textview.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		root.addView(textview, layoutParams_textview);

		ViewUtils.setEdittextAttribute(edittext);
		RelativeLayout.LayoutParams layoutParams_edittext = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutParams_edittext.addRule(RelativeLayout.CENTER_VERTICAL);
		layoutParams_edittext.addRule(RelativeLayout.RIGHT_OF, 10001);
		layoutParams_edittext.setMargins(DensityUtil.dip2px(context,
				10), 0, 0, 0);
		root.addView(edittext, layoutParams_edittext);
		return root;
	}
	
	/**
	 * Builds a label, a value TextView and a right arrow image; the value view's text is cleared
	 * to an empty string, so the caller sets it after building.
	 */
	public static View getEdittextChoiceFrame(String attribute,
			Context context, TextView edittext) {

		RelativeLayout root = new RelativeLayout(context);

		ViewUtils.setRelateLayoutAttribute(root, context, ColorUtils.color_white);

		TextView textview = new TextView(context);
		ViewUtils.setTextViewAttribute(textview, context, attribute);
		textview.setId(10001);

		RelativeLayout.LayoutParams layoutParams_textview = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutParams_textview.addRule(RelativeLayout.CENTER_VERTICAL);
		layoutParams_textview.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		root.addView(textview, layoutParams_textview);

		ImageView arrow = new ImageView(context);
		arrow.setId(10002);
		arrow.setScaleType(ImageView.ScaleType.FIT_CENTER);
		AssetManager assetManager = context.getAssets();
		try {
			// If right.png cannot be opened, the trace is printed and the arrow stays without a
			// background image.
			InputStream is = assetManager.open("right.png");
			Drawable d = Drawable.createFromStream(is, null);
			is.close();
			arrow.setBackgroundDrawable(d);
		} catch (IOException e) {
			e.printStackTrace();
		}
		RelativeLayout.LayoutParams layoutParams_arrow = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutParams_arrow.addRule(RelativeLayout.CENTER_VERTICAL);
		layoutParams_arrow.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		root.addView(arrow, layoutParams_arrow);

		ViewUtils.setTextViewAttribute(edittext, context,"");
		RelativeLayout.LayoutParams layoutParams_edittext = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutParams_edittext.addRule(RelativeLayout.CENTER_VERTICAL);
		layoutParams_edittext.addRule(RelativeLayout.RIGHT_OF, 10001);
		// RIGHT_OF and LEFT_OF together hold the value view between the label and the arrow, so
		// long text cannot run under the arrow.
		layoutParams_edittext.addRule(RelativeLayout.LEFT_OF, 10002);
		layoutParams_edittext.setMargins(DensityUtil.dip2px(context, 10), 0, 0, 0);
		root.addView(edittext, layoutParams_edittext);
		return root;
	}
	
	/**
	 * Places the label on the left, a caller-supplied button with id 10002 on the right, and an
	 * editable field with a hint between them.
	 */
	public static View getEdittextButtonFrame(String attribute, Context context,
			String hint, EditText edittext, TextView button,String buttontext) {

		RelativeLayout root = new RelativeLayout(context);

		ViewUtils.setRelateLayoutAttribute(root, context, ColorUtils.color_white);

		TextView textview = new TextView(context);
		ViewUtils.setTextViewAttribute(textview, context,attribute);
		textview.setId(10001);

		RelativeLayout.LayoutParams layoutParams_textview = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutParams_textview.addRule(RelativeLayout.CENTER_VERTICAL);
		layoutParams_textview.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		root.addView(textview, layoutParams_textview);

		// The field's LEFT_OF rule depends on this id. The styling that follows matches
		// ButtonView.setButtonAttribute: 12 sp black text, a white fill, a title_color border and
		// a corner radius of 5.
		button.setId(10002);
		button.setTextColor(ColorUtils.text_black_color);
		button.setTextSize(ViewUtils.getSmallButtonSize());
		button.setText(buttontext);
		button.setPadding(DensityUtil.dip2px(context,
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
		button.setBackgroundDrawable(gd_toggle);

		RelativeLayout.LayoutParams layoutParams_button = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutParams_button.addRule(RelativeLayout.CENTER_VERTICAL);
		layoutParams_button.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		root.addView(button, layoutParams_button);

		ViewUtils.setEdittextAttribute(edittext, hint);
		RelativeLayout.LayoutParams layoutParams_edittext = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutParams_edittext.addRule(RelativeLayout.CENTER_VERTICAL);
		layoutParams_edittext.addRule(RelativeLayout.RIGHT_OF, 10001);
		// The field ends at the button's left edge, so its MATCH_PARENT width shrinks to the space
		// between label and button, minus the 10 left margin.
		layoutParams_edittext.addRule(RelativeLayout.LEFT_OF, 10002);
		layoutParams_edittext.setMargins(DensityUtil.dip2px(context,
				10), 0, 0, 0);
		root.addView(edittext, layoutParams_edittext);
		return root;
	}
}
