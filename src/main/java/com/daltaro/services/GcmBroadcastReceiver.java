package com.daltaro.services;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

/**
 * Receives pushes and hands them to GcmIntentService; a dismissed notification clears the stored
 * subjects.
 */
public class GcmBroadcastReceiver extends WakefulBroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent)
	{
		throw new UnsupportedOperationException("TODO(issue 5)");
	}
}
