/*
 * Turns the keep-screen-on flag of the current activity's window on or off. It can be called from
 * any thread, because the window change is posted to the main looper, where window work belongs.
 */
package com.zensavio.gpublib;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.WindowManager;

import org.cocos2dx.cpp.AppActivity;

public class Screen {

	public static void keepScreen(boolean flg) {
		final Handler mainHandler = new Handler(Looper.getMainLooper());
		if(flg){
			Log.d("Screen::keepScreen", "ON");
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					// The activity is looked up when the task runs, not when it is posted.
					Activity activity = AppActivity.getActivity();
					activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
				}
			});
		} else {
			Log.d("Screen::keepScreen", "OFF");
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					Activity activity = AppActivity.getActivity();
					activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
				}
			});
		}
	}
}
