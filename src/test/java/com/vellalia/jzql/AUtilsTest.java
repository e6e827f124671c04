/*
 * Checks three helpers of AUtils against Robolectric shadows: starting a service, reading the
 * running-task list and turning a map into JSON. Each test starts Jzql on the Mobile SIM through
 * JzqlTestBase.start, then reads what the helper left in the shadowed activity or ActivityManager.
 */
package com.vellalia.jzql;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;

import java.util.Arrays;
import java.util.HashMap;

import org.junit.Test;

public class AUtilsTest extends JzqlTestBase {

	/**
	 * Builds a task whose top and base activities are "<package>.Main" components, so a test can
	 * set the package at each end and the running count separately.
	 */
	static ActivityManager.RunningTaskInfo task(String top, String base, int running) {
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(top, top + ".Main");
		task.baseActivity = new ComponentName(base, base + ".Main");
		task.numRunning = running;
		return task;
	}

	@Test
	public void runServiceStartsTheClass() {
		Jzql activity = start(MOBILE, IMEI);
		AUtils.runService(activity, Service.class);
		assertEquals(Service.class.getName(),
				shadowOf(activity).getNextStartedService().getComponent().getClassName());
	}

	@Test
	public void isAppExistedTakesTheFirstTaskOfThePackage() {
		Jzql activity = start(MOBILE, IMEI);
		ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
		shadowOf(am).setTasks(Arrays.asList(task("a.other", "a.other", 1), task("a.game", "a.game", 1)));
		assertTrue(AUtils.isAppExisted(activity, "a.game"));
		// False is expected although the third task matches on top, base and a running count of 1,
		// so a later matching task must not turn the answer to true.
		shadowOf(am).setTasks(Arrays.asList(task("a.game", "a.other", 1), task("a.game", "a.game", 0),
				task("a.game", "a.game", 1)));
		assertFalse(AUtils.isAppExisted(activity, "a.game"));
	}

	@Test
	public void map2JsonQuotesEveryValue() {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("result", 0);
		// An Integer 0 must come out as the quoted string "0", and a null value as an empty
		// string, never as a bare number or JSON null.
		assertEquals("{\"result\":\"0\"}", AUtils.map2Json(map));
		map.put("result", null);
		assertEquals("{\"result\":\"\"}", AUtils.map2Json(map));
	}
}
