package com.daltaro.utils;

import android.widget.LinearLayout;

/**
 * One dot per page; the selected page's dot stands out.
 */
public class DotsIndicator
{
	public DotsIndicator(LinearLayout container, int count, int margin)
	{
		throw new UnsupportedOperationException("TODO(issue 3)");
	}

	public void setSelected(int index)
	{
		throw new UnsupportedOperationException("TODO(issue 3)");
	}
}
