/*
 * Builds a title bar as a RelativeLayout filled with ColorUtils.title_color. It holds an optional
 * back icon from the back.png asset on the left and the title text centered in the bar. The back
 * ImageView comes from the caller and is added to the returned bar.
 */
package com.welveza.bet.plug.view;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welveza.bet.plug.util.ColorUtils;
import com.welveza.bet.plug.util.DensityUtil;
import com.welveza.bet.plug.util.PhoneUtils;
import com.welveza.bet.plug.util.ViewUtils;

import java.io.IOException;
import java.io.InputStream;

public class TitleView {
	public static View getTitle(Context context,String title,ImageView titile_back,Boolean isback) {
		RelativeLayout root = new RelativeLayout(context);
		root.setBackgroundColor(ColorUtils.title_color);
		root.setPadding(DensityUtil.dip2px(context,
				15), DensityUtil.dip2px(context, 10),
				DensityUtil.dip2px(context, 15), DensityUtil.dip2px(context,
						10));
		titile_back.setScaleType(ImageView.ScaleType.FIT_CENTER);
		AssetManager assetManager_back = context.getAssets();
		try {
			InputStream is_back = assetManager_back.open("back.png");
			Drawable d_back = Drawable.createFromStream(is_back, null);
			is_back.close();
			titile_back.setBackgroundDrawable(d_back);
		} catch (IOException e) {
			e.printStackTrace();
		}
		// The back icon is a square whose side is a tenth of PhoneUtils.getScreenWidth, in pixels;
		// a width of 1080 gives a 108 by 108 icon.
		RelativeLayout.LayoutParams layoutParams_back = new RelativeLayout.LayoutParams(
				PhoneUtils.getScreenWidth(context) / 10 ,
				PhoneUtils.getScreenWidth(context) / 10 );
		layoutParams_back.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		layoutParams_back.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		root.addView(titile_back, layoutParams_back);

		// isback must not be null, since the condition unboxes it. When it is false the icon is
		// INVISIBLE rather than GONE, so it keeps its space in the bar.
		if(isback){
			titile_back.setVisibility(View.VISIBLE);
		}else{
			titile_back.setVisibility(View.INVISIBLE);
		}
		TextView titleTextview = new TextView(context);
		titleTextview.setTextColor(ColorUtils.color_white);
		titleTextview.setTextSize(ViewUtils.getMainTitletextSize(context));
        titleTextview.setText(title);
		RelativeLayout.LayoutParams layoutParams_title = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
        // CENTER_IN_PARENT centers the title in the whole bar without reference to the back icon,
        // so the title stays in place whether the icon shows or not.
        layoutParams_title.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		root.addView(titleTextview, layoutParams_title);
		return root;
	}

}
