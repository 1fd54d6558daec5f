package com.daltaro.utils;

import android.content.Context;
import android.net.Uri;

import com.daltaro.DialogHelper;

/**
 * Builds image URLs sized for a view.
 */
public final class ImageUrlBuilder
{
	private ImageUrlBuilder()
	{
	}

	/**
	 * The server's default image of the style (e.g. DialogHelper.defaultAvatarStyle) for the name
	 * it is given, at the width.
	 */
	public static String buildUrl(Context context, String name, String style, int widthPx)
	{
		return DialogHelper.getImageUrl("/images/" + style + "/default.png?name=" + Uri.encode(name) + "&width=" + widthPx);
	}
}
