/*
 * Vibrates once: pattern {100, 1000} waits 100 ms, then vibrates 1000 ms, and repeat index -1
 * stops it there. The context is captured at class load.
 */
package com.zensavio.gpublib;

import android.content.Context;
import android.os.Vibrator;

import org.cocos2dx.cpp.AppActivity;

public class SupportVibrate {
	static final String TAG = "SupportVibrate";
	private static Context sContext = AppActivity.getContext();

	public static void vibrate()
	{
		Vibrator vibrator = (Vibrator)sContext.getSystemService(Context.VIBRATOR_SERVICE);
		final long[] pattern = {100, 1000};

		vibrator.vibrate(pattern, -1);
	}
}
