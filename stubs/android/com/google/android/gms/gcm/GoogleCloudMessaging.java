/*
 * Stand-in for Google Play services' GoogleCloudMessaging, which no registry serves (the device's
 * push service is not rebuilt here). It reads the message type that the push intent carries.
 */
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;

public class GoogleCloudMessaging
{
	public static final String MESSAGE_TYPE_MESSAGE = "gcm";

	private static final GoogleCloudMessaging INSTANCE = new GoogleCloudMessaging();

	public static GoogleCloudMessaging getInstance(Context context)
	{
		return INSTANCE;
	}

	/**
	 * The intent's "message_type" extra; a plain message when there is none.
	 */
	public String getMessageType(Intent intent)
	{
		String type = intent.getStringExtra("message_type");
		return type == null ? MESSAGE_TYPE_MESSAGE : type;
	}
}
