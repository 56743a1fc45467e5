/*
 * Plain mutable holder for one bet line or ticket, filled through setters. No field is checked,
 * and betDetails stays null until it is set.
 */
package com.dorreno.zhongcaibao.bean;

import java.util.ArrayList;

/**
 * 一条投注明细（或一张彩票）：玩法 betType（101 单式 / 102 复式）、注数、倍数、票号和投注号码串。
 */
public class LotteryArray {
	private int betType;
	private int count;
	private int multiple;
	private String ticketId;
	private ArrayList<String> betDetails;

	public int getBetType() {
		return betType;
	}

	public void setBetType(int betType) {
		this.betType = betType;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public int getMultiple() {
		return multiple;
	}

	public void setMultiple(int multiple) {
		this.multiple = multiple;
	}

	public String getTicketId() {
		return ticketId;
	}

	public void setTicketId(String ticketId) {
		this.ticketId = ticketId;
	}

	public ArrayList<String> getBetDetails() {
		return betDetails;
	}

	/**
	 * The list is stored and later returned as given, without a copy, so the caller and this
	 * object share it.
	 */
	public void setBetDetails(ArrayList<String> betDetails) {
		this.betDetails = betDetails;
	}
}
