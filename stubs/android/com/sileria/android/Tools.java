/*
 * Stand-in for the Sileria Android toolkit's Tools helper, which no registry serves: view helpers.
 */
package com.sileria.android;

import android.util.TypedValue;
import android.widget.TextView;

public final class Tools
{
	private Tools()
	{
	}

	/**
	 * Sets the text size in scaled pixels.
	 */
	public static void setTextSize(TextView view, float size)
	{
		view.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
	}
}
