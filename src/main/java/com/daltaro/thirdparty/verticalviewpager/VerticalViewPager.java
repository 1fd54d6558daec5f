package com.daltaro.thirdparty.verticalviewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.daltaro.animation.VerticalPageTransformer;

/**
 * A ViewPager swiped vertically: a VerticalPageTransformer lays its pages one under the other, and
 * touches reach ViewPager with their x and y swapped.
 */
public class VerticalViewPager extends ViewPager
{
	public VerticalViewPager(Context context)
	{
		this(context, null);
	}

	public VerticalViewPager(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		setPageTransformer(true, new VerticalPageTransformer(context));
		setOverScrollMode(OVER_SCROLL_NEVER);
	}

	private MotionEvent swapXY(MotionEvent event)
	{
		float width = getWidth();
		float height = getHeight();
		event.setLocation(event.getY() / height * width, event.getX() / width * height);
		return event;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event)
	{
		boolean intercepted = super.onInterceptTouchEvent(swapXY(event));
		// The children get the event as it was.
		swapXY(event);
		return intercepted;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		return super.onTouchEvent(swapXY(event));
	}
}
