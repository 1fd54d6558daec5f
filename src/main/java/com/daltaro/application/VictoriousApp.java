package com.daltaro.application;

import android.app.Application;
import android.content.Context;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.sileria.android.Resource;

/**
 * The application: sets up Fresco and the Sileria resource helper, and keeps the application
 * context for code that has none at hand.
 */
public class VictoriousApp extends Application
{
	private static Context context;

	public static Context getContext()
	{
		return context;
	}

	@Override
	public void onCreate()
	{
		super.onCreate();
		context = getApplicationContext();
		Fresco.initialize(this);
		Resource.init(this);
	}
}
