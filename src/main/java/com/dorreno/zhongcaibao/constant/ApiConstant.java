/*
 * Holds a mutable static download URL, null until something assigns it.
 */
package com.dorreno.zhongcaibao.constant;

public class ApiConstant {

	/**
	 * 下载更新安装包的URL
	 */
	public static String DOWN_UPDATE_URL;
}
