/*
 * Main Cocos2d-x activity. It sets itself as LuaOpInf.s_instance so Lua bridge calls can reach it,
 * watches connectivity changes while it lives, and runs the exit flows. PayMgr.operator picks the
 * flow: 3 uses the EgamePay exit screen, 5 shows a confirm dialog followed by the GameInterface
 * exit screen, and any other value shows only the dialog. Every confirmed exit calls the Lua
 * callback with an empty string, releases it, unregisters the receiver, finishes and ends the
 * process.
 */
package com.vellalia.jzql;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.widget.Toast;

import cn.cmgame.billing.api.GameInterface;
import cn.egame.terminal.paysdk.EgameExitListener;
import cn.egame.terminal.paysdk.EgamePay;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.cocos2dx.utils.PSNative;
import org.cocos2dx.utils.PSNetwork;

public class Jzql extends Cocos2dxActivity {
	protected Cocos2dxActivity activity;
	private ConnChgReceiver connectionChangeReceiver;
	

	 static {
	        // Loads libgame once, when the class is first initialized, before any instance runs
	        // onCreate.
	        System.loadLibrary("game");
	    }

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		new PayMgr(this);		
		// LuaOpInf's static methods that touch the activity go through this field, so it must be
		// set before Lua calls them.
		LuaOpInf.s_instance = this;
		activity = this;
		PSNative.init(this);
		PSNetwork.init(this);
		registerReceiver();
	}
	public Cocos2dxGLSurfaceView onCreateView() {
	      Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
	      // Requests RGB565 colour with no alpha, a 16-bit depth buffer and an 8-bit stencil
	      // buffer.
	      glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);
	      return glSurfaceView;
	}
	private void registerReceiver(){
		IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
		connectionChangeReceiver = new ConnChgReceiver();
		registerReceiver(connectionChangeReceiver, intentFilter);
	}
	@Override
	protected void onDestroy() {
		// Matches the registration made in onCreate; the exit paths also unregister before
		// finishing.
		unregisterReceiver(connectionChangeReceiver);
		super.onDestroy();
	}
	
	
	public void onExit(final int luaCallback) { 
			if(PayMgr.operator == 3){
				onExit_Egame(luaCallback);
			}else{
				onExit_Own(luaCallback);
			}
	}
	
	public void onExit_Egame(final int luaCallback) { 
		// The SDK exit screen is UI work, so it runs on the UI thread whichever thread Lua called
		// from.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				EgamePay.exit(activity, new EgameExitListener() {
					@Override
					public void exit() {
						Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaCallback,"");
						Cocos2dxLuaJavaBridge.releaseLuaFunction(luaCallback);
						activity.unregisterReceiver(connectionChangeReceiver);
						activity.finish();
						System.exit(0);
					}
					// Cancelling leaves the game running and does not call luaCallback.
					@Override
					public void cancel() {
					}
				});
			}
		});
	}

	public void onExit_Own(final int luaCallback) { 
		runOnUiThread(new Runnable() {
			public void run() {
				AlertDialog.Builder builder = new AlertDialog.Builder(activity);
				builder.setTitle("提示");
				builder.setMessage("确定退出吗");
				builder.setIcon(android.R.drawable.ic_dialog_info);
				builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Operator 5 goes on to the GameInterface exit screen after this dialog is
						// confirmed.
						if(PayMgr.operator==5){
							onExit_AND(luaCallback);
						}
						else{
							Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaCallback,"");
							Cocos2dxLuaJavaBridge.releaseLuaFunction(luaCallback);
							activity.unregisterReceiver(connectionChangeReceiver);
							activity.finish();
							System.exit(0);
						}
					}
				});

				builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
			}
		});
	}
	
	public void onExit_AND(final int luaCallback) { 
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				GameInterface.exit(activity, new GameInterface.GameExitCallback() {
					@Override
					public void onConfirmExit() { // 用户点击确认退出按钮
						// 调用游戏退出接口
						Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaCallback,"");
						Cocos2dxLuaJavaBridge.releaseLuaFunction(luaCallback);
						activity.unregisterReceiver(connectionChangeReceiver);
						activity.finish();
						System.exit(0);
					}
					
					@Override
					public void onCancelExit() { // 用户点击取消退出按钮
						Toast.makeText(activity, "取消退出", Toast.LENGTH_SHORT).show();
					}
				});
			}
		});
	
	}

	public void moreGame() {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Opens EgamePay's more-games screen on the UI thread.
				EgamePay.moreGame(Jzql.this);
			}
		});
	}
	
}
