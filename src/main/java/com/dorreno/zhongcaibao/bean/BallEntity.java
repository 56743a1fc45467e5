/*
 * Holds one number ball. Only the checked flag changes after construction, so a selection toggles
 * the ball in place.
 */
package com.dorreno.zhongcaibao.bean;

/**
 * 选号界面上的一个号码球：号码文字（两位，如 "07"）、是否选中、颜色（1 红球，2 蓝球）。
 */
public class BallEntity {
	private String number;
	private boolean ischecked;
	/**
	 * Set once in the constructor; the red/blue meaning of 1 and 2 is not checked here.
	 */
	private int ballColor;

	public BallEntity(String number, boolean ischecked, int ballColor) {
		this.number = number;
		this.ischecked = ischecked;
		this.ballColor = ballColor;
	}

	public String getNumber() {
		return number;
	}

	public boolean isIschecked() {
		return ischecked;
	}

	public void setIschecked(boolean ischecked) {
		this.ischecked = ischecked;
	}

	public int getBallColor() {
		return ballColor;
	}
}
