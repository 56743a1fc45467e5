/*
 * Backs a province picker list with ProvinceInfo rows. It builds each row in code from a
 * left-aligned name and a right-aligned arrow image, and the arrow is visible only for the item
 * whose isChoice is true. The arrow uses the same bank_arrow assets as the bank list, chosen by
 * screen width. The adapter holds the caller's list by reference, so updates to the items appear
 * once the list view redraws.
 */
package com.welveza.bet.plug.adapter;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welveza.bet.plug.bean.ProvinceInfo;
import com.welveza.bet.plug.util.PhoneUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class ProvinceAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<ProvinceInfo> provinceInfos;

	public ProvinceAdapter(Context context,
			ArrayList<ProvinceInfo> provinceInfos) {
		this.context = context;
		this.provinceInfos = provinceInfos;
	}

	@Override
	public int getCount() {
		return provinceInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return provinceInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the item id, so ids change whenever items shift.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ProvinceInfo provinceInfo = provinceInfos.get(position);
		ViewHolder holder;
		// A new row is built only when the list view offers no view to recycle. The ViewHolder set
		// as the tag lets later calls reach the name and icon without looking them up.
		if (convertView == null) {
			holder = new ViewHolder();
			RelativeLayout rl = new RelativeLayout(context);
			rl.setBackgroundDrawable(null);
			// These paddings and the text size of 18 are raw values and are not converted with a
			// density helper.
			rl.setPadding(24, 6, 24, 6);

			holder.name = new TextView(context);
			holder.name.setTextColor(0xff434343);
			holder.name.setTextSize(18);
			RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			params1.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
			params1.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
			rl.addView(holder.name, params1);

			holder.icon = new ImageView(context);
			holder.icon.setVisibility(View.GONE);
			AssetManager am = context.getAssets();
			InputStream is;
			try {
				// Width buckets: 600 gives bank_arrow.png, 720 through 959 gives bank_arrow_h.png,
				// and 960 or more gives bank_arrow_x.png. The final else covers widths of 0 or
				// less.
				if ((PhoneUtils.getScreenWidth(context) > 0)
						&& (PhoneUtils.getScreenWidth(context) < 720)) {
					is = am.open("bank_arrow.png");
				} else if ((720 <= PhoneUtils.getScreenWidth(context))
						&& (PhoneUtils.getScreenWidth(context) < 960)) {
					is = am.open("bank_arrow_h.png");
				} else if (960 <= PhoneUtils.getScreenWidth(context)) {
					is = am.open("bank_arrow_x.png");
				} else {
					is = am.open("bank_arrow.png");
				}
				// The stream is closed right after decoding. An IOException from open or close
				// leaves the icon without a drawable.
				Drawable draw = Drawable.createFromStream(is, null);
				is.close();
				holder.icon.setImageDrawable(draw);
			} catch (IOException e) {
				e.printStackTrace();
			}

			RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			params2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
			params2.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
			rl.addView(holder.icon, params2);

			convertView = rl;
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Text and visibility are refreshed on every call, since a recycled row still shows the
		// name and arrow of the item it last displayed.
		holder.name.setText(provinceInfo.getName());
		if (provinceInfo.isChoice()) {
			holder.icon.setVisibility(View.VISIBLE);
		} else {
			holder.icon.setVisibility(View.GONE);
		}

		return convertView;
	}

	/**
	 * Holds the two child views of one row, so rebinding a recycled row needs only field reads.
	 */
	static class ViewHolder {
		public TextView name;
		public ImageView icon;
	}
}
