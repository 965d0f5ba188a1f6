/*
 * Stand-in for Splunk Mint's crash reporting SDK (not served, and its service can't be had
 * here): starting a session only logs it; nothing is sent.
 */
package com.splunk.mint;

import android.content.Context;
import android.util.Log;

public class Mint {
	public static void initAndStartSession(Context context, String apiKey) {
		Log.i("Mint", "session started for " + context.getPackageName() + " with key " + apiKey);
	}
}
