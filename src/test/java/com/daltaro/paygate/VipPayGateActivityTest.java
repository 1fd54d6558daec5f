/*
 * Opens the VIP pay gate from the quick tour's VIP action and checks its title and the server's
 * record of the gate view. It then checks that buying without a purchase shows the not-purchased
 * status and leaves the gate open, and that the close button finishes it.
 */
package com.daltaro.paygate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.creator.fitnessblender.R;
import com.daltaro.StubServerRule;
import com.daltaro.activities.QuickTourActivityTest;
import com.daltaro.config.FeatureFlags;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VipPayGateActivityTest
{
	@Rule
	public StubServerRule rule = new StubServerRule();

	@Test
	public void thePayGateShowsTheTemplateIsTrackedAndStaysLockedWhenNotPaid()
	{
		VipPayGateActivity gate = Robolectric.buildActivity(VipPayGateActivity.class,
				QuickTourActivityTest.vipAction(QuickTourActivityTest.tour())).setup().get();
		assertEquals("Become a VIP", ((TextView) gate.findViewById(R.id.paygate_title)).getText().toString());
		// The tracking request reaches the server in the background, so the test polls the
		// server's recorded paths rather than asserting straight away.
		StubServerRule.await(() -> rule.server().state().tracking.contains("/v1/tracking/paygate?screen=vip_paygate"));

		gate.findViewById(R.id.paygate_buy).performClick();
		assertEquals(gate.getString(R.string.vip_not_purchased), ((TextView) gate.findViewById(R.id.paygate_status)).getText().toString());
		assertTrue(FeatureFlags.shouldShowPaygate());
		assertFalse(gate.isFinishing());
		gate.findViewById(R.id.paygate_close).performClick();
		assertTrue(gate.isFinishing());
	}
}
