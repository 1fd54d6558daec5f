/*
 * Stand-in for the Sileria Android toolkit's Resource helper, which no registry serves: static
 * lookups of the app's string resources. VictoriousApp hands it the application at start.
 */
package com.sileria.android;

import android.content.Context;

public final class Resource
{
	private static Context context;

	private Resource()
	{
	}

	public static void init(Context appContext)
	{
		context = appContext.getApplicationContext();
	}

	public static String getString(int id)
	{
		return context.getString(id);
	}

	public static String getString(int id, Object... args)
	{
		return context.getString(id, args);
	}
}
