/*
 * Shared ARGB colour values, all fully opaque with alpha FF, read by UI code; the fields are not
 * final, so assigning one changes it for every later reader.
 */
package com.welveza.bet.plug.util;

public class ColorUtils {
	
	public static int background_color =  0xFFF6F6F6;//背景色
	public static int title_color = 0xFFFE6545;//标题颜色
	public static int line_color = 0xFFDDDDDD;//线条颜色
	public static int edittext_hint_color = 0xFFB5B5B5;//编辑框提示内容颜色
	public static int text_black_color =0xFF444444;
	public static int text_red_color = 0xFFE60012;
	public static int color_white =0xFFFFFFFF;
	public static int color_black =0xFF000000;
}
