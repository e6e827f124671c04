// Stand-in for the engine's native helper, which has nothing to set up without the engine.
package org.cocos2dx.utils;

import android.app.Activity;

public class PSNative {

	public static void init(Activity activity) {
	}
}
