package com.daltaro.utils;

import android.widget.EditText;

/**
 * Checks a new password and its confirmation.
 */
public final class PasswordValidator
{
	private PasswordValidator()
	{
	}

	/**
	 * Null when both pass.
	 */
	public static ValidationResult validate(EditText newPassword, EditText confirmPassword)
	{
		throw new UnsupportedOperationException("TODO(issue 8)");
	}

	public static class ValidationResult
	{
		public int messageResId;

		public void focusField()
		{
			throw new UnsupportedOperationException("TODO(issue 8)");
		}
	}
}
