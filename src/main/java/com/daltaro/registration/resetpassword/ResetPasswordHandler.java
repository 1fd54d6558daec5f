package com.daltaro.registration.resetpassword;

import android.app.Fragment;

/**
 * Asks for the e-mail of the account whose password is to be reset.
 */
public class ResetPasswordHandler extends Fragment
{
	// TODO(issue 3)
}
