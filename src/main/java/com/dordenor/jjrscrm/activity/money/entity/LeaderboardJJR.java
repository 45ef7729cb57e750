/*
 * Holds one leaderboard row from wealth/getrankinglist: an avatar address, a nickname and a count,
 * all behind plain getters and setters.
 */
package com.dordenor.jjrscrm.activity.money.entity;

/**
 * 排行榜项（wealth/getrankinglist）
 */
public class LeaderboardJJR {
	private String headimg;	// 头像地址
	private String nickname;	// 昵称
	/**
	 * Stays 0 when never set.
	 */
	private int num;	// 数量

	public String getHeadimg() {
		return headimg;
	}
	public void setHeadimg(String headimg) {
		this.headimg = headimg;
	}
	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public int getNum() {
		return num;
	}
	public void setNum(int num) {
		this.num = num;
	}
}
