/*
 * Checks the LuaOpInf calls that Lua makes, each after a fresh JzqlTestBase.start. System state is
 * set beforehand through Robolectric shadows (SIM, external storage, StatFs, connectivity,
 * clipboard, package meta-data), and answers are read from the bridge log as "call <handle>
 * <value>" followed by "release <handle>". Calls that only act on the activity are checked through
 * the started intent or the shown dialog instead.
 */
package com.vellalia.jzql;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

public class LuaOpInfTest extends JzqlTestBase {

	@Test
	public void getImsiSendsTheSimAndFallsBackToTheStoredImsi() throws Exception {
		start(UNICOM, IMEI);
		LuaOpInf.getImsi(3);
		List<String> calls = lua();
		JSONObject sim = answer(calls.get(0), 3);
		assertEquals(UNICOM, sim.getString("imsi"));
		assertEquals(IMEI, sim.getString("imei"));
		// The Unicom IMSI maps to operator "2", the same code that StartTest expects from
		// PayMgr.getOperator for UniGame.
		assertEquals("2", sim.getString("operator"));
		assertEquals("release 3", calls.get(1));

		// Start clears PayMgr's cached imsi, imei and mPay, and this time there is no SIM, yet the
		// Unicom IMSI is still expected, so it must come from somewhere those fields do not cover.
		start(null, IMEI);
		LuaOpInf.getImsi(4);
		assertEquals(UNICOM, answer(lua().get(0), 4).getString("imsi"));
	}

	@Test
	public void getAppInfoSendsEveryKeyWithTheStoredSkipMovie() throws Exception {
		// Storage is mounted before start because hasSDCard and basePath, the external directory
		// with a trailing slash, depend on it.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Jzql activity = start(TELECOM, IMEI);
		LuaOpInf.setSkipMovie("1");
		LuaOpInf.getAppInfo(5);
		List<String> calls = lua();
		JSONObject info = answer(calls.get(0), 5);
		assertEquals("true", info.getString("hasSDCard"));
		assertEquals(Environment.getExternalStorageDirectory().getAbsolutePath() + "/", info.getString("basePath"));
		assertEquals("1", info.getString("versionCode"));
		assertEquals("com.vellalia.jzql.ailida", info.getString("packageName"));
		assertEquals("1.0", info.getString("versionName"));
		assertEquals(Constant.APPID, info.getString("appID"));
		assertEquals(String.valueOf(activity.getApplicationInfo().sourceDir), info.getString("apkPath"));
		assertEquals("1000", info.getString("channelId"));
		// With no "dservice" meta-data the key is absent rather than false; once putBoolean sets
		// it, the key is expected as "1".
		assertFalse(info.has("dservice"));
		assertEquals("1", info.getString("skipMovie"));
		assertTrue(info.has("brand") && info.has("model") && info.has("systemVersion"));
		assertEquals("release 5", calls.get(1));

		// Edits the installed package's meta-data in place, so the next getAppInfo reads it
		// without a restart.
		shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
				.applicationInfo.metaData.putBoolean("dservice", true);
		LuaOpInf.getAppInfo(5);
		assertEquals("1", answer(lua().get(0), 5).getString("dservice"));
	}

	@Test
	public void checkAvailableBlockComparesTheFreeBytesOfTheChosenPartition() {
		start(MOBILE, IMEI);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Arguments are path, total, free and available blocks; the asserts take a block as 4096
		// bytes.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100, 10, 10);
		// Other types mean the app's internal storage, not the read-only system partition.
		ShadowStatFs.registerStats(Environment.getDataDirectory(), 100, 2, 2);
		ShadowStatFs.registerStats(Environment.getRootDirectory(), 100, 50, 50);
		// Type 1 reads external storage: 10 blocks × 4096 = 40960 bytes returns 1, and one more
		// byte returns 0.
		assertEquals(1, LuaOpInf.checkAvailableBlock(10 * 4096, 1));
		assertEquals(0, LuaOpInf.checkAvailableBlock(10 * 4096 + 1, 1));
		// Type 0 reads the data directory: 2 × 4096 = 8192 passes and 8193 fails; the root
		// directory's 50 blocks would have passed, so this shows it is not the one read.
		assertEquals(1, LuaOpInf.checkAvailableBlock(2 * 4096, 0));
		assertEquals(0, LuaOpInf.checkAvailableBlock(2 * 4096 + 1, 0));
		// Once external storage is removed, even a single byte fails for type 1.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		assertEquals(0, LuaOpInf.checkAvailableBlock(1, 1));
	}

	@Test
	public void connectivityChangesReachTheRegisteredListener() {
		Jzql activity = start(MOBILE, IMEI);
		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Before onConnectionChange gives a handle, a connectivity broadcast must reach no Lua.
		activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		assertEquals(Collections.emptyList(), lua());

		LuaOpInf.onConnectionChange(6);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		// Wi-Fi yields 1 and no active network yields 0, the codes of
		// PSNetwork.getInternetConnectionStatus; no release follows, so the handle keeps receiving
		// later changes.
		assertEquals(Arrays.asList("call 6 1"), lua());
		shadowOf(cm).setActiveNetworkInfo(null);
		activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		assertEquals(Arrays.asList("call 6 0"), lua());
	}

	@Test
	public void openLinkStartsAViewIntent() {
		Jzql activity = start(MOBILE, IMEI);
		LuaOpInf.openLink("http://127.0.0.1/more");
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, started.getAction());
		assertEquals("http://127.0.0.1/more", started.getDataString());
	}

	@Test
	public void copyFromClipboardSendsTheLastItem() {
		Jzql activity = start(MOBILE, IMEI);
		ClipData clip = ClipData.newPlainText("code", "first");
		// The clip holds "first" and then "last"; only the last item is expected in the answer.
		clip.addItem(new ClipData.Item("last"));
		((ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(clip);
		LuaOpInf.copyFromClipboard(8);
		assertEquals(Arrays.asList("call 8 last", "release 8"), lua());
	}

	@Test
	public void moreGameShowsTheTelecomPage() {
		Jzql activity = start(TELECOM, IMEI);
		LuaOpInf.moreGame();
		// lua() is called only to idle the main looper, so the page posted to the UI thread gets
		// shown.
		lua();
		Dialog page = ShadowDialog.getLatestDialog();
		assertTrue(page.isShowing());
		// The dialog's context is a wrapper; its base context being the activity shows the page
		// was opened on the activity itself.
		assertSame(activity, ((ContextWrapper) page.getContext()).getBaseContext());
	}
}
