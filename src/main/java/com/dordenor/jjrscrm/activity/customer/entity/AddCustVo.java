/*
 * Form data for creating or editing a customer. Sex, house type, budget and area are primitive
 * ints, so an unset value reads as 0 rather than null, and the setters accept any int.
 */
package com.dordenor.jjrscrm.activity.customer.entity;

/**
 * 新增/修改客户的表单数据
 */
public class AddCustVo {
	private String cid;	// 客户 id（新客户为 null）
	private String name;	// 姓名
	private String phone;	// 电话
	/**
	 * It is stored as a numeric code here, while CustDetailVo and CustInfoVO hold sex as text, so
	 * moving between them needs a mapping.
	 */
	private int sex;	// 性别（1 男，2 女）
	private int housetype;	// 户型
	private int budgetmin;	// 最低预算（万）
	/**
	 * No check ties this to budgetmin; the two values are set independently.
	 */
	private int budgetmax;	// 最高预算（万）
	private int area;	// 意向面积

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
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public int getSex() {
		return sex;
	}
	public void setSex(int sex) {
		this.sex = sex;
	}
	public int getHousetype() {
		return housetype;
	}
	public void setHousetype(int housetype) {
		this.housetype = housetype;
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
	public int getArea() {
		return area;
	}
	public void setArea(int area) {
		this.area = area;
	}
}
