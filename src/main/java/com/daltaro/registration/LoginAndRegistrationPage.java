package com.daltaro.registration;

import android.app.Activity;

/**
 * Hosts the sign-in and registration fragments.
 */
public class LoginAndRegistrationPage extends Activity
{
	// TODO(issue 3)
}
