/*
 * Stand-in for Google Play services' availability check (Play services can't be had here): the
 * service is there when the device has its package installed.
 */
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;

public class GooglePlayServicesUtil {
	private static final String GOOGLE_PLAY_SERVICES_PACKAGE = "com.google.android.gms";

	public static int isGooglePlayServicesAvailable(Context context) {
		try {
			// Only checks that the package is installed, unlike Play services, which also checks
			// its version and enabled state, so this never returns the update or disabled codes.
			context.getPackageManager().getPackageInfo(GOOGLE_PLAY_SERVICES_PACKAGE, 0);
			return ConnectionResult.SUCCESS;
		} catch (PackageManager.NameNotFoundException e) {
			return ConnectionResult.SERVICE_MISSING;
		}
	}

	public static boolean isUserRecoverableError(int errorCode) {
		return errorCode == ConnectionResult.SERVICE_MISSING
				|| errorCode == ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED
				|| errorCode == ConnectionResult.SERVICE_DISABLED;
	}

	public static Dialog getErrorDialog(int errorCode, Activity activity, int requestCode) {
		String message;
		switch (errorCode) {
		case ConnectionResult.SERVICE_MISSING:
			message = "Google Play services is missing.";
			break;
		case ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED:
			message = "Google Play services needs an update.";
			break;
		case ConnectionResult.SERVICE_DISABLED:
			message = "Google Play services is disabled.";
			break;
		default:
			message = "Google Play services is not available.";
		}
		return new AlertDialog.Builder(activity).setMessage(message).setPositiveButton(android.R.string.ok, null).create();
	}
}
