/*
 * Plain holder for a broker's money figures: the withdrawable balance and the total amount earned,
 * each a nullable Double.
 */
package com.dordenor.jjrscrm.activity.main.entity;

/**经纪人可提现余额*/
public class MyMoneyJJR {

	private Double balance;	//	经纪人可提现余额
	private Double gross;	//	经纪人赚取的金额
	
	public Double getBalance() {
		return balance;
	}
	public void setBalance(Double balance) {
		this.balance = balance;
	}
	public Double getGross() {
		return gross;
	}
	public void setGross(Double gross) {
		this.gross = gross;
	}
}
