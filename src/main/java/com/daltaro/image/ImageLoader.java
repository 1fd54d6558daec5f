/*
 * Static helpers that set images on drawee views. String URLs, and Uris passed to loadImage, go
 * through AppConfig.resolveUrl before parsing. loadUri and loadResource bypass that step.
 */
package com.daltaro.image;

import android.net.Uri;
import android.support.annotation.DrawableRes;

import com.daltaro.AppConfig;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * Loads images into Fresco drawee views. URLs of the production API go where AppConfig says.
 */
public final class ImageLoader
{
	/**
	 * Only static helpers, so no instances.
	 */
	private ImageLoader()
	{
	}

	public static void load(String url, SimpleDraweeView view)
	{
		// A null URL passes null to the view instead of parsing.
		view.setImageURI(url == null ? null : Uri.parse(AppConfig.resolveUrl(url)));
	}

	public static void loadUrl(String url, SimpleDraweeView view)
	{
		load(url, view);
	}

	public static void loadImage(String url, SimpleDraweeView view)
	{
		load(url, view);
	}

	public static void loadImage(Uri uri, SimpleDraweeView view)
	{
		// The Uri is turned back into a string so that it too passes through resolveUrl, unlike
		// loadUri.
		load(uri == null ? null : uri.toString(), view);
	}

	public static void loadUri(Uri uri, SimpleDraweeView view)
	{
		// Sets the Uri as given, without resolveUrl.
		view.setImageURI(uri);
	}

	public static void loadResource(@DrawableRes int resourceId, SimpleDraweeView view)
	{
		view.setActualImageResource(resourceId);
	}

	/**
	 * Rings the view (drawn as a circle) with the colour.
	 */
	public static void setBorderColor(int color, SimpleDraweeView view)
	{
		GenericDraweeHierarchy hierarchy = view.getHierarchy();
		RoundingParams rounding = hierarchy.getRoundingParams() != null ? hierarchy.getRoundingParams() : RoundingParams.asCircle();
		// The border is 2 dp converted to pixels through the screen density. At density 3.0 it is
		// 6 px. Existing rounding params are kept, and a circle is used only when there are none.
		rounding.setBorder(color, 2 * view.getResources().getDisplayMetrics().density);
		hierarchy.setRoundingParams(rounding);
	}
}
