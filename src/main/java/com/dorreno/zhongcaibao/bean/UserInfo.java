/*
 * Data holder for the signed-in user's id, phone, nickname, bet balance and a lucky-point order
 * flag. It is built either by the five-argument constructor or empty and then filled by setters.
 */
package com.dorreno.zhongcaibao.bean;

public class UserInfo {
	private String userOid;
	private String userPhone;
	private String nickName;
	/**
	 * A long rather than an int, so it can hold balances above the int range that the other amount
	 * fields here are limited to.
	 */
	private long betBalance;
	private int hasLuckyPointOrder;
	

	public int getHasLuckyPointOrder() {
		return hasLuckyPointOrder;
	}
	public void setHasLuckyPointOrder(int hasLuckyPointOrder) {
		this.hasLuckyPointOrder = hasLuckyPointOrder;
	}
	public String getUserOid() {
		return userOid;
	}
	public void setUserOid(String userOid) {
		this.userOid = userOid;
	}
	public String getUserPhone() {
		return userPhone;
	}
	public void setUserPhone(String userPhone) {
		this.userPhone = userPhone;
	}
	public String getNickName() {
		return nickName;
	}
	public void setNickName(String nickName) {
		this.nickName = nickName;
	}
	public long getBetBalance() {
		return betBalance;
	}
	public void setBetBalance(long betBalance) {
		this.betBalance = betBalance;
	}
	/**
	 * The argument order is id, phone, nickname, balance, then flag. Both the balance and the flag
	 * take numeric types, so swapping them still compiles.
	 */
	public UserInfo(String userOid, String userPhone, String nickName,
			long betBalance, int hasLuckyPointOrder) {
		super();
		this.userOid = userOid;
		this.userPhone = userPhone;
		this.nickName = nickName;
		this.betBalance = betBalance;
		this.hasLuckyPointOrder = hasLuckyPointOrder;
	}
	
	public UserInfo(){
		
	}
	
}
