/*
 * Holds the app ID that getAppInfo reports to Lua as appID.
 */
package com.vellalia.jzql;

public class Constant {
	static final String APPID = "YOUR_APP_ID";
}
