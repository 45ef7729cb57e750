/*
 * Holds the bound debit card from wealth/getdebitcardinfo as three text fields. It is
 * Serializable, so the whole card can be written out as one object.
 */
package com.dordenor.jjrscrm.activity.money.entity;

import java.io.Serializable;

/**
 * 绑定的银行卡（wealth/getdebitcardinfo）
 */
public class MyAccountJJR implements Serializable {
	/**
	 * Fixed version id, so serialized cards stay readable after compatible field changes.
	 */
	private static final long serialVersionUID = 1L;

	private String bank;	// 银行名称
	private String bankcard;	// 卡号尾号
	private String name;	// 持卡人

	public String getBank() {
		return bank;
	}
	public void setBank(String bank) {
		this.bank = bank;
	}
	public String getBankcard() {
		return bankcard;
	}
	public void setBankcard(String bankcard) {
		this.bankcard = bankcard;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
}
