/*
 * Application subclass that loads the native library megjb after the wrapper's onCreate.
 */
package com.vellalia.jzql;

import com.unicom.shield.UnicomApplicationWrapper;

public class MyApplication extends UnicomApplicationWrapper {

	@Override
	public void onCreate() {
		super.onCreate();
		System.loadLibrary("megjb");
	}

}
