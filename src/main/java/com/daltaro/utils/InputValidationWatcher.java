/*
 * Only afterTextChanged acts, and it clears the error of the EditText passed to the constructor
 * rather than touching the Editable it receives.
 */
package com.daltaro.utils;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Clears a field's error as soon as the user edits it.
 */
public class InputValidationWatcher implements TextWatcher
{
	private final EditText field;

	public InputValidationWatcher(EditText field)
	{
		this.field = field;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after)
	{
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count)
	{
	}

	@Override
	public void afterTextChanged(Editable s)
	{
		// Runs on every edit, even one that leaves the text still invalid.
		field.setError(null);
	}
}
