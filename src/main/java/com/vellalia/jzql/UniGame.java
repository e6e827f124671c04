/*
 * Connects PayMgr to the dcLoader Utils payment SDK. pay stores the code and random number in
 * static fields and starts the SDK. The SDK's listener turns the result flag into a JSON map and
 * forwards it to PayMgr.callBack.
 */
package com.vellalia.jzql;

import android.app.Activity;
import android.widget.Toast;

import com.unicom.dcLoader.Utils;

import java.util.HashMap;

public class UniGame implements TradeInf{
	static final Utils.UnipayPayResultListener payCallback = new Utils.UnipayPayResultListener() {
		
		private void callback(int result){
            HashMap<String, Object> data = new HashMap<String, Object>();
            data.put("result", result);
		    data.put("operator", 2);
		    // payCode and randNum are the static values set by the latest pay, not the paycode
		    // passed to PayResult.
		    data.put("payType", payCode);
		    data.put("randNum", randNum);
            String resultStr = AUtils.map2Json(data);
			PayMgr.callBack(resultStr);
		}
		
		@Override
		public void PayResult(String paycode, int flag, int billingIndex, String desc) {
			// Flags 1, 2 and 3 become results 0 (success), 1 (failure) and 2 (cancel). Any other
			// flag sends nothing to Lua but still shows a toast with empty text.
			int index = 2;
			String result = "";
			switch (flag) {
			case 1:
				result = "支付成功:" + paycode + "," + desc;
				index = 0;//成功
				callback(index);
				break;
			case 2:
				result = "支付失败:" + desc;
				index = 1;//失败
				callback(index);
				break;
			case 3:
				result = "支付取消";
				index = 2;//取消
				callback(index);
				break;
			default:
				break;
			}
			Toast.makeText(activity, result, Toast.LENGTH_LONG).show();
		}
	};

	public UniGame(Activity a) {
		// Stored in a static field that both pay and the static listener's toast use.
		activity = a;
	}
	
	public static Activity activity;
	static int randNum;
	static int luaPayCallbackFunction;
	public static String payCode="";
	@Override
	public void pay(String paycode, int randNum_) {
		payCode = paycode;
		randNum = randNum_;
		try {
			// If this throws, a toast is shown but no result is sent to Lua.
			Utils.getInstances().pay(activity, payCode, payCallback);
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(activity, "购买失败", Toast.LENGTH_SHORT).show();
		}
		
	}

}
