/*
 * Holds one sharing campaign from wealth/getsharinglist: its id, property name, image, reward
 * text, share address, view count and state. It is Serializable, so one campaign can be written
 * out as a single object. There is no logic beyond getters and setters.
 */
package com.dordenor.jjrscrm.activity.money.entity;

import java.io.Serializable;

/**
 * 分享活动（wealth/getsharinglist）
 */
public class PrizeShareJJR implements Serializable {
	/**
	 * Fixed version id, so serialized instances survive compatible field changes.
	 */
	private static final long serialVersionUID = 1L;

	private String aid;	// 活动 id
	private String hname;	// 楼盘名称
	private String img;	// 图片
	private String reward;	// 奖励说明
	private String sharingurl;	// 分享地址
	private int pageviews;	// 浏览量
	/**
	 * Only 0 has a stated meaning; other values are kept as received.
	 */
	private int state;	// 状态（0 已过期）

	public String getAid() {
		return aid;
	}
	public void setAid(String aid) {
		this.aid = aid;
	}
	public String getHname() {
		return hname;
	}
	public void setHname(String hname) {
		this.hname = hname;
	}
	public String getImg() {
		return img;
	}
	public void setImg(String img) {
		this.img = img;
	}
	public String getReward() {
		return reward;
	}
	public void setReward(String reward) {
		this.reward = reward;
	}
	public String getSharingurl() {
		return sharingurl;
	}
	public void setSharingurl(String sharingurl) {
		this.sharingurl = sharingurl;
	}
	public int getPageviews() {
		return pageviews;
	}
	public void setPageviews(int pageviews) {
		this.pageviews = pageviews;
	}
	public int getState() {
		return state;
	}
	public void setState(int state) {
		this.state = state;
	}
}
