/*
 * Holds one entity's money, two income amounts and three expense amounts, and derives totals from
 * them. getTotal adds money and income and then subtracts expenses. For example, money 5000, tax
 * 300, vassal income 100, economy 200, military 150 and vassal payment 50 give 5000 + 400 - 400 =
 * 5000. All sums use long arithmetic, which wraps silently on overflow.
 */
package com.fentador.core.model.player;

import java.io.Serializable;

public class Finances implements Serializable {

	private long money;
	private long taxIncome;
	private long vassalIncome;
	private long economySpending;
	private long militarySpending;
	private long vassalPayment;
	
	public long getMoney() {
		return money;
	}
	public void setMoney(long money) {
		this.money = money;
	}
	
	public long getTaxIncome() {
		return taxIncome;
	}
	public void setTaxIncome(long taxIncome) {
		this.taxIncome = taxIncome;
	}
	
	public long getVassalIncome() {
		return vassalIncome;
	}
	public void setVassalIncome(long vassalIncome) {
		this.vassalIncome = vassalIncome;
	}
	
	public long getEconomySpending() {
		return economySpending;
	}
	public void setEconomySpending(long economySpending) {
		this.economySpending = economySpending;
	}
	
	public long getMilitarySpending() {
		return militarySpending;
	}
	public void setMilitarySpending(long militarySpending) {
		this.militarySpending = militarySpending;
	}
	
	public long getVassalPayment() {
		return vassalPayment;
	}
	public void setVassalPayment(long vassalPayment) {
		this.vassalPayment = vassalPayment;
	}


	/**
	 * Calculates the total assets.
	 * 
	 * @return the total assets.
	 */
	public long getTotalAssets() {
		// Total assets are currently just the money field.
		return money;
	}		
	
	/**
	 * Calculates the total income.
	 * 
	 * @return the total income.
	 */
	public long getTotalIncome() {
		return taxIncome + vassalIncome;
	}
	
	/**
	 * Calculates the total expenses.
	 * 
	 * @return the total expenses.
	 */
	public long getTotalExpenses() {
		return economySpending + militarySpending + vassalPayment;
	}
	
	/**
	 * Calculates the total profit.
	 * 
	 * @return the total profit.
	 */
	public long getTotal() {
		return (getTotalAssets() + getTotalIncome()) - getTotalExpenses();
	}
	
}
