/*
 * Customer record used as a list row; CustomerListAdapter and ImmediatelyRecommendAdapter display
 * its name, phone and intention. It is Serializable with a fixed serialVersionUID, and its nested
 * lateststatus must be serializable too, so the whole object, status included, can go through Java
 * serialization. Int flags read as 0 when never set.
 */
package com.dordenor.jjrscrm.activity.main.entity;

import java.io.Serializable;

/**
 * 客户列表项（customer/getcustomerlist）
 */
public class CustInfoVO implements Serializable {
	private static final long serialVersionUID = 1L;

	private String cid;	// 客户 id
	private String name;	// 姓名
	private String sex;	// 性别（文字）
	private String phone;	// 电话
	private String intention;	// 意向
	private String createdtime;	// 创建时间
	private int iscommission;	// 是否已结佣（1 已结佣）
	private int isguide;	// 是否带看
	/**
	 * 0, the int default, is none of the listed codes, so it means the value was never set.
	 */
	private int isverify;	// 审核状态（1 审核中，2 通过，3 未通过）
	/**
	 * The field and its type share the name lateststatus, which Java allows because type names and
	 * variable names are kept apart.
	 */
	private lateststatus lateststatus;	// 最新状态

	public String getCid() {
		return cid;
	}
	public void setCid(String cid) {
		this.cid = cid;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getSex() {
		return sex;
	}
	public void setSex(String sex) {
		this.sex = sex;
	}
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public String getIntention() {
		return intention;
	}
	public void setIntention(String intention) {
		this.intention = intention;
	}
	public String getCreatedtime() {
		return createdtime;
	}
	public void setCreatedtime(String createdtime) {
		this.createdtime = createdtime;
	}
	public int getIscommission() {
		return iscommission;
	}
	public void setIscommission(int iscommission) {
		this.iscommission = iscommission;
	}
	public int getIsguide() {
		return isguide;
	}
	public void setIsguide(int isguide) {
		this.isguide = isguide;
	}
	public int getIsverify() {
		return isverify;
	}
	public void setIsverify(int isverify) {
		this.isverify = isverify;
	}
	public lateststatus getLateststatus() {
		return lateststatus;
	}
	public void setLateststatus(lateststatus lateststatus) {
		this.lateststatus = lateststatus;
	}

	/** 最新状态 */
	public static class lateststatus implements Serializable {
		private static final long serialVersionUID = 1L;

		private String housename;	// 楼盘名称
		/**
		 * Kept as text; parse it with the stated pattern before comparing times.
		 */
		private String changetime;	// 变更时间（yyyy-MM-dd HH:mm:ss）
		private int status;	// 状态（0 无状态 … 8 无效客户）

		public String getHousename() {
			return housename;
		}
		public void setHousename(String housename) {
			this.housename = housename;
		}
		public String getChangetime() {
			return changetime;
		}
		public void setChangetime(String changetime) {
			this.changetime = changetime;
		}
		public int getStatus() {
			return status;
		}
		public void setStatus(int status) {
			this.status = status;
		}
	}
}
