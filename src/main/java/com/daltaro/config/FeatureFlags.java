package com.daltaro.config;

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

	public static boolean shouldShowPaygate()
	{
		throw new UnsupportedOperationException("TODO(issue 3)");
	}
}
