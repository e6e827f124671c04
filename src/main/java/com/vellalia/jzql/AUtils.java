/*
 * Static helpers for starting a service, checking running tasks for a package, and flattening a
 * map into the JSON text that the other classes send to Lua and to PayMgr.
 */
package com.vellalia.jzql;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AUtils {
	public static final String TAG = AUtils.class.getName();

	public static void runService(Context context, Class<?> clss) {
		Log.d(TAG, "starting a service:" + clss.getName());
		Intent sintent = new Intent(context, clss);
		context.startService(sintent);
	}

	public static boolean isAppExisted(Context context, String pkgName) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		boolean ret = false;
		List<ActivityManager.RunningTaskInfo> tlist = am.getRunningTasks(100);
		for (ActivityManager.RunningTaskInfo tsk : tlist) {
			// Only the first task whose top and base activities both belong to pkgName decides the
			// result.
			if (tsk.topActivity.getPackageName().equals(pkgName) && tsk.baseActivity.getPackageName().equals(pkgName)) {
				if (tsk.numRunning > 0) {
					ret = true;
				}
				break;
			}
		}
		return ret;
	}

	public static String map2Json(HashMap<String, Object> map) {
		String ret = "{";
		char quote = '"';
		for (Map.Entry<String, Object> entry : map.entrySet()) {
			ret += quote + entry.getKey() + quote + ":";
			ret += quote + (entry.getValue() == null ? "" : entry.getValue().toString()) + quote + ",";
		}
		// Removes the last comma. An empty map has no comma, so substring(0, -1) throws. Example:
		// result=0 gives {"result":"0"}, because every value is written quoted.
		ret = ret.substring(0, ret.lastIndexOf(","));
		ret += "}";
		return ret;
	}
}
