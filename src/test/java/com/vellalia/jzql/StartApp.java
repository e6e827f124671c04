package com.vellalia.jzql;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/**
 * The README's start command, not a test: starts the app on the SIM given by -Dimsi and -Dimei
 * (no -Dimsi: no SIM), calls what the game's Lua scripts call, with the pay code -Dpaycode, and
 * prints what Lua gets and each toast.
 */
public class StartApp extends JzqlTestBase {

	static void print() {
		for (String call : lua()) {
			System.out.println("Lua <- " + call);
		}
		if (ShadowToast.shownToastCount() > 0) {
			System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
			// Reset so the same toast is not printed again after the next step.
			ShadowToast.reset();
		}
	}

	@Test
	public void run() {
		// A missing -Dimsi gives null, which start treats as no SIM.
		Jzql activity = start(System.getProperty("imsi"), System.getProperty("imei"));
		System.out.println("Started " + activity.getApplication().getClass().getSimpleName() + " and "
				+ activity.getClass().getSimpleName() + " on operator " + PayMgr.getOperator());
		LuaOpInf.getImsi(1);
		print();
		LuaOpInf.getAppInfo(2);
		print();
		try {
			// Without -Dpaycode, an empty pay code is sent.
			PayMgr.pay(System.getProperty("paycode", ""), 1234, 3);
			print();
		} catch (RuntimeException e) {
			// An operator with no backend leaves PayMgr without a payer, so pay throws.
			System.out.println("PayMgr.pay failed, as no backend serves operator " + PayMgr.getOperator() + ": " + e);
		}
	}
}
