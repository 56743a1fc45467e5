/*
 * Plain data holder for one announcement record, with an exchange time and serial number as
 * strings and an integer exchange amount. It is filled either by the three-argument constructor or
 * by the setters after the empty constructor.
 */
package com.dorreno.zhongcaibao.bean;

public class AnnounceEntity {
	private String exchangeTime;
	private String serialNo;
	private int exchangeAmount;

	public AnnounceEntity() {
	}

	public AnnounceEntity(String exchangeTime, String serialNo,int exchangeAmount) {
		this.exchangeTime = exchangeTime;
		this.serialNo = serialNo;
		this.exchangeAmount = exchangeAmount;
	}

	public String getExchangeTime() {
		return exchangeTime;
	}

	public void setExchangeTime(String exchangeTime) {
		this.exchangeTime = exchangeTime;
	}

	public String getSerialNo() {
		return serialNo;
	}

	public void setSerialNo(String serialNo) {
		this.serialNo = serialNo;
	}

	public int getExchangeAmount() {
		return exchangeAmount;
	}

	public void setExchangeAmount(int exchangeAmount) {
		this.exchangeAmount = exchangeAmount;
	}

}
