package com.daltaro.animation;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Moves the pages of a VerticalViewPager up and down.
 */
public class VerticalPageTransformer implements ViewPager.PageTransformer
{
	public VerticalPageTransformer(Context context)
	{
	}

	@Override
	public void transformPage(View page, float position)
	{
		throw new UnsupportedOperationException("TODO(issue 3)");
	}
}
