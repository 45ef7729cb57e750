/*
 * Plain data holder for one transfer record: bank name, card tail number, transfer time, amount
 * and state code. ToMoneyAdapter reads it field by field to fill one list row.
 */
package com.dordenor.jjrscrm.activity.money.entity;

/** 
 * @ClassName: ToMoneyJJR　类名称 
 * 经纪人转账信息
 */
public class ToMoneyJJR {

	private String bankname;//银行名称
	private String tailnum;//银行卡尾号
	private long transferdate;//转账时间
	/**
	 * Shown by ToMoneyAdapter with exactly two decimals.
	 */
	private double sum;//转账金额
	private int transferstate;//转账状态 1：已转账，2：转账中，3：转账失败
	
	public String getBankname() {
		return bankname;
	}
	public void setBankname(String bankname) {
		this.bankname = bankname;
	}
	public String getTailnum() {
		return tailnum;
	}
	public void setTailnum(String tailnum) {
		this.tailnum = tailnum;
	}
	public long getTransferdate() {
		return transferdate;
	}
	public void setTransferdate(long transferdate) {
		this.transferdate = transferdate;
	}
	public double getSum() {
		return sum;
	}
	public void setSum(double sum) {
		this.sum = sum;
	}
	public int getTransferstate() {
		return transferstate;
	}
	public void setTransferstate(int transferstate) {
		this.transferstate = transferstate;
	}
	
	
	
}
