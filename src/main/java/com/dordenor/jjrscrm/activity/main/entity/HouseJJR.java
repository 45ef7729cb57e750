/*
 * Building list item that can be stored through DbUtils and passed through Java serialization.
 * Prices are coded: price uses 0 for a pending price, and pricenew means a ratio or an amount
 * depending on its size. expdate holds a millisecond timestamp as text, so it must be parsed with
 * Long.parseLong before it can be compared with System.currentTimeMillis().
 */
package com.dordenor.jjrscrm.activity.main.entity;

import java.io.Serializable;

/**
 * 楼盘列表项（home/houselist 的 item）
 * id 为自增主键（DbUtils），其余字段名即 JSON 键。
 */
public class HouseJJR implements Serializable {
	private static final long serialVersionUID = 1L;

	private int id;	// 主键（自增，仅 DbUtils 用）
	private String sid;	// 楼盘分销 id
	private String houseid;	// 楼盘 id
	private String housename;	// 楼盘名称
	private String area;	// 区域
	private String imgurl;	// 图片地址
	/**
	 * Check for 0 before formatting; it is the pending marker, not a real price.
	 */
	private int price;	// 均价（0 为待定）
	/**
	 * Worked example: 0.015 is read as a ratio (1.5%) and 3000 as an amount; exactly 1 counts as
	 * an amount, because the rule is strictly less than 1.
	 */
	private double pricenew;	// 佣金（小于 1 为比例，否则为金额）
	private String expdate;	// 截止时间（毫秒时间戳文字）
	/**
	 * Primitive boolean, so a missing value reads as false, meaning not added.
	 */
	private boolean iscollected;	// 是否已加入我的店铺
	private boolean isnew;	// 是否新盘
	private int recommendnum;	// 推荐人数

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getSid() {
		return sid;
	}
	public void setSid(String sid) {
		this.sid = sid;
	}
	public String getHouseid() {
		return houseid;
	}
	public void setHouseid(String houseid) {
		this.houseid = houseid;
	}
	public String getHousename() {
		return housename;
	}
	public void setHousename(String housename) {
		this.housename = housename;
	}
	public String getArea() {
		return area;
	}
	public void setArea(String area) {
		this.area = area;
	}
	public String getImgurl() {
		return imgurl;
	}
	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}
	public int getPrice() {
		return price;
	}
	public void setPrice(int price) {
		this.price = price;
	}
	public double getPricenew() {
		return pricenew;
	}
	public void setPricenew(double pricenew) {
		this.pricenew = pricenew;
	}
	public String getExpdate() {
		return expdate;
	}
	public void setExpdate(String expdate) {
		this.expdate = expdate;
	}
	public boolean isIscollected() {
		return iscollected;
	}
	public void setIscollected(boolean iscollected) {
		this.iscollected = iscollected;
	}
	public boolean isIsnew() {
		return isnew;
	}
	public void setIsnew(boolean isnew) {
		this.isnew = isnew;
	}
	public int getRecommendnum() {
		return recommendnum;
	}
	public void setRecommendnum(int recommendnum) {
		this.recommendnum = recommendnum;
	}
}
