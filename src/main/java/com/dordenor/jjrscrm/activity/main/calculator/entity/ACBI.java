/*
 * Computes an equal-payment loan of amount over term months, using rate/1200 as the monthly rate.
 */
package com.dordenor.jjrscrm.activity.main.calculator.entity;

public class ACBI {
	private double amount;
	private int term;
	private double rate;
	private double monthpay;
	private double allpay;
	private double grossinterest;

	public ACBI(double amount, int term, double rate) {
		super();
		this.amount = amount;
		this.term = term;
		this.rate = rate;
		// 每月还款
		double mmonthpay = rate / 1200 * amount
				*Math.pow((1+rate/1200), term)/(Math.pow((1+rate/1200), term)-1);
		// Only the stored monthly payment is multiplied by 10000: amount 12, term 12, rate 12
		// gives about 10661.9, with allpay 12.794 and interest 0.794.
		this.monthpay = mmonthpay * 10000;
		// 总共支出
		this.allpay = term * mmonthpay;
		// 计算总利息
		this.grossinterest = allpay - amount;
	}

	public double getAmount() {
		return amount;
	}

	public int getTerm() {
		return term;
	}

	public double getRate() {
		return rate;
	}

	public double getAllpay() {
		return allpay;
	}

	public double getGrossinterest() {
		return grossinterest;
	}

	public double getMonthpay() {
		return monthpay;
	}

}
