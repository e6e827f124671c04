// Stand-in for China Mobile's billing SDK: no billing happens, and doBilling answers unpaid
// (resultCode 2) unless a test's own call sets resultCode and resultObj. exit shows a plain dialog.
package cn.cmgame.billing.api;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class GameInterface {
	/** What doBilling answers with: 1 paid, 2 failed, any other code cancelled. */
	public static int resultCode = 2;
	public static Object resultObj = null;

	public interface IPayCallback {
		void onResult(int resultCode, String billingIndex, Object obj);
	}

	public interface GameExitCallback {
		void onConfirmExit();

		void onCancelExit();
	}

	public static void initializeApp(Activity activity) {
	}

	public static void doBilling(Context context, int type, int uiType, String billingIndex, String cpParam,
			IPayCallback callback) {
		callback.onResult(resultCode, billingIndex, resultObj);
	}

	public static void exit(Activity activity, final GameExitCallback callback) {
		new AlertDialog.Builder(activity).setMessage("退出游戏？")
				.setPositiveButton("退出", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						callback.onConfirmExit();
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						callback.onCancelExit();
					}
				}).show();
	}
}
