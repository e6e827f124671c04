/*
 * Handles in-app payment for a Cocos2d-x Lua game. The constructor reads the SIM's IMSI, turns its
 * prefix into an operator code and picks the matching TradeInf implementation. Lua calls pay,
 * which stores the pay code, random number and Lua callback handle, then runs the chosen
 * implementation on the UI thread. Results come back through callBack, which calls the stored Lua
 * function on the GL thread. All state is static, so the constructor must run first, and each new
 * pay overwrites the previous handle.
 */
package com.vellalia.jzql;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.util.HashMap;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

public class PayMgr {
	/**
	 * This is the Lua function handle from the latest pay call, and callBack releases it after one
	 * use.
	 */
	private static int m_luaCallbackFunction;
	private static Jzql activity;
	private static int m_randNum;
	private static TradeInf mPay;
	private static String imei = null;
	private static String imsi = null;
	public static int operator = 0;
	private static int init_ = 0;
	private  static String payCode = null;//支付代码

	public PayMgr(final Jzql activity){
		// Although written through this, activity is static and is shared by every static method
		// here.
		this.activity = activity;
		operator = getOperatorByImsi(getImsi(activity)); 
		getImei(activity);
		// Only operator codes 2, 3 and 5 get an implementation, so for 0 or -1 mPay keeps its
		// earlier value.
		switch (operator) {
		case 2:
			mPay = new UniGame(activity);
			break;
		case 3:
			mPay = new EGame(activity);
			break;
		case 5:
			mPay = new AndGame(activity);
			break;
		default:
			break;
		}
		init_ = 1;
	}
	public static void pay(final String code,final int randNum,final int luaCallbackFunction){
		payCode = code;
		m_randNum = randNum;
		m_luaCallbackFunction = luaCallbackFunction;

		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mPay.pay(code, randNum);
			}
		});
	}

	// Lua 回调
	public static void callBack(final String result) {
		// The Lua function is called on the GL thread and released right after, so each stored
		// handle serves one result.
		activity.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				Cocos2dxLuaJavaBridge.callLuaFunctionWithString(m_luaCallbackFunction,result);
				Cocos2dxLuaJavaBridge.releaseLuaFunction(m_luaCallbackFunction);
			}
		});
	}
	
	
	// Lua 回调
	private static void PaycallBack(final int result) {
		activity.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				
				 HashMap<String, Object> data = new HashMap<String, Object>();
				 
				 data.put("result", result);
				 data.put("operator", operator);
				 data.put("payType", payCode);
				 data.put("randNum", m_randNum);
				 
				Cocos2dxLuaJavaBridge.callLuaFunctionWithString(m_luaCallbackFunction,AUtils.map2Json(data));
				Cocos2dxLuaJavaBridge.releaseLuaFunction(m_luaCallbackFunction);
			}
		});
	}

	private static String getImei(Context context) {
		// The device ID is queried only while the cache is null or blank, and later calls reuse
		// the first non-blank value.
		if (imei == null || imei.trim().length() <= 0) {
			imei = ((TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
		}
		return imei;
	}

	private static String getImsi(Context context) {
		if (imsi == null || imsi.trim().length() <= 0) {
			imsi = ((TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE)).getSubscriberId();
		}
		return imsi;
	}

	// 按 IMSI 前缀判断运营商：5 移动，2 联通，3 电信，0 未知，-1 无 IMSI
	private int getOperatorByImsi(String imsi) {
		// The prefix groups are tested in order, so an IMSI starting "46001" fails the first group
		// and returns 2.
		if (imsi != null) {
			if (imsi.startsWith("46000") || imsi.startsWith("46002")
					|| imsi.startsWith("46007")
					|| imsi.startsWith("46020"))
				return 5;
			if (imsi.startsWith("46001") || imsi.startsWith("46006")
					|| imsi.startsWith("46009"))
				return 2;
			if (imsi.startsWith("46003") || imsi.startsWith("46005")
					|| imsi.startsWith("46011"))
				return 3;
			return 0;
		}
		return -1;
	}

	public static int getOperator() {
		return operator;
	}

	/**
	 * Returns "" instead of null when no IMSI has been read, and never queries the
	 * TelephonyManager itself.
	 */
	public static String getImsi() {
		if (imsi == null) {
			return "";
		}
		return imsi;
	}
	public static String getImei() {
		if (imei == null) {
			return "";
		}
		return imei;
	}
	
	/**
	 * Returns 1 once the constructor has finished, and 0 before that.
	 */
	public static int isPayInit(){
		return init_;
	}
}
