/*
 * Checks local notifications and GCM registration through NotificationInterface. A zero delay
 * posts at once; a positive delay schedules an RTC_WAKEUP alarm whose intent, when sent, posts the
 * message; cancelling by message removes the alarm. GCM registration needs Play services
 * installed, stores the id with the app version, and reports it to the game once.
 */
package com.zensavio.vitamin.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;

import com.zensavio.yume100prince.android.R;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.cocos2dx.cpp.AppActivity;
import org.cocos2dx.cpp.GameRun;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class NotificationInterfaceTest {
	@Test
	public void notificationIsPostedNowOrByItsAlarmUntilCancelled() throws Exception {
		AppActivity activity = GameRun.start();
		NotificationManager notifications = activity.getSystemService(NotificationManager.class);
		NotificationInterface.sendNotification(0, "now");
		// Notifications are posted under the app_name string id, so a later one replaces an
		// earlier one.
		Notification posted = shadowOf(notifications).getNotification(R.string.app_name);
		assertEquals("now", shadowOf(posted).getContentText());
		assertEquals(R.drawable.icon, posted.getSmallIcon().getResId());
		notifications.cancelAll();

		// Taken before the call; the one-minute tolerance below absorbs the time the call takes.
		long expected = System.currentTimeMillis() + TimeUnit.MINUTES.toMillis(30);
		NotificationInterface.sendNotification(30, "later");
		assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
		ScheduledAlarm alarm = shadowOf(activity.getSystemService(AlarmManager.class)).getNextScheduledAlarm();
		assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
		assertEquals(expected, alarm.getTriggerAtMs(), 60000);

		alarm.operation.send();
		// The broadcast is delivered on the main looper, which must run before the check.
		ShadowLooper.idleMainLooper();
		assertEquals("later", shadowOf(shadowOf(notifications).getNotification(R.string.app_name)).getContentText());

		// Cancelling by message text removes the alarm it scheduled.
		NotificationInterface.cancelNotification("later");
		assertNull(shadowOf(activity.getSystemService(AlarmManager.class)).getNextScheduledAlarm());
	}

	@Test
	public void gcmRegistersOncePerVersionAndSendsTheIdToTheGame() throws Exception {
		AppActivity activity = GameRun.start();
		PackageInfo services = new PackageInfo();
		services.packageName = "com.google.android.gms";
		// Installing the Play services package is what lets the availability check succeed.
		shadowOf(activity.getPackageManager()).installPackage(services);

		assertTrue(NotificationInterface.initGCMPush());
		// Registration runs on a background task; waiting on it makes the stored id and the native
		// call visible.
		NotificationInterface.registtask.get(10, TimeUnit.SECONDS);
		SharedPreferences prefs = activity.getSharedPreferences("AppActivity", Context.MODE_PRIVATE);
		String id = prefs.getString(NotificationInterface.PROPERTY_REG_ID, "");
		assertFalse(id.isEmpty());
		assertEquals(1, prefs.getInt("appVersion", 0));
		List<String> calls = GameRun.nativeCalls();
		assertEquals("nativeSendRegisterId(" + id + ")", calls.get(calls.size() - 1));

		// A second call, with the id stored for this version, returns false and calls the game no
		// more.
		assertFalse(NotificationInterface.initGCMPush());
		assertEquals(calls, GameRun.nativeCalls());
	}

	@Test
	public void gcmWithoutPlayServicesShowsTheErrorDialog() {
		GameRun.start();
		// Without the package, the check fails and the error dialog is shown.
		assertFalse(NotificationInterface.initGCMPush());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}
}
