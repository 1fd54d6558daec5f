package com.daltaro.registration.resettoken;

import android.app.Fragment;

/**
 * Takes the reset token that was mailed and the new password.
 */
public class ResetTokenHandler extends Fragment
{
	// TODO(issue 3)
}
