/*
 * Static entry points called from Lua through the Cocos2d-x bridge, working on the Jzql activity
 * in s_instance. Methods that answer Lua take a Lua function ID, build a result (often JSON from
 * AUtils.map2Json), call that function once on the GL thread and then release it.
 * connectionChangeLuaFun is the exception: it is kept so ConnChgReceiver can call it on every
 * change. setSkipMovie, getAppInfo and getImsi share the "gameConf" preferences.
 */
package com.vellalia.jzql;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

@SuppressWarnings("deprecation")
public class LuaOpInf {
	public static Jzql s_instance;
	public static String TAG = "LuaOpInf";
	/**
	 * 0 means no Lua function is registered, and ConnChgReceiver skips the call in that case.
	 */
	public static int connectionChangeLuaFun = 0;
	
	public static String getChannelId(){
		String ret = "unknown";
		try {
			InputStream in = s_instance.getAssets().open("cid");
			if (in != null) {
				StringBuilder builder = new StringBuilder();
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(in));
				while (reader.ready()) {
					// Lines are joined with no separator, so "ab" and "cd" on two lines give
					// "abcd". Any exception, such as a missing cid asset, leaves "unknown".
					builder.append(reader.readLine());
				}
				reader.close();
				ret = builder.toString();
			}
		} catch (Exception e) {
		}
		return ret;
	}
	public static void getAppInfo(final int luaCallbackFunction) {
		s_instance.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				HashMap<String, Object> map = new HashMap<String, Object>();
				String sdCardPath = null;
				// Without mounted external storage only hasSDCard=false is sent. Otherwise
				// basePath is the storage root with a trailing separator.
				if (!Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
					map.put("hasSDCard",false);
				} else {
					sdCardPath = Environment.getExternalStorageDirectory().getAbsolutePath(); 
					String basePath = sdCardPath + File.separator;
					map.put("hasSDCard",true);
					map.put("basePath", basePath);
				}
				// An exception stops the map from being filled further, for example when
				// ainfo.metaData is missing. The keys added so far are still sent.
				try {
					PackageInfo pif = s_instance.getPackageManager()
							.getPackageInfo(s_instance.getPackageName(), PackageManager.GET_META_DATA);
					map.put("versionCode", pif.versionCode);
					map.put("packageName", pif.packageName);
					map.put("versionName", pif.versionName);
					map.put("appID", Constant.APPID);
					
					String apkFilePath = s_instance.getApplicationInfo().sourceDir;
					map.put("apkPath", apkFilePath);
					ApplicationInfo ainfo= s_instance.getBaseContext().getPackageManager().getApplicationInfo(s_instance.getBaseContext().getPackageName(), PackageManager.GET_META_DATA);
					String qd = getChannelId();
					map.put("channelId",qd);
					boolean dservice = ainfo.metaData.getBoolean( "dservice");
					// dservice is added only when the flag is true, so Lua sees no key rather than
					// a false value.
					if (dservice) {
						map.put("dservice", "1");
					} 
					// Defaults to "0" until setSkipMovie has stored a value.
					String skip = s_instance.getSharedPreferences("gameConf", Context.MODE_PRIVATE).getString("skipMovie", "0");
					map.put("skipMovie", skip);
					
					map.put("brand", Build.BRAND);
					map.put("model", Build.MODEL);
					map.put("systemVersion", Build.VERSION.RELEASE);
					
				} catch (Exception e) {
					e.printStackTrace();
				}
				String ret = AUtils.map2Json(map);
				Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaCallbackFunction,
						ret);
				Cocos2dxLuaJavaBridge
						.releaseLuaFunction(luaCallbackFunction);
			}
		});
	}
	
	
	public static void setSkipMovie(String status) {
		SharedPreferences prefs = s_instance.getSharedPreferences("gameConf", Context.MODE_PRIVATE);
		prefs.edit().putString("skipMovie", status).commit();
	}
	

	public static void gamePause() {
		
	}
	@SuppressWarnings("deprecation")
	public static int checkAvailableBlock(int need_space,int type){
		long freeSpace = 0;
		int ret = 0;
		 if(type==1){
			 freeSpace = readSDCard();
		 }else {
			 freeSpace = readSystem();
		 }
		if(freeSpace>=need_space){
			ret = 1;
		}
		return ret;
	}
	
	public static long readSDCard()
    {
        String state = Environment.getExternalStorageState();
        long availableBytes = 0;
        if(Environment.MEDIA_MOUNTED.equals(state))
        {
            File sdcardDir = Environment.getExternalStorageDirectory();
            StatFs sf = new StatFs(sdcardDir.getPath());
            long bSize = sf.getBlockSize();
           // Both factors are long, so the product does not overflow int: 4096-byte blocks times
           // 500000 blocks gives 2048000000.
           availableBytes = bSize * sf.getAvailableBlocks();

        }
         return availableBytes;
    }
	public static long readSystem()
    {
        long blockSize = 0;
        long availCount = 0;
        File dataDir = Environment.getDataDirectory();
        StatFs sf = new StatFs(dataDir.getPath());
        blockSize = sf.getBlockSize();
        availCount = sf.getAvailableBlocks();
        return availCount*blockSize;
    }
	
	public static void onConnectionChange(int luaCallbackFunction) {
		// The ID is kept rather than released, since ConnChgReceiver calls it on each connectivity
		// broadcast.
		connectionChangeLuaFun = luaCallbackFunction;
	}
	
	public static void openLink(String url){
		Intent it = new Intent(Intent.ACTION_VIEW);  
	      it.setData(Uri.parse(url));  
	      // If no installed app handles the URI, startActivity throws ActivityNotFoundException to
	      // the caller.
	      s_instance.startActivity(it);  
	}
	public static void getImsi(final int luaCallbackFunction) {
		s_instance.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				HashMap<String, Object> map = new HashMap<String, Object>();
				String imsi = PayMgr.getImsi();
				String imei = PayMgr.getImei();
				SharedPreferences prefs = s_instance.getSharedPreferences("gameConf", Context.MODE_PRIVATE);
				// An empty IMSI falls back to the last non-empty one saved here, or "" if none was
				// ever saved. A non-empty IMSI replaces the saved one.
				if("".equals(imsi)){
					imsi = prefs.getString("imsi", "");
				}else{
					prefs.edit().putString("imsi", imsi).commit();
				}
				map.put("imsi", imsi);
				map.put("imei", imei);
				map.put("operator", PayMgr.getOperator());
				
				String ret = AUtils.map2Json(map);
				Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaCallbackFunction,
						ret);
				Cocos2dxLuaJavaBridge
						.releaseLuaFunction(luaCallbackFunction);
			}
		});
	}
	
	public static void doHttpPost(String urlstring, String paramStr, final int luaCallbackFunction) {
		AsyncHttpClient client = new AsyncHttpClient();
		AsyncHttpResponseHandler _responseHandler = new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(String resp) {
				System.out.println("send success");
				callback(resp);
			}
			@Override
			public void onFailure(Throwable error) {
				System.out.println("send failed");
				// On failure Lua receives {"result":"1","error":...}; on success it receives the
				// raw response body.
				HashMap<String, Object> ret = new HashMap<String, Object>();
				ret.put("result",1);
				ret.put("error", error.toString());
				callback(AUtils.map2Json(ret));
			}

			private void callback(final String ret) {
				s_instance.runOnGLThread(new Runnable() {
					@Override
					public void run() {
						Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaCallbackFunction, ret);
						Cocos2dxLuaJavaBridge.releaseLuaFunction(luaCallbackFunction);
					}
				});
			}

		};
		RequestParams params = new RequestParams();
		
		// Pairs are "name,value" separated by semicolons: "a,1;b,2" posts a=1 and b=2, while
		// pieces like "c" or "d,1,2" are skipped.
		if(!"".equals(paramStr)){
			String[] sarray = paramStr.split(";");
			for(int i=0;i<sarray.length;i++){
				String[] p = sarray[i].split(",");
				if(p.length==2){
					params.put(p[0], p[1]);
				}
			}
		}
		
		client.setTimeout(5000);
		client.post(urlstring, params, _responseHandler);
	 }
	
	
