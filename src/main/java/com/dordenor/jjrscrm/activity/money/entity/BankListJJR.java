/*
 * Pairs a numeric bank code with its display name for one selectable bank from wealth/getbanklist.
 * The fields stay 0 and null until set.
 */
package com.dordenor.jjrscrm.activity.money.entity;

/**
 * 可选银行（wealth/getbanklist）
 */
public class BankListJJR {
	private int bank;	// 银行代码
	private String bankname;	// 银行名称

	public int getBank() {
		return bank;
	}
	public void setBank(int bank) {
		this.bank = bank;
	}
	public String getBankname() {
		return bankname;
	}
	public void setBankname(String bankname) {
		this.bankname = bankname;
	}
}
