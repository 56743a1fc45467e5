/*
 * Appends a full-width divider to the given LinearLayout, one pixel high and filled with
 * ColorUtils.line_color, offset by the given left and top margins.
 */
package com.welveza.bet.plug.view;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.welveza.bet.plug.util.ColorUtils;

public class LineView {
	public static void AddLine(LinearLayout root, int left, Context contenxt,int top) {

		View line_1 = new View(contenxt);
		line_1.setBackgroundColor(ColorUtils.line_color);
		LinearLayout.LayoutParams layoutParams_line_1 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 1);
		// Both values are in pixels.
		layoutParams_line_1.setMargins(left, top, 0, 0);
		root.addView(line_1, layoutParams_line_1);
	}
}
