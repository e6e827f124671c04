package com.vellalia.jzql;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.TelephonyManager;

import cn.cmgame.billing.api.GameInterface;
import cn.egame.terminal.paysdk.EgamePay;
import com.unicom.dcLoader.Utils;

import java.time.Instant;
import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

/**
 * Plays the device and the game's Lua scripts: starts the app from the manifest on a SIM, and
 * reads what reaches the Lua bridge.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class JzqlTestBase {
	/**
	 * Only the first five digits choose the operator; StartTest lists the prefixes that are
	 * accepted.
	 */
	static final String MOBILE = "460001234567890";
	static final String UNICOM = "460011234567890";
	static final String TELECOM = "460031234567890";
	static final String IMEI = "861234567890123";

	/** Starts Jzql as a new process would, so nothing cached by an earlier start is kept. */
	static Jzql start(String imsi, String imei) {
		// Only PayMgr's statics are cleared; data the app has stored is kept, which the
		// stored-IMSI fallback test relies on.
		ReflectionHelpers.setStaticField(PayMgr.class, "imsi", null);
		ReflectionHelpers.setStaticField(PayMgr.class, "imei", null);
		ReflectionHelpers.setStaticField(PayMgr.class, "mPay", null);
		LuaOpInf.connectionChangeLuaFun = 0;
		// Sets the stub outcomes back to unpaid, because a test may have changed them.
		GameInterface.resultCode = 2;
		GameInterface.resultObj = null;
		EgamePay.result = EgamePay.FAILED;
		Utils.flag = 2;
		TelephonyManager tm = (TelephonyManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(tm).setSubscriberId(imsi);
		shadowOf(tm).setDeviceId(imei);
		// Robolectric's clock starts near 0; a device's wall clock is the date.
		SystemClock.setCurrentTimeMillis(Instant.now().toEpochMilli());
		// setup() takes the activity through create, start and resume, as a launch does.
		return Robolectric.buildActivity(Jzql.class).setup().get();
	}

	/** Runs what is posted to the UI and GL threads, then returns the bridge calls since the last look. */
	static List<String> lua() {
		shadowOf(Looper.getMainLooper()).idle();
		List<String> calls = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(Cocos2dxLuaJavaBridge.TAG)) {
			calls.add(item.msg);
		}
		ShadowLog.clear();
		return calls;
	}

	/** The JSON that a bridge call gave Lua, after checking that it went to the handle. */
	static JSONObject answer(String call, int luaCallback) throws JSONException {
		String prefix = "call " + luaCallback + " ";
		// The call text is the failure message, so a mismatch shows what actually arrived.
		assertTrue(call, call.startsWith(prefix));
		return new JSONObject(call.substring(prefix.length()));
	}
}
