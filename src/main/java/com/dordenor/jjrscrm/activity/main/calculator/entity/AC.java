/*
 * Computes a loan repaid with equal principal each month, turning the annual percentage rate into
 * a monthly one by dividing by 1200.
 */
package com.dordenor.jjrscrm.activity.main.calculator.entity;

import java.util.ArrayList;

public class AC {

	private double amount;
	private int term;
	private double rate;
	private double allpay;
	private double grossinterest;
	private ArrayList<Double> monthpay;

	public AC(double amount, int term, double rate) {
		super();
		this.amount = amount;
		this.term = term;
		this.rate = rate;
		double mterm = term;
		// 计算总利息
		this.grossinterest = (mterm + 1) * amount * (rate / 1200) / 2;
		// 总共支出
		this.allpay = grossinterest + amount;
		// 每月支出，以index=0为起始
		monthpay = new ArrayList<Double>();
		// Month i pays amount/term plus interest on the unpaid share (term - i)/term, times 10000:
		// amount 12, term 12, rate 12 gives 11200 first, 10100 last.
		for (int i = 0; i < term; i++) {
			double mmonthpay = (amount / mterm + (mterm - i) / mterm * amount
					* (rate / 1200)) * 10000;
			monthpay.add(mmonthpay);
		}
	}

	public double getAmount() {
		return amount;
	}

	public double getTerm() {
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

	public ArrayList<Double> getMonthpay() {
		return monthpay;
	}

}
