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

	/**
	 * ViewPager places the pages side by side: each is moved back over the pager and shifted by
	 * its height instead; pages further than one away are hidden.
	 */
	@Override
	public void transformPage(View page, float position)
	{
		page.setAlpha(position < -1 || position > 1 ? 0 : 1);
		page.setTranslationX(page.getWidth() * -position);
		page.setTranslationY(page.getHeight() * position);
	}
}
