/*
 * Forwards each connectivity broadcast to the Lua function registered through
 * LuaOpInf.onConnectionChange, passing the network status as a string, unless the stored ID is 0.
 */
package com.vellalia.jzql;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.cocos2dx.utils.PSNetwork;

public class ConnChgReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if(LuaOpInf.connectionChangeLuaFun!=0){
			int conn = PSNetwork.getInternetConnectionStatus();
			Cocos2dxLuaJavaBridge.callLuaFunctionWithString(LuaOpInf.connectionChangeLuaFun,String.valueOf(conn));
		}

	}

}
