/*
 * Holds one income record from wealth/getincomelist: who and which property it came from, the
 * amount, when, what kind and its transfer state. It is a plain bean with no logic; formatting is
 * left to helpers such as StringUtil.
 */
package com.dordenor.jjrscrm.activity.money.entity;

/**
 * 收入记录（wealth/getincomelist）
 */
public class OverageJJR {
	private String incomeid;	// 收入 id
	private String cname;	// 客户姓名
	private String hname;	// 楼盘名称
	/**
	 * Kept as a double; StringUtil.toTwoDec turns it into two-decimal text for display.
	 */
	private double commission;	// 佣金
	/**
	 * A digits-only timestamp; StringUtil.getTimeDay recognises such text and formats it as
	 * yyyy-MM-dd.
	 */
	private String incomedate;	// 收入时间（毫秒时间戳文字）
	private int incometype;	// 类型（1 带看佣金，2 成交佣金）
	/**
	 * Only the codes 0 to 3 carry a meaning; other values are stored unchanged.
	 */
	private int transferstate;	// 转账状态（0 未转账，1 已转账，2 转账中，3 转账失败）

	public String getIncomeid() {
		return incomeid;
	}
	public void setIncomeid(String incomeid) {
		this.incomeid = incomeid;
	}
	public String getCname() {
		return cname;
	}
	public void setCname(String cname) {
		this.cname = cname;
	}
	public String getHname() {
		return hname;
	}
	public void setHname(String hname) {
		this.hname = hname;
	}
	public double getCommission() {
		return commission;
	}
	public void setCommission(double commission) {
		this.commission = commission;
	}
	public String getIncomedate() {
		return incomedate;
	}
	public void setIncomedate(String incomedate) {
		this.incomedate = incomedate;
	}
	public int getIncometype() {
		return incometype;
	}
	public void setIncometype(int incometype) {
		this.incometype = incometype;
	}
	public int getTransferstate() {
		return transferstate;
	}
	public void setTransferstate(int transferstate) {
		this.transferstate = transferstate;
	}
}
