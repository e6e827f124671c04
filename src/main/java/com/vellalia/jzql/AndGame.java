/*
 * Wraps the GameInterface billing SDK. pay stores the pay code and rand_num in static fields,
 * builds a trade ID and starts billing. payCallback turns the SDK result into a JSON report for
 * PayMgr.callBack, tagged operator 5. Because those fields are static, the report carries whatever
 * the most recent pay call stored.
 */
package com.vellalia.jzql;

import android.app.Activity;
import android.widget.Toast;

import cn.cmgame.billing.api.GameInterface;

import java.util.HashMap;

public class AndGame implements TradeInf{
	 static int randNum;
	 static String payCode = "";
	 public static String tradeId = null;
	 final GameInterface.IPayCallback payCallback = new GameInterface.IPayCallback() {
			@Override
			public void onResult(int resultCode, String billingIndex, Object obj) {
				String result = "";
				HashMap<String, Object> map = new HashMap<String, Object>();
				switch (resultCode){
				// Code 1 is reported as success (0) unless obj reads "10", which is reported as
				// failure (1). Code 2 gives 1, and any other code gives cancel (2).
				case 1://success
					if("10".equals(obj.toString())){
						 result = "购买：["+ billingIndex + "] 失败！";
						 map.put("result", 1);
					}else{
						 result = "购买：["+ billingIndex + "] 成功！";
						 map.put("result", 0);
					}
					break;
				case 2://failed
					result = "购买：["+ billingIndex + "] 失败！";
					map.put("result", 1);
					break;
					default://cancel
						result = "购买：["+ billingIndex + "] 取消！";
						map.put("result", 2);
				}
				Toast.makeText(activity, result, Toast.LENGTH_LONG).show();
				map.put("operator", 5);
				map.put("payType", payCode);
				map.put("randNum", randNum);
				PayMgr.callBack(AUtils.map2Json(map));
			}
		};
		
	 private Activity activity;
	public AndGame(Activity activity){
		 try{
			 this.activity = activity;
			System.out.println("Game Interface  init....");
			GameInterface.initializeApp(this.activity);
			System.out.println("Game Interface  init done....");
		 }catch (Exception e){
			 e.printStackTrace();
		 }
	 }
	 public void pay(String pcode, int rand_num){
		 payCode = pcode;
		 randNum = rand_num;
		 try{	
			 String imsi = PayMgr.getImsi();
			 String imei = PayMgr.getImei();
			 String time = String.valueOf(System.currentTimeMillis());
			 // Example: an IMSI of 15 characters gives 11, two IMEI characters are added, and a
			 // 13-digit time gives 3, for 16 in all. Short IMSI or IMEI strings throw, and the
			 // catch reports the purchase as failed.
			 tradeId = imsi.substring(4)+ imei.substring(8,10) +time.substring(10);
			 GameInterface.doBilling(activity, 2, 2, payCode, tradeId, payCallback);
		 }catch (Exception e) {
				e.printStackTrace();
				// Takes the failure branch, which never reads obj, so Lua still receives a result
				// of 1.
				payCallback.onResult(2, payCode, null);
			}
	 }
}
