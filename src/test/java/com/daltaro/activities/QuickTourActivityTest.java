/*
 * Tests the quick tour that follows registration: its three pages, swiping between them, the VIP
 * action that opens the pay gate, and the step from the gate on to the home. The public helpers
 * tour() and vipAction() let other tests reach these screens. tour() registers through the
 * registration page's helpers, skips the picture and builds the tour from the intent that page
 * started. vipAction() pages to the last page and returns the intent its button starts.
 */
package com.daltaro.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.creator.fitnessblender.R;
import com.daltaro.StubServerRule;
import com.daltaro.paygate.VipPayGateActivity;
import com.daltaro.registration.LoginAndRegistrationPage;
import com.daltaro.registration.LoginAndRegistrationPageTest;
import com.daltaro.room.RoomActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class QuickTourActivityTest
{
	@Rule
	public StubServerRule rule = new StubServerRule();

	/** The quick tour that a new user's registration opens (with no picture taken). */
	public static QuickTourActivity tour()
	{
		// Registers a new account; the Next tap that follows skips the picture step.
		LoginAndRegistrationPage page = LoginAndRegistrationPageTest.register("ann");
		page.findViewById(R.id.next).performClick();
		// skipping the picture is a save, not also a failure that would enable Next again
		assertFalse(page.findViewById(R.id.next).isEnabled());
		// started(page) returns the intent the registration page launched, and the tour is built
		// from that intent.
		return Robolectric.buildActivity(QuickTourActivity.class, LoginAndRegistrationPageTest.started(page)).setup().get();
	}

	/** Pages to the tour's last page and takes its VIP action; returns the screen it opens. */
	public static Intent vipAction(QuickTourActivity tour)
	{
		ViewPager pager = tour.findViewById(R.id.sub_flow_pager);
		// Moves to the last page, then idles the main looper so that page's fragment has a view
		// before instantiateItem reads it.
		pager.setCurrentItem(2);
		shadowOf(Looper.getMainLooper()).idle();
		((Fragment) pager.getAdapter().instantiateItem(pager, 2)).getView().findViewById(R.id.quick_tour_vip).performClick();
		// The VIP button starts another screen, and its intent is read from the tour's started
		// activities.
		return LoginAndRegistrationPageTest.started(tour);
	}

	@Test
	public void theTourShowsTheTemplatesPagesOpensThePayGateAndContinuesToTheHome()
	{
		QuickTourActivity tour = tour();
		ViewPager pager = tour.findViewById(R.id.sub_flow_pager);
		// The tour's adapter holds three pages, which is why index 2 is the last one.
		assertEquals(3, pager.getAdapter().getCount());
		View page = ((Fragment) pager.getAdapter().instantiateItem(pager, 0)).getView();
		assertEquals("Welcome! Swipe up for a quick tour", ((TextView) page.findViewById(R.id.quick_tour_text)).getText().toString());
		// its gradient gives no direction, so it runs from top to bottom
		assertEquals(GradientDrawable.Orientation.TOP_BOTTOM, ((GradientDrawable) page.findViewById(R.id.quick_tour_background).getBackground()).getOrientation());
		long time = SystemClock.uptimeMillis();
		// A synthetic drag: DOWN, three MOVEs, then UP, 20 ms apart. The y position is height ×
		// (0.9 − 0.2i), so i = 0..4 gives 0.9, 0.7, 0.5, 0.3 and 0.1 of the height, an upward
		// swipe through the horizontal middle.
		for (int i = 0; i <= 4; i++)
		{
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 4 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			pager.dispatchTouchEvent(MotionEvent.obtain(time, time + 20 * i, action, pager.getWidth() / 2f, pager.getHeight() * (0.9f - 0.2f * i), 0));
		}
		// The upward swipe advances the pager by exactly one page.
		assertEquals(1, pager.getCurrentItem());

		Intent payGate = vipAction(tour);
		assertEquals(VipPayGateActivity.class.getName(), payGate.getComponent().getClassName());
		// Taking the VIP action also finishes the tour.
		assertTrue(tour.isFinishing());
		LinearLayout dots = tour.findViewById(R.id.dots_container);
		// The dot of the current page (2) is fully opaque, while the first page's dot is dimmed to
		// about 0.4.
		assertEquals(1f, dots.getChildAt(2).getAlpha(), 0);
		assertEquals(0.4f, dots.getChildAt(0).getAlpha(), 0.01);
		List<Intent> broadcasts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		// The latest broadcast carries the shown page index under "sub flow component id"; the -1
		// default would reveal a missing extra.
		assertEquals(2, broadcasts.get(broadcasts.size() - 1).getIntExtra("sub flow component id", -1));

		VipPayGateActivity gate = Robolectric.buildActivity(VipPayGateActivity.class, payGate).setup().get();
		gate.findViewById(R.id.paygate_close).performClick();
		// Closing the pay gate continues to RoomActivity, the home.
		assertEquals(RoomActivity.class.getName(), LoginAndRegistrationPageTest.started(gate).getComponent().getClassName());
	}
}
