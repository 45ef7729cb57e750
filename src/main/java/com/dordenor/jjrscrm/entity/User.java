/*
 * Describes the logged-in user: Gson fills the fields from the login answer's data, and DbUtils
 * persists the object as a one-row table. The class holds no logic; each field maps straight to a
 * JSON key except id.
 */
package com.dordenor.jjrscrm.entity;

import com.google.gson.annotations.SerializedName;

/**
 * 登录用户（登录应答 data，由 Gson 填充；DbUtils 表，只存一条）
 * id 为自增主键（DbUtils），其余字段名即 JSON 键。
 */
public class User {
	/**
	 * Assigned by DbUtils, not by the JSON answer.
	 */
	private int id;	// 主键（自增）
	private String username;	// 登录账号（手机号）
	/**
	 * Holds the result of MD5.threeTimesMD5, a 32-character lowercase hex string.
	 */
	private String password;	// 三次 MD5 后的密码
	private String pwd;	// 明文密码（自动登录用）
	/**
	 * Gson accepts either "markCode" or "markcode" when reading, and writes "markCode".
	 */
	@SerializedName(value = "markCode", alternate = {"markcode"})
	private String markCode;	// 经纪人标识码（分享、二维码）
	private String servicetel;	// 客服电话
	private String name;	// 真实姓名

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	public String getPwd() {
		return pwd;
	}
	public void setPwd(String pwd) {
		this.pwd = pwd;
	}
	public String getMarkCode() {
		return markCode;
	}
	public void setMarkCode(String markCode) {
		this.markCode = markCode;
	}
	public String getServicetel() {
		return servicetel;
	}
	public void setServicetel(String servicetel) {
		this.servicetel = servicetel;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
}
