/*
 * Stand-in for the Cocos2d-x engine's activity: it loads the game's native library, shows the
 * game view and runs GL-thread work on the main thread (there is no GL thread here).
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public class Cocos2dxActivity extends Activity {
	private static Context sContext = null;

	public static Context getContext() {
		return sContext;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sContext = this;
		System.loadLibrary("cocos2dcpp");
		setContentView(new Cocos2dxGLSurfaceView(this));
	}

	public void runOnGLThread(final Runnable pRunnable) {
		runOnUiThread(pRunnable);
	}
}
