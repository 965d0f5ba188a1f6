/*
 * Stand-in for Google Cloud Messaging (the service can't be had here): each registration answers
 * a new random registration id.
 */
package com.google.android.gms.gcm;

import android.content.Context;

import java.io.IOException;
import java.util.UUID;

public class GoogleCloudMessaging {
	private static GoogleCloudMessaging sInstance;

	public static synchronized GoogleCloudMessaging getInstance(Context context) {
		if (sInstance == null) sInstance = new GoogleCloudMessaging();
		return sInstance;
	}

	public String register(String... senderIds) throws IOException {
		// Ignores senderIds and never throws.
		return UUID.randomUUID().toString();
	}
}
