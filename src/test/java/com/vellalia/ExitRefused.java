package com.vellalia;

import java.security.Permission;

/**
 * Turns System.exit into a SecurityException, so that a test can confirm the game's exit and the
 * JVM stays alive. It stands outside com.vellalia.jzql, whose classes Robolectric instruments.
 */
public class ExitRefused extends SecurityManager {
	/**
	 * Allows every other permission, including setSecurityManager(null), so a test can remove this
	 * manager again.
	 */
	@Override
	public void checkPermission(Permission perm) {
	}

	@Override
	public void checkExit(int status) {
		throw new SecurityException("exit " + status);
	}
}
