package com.daltaro.thirdparty.verticalviewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * A ViewPager swiped vertically.
 */
public class VerticalViewPager extends ViewPager
{
	public VerticalViewPager(Context context)
	{
		super(context);
	}

	public VerticalViewPager(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
	// TODO(issue 3)
}
