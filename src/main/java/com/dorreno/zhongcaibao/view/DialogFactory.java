/*
 * A plain Dialog built with a theme chosen by the caller; it adds no behaviour of its own.
 */
package com.dorreno.zhongcaibao.view;

import android.app.Dialog;
import android.content.Context;

/**
 * 使用指定样式（如 R.style.MyDialog）的对话框，内容由调用方 setContentView。
 */
public class DialogFactory extends Dialog {

	public DialogFactory(Context context, int theme) {
		super(context, theme);
	}
}
