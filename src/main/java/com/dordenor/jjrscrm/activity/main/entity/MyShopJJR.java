/*
 * Holds the broker profile returned by user/getuserinfo as a plain bean: every private field has a
 * matching getter and setter, with no checks or derived values. Implementing Serializable lets an
 * instance be written out whole with Java serialization.
 */
package com.dordenor.jjrscrm.activity.main.entity;

import java.io.Serializable;

/**
 * 经纪人资料（user/getuserinfo）
 */
public class MyShopJJR implements Serializable {
	/**
	 * Fixed version id, so instances written by one build still read back after the class's fields
	 * change compatibly.
	 */
	private static final long serialVersionUID = 1L;

	private String headimg;	// 头像地址
	private String nickname;	// 昵称
	/**
	 * Kept as an int code with no validation, so any value other than 1 or 2 is stored as given.
	 */
	private int sex;	// 性别（1 男，2 女）
	private String phone;	// 电话
	private String declaration;	// 签名
	private String city;	// 城市
	/**
	 * The three counts stay 0 until set.
	 */
	private int collectednum;	// 店铺楼盘数
	private int customernum;	// 客户数
	private int guidenum;	// 带看数
	private String gross;	// 佣金总额（按原样显示）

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
	public int getSex() {
		return sex;
	}
	public void setSex(int sex) {
		this.sex = sex;
	}
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public String getDeclaration() {
		return declaration;
	}
	public void setDeclaration(String declaration) {
		this.declaration = declaration;
	}
	public String getCity() {
		return city;
	}
	public void setCity(String city) {
		this.city = city;
	}
	public int getCollectednum() {
		return collectednum;
	}
	public void setCollectednum(int collectednum) {
		this.collectednum = collectednum;
	}
	public int getCustomernum() {
		return customernum;
	}
	public void setCustomernum(int customernum) {
		this.customernum = customernum;
	}
	public int getGuidenum() {
		return guidenum;
	}
	public void setGuidenum(int guidenum) {
		this.guidenum = guidenum;
	}
	public String getGross() {
		return gross;
	}
	public void setGross(String gross) {
		this.gross = gross;
	}
}
