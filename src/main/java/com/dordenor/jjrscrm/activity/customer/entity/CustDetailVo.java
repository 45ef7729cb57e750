/*
 * Holds a customer's details along with the list of buildings the customer was recommended to,
 * each carrying its status flags and progress entries. Both the outer class and the nested
 * recommendation are Serializable with a fixed serialVersionUID, so a whole detail, list included,
 * can go through Java serialization, for example in an Android Bundle. Numeric fields are
 * primitive and read as 0 when never set.
 */
package com.dordenor.jjrscrm.activity.customer.entity;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * 客户详情（customer/getcustomerdetail）
 */
public class CustDetailVo implements Serializable {
	/**
	 * Kept fixed so that serialized instances stay readable after compatible field changes;
	 * changing it makes earlier serialized data fail with InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;

	private String cid;	// 客户 id
	private String name;	// 姓名
	/**
	 * This is text here, while AddCustVo holds sex as an int code.
	 */
	private String sex;	// 性别（文字）
	private String phone;	// 电话
	private int area;	// 意向面积
	private int budgetmin;	// 最低预算（万）
	private int budgetmax;	// 最高预算（万）
	private int housetype;	// 户型（0 不限，9 其他，其他为居室数）
	/**
	 * Primitive, so an unset value reads as 0, the same as no recommendations left.
	 */
	private int recommendleft;	// 剩余推荐次数
	private List<recommendation> recommendations;	// 推荐记录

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
	public int getArea() {
		return area;
	}
	public void setArea(int area) {
		this.area = area;
	}
	public int getBudgetmin() {
		return budgetmin;
	}
	public void setBudgetmin(int budgetmin) {
		this.budgetmin = budgetmin;
	}
	public int getBudgetmax() {
		return budgetmax;
	}
	public void setBudgetmax(int budgetmax) {
		this.budgetmax = budgetmax;
	}
	public int getHousetype() {
		return housetype;
	}
	public void setHousetype(int housetype) {
		this.housetype = housetype;
	}
	public int getRecommendleft() {
		return recommendleft;
	}
	public void setRecommendleft(int recommendleft) {
		this.recommendleft = recommendleft;
	}
	public List<recommendation> getRecommendations() {
		return recommendations;
	}
	public void setRecommendations(List<recommendation> recommendations) {
		this.recommendations = recommendations;
	}

	/** 推荐记录 */
	public static class recommendation implements Serializable {
		private static final long serialVersionUID = 1L;

		private String house;	// 楼盘名称
		private String sid;	// 楼盘分销 id
		private String hid;	// 楼盘 id
		/**
		 * curstatus, iscommission and unavabrecmd are independent ints, so nothing here stops a
		 * record from having any status while also being marked invalid or settled.
		 */
		private int curstatus;	// 当前状态（0-7）
		private int iscommission;	// 是否已结佣（1 已结佣）
		private int unavabrecmd;	// 推荐是否无效（3 无效）
		/**
		 * Primitive booleans default to false, so an unset value reads as not expired.
		 */
		private boolean expiredhouse;	// 楼盘是否过期
		private boolean expiredrecmd;	// 推荐是否过期
		/**
		 * Each entry is read by the keys updatedetail and updatetime, and both values are strings.
		 */
		private List<Map<String, String>> updates;	// 进度（updatedetail, updatetime）

		public String getHouse() {
			return house;
		}
		public void setHouse(String house) {
			this.house = house;
		}
		public String getSid() {
			return sid;
		}
		public void setSid(String sid) {
			this.sid = sid;
		}
		public String getHid() {
			return hid;
		}
		public void setHid(String hid) {
			this.hid = hid;
		}
		public int getCurstatus() {
			return curstatus;
		}
		public void setCurstatus(int curstatus) {
			this.curstatus = curstatus;
		}
		public int getIscommission() {
			return iscommission;
		}
		public void setIscommission(int iscommission) {
			this.iscommission = iscommission;
		}
		public int getUnavabrecmd() {
			return unavabrecmd;
		}
		public void setUnavabrecmd(int unavabrecmd) {
			this.unavabrecmd = unavabrecmd;
		}
		public boolean isExpiredhouse() {
			return expiredhouse;
		}
		public void setExpiredhouse(boolean expiredhouse) {
			this.expiredhouse = expiredhouse;
		}
		public boolean isExpiredrecmd() {
			return expiredrecmd;
		}
		public void setExpiredrecmd(boolean expiredrecmd) {
			this.expiredrecmd = expiredrecmd;
		}
		public List<Map<String, String>> getUpdates() {
			return updates;
		}
		public void setUpdates(List<Map<String, String>> updates) {
			this.updates = updates;
		}
	}
}
