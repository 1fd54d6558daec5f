/*
 * Tests the launch screen's routing against the stub server: to sign-in when no user is stored, to
 * the home for a stored user, a message when the server is down, and the dormant screen when the
 * server reports dormant. The public launch helpers start SplashPage and wait for the intent it
 * starts next. Other tests reuse them to reach the home the way the app does.
 */
package com.daltaro.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.creator.fitnessblender.R;
import com.daltaro.AppSettings;
import com.daltaro.StubServerRule;
import com.daltaro.model.festival.UserLogin;
import com.daltaro.parsers.Parsers;
import com.daltaro.registration.LoginAndRegistrationPage;
import com.daltaro.room.RoomActivity;
import com.facebook.drawee.view.SimpleDraweeView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class SplashPageTest
{
	@Rule
	public StubServerRule rule = new StubServerRule();

	/** Launches the app as the launcher does and returns the screen it opens. */
	public static Intent launch()
	{
		// A null intent starts SplashPage as a launcher tap does, with no extras.
		return launch(null);
	}

	/** Starts SplashPage with that intent (a notification tap's) and returns the screen it opens. */
	public static Intent launch(Intent intent)
	{
		ShadowActivity splash = shadowOf(Robolectric.buildActivity(SplashPage.class, intent).setup().get());
		// The next screen starts only after the server replies. The one-element array lets the
		// polling lambda keep the intent it found, since a lambda cannot assign a local variable.
		Intent[] next = new Intent[1];
		StubServerRule.await(() -> (next[0] = splash.getNextStartedActivity()) != null);
		return next[0];
	}

	@Test
	public void startOpensSignInWhenNobodyIsSignedIn()
	{
		assertEquals(LoginAndRegistrationPage.class.getName(), launch().getComponent().getClassName());
		// The launch also stores the server's time, so after it the time is positive.
		assertTrue(AppSettings.getInstance().getServerTime() > 0);
	}

	/** Stores a signed-in user, as a sign-in does. */
	public static void signIn() throws Exception
	{
		// The login JSON goes through the app's own parser, so the stored user looks like one from
		// a real sign-in response.
		AppSettings.getInstance().saveUserLogin(Parsers.parse("{\"id\":\"u1\",\"username\":\"ann\",\"token\":\"t1\"}", UserLogin.class));
	}

	@Test
	public void startContinuesToTheHomeForAStoredUser() throws Exception
	{
		signIn();
		assertEquals(RoomActivity.class.getName(), launch().getComponent().getClassName());
	}

	@Test
	public void startSaysSoWhenTheServerIsDown()
	{
		// The server is stopped before the splash is built, so its first request fails.
		rule.server().stop();
		SplashPage splash = Robolectric.buildActivity(SplashPage.class).setup().get();
		TextView message = splash.findViewById(R.id.splash_message);
		StubServerRule.await(() -> message.getText().toString().contains("cannot be reached"));
		// With the server unreachable, no next screen is started.
		assertNull(shadowOf(splash).getNextStartedActivity());
	}

	@Test
	public void dormantShowsTheDormantImageAndSendsTheViewPing()
	{
		// Makes the stub server answer the launch as dormant.
		rule.server().state().dormant = true;
		Intent next = launch();
		assertEquals(DormantActivity.class.getName(), next.getComponent().getClassName());
		DormantActivity dormant = Robolectric.buildActivity(DormantActivity.class, next).setup().get();
		assertTrue(((SimpleDraweeView) dormant.findViewById(R.id.dormant_image)).hasController());
		// The view ping reaches the server asynchronously, so its tracking path is awaited.
		StubServerRule.await(() -> rule.server().state().tracking.contains("/v1/tracking/view/dormant"));
	}

	@Test
	public void dormantWithoutImagesShowsNoImage()
	{
		rule.server().state().dormant = true;
		// Dormant without images leaves the image view with no controller.
		rule.server().state().dormantImages = false;
		DormantActivity dormant = Robolectric.buildActivity(DormantActivity.class, launch()).setup().get();
		assertFalse(((SimpleDraweeView) dormant.findViewById(R.id.dormant_image)).hasController());
	}
}
