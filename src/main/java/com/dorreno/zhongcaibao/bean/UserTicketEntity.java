/*
 * Data holder for one ticket row in a user's order list: game type and name, order oid and id,
 * issue number, bet amount, and pay and bet status codes. It has no explicit constructor, so
 * fields start as null or zero until set.
 */
package com.dorreno.zhongcaibao.bean;

public class UserTicketEntity {
	private String gameType;
	private String gameName;
	private String orderOid;
	private String issueNumber;
	private String orderId;
	/**
	 * A double here, while OrderDetailEntity keeps its bet amount as an int, so converting between
	 * the two needs an explicit cast.
	 */
	private double betAmount;
	private int payStatus;
	private int betStatus;
	
	public String getGameType() {
		return gameType;
	}
	public void setGameType(String gameType) {
		this.gameType = gameType;
	}
	public String getGameName() {
		return gameName;
	}
	public void setGameName(String gameName) {
		this.gameName = gameName;
	}
	public String getOrderOid() {
		return orderOid;
	}
	public void setOrderOid(String orderOid) {
		this.orderOid = orderOid;
	}
	public String getIssueNumber() {
		return issueNumber;
	}
	public void setIssueNumber(String issueNumber) {
		this.issueNumber = issueNumber;
	}
	public String getOrderId() {
		return orderId;
	}
	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}
	public double getBetAmount() {
		return betAmount;
	}
	public void setBetAmount(double betAmount) {
		this.betAmount = betAmount;
	}
	public int getPayStatus() {
		return payStatus;
	}
	public void setPayStatus(int payStatus) {
		this.payStatus = payStatus;
	}
	public int getBetStatus() {
		return betStatus;
	}
	public void setBetStatus(int betStatus) {
		this.betStatus = betStatus;
	}

}
