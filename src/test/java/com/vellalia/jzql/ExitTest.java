/*
 * Drives the exit confirmation that each operator's flow shows when Lua calls LuaOpInf.exitGame,
 * clicking dialog buttons while ExitRefused turns System.exit into a SecurityException. A refusal
 * must leave Lua uncalled; a confirmation must call the handle with an empty string, release it,
 * finish the activity and unregister ConnChgReceiver. On Mobile two dialogs chain: the game's own,
 * then the one from GameInterface.exit.
 */
package com.vellalia.jzql;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import java.util.Arrays;
import java.util.Collections;

import com.vellalia.ExitRefused;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

public class ExitTest extends JzqlTestBase {

	/** Clicks a button of the latest dialog with System.exit refused; true when exit was asked for. */
	static boolean click(String message, int button) {
		// Idles the main looper first, so that a dialog posted to the UI thread exists before the
		// latest one is fetched.
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(message, shadowOf(dialog).getMessage().toString());
		// The manager is installed only around the click and cleared in finally, so Robolectric
		// and later tests run without it; reaching the catch means exit was asked for.
		System.setSecurityManager(new ExitRefused());
		try {
			dialog.getButton(button).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			// With no exit, the dialog must have dismissed itself after the click.
			assertFalse(dialog.isShowing());
			return false;
		} catch (SecurityException exit) {
			return true;
		} finally {
			System.setSecurityManager(null);
		}
	}

	static void assertExited(Jzql activity, int luaCallback) {
		// The empty value leaves a trailing space after the handle; lua() also drains the log, so
		// only calls made since the last lua() are compared.
		assertEquals(Arrays.asList("call " + luaCallback + " ", "release " + luaCallback), lua());
		assertTrue(activity.isFinishing());
		for (ShadowApplication.Wrapper w : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
			assertFalse(w.broadcastReceiver instanceof ConnChgReceiver);
		}
	}

	@Test
	public void unicomUsesTheOwnDialog() {
		Jzql activity = start(UNICOM, IMEI);
		LuaOpInf.exitGame(9);
		// The negative button must not exit and must make no bridge call, so the same handle can
		// be used again on the next exitGame.
		assertFalse(click("确定退出吗", DialogInterface.BUTTON_NEGATIVE));
		assertEquals(Collections.emptyList(), lua());
		LuaOpInf.exitGame(9);
		assertTrue(click("确定退出吗", DialogInterface.BUTTON_POSITIVE));
		assertExited(activity, 9);
	}

	@Test
	public void telecomUsesTheEgameDialog() {
		Jzql activity = start(TELECOM, IMEI);
		LuaOpInf.exitGame(10);
		assertFalse(click("退出游戏？", DialogInterface.BUTTON_NEGATIVE));
		assertEquals(Collections.emptyList(), lua());
		LuaOpInf.exitGame(10);
		assertTrue(click("退出游戏？", DialogInterface.BUTTON_POSITIVE));
		assertExited(activity, 10);
	}

	@Test
	public void mobileConfirmLeadsToTheGameInterfaceDialog() {
		Jzql activity = start(MOBILE, IMEI);
		LuaOpInf.exitGame(11);
		// On Mobile, confirming the first dialog does not exit; it opens the second dialog, and
		// cancelling that one shows the toast and leaves Lua uncalled.
		assertFalse(click("确定退出吗", DialogInterface.BUTTON_POSITIVE));
		assertFalse(click("退出游戏？", DialogInterface.BUTTON_NEGATIVE));
		assertEquals("取消退出", ShadowToast.getTextOfLatestToast());
		assertEquals(Collections.emptyList(), lua());
		LuaOpInf.exitGame(11);
		assertFalse(click("确定退出吗", DialogInterface.BUTTON_POSITIVE));
		assertTrue(click("退出游戏？", DialogInterface.BUTTON_POSITIVE));
		assertExited(activity, 11);
	}
}
