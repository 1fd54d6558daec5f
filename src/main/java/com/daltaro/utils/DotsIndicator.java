package com.daltaro.utils;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.LinearLayout;

/**
 * One dot per page; the selected page's dot stands out.
 */
public class DotsIndicator
{
	private final LinearLayout container;

	/**
	 * The dots are half the margin wide and the margin apart; the first is selected.
	 */
	public DotsIndicator(LinearLayout container, int count, int margin)
	{
		this.container = container;
		for (int i = 0; i < count; i++)
		{
			GradientDrawable circle = new GradientDrawable();
			circle.setShape(GradientDrawable.OVAL);
			circle.setColor(Color.WHITE);
			View dot = new View(container.getContext());
			dot.setBackground(circle);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(margin / 2, margin / 2);
			params.setMargins(margin / 2, margin / 2, margin / 2, margin / 2);
			container.addView(dot, params);
		}
		setSelected(0);
	}

	public void setSelected(int index)
	{
		for (int i = 0; i < container.getChildCount(); i++)
		{
			container.getChildAt(i).setAlpha(i == index ? 1f : 0.4f);
		}
	}
}
