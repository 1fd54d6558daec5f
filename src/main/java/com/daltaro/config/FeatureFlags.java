package com.daltaro.config;

import com.daltaro.billing.Billing;
import com.daltaro.model.InitData;
import com.daltaro.model.Model;

/**
 * Switches that the template and the purchase state decide.
 */
public final class FeatureFlags
{
	private FeatureFlags()
	{
	}

	/**
	 * VIP content exists when the template's subscription is enabled.
	 */
	public static boolean isVipEnabled()
	{
		InitData initData = Model.getInstance().getInitData();
		return initData != null && initData.getSubscription() != null && initData.getSubscription().isEnabled();
	}

	/**
	 * VIP content stays behind the pay gate until the store says it is paid.
	 */
	public static boolean shouldShowPaygate()
	{
		return isVipEnabled() && !Billing.isPurchased();
	}
}
