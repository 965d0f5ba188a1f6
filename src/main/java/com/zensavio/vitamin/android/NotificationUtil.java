/*
 * Schedules, cancels and posts local notifications. sendTimePush either posts at once or sets an
 * RTC_WAKEUP alarm whose PendingIntent broadcasts the message to NotificationBroadcastReceiver.
 * cancelTimePush rebuilds an equal PendingIntent so the alarm manager can match and drop that
 * alarm. The public sendPush overloads and sendUniquePush all end in one private builder method,
 * which posts a notification that reopens AppActivity when tapped.
 */
package com.zensavio.vitamin.android;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.zensavio.yume100prince.android.R;

import java.security.SecureRandom;
import java.util.Calendar;

import org.cocos2dx.cpp.AppActivity;

public class NotificationUtil {

	/**
	 * Private constructor; only the static methods are used.
	 */
	private NotificationUtil() {
	}

	public static void cancelTimePush(
			final Context pContext,
			final String message) {

        AlarmManager am = (AlarmManager) pContext.getSystemService(
                Context.ALARM_SERVICE);
        am.cancel(createTimePushPendingIntent(pContext, message));

		Log.d("push message cancel!", message);
	}

	public static void sendTimePush(
			final Context pContext,
			final int pushMinute,
			final String message) {

		// Zero or negative minutes post immediately, e.g. sendTimePush(ctx, 0, "hi") shows the
		// notification now and sets no alarm.
		if( 0 >= pushMinute ) {
			sendPush(pContext, message);
			return;
		}

		Log.d("sendTimePush message", message);
		Log.d("sendTimePush minute", String.valueOf(pushMinute));

		final Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());
		// e.g. pushMinute 30 at 12:00 sets the alarm for 12:30 wall-clock time, and RTC_WAKEUP
		// wakes the device for it.
		calendar.add(Calendar.MINUTE, pushMinute);
		final AlarmManager am = (AlarmManager) pContext.getSystemService(
				Context.ALARM_SERVICE);
		am.set(AlarmManager.RTC_WAKEUP, 
				calendar.getTimeInMillis(), 
				createTimePushPendingIntent(pContext, message));
	}

	private static PendingIntent createTimePushPendingIntent(
			final Context pContext,
			final String message) {
		final Intent intent = new Intent(
				pContext, NotificationBroadcastReceiver.class);
		intent.putExtra(NotificationInterface.EXTRA_MESSAGE, message);
		// Using the message as the type makes intents with different messages distinct under
		// Intent.filterEquals, while extras alone would not. So each message gets its own alarm,
		// and cancel matches by message text.
		intent.setType(message);
		final PendingIntent sender = PendingIntent.getBroadcast(
				pContext, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
		return sender;
	}

	public static void sendPush(
			final Context pContext,
            final String message) {
		sendPush(pContext, message, true);
	}

	public static void sendPush(
			final Context pContext,
            final String message,
			final boolean autoCancel) {
        // Passes the same fixed int as the notification id each time, so each push through this
        // overload replaces the previous one.
        sendPush(pContext, R.string.app_name, message, autoCancel);
	}

	public static void sendUniquePush(
			final Context pContext,
            final String message,
			final boolean autoCancel) {
        final SecureRandom random = new SecureRandom();
        // A random id lets each call post a separate notification instead of replacing an earlier
        // one.
        sendPush(pContext, random.nextInt(), message, autoCancel);
	}

    private static void sendPush(
            final Context pContext,
            final int pushId,
            final String message,
			final boolean autoCancel) {
        final Intent intent = new Intent(pContext, AppActivity.class);
        // Tapping the notification launches AppActivity; request code 0 and flags 0 make repeated
        // calls share one matching PendingIntent.
        final PendingIntent contentIntent = PendingIntent.getActivity(
                pContext, 0, intent, 0);

		NotificationCompat.Builder builder =
				new NotificationCompat.Builder(pContext);

		builder.setSmallIcon(R.drawable.icon);
		builder.setContentTitle("夢王国と眠れる100人の王子様");
		builder.setContentText(message);
		builder.setContentIntent(contentIntent);
		builder.setAutoCancel(autoCancel);
		Notification notification = builder.build();

		NotificationManager notificationManager =
				(NotificationManager) pContext.getSystemService(Context.NOTIFICATION_SERVICE);

		// 指定IDで通知
		notificationManager.notify(pushId, notification);

	}
}
