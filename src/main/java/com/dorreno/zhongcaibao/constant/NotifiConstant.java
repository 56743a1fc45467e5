/*
 * Defines an action string for cancelling the download notification and three distinct int codes
 * for the download notification states.
 */
package com.dorreno.zhongcaibao.constant;

/**
 * Notification常量类。
 */
public class NotifiConstant {
	
	/**
	 * 取消下载通知栏
	 */
	public static final String CANCEL_DOWNLOAD_NOTICE_BAR = "cn.lotto.dorreno.app.download_new";
	
	public static final int NOTICE_DOWNLOAD_UPDATE = 0;

	public static final int NOTICE_DOWNLOAD_DOWNLOADING = 1;

	public static final int NOTICE_DOWNLOAD_STOP = 2;

}
