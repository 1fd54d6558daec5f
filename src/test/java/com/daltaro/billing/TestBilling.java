package com.daltaro.billing;

/** Sets the billing stand-in's purchase, as only test code may. */
public final class TestBilling
{
	public static void setPurchased(boolean purchased)
	{
		Billing.purchased = purchased;
	}
}
