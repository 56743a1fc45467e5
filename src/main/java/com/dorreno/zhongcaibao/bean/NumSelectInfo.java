/*
 * Describes one selected bet: the game type and name, bet type, multiple, bet count, selection
 * type and the chosen balls. Values come in through the seven-argument constructor or through
 * setters, and the ball list is stored and returned as the same reference.
 */
package com.dorreno.zhongcaibao.bean;

import java.util.ArrayList;

public class NumSelectInfo {
	@Override
	public String toString() {
		// ballEntities must be non-null here. Each ball's number is appended with no separator, so
		// balls numbered 3 and 12 show as "312" in the result.
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < ballEntities.size(); i++) {
			sb.append(ballEntities.get(i).getNumber());
		}
		return "NumSelectInfo [gameType=" + gameType + ", gameName="
				+ gameName + ", bet_type=" + bet_type + ", bet_multiple="
				+ bet_multiple + ", bet=" + bet + ", ballEntities="
				+ sb.toString() + ", select_type=" + select_type + "]";
	}

	private int select_type;

	public int getSelect_type() {
		return select_type;
	}

	public void setSelect_type(int select_type) {
		this.select_type = select_type;
	}

	private String gameType;
	private String gameName;
	private String bet_type;
	private int bet_multiple;
	private int bet;
	/**
	 * Stored as given, so a caller that later edits its list also changes this entry.
	 */
	private ArrayList<BallEntity> ballEntities;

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

	public String getBet_type() {
		return bet_type;
	}

	public void setBet_type(String bet_type) {
		this.bet_type = bet_type;
	}

	public int getBet_multiple() {
		return bet_multiple;
	}

	public void setBet_multiple(int bet_multiple) {
		this.bet_multiple = bet_multiple;
	}

	public int getBet() {
		return bet;
	}

	public void setBet(int bet) {
		this.bet = bet;
	}

	public ArrayList<BallEntity> getBallEntities() {
		return ballEntities;
	}

	public void setBallEntities(ArrayList<BallEntity> ballEntities) {
		this.ballEntities = ballEntities;
	}

	public NumSelectInfo(String gameType, String gameName, String bet_type,
			int bet_multiple, int bet, ArrayList<BallEntity> ballEntities,
			int select_type) {
		this.gameType = gameType;
		this.gameName = gameName;
		this.bet_type = bet_type;
		this.bet_multiple = bet_multiple;
		this.bet = bet;
		this.ballEntities = ballEntities;
		this.select_type = select_type;
	}

	public NumSelectInfo() {
	}

}