public static void exitGame(int luaCallback){
	s_instance.onExit(luaCallback);
}

@SuppressLint("NewApi")
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public static void copyFromClipboard(final int luaCallback) {
	// Clipboard access runs on the UI thread, and the text is then posted to the GL thread for
	// Lua.
	s_instance.runOnUiThread(new Runnable(){
	String ret = "";
	@Override
	public void run() {
		
		try {
			// The test is strictly greater, so Honeycomb itself takes the older text-only
			// ClipboardManager branch.
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
				ClipboardManager c = (ClipboardManager) s_instance
						.getSystemService(Context.CLIPBOARD_SERVICE);
				if (c.hasPrimaryClip()) {
					ClipData clipData = c.getPrimaryClip();
					int count = clipData.getItemCount();
					// Takes the last item of the primary clip. Without a primary clip, ret stays
					// "".
					ClipData.Item item = clipData.getItemAt(count - 1);
					CharSequence str = item.coerceToText(s_instance);
					ret = str.toString();
					
				}
			} else {
				android.text.ClipboardManager c = (android.text.ClipboardManager) s_instance
						.getSystemService(Context.CLIPBOARD_SERVICE);
				ret = c.getText().toString();
			}
			// 通知lua 读剪切板结束
			s_instance.runOnGLThread(new Runnable() {

				@Override
				public void run() {
					Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaCallback, ret);
					Cocos2dxLuaJavaBridge
							.releaseLuaFunction(luaCallback);
				}
			});
		} catch (Exception e) {
			// If reading throws, Lua is never called back.
			e.printStackTrace();
		}
	}
	
	
});
	
	
}

public static void moreGame() {
	s_instance.moreGame();
}
}
