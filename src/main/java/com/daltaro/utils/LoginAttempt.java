package com.daltaro.utils;

/**
 * A sign-in that Model.login started; its result arrives as the LOGIN event.
 */
public class LoginAttempt
{
	private final String email;

	public LoginAttempt(String email)
	{
		this.email = email;
	}

	public String getEmail()
	{
		return email;
	}
}
