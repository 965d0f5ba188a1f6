package com.zensavio.vitamin.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the alarm that NotificationUtil sets and posts its message as a notification.
 */
public class NotificationBroadcastReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		// A missing EXTRA_MESSAGE extra is passed on as null. sendPush gets the receiver's
		// context, not an activity.
		NotificationUtil.sendPush(context, intent.getStringExtra(NotificationInterface.EXTRA_MESSAGE));
	}
}
