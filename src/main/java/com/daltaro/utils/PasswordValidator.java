/*
 * validate returns the first failure as a ValidationResult holding a string resource and the
 * EditText it concerns, leaving the caller to show the message and call focusField.
 */
package com.daltaro.utils;

import android.widget.EditText;

import com.creator.fitnessblender.R;

/**
 * Checks a new password and its confirmation.
 */
public final class PasswordValidator
{
	static final int MIN_LENGTH = 6;

	private PasswordValidator()
	{
	}

	/**
	 * Null when both pass.
	 */
	public static ValidationResult validate(EditText newPassword, EditText confirmPassword)
	{
		// Length counts the chars of the new field: "abcde" fails here and "abcdef" goes on.
		if (newPassword.length() < MIN_LENGTH)
		{
			return new ValidationResult(R.string.password_too_short, newPassword);
		}
		// Reached only by a password that is long enough, and the match is exact and
		// case-sensitive.
		if (!newPassword.getText().toString().equals(confirmPassword.getText().toString()))
		{
			return new ValidationResult(R.string.password_mismatch, confirmPassword);
		}
		return null;
	}

	public static class ValidationResult
	{
		public int messageResId;
		private final EditText field;

		ValidationResult(int messageResId, EditText field)
		{
			this.messageResId = messageResId;
			this.field = field;
		}

		/**
		 * Focuses the field to mend.
		 */
		public void focusField()
		{
			field.requestFocus();
		}
	}
}
