package com.daltaro.utils;

import com.daltaro.AppSettings;

/**
 * Tells the server which client a request comes from.
 */
public final class RequestContext
{
	private RequestContext()
	{
	}

	public static String getContext()
	{
		return AppSettings.getInstance().getPlatform();
	}
}
