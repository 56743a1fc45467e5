/*
 * Data holder for one order's details: game type, issue number, creation time, order and bet
 * amounts, order and bet status codes, and two LotteryArray lists. It has no explicit constructor,
 * so every field starts at null or zero until a setter runs. The amounts and statuses are plain
 * ints with no checks or meaning attached here.
 */
package com.dorreno.zhongcaibao.bean;

import java.util.ArrayList;

public class OrderDetailEntity {
	private String gameType;
	private String issueNumber;
	private String orderCreateTime;

	private int orderAmount;
	private int betAmount;
	private int orderStatus;
	private int betStatus;
	/**
	 * Both lists are kept by reference through their setters and handed back unchanged by their
	 * getters, so callers share and may mutate them.
	 */
	private ArrayList<LotteryArray> betDetailList;
	private ArrayList<LotteryArray> ticketDetailList;

	public String getGameType() {
		return gameType;
	}

	public void setGameType(String gameType) {
		this.gameType = gameType;
	}

	public String getIssueNumber() {
		return issueNumber;
	}

	public void setIssueNumber(String issueNumber) {
		this.issueNumber = issueNumber;
	}

	public String getOrderCreateTime() {
		return orderCreateTime;
	}

	public void setOrderCreateTime(String orderCreateTime) {
		this.orderCreateTime = orderCreateTime;
	}

	public int getOrderAmount() {
		return orderAmount;
	}

	public void setOrderAmount(int orderAmount) {
		this.orderAmount = orderAmount;
	}

	public int getBetAmount() {
		return betAmount;
	}

	public void setBetAmount(int betAmount) {
		this.betAmount = betAmount;
	}

	public int getOrderStatus() {
		return orderStatus;
	}

	public void setOrderStatus(int orderStatus) {
		this.orderStatus = orderStatus;
	}

	public int getBetStatus() {
		return betStatus;
	}

	public void setBetStatus(int betStatus) {
		this.betStatus = betStatus;
	}

	public ArrayList<LotteryArray> getBetDetailList() {
		return betDetailList;
	}

	public void setBetDetailList(ArrayList<LotteryArray> betDetailList) {
		this.betDetailList = betDetailList;
	}

	public ArrayList<LotteryArray> getTicketDetailList() {
		return ticketDetailList;
	}

	public void setTicketDetailList(ArrayList<LotteryArray> ticketDetailList) {
		this.ticketDetailList = ticketDetailList;
	}

}
