/*
 * Sorts incoming intents by action: a cancelled notification resets the stored subjects to an
 * empty set, and every other intent is forwarded to GcmIntentService through
 * WakefulBroadcastReceiver, which keeps a wake lock until that service completes the intent.
 */
package com.daltaro.services;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

import com.daltaro.AppSettings;

import java.util.HashSet;

/**
 * Receives pushes and hands them to GcmIntentService; a dismissed notification clears the stored
 * subjects.
 */
public class GcmBroadcastReceiver extends WakefulBroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent)
	{
		if ("notification_cancelled".equals(intent.getAction()))
		{
			AppSettings.getInstance().saveNotificationSubjects(new HashSet<String>());
		}
		else
		{
			// setComponent readdresses the received intent itself, so the push's extras reach the
			// service unchanged.
			startWakefulService(context, intent.setComponent(new ComponentName(context, GcmIntentService.class)));
		}
	}
}
