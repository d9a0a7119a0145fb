/*
 * Holds the game's economic formulas: tax, vassal pay, spending and growth factors, shipping,
 * recruiting, morale, and fixed prices for buildings, espionage and sabotage. Each method computes
 * only from its arguments, the constants and the shipping unit price of 2.
 */
package com.fentador.core.model.world;

import java.io.Serializable;

public class Market implements Serializable {
	private final long shippingUnits;
	
	public Market() {
		shippingUnits = 2;
	}
	
	public static final int STANDARD_SPENDING_ECONOMY = 80;
	public static final int STANDARD_SPENDING_MILITARY = 80;
	public static final int VASSAL_PAY_PERCENTAGE = 10;
	
	public long getTaxIncome(long economy, int taxRate, int morale) {
		// Tax grows slightly slower than economy and linearly with rate and morale. For example,
		// economy 10000, rate 10 and morale 100 gives round(800^0.96), about 612.
		return Math.round(Math.pow(economy * 0.08, 0.96) * taxRate / 10.0 * morale / 100.0);
	}
	
	public long getVassalPay(long taxIncome) {
		return VASSAL_PAY_PERCENTAGE * taxIncome / 100;
	}
	
	public long getEconomySpending(long taxIncome, int spending) {
		// Dividing by 10 first truncates, so income 1000 at the standard spending of 80 yields
		// 100, and any income below 10 yields 0.
		return taxIncome / 10 * spending / STANDARD_SPENDING_ECONOMY;
	}
	
	public float getEconomyIncrease(int spending) {
		// Growth is 3% at standard spending, shifted by 0.03 for each 100 points of difference;
		// spending 180 gives 1.06.
		return 1.03f + (spending - STANDARD_SPENDING_ECONOMY) * 0.03f / 100f;
	}
	
	public float getPopulationIncrease(int spending) {
		return 1.01f + spending * 0.001f;
	}
	
	public long getMilitarySpending(long military, int spending) {
		return military / 5 * spending / STANDARD_SPENDING_MILITARY;
	}
	
	public float getMilitaryIncrease(int spending) {
		// The factor is 1 at standard spending and moves 0.005 per point, so spending 100 gives
		// 1.1.
		return 1f + (spending - STANDARD_SPENDING_MILITARY) * 0.5f / 100f;
	}
	
	public long getShippingCost(int military) {
		return military * shippingUnits;
	}
	public int getShipment(long money) {
		return (int) (money  / shippingUnits);
	}
	
	public long getRecruitingCost(int military) {
		return military;
	}
	/**
	 * Recruits are limited by money, one per unit, and by half the population; population 9
	 * allows at most 4.
	 */
	public int getRecruits(long money, int population) {
		long byMoney = money;
		int byPopulation = population / 2;
		return byMoney > byPopulation ? byPopulation : (int) byMoney;
	}
	
	public int getMoraleChange(int taxRate) {
		int morale = 10 - taxRate;
		// Tax rates above 10 cost double: rate 13 gives -6, while rate 7 gives +3.
		return morale < 0 ? morale * 2 : morale;
	}

	public long getFortifyCost() {
		return 5*1000;
	}
	public long getTowerCost() {
		return 5*500;
	}
	public long getTownCost() {
		return 75*1000;
	}
	
	public long getEspionageWealthCost() {
		return 5*500;
	}
	public long getEspionageMilitaryCost() {
		return 5*300;
	}
	public long getEspionageMessagesCost() {
		return 30*1000;
	}
	public long getEspionageRulerCost() {
		return 30*1000;
	}
	
	public long getSabotageStealCost() {
		return 5*7*1000;
	}
	public long getSabotageRevoltCost() {
		return 5*7*1000;
	}
	
}
