/*
 * Holds the lottery type codes that game ids are matched against, the two tab background
 * drawables, and two mutable shared statics: the current tab index and the time offset.
 */
package com.dorreno.zhongcaibao.constant;

import com.dorreno.zhongcaibao.R;

public class LottoConstant {

	//双色球类型编号
	public static final String SSQ_TYPE_NUM = "10001";
	
	//七乐彩类型编号
	public static final String QLC_TYPE_NUM = "10003";
	
	//Tablayout切换按钮背景
	public static final int[] mTabButton = { R.drawable.tab_left_button,R.drawable.tab_right_button };
	
	//Tablayout切换当前值
	public static int flag = 0;
	
	/**
	 * 系统时间与服务器的差
	 */
	public static long timeDif = 0;
}
