package com.daltaro.resources;

import com.creator.fitnessblender.R;

/**
 * The custom views' styleable attribute arrays.
 */
public final class StyleableAttrs
{
	public static final int[] MaxHeightScrollView = R.styleable.MaxHeightScrollView;

	private StyleableAttrs()
	{
	}
}
