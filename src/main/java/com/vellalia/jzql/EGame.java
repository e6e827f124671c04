/*
 * Wraps the EgamePay SDK. pay splits its parameter, stores the pay code and rand_num, and starts a
 * payment with SMS priority. The listener shows a toast and reports the outcome as result 0, 1 or
 * 2, tagged operator 3.
 */
package com.vellalia.jzql;

import android.app.Activity;
import android.widget.Toast;

import cn.egame.terminal.paysdk.EgamePay;
import cn.egame.terminal.paysdk.EgamePayListener;

import java.util.HashMap;
import java.util.Map;

/**
 * Payment wrapper that reports results to PayMgr with operator 3; state is static and shared by
 * all instances.
 */
public class EGame implements TradeInf{
	public static Activity activity;
	static int luaPayCallbackFunction;
	public static String payCode = "";
	static int randNum;
	
	static final EgamePayListener payCallback =  new EgamePayListener() {
		
		@Override
		public void payFailed(Map<String, String> params, int errorInt) {
			String result = "道具" + params.get("toolsName") + "支付失败：错误代码：" + errorInt;
			Toast.makeText(activity, result, Toast.LENGTH_LONG).show();
			callback(1);
		}
		
		@Override
		public void payCancel(Map<String, String> params) {
			String result = "道具" + params.get("toolsName") + "支付已取消";
			Toast.makeText(activity, result, Toast.LENGTH_LONG).show();
			callback(2);
		}
		
		@Override
		public void paySuccess(Map<String, String> params) {
			String result = "道具" + params.get("toolsName") + "支付成功";
			Toast.makeText(activity, result, Toast.LENGTH_LONG).show();
			callback(0);
		}
		
		// Reads the static payCode and randNum, so a later pay call overwrites what an earlier
		// pending payment will report.
		private void callback(int result) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("result", result);
			map.put("operator", 3);
			map.put("payType", payCode);
			map.put("randNum",randNum);

			PayMgr.callBack(AUtils.map2Json(map));
		}
	};
	
	public EGame(Activity activity){
		// The field is static, so every listener toast uses the activity from the most recently
		// constructed instance.
		EGame.activity = activity;
		EgamePay.init(EGame.activity);
	}
	@Override
	public void pay(String payParam, int rand_num){
		try {
			randNum = rand_num;
			// payParam is "code,name"; for example, "A1,Gold" gives toolsAlias A1 and toolsName
			// Gold. Without a comma, ar[1] throws and the catch only shows a toast, so PayMgr gets
			// no report.
			String[] ar = payParam.split(",");
			payCode = ar[0];
			
			HashMap<String, String> payParams = new HashMap<String, String>();
			payParams.put("toolsAlias", payCode);
			payParams.put("priority", "sms");
			payParams.put("toolsName", ar[1]);
			EgamePay.pay(activity, payParams, payCallback);
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(activity, "购买失败", Toast.LENGTH_SHORT).show();
		}
	}
}
