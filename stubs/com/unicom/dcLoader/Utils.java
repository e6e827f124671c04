// Stand-in for China Unicom's billing SDK: no billing happens, and pay answers unpaid (flag 2)
// unless a test's own call sets flag.
package com.unicom.dcLoader;

import android.content.Context;

public class Utils {
	/** The flag that pay answers with: 1 paid, 2 failed, 3 cancelled. */
	public static int flag = 2;
	private static final Utils instance = new Utils();

	public interface UnipayPayResultListener {
		void PayResult(String paycode, int flag, int billingIndex, String desc);
	}

	public static Utils getInstances() {
		return instance;
	}

	public void pay(Context context, String paycode, UnipayPayResultListener listener) {
		listener.PayResult(paycode, flag, 0, flag == 1 ? "已支付" : "未支付");
	}
}
