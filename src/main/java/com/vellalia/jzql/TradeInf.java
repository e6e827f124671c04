package com.vellalia.jzql;

/**
 * One payment backend per carrier; randNum is echoed back in the result so the caller can match
 * it.
 */
public abstract interface TradeInf {
	public abstract void pay(final String paycode, final int randNum);
}
