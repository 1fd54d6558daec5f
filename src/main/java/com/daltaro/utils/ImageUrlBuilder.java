package com.daltaro.utils;

import android.content.Context;

/**
 * Builds image URLs sized for a view.
 */
public final class ImageUrlBuilder
{
	private ImageUrlBuilder()
	{
	}

	public static String buildUrl(Context context, String fallbackUrl, String style, int widthPx)
	{
		throw new UnsupportedOperationException("TODO(issue 8)");
	}
}
