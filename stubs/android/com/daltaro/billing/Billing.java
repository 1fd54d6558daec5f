/*
 * Stand-in for the app store's billing service, which is not here: nothing can be bought, so a
 * purchase always answers "not paid". Only test code (this package) may set purchased.
 */
package com.daltaro.billing;

public final class Billing
{
	static boolean purchased;

	private Billing()
	{
	}

	public static boolean isPurchased()
	{
		return purchased;
	}

	/**
	 * Buys the VIP subscription; answers whether it is paid.
	 */
	public static boolean purchase()
	{
		return purchased;
	}
}
