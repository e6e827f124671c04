// Stand-in for the Cocos2d-x engine's activity: no native engine runs; the GL view from
// onCreateView() becomes the content, and GL-thread tasks run on the main looper.
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public abstract class Cocos2dxActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(onCreateView());
	}

	public abstract Cocos2dxGLSurfaceView onCreateView();

	public void runOnGLThread(Runnable runnable) {
		// Unlike Cocos2d-x's GL queue, this runs only when the main looper is idled.
		new Handler(Looper.getMainLooper()).post(runnable);
	}
}
