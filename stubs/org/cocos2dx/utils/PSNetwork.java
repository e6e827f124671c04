// Stand-in for the engine's network helper: reads the active network from ConnectivityManager.
package org.cocos2dx.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

@SuppressWarnings("deprecation")
public class PSNetwork {
	static Context context;

	public static void init(Context c) {
		context = c.getApplicationContext();
	}

	/** 0 no connection, 1 Wi-Fi, 2 mobile (or any other connected network). */
	public static int getInternetConnectionStatus() {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return 0;
		}
		return info.getType() == ConnectivityManager.TYPE_WIFI ? 1 : 2;
	}
}
