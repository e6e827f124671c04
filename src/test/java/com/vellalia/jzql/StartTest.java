/*
 * Checks what starting Jzql sets up: the application class, the GL view's EGL configuration,
 * PayMgr's operator, backend and SIM fields, LuaOpInf.s_instance and the connectivity receiver.
 * The second test walks IMSI prefixes through start, which clears PayMgr's cached fields first, so
 * each case picks its operator and backend afresh.
 */
package com.vellalia.jzql;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.view.ViewGroup;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.util.ReflectionHelpers;

public class StartTest extends JzqlTestBase {

	@Test
	public void startsFromTheManifestOnAMobileSim() {
		Jzql activity = start(MOBILE, IMEI);

		assertTrue(activity.getApplication() instanceof MyApplication);
		ViewGroup content = activity.findViewById(android.R.id.content);
		// The GL view is expected as the first child of the content frame, as Cocos2dxActivity
		// sets it with setContentView.
		Cocos2dxGLSurfaceView view = (Cocos2dxGLSurfaceView) content.getChildAt(0);
		Object chooser = ReflectionHelpers.getField(view, "mEGLConfigChooser");
		// Expected bit sizes, read by reflection from the view's config chooser, one per field in
		// the same order as names.
		int[] sizes = { 5, 6, 5, 0, 16, 8 };
		String[] names = { "mRedSize", "mGreenSize", "mBlueSize", "mAlphaSize", "mDepthSize", "mStencilSize" };
		for (int i = 0; i < sizes.length; i++) {
			assertEquals(names[i], sizes[i], (int) (Integer) ReflectionHelpers.getField(chooser, names[i]));
		}
		assertEquals(5, PayMgr.getOperator());
		assertTrue(ReflectionHelpers.getStaticField(PayMgr.class, "mPay") instanceof AndGame);
		// isPayInit is expected to return 1 once start has set up the backend.
		assertEquals(1, PayMgr.isPayInit());
		assertEquals(MOBILE, PayMgr.getImsi());
		assertEquals(IMEI, PayMgr.getImei());
		assertSame(activity, LuaOpInf.s_instance);
		boolean registered = false;
		// The receiver must be registered for CONNECTIVITY_ACTION, not merely present.
		for (ShadowApplication.Wrapper w : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
			registered |= w.broadcastReceiver instanceof ConnChgReceiver
					&& w.intentFilter.hasAction(ConnectivityManager.CONNECTIVITY_ACTION);
		}
		assertTrue(registered);
	}

	@Test
	public void operatorAndBackendFollowTheImsiPrefix() {
		// Each row is an IMSI, the expected operator and the expected backend class; an IMSI
		// matching none of the listed prefixes gives 0 and no backend, and no SIM gives -1 and no
		// backend.
		Object[][] cases = { { "460021234567890", 5, AndGame.class }, { "460071234567890", 5, AndGame.class },
				{ "460201234567890", 5, AndGame.class }, { "460061234567890", 2, UniGame.class },
				{ "460091234567890", 2, UniGame.class }, { "460051234567890", 3, EGame.class },
				{ "460111234567890", 3, EGame.class }, { "310260000000000", 0, null }, { null, -1, null } };
		for (Object[] c : cases) {
			start((String) c[0], IMEI);
			// String.valueOf labels a failing case, the null IMSI included.
			assertEquals(String.valueOf(c[0]), c[1], PayMgr.getOperator());
			Object backend = ReflectionHelpers.getStaticField(PayMgr.class, "mPay");
			if (c[2] == null) {
				assertNull(backend);
			} else {
				assertSame(c[2], backend.getClass());
			}
		}
	}
}
