package com.daltaro;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daltaro.activities.SplashPage;
import com.daltaro.model.Model;
import com.daltaro.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start command (not part of the test run): starts the server stand-in, launches
 * SplashPage as the launcher would, follows it to the screen it opens and prints that screen. With
 * the system properties start.user and start.password, that account signs in first, so the home
 * opens.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp
{
	@Test
	public void start() throws Exception
	{
		StubServer server = new StubServer().start(0);
		System.setProperty(AppConfig.ORIGIN_PROPERTY, server.origin());
		String email = System.getProperty("start.user");
		if (email != null)
		{
			Model.getInstance().login(email, System.getProperty("start.password", ""));
			StubServerRule.await(() -> AppSettings.getInstance().getUserLogin() != null);
		}
		Activity splash = Robolectric.buildActivity(SplashPage.class).setup().get();
		Intent[] next = new Intent[1];
		StubServerRule.await(() -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null);
		Class<? extends Activity> screen = Class.forName(next[0].getComponent().getClassName()).asSubclass(Activity.class);
		Activity shown = Robolectric.buildActivity(screen, next[0]).setup().get();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		System.out.println("server stand-in at " + server.origin() + "; SplashPage opened " + screen.getSimpleName() + ":");
		print(shown.getWindow().getDecorView(), "  ");
		server.stop();
	}

	private static void print(View view, String indent)
	{
		if (view.getVisibility() != View.VISIBLE)
		{
			return;
		}
		String id = view.getId() > 0 && view.getId() >>> 24 == 0x7f ? " #" + view.getResources().getResourceEntryName(view.getId()) : "";
		String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
		System.out.println(indent + view.getClass().getSimpleName() + id + text);
		if (view instanceof ViewGroup)
		{
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
			{
				print(((ViewGroup) view).getChildAt(i), indent + "  ");
			}
		}
	}
}
