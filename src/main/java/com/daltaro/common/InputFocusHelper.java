/*
 * Tints the underline of the sign-in email and password fields, using the focus colour for the
 * focused one and the default colour for the other. init must run before the listener is attached,
 * because the listener reads the fields and colours it sets.
 */
package com.daltaro.common;

import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.view.View;
import android.widget.EditText;

import com.creator.fitnessblender.R;

/**
 * Restyles the sign-in fields as focus moves: the focused field's underline stands out.
 */
public class InputFocusHelper
{
	private EditText email;
	private EditText password;
	private int defaultColor;
	private int focusedColor;

	public void init(EditText email, EditText password, Resources resources)
	{
		this.email = email;
		this.password = password;
		defaultColor = resources.getColor(R.color.modreg_default_textcolor);
		focusedColor = resources.getColor(R.color.vip_profile_circle);
	}

	public View.OnFocusChangeListener getOnFocusChangeListener()
	{
		return new View.OnFocusChangeListener()
		{
			@Override
			public void onFocusChange(View view, boolean hasFocus)
			{
				// Both fields are recoloured on every change, so the field that loses focus falls
				// back to the default. A change with hasFocus false paints both default until the
				// gaining field's own event arrives.
				underline(email, view == email && hasFocus);
				underline(password, view == password && hasFocus);
			}
		};
	}

	private void underline(EditText field, boolean focused)
	{
		// Filters the field's background drawable with SRC_ATOP, which recolours only its painted
		// pixels, the underline.
		field.getBackground().setColorFilter(focused ? focusedColor : defaultColor, PorterDuff.Mode.SRC_ATOP);
	}
}
