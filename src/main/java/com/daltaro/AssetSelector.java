package com.daltaro;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.ColorRes;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;

import com.daltaro.model.festival.Asset;

import java.util.List;

/**
 * Picks the size of an image to load.
 */
public final class AssetSelector
{
	private AssetSelector()
	{
	}

	/**
	 * The widest asset, or null for no assets.
	 */
	public static Asset selectAsset(List<Asset> assets)
	{
		return selectAsset(0, assets);
	}

	/**
	 * The narrowest asset at least as wide as the view, else the widest one. A width of 0 or less
	 * (a layout constant such as match_parent) asks for the widest.
	 */
	public static Asset selectAsset(int widthPx, List<Asset> assets)
	{
		Asset widest = null;
		Asset fitting = null;
		if (assets != null)
		{
			for (Asset asset : assets)
			{
				if (widest == null || asset.getWidth() > widest.getWidth())
				{
					widest = asset;
				}
				if (widthPx > 0 && asset.getWidth() >= widthPx && (fitting == null || asset.getWidth() < fitting.getWidth()))
				{
					fitting = asset;
				}
			}
		}
		return fitting != null ? fitting : widest;
	}

	public static Asset selectAssetForWidth(int widthPx, List<Asset> assets)
	{
		return selectAsset(widthPx, assets);
	}

	public static GradientDrawable createGradient(Context context, @ColorRes int startColor, @ColorRes int endColor)
	{
		return new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
				new int[]{ContextCompat.getColor(context, startColor), ContextCompat.getColor(context, endColor)});
	}

	public static int dpToPx(DisplayMetrics metrics, int dp)
	{
		return Math.round(dp * metrics.density);
	}
}
