/*
 * Serializable pair of a game name and a game id, so Java serialization can carry it. It is built
 * by the two-argument constructor (name first, then id) or by the setters.
 */
package com.dorreno.zhongcaibao.bean;

import java.io.Serializable;

public class GameEntity implements Serializable{
	private String gameNme;
	private String gameId;
	public String getGameId() {
		return gameId;
	}
	public void setGameId(String gameId) {
		this.gameId = gameId;
	}
	public String getGameNme() {
		return gameNme;
	}
	public void setGameNme(String gameNme) {
		this.gameNme = gameNme;
	}
	
	public GameEntity(String gameNme, String gameId) {
		this.gameNme = gameNme;
		this.gameId = gameId;
	}
	
	public GameEntity() {
	}

	
}
