/*
 * Stand-in for the push service's client, which no registry this build reaches serves. It hands
 * back a registration token made on this device; no message is ever delivered.
 */
package com.google.android.gms.gcm;

import android.content.Context;

import java.io.IOException;
import java.util.UUID;

public class GoogleCloudMessaging {
	private static GoogleCloudMessaging instance;
	private String token;

	public static synchronized GoogleCloudMessaging getInstance(Context context) {
		if (instance == null) {
			instance = new GoogleCloudMessaging();
		}
		return instance;
	}

	/**
	 * The registration token for the first sender id; the same one for every call.
	 */
	public synchronized String register(String... senderIds) throws IOException {
		if (senderIds.length == 0) {
			throw new IOException("No sender id");
		}
		if (token == null) {
			token = senderIds[0] + ":" + UUID.randomUUID();
		}
		return token;
	}
}
