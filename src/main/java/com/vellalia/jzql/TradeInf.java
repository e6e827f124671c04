/*
 * Single-method contract that PayMgr calls with a pay code and a random number.
 */
package com.vellalia.jzql;

public interface TradeInf {
	void pay(String paycode, int randNum);
}
