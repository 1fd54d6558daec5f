/*
 * Exercises the push service from delivery to the posted notification. A data bundle is broadcast
 * with the system's receive action, the receiver's started-service intent is captured, and an
 * intent service built with that intent handles it. The notification posted under id 1 is then
 * read back. Subjects of unread pushes are stored, so a second push turns the notification into a
 * summary, and the delete intent clears them. buildContent and resolveDataUri are also called
 * directly on a created service.
 */
package com.daltaro.services;

import static android.app.Notification.EXTRA_BIG_TEXT;
import static android.app.Notification.EXTRA_TEXT;
import static android.app.Notification.EXTRA_TITLE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.PowerManager;

import com.daltaro.AppSettings;
import com.daltaro.StubServerRule;
import com.daltaro.activities.SplashPageTest;
import com.daltaro.model.PushNotification;
import com.daltaro.room.RoomActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPowerManager;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GcmIntentServiceTest
{
	/**
	 * A push with a preview image and a content deep link; tests change it by string replacement,
	 * for example "=content" to "=Profile", which changes only the link type.
	 */
	private static final String LINKED = "subject=A&body=b&media_preview_url=http://p/1.png&deep_link_type=content&deep_link_uri=fitnessapp://content/7";
	@Rule
	public StubServerRule rule = new StubServerRule();
	private final Application app = RuntimeEnvironment.getApplication();
	private final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

	/** A push's data written as key=value&key=value. */
	private static Bundle bundle(String data)
	{
		Bundle bundle = new Bundle();
		for (String pair : data.split("&"))
		{
			// The split is limited to 2 parts, so a value keeping '=' stays whole; a pair with no
			// '=' throws.
			bundle.putString(pair.split("=", 2)[0], pair.split("=", 2)[1]);
		}
		return bundle;
	}

	/** A push as the system delivers it: the broadcast to the receiver, which takes a wake lock and starts the service with this intent. */
	private Intent deliver(String data)
	{
		app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtras(bundle(data)));
		// Running the looper delivers the broadcast; the receiver's started intent is then read,
		// or null if it started none.
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(app).getNextStartedService();
	}

	private GcmIntentService push(String data)
	{
		// handleIntent runs onHandleIntent synchronously, so the notification is posted when this
		// returns.
		return Robolectric.buildIntentService(GcmIntentService.class, deliver(data)).create().handleIntent().get();
	}

	private Notification posted()
	{
		// Each push in these tests posts under id 1, so this reads the latest one, or null if none
		// was posted.
		return shadowOf(notifications).getNotification(1);
	}

	private String text(String key)
	{
		// String.valueOf turns an absent extra into "null" instead of throwing.
		return String.valueOf(posted().extras.getCharSequence(key));
	}

	private String content(GcmIntentService service, Collection<String> subjects, String data)
	{
		NotificationContent content = service.buildContent(app.getResources(), subjects, PushNotification.fromBundle(bundle(data)));
		// Joins title, body and image with '|'; a null image prints as "null".
		return content.getTitle() + "|" + content.getBody() + "|" + content.getImageUri();
	}

	@Test
	public void pushesShowTheSubjectThenASummaryAndTheTapOpensTheHome() throws Exception
	{
		SplashPageTest.signIn();
		push("subject=Ann&body=Hi&notification_id=n1&deep_link_type=content&deep_link_uri=fitnessapp://content/7");
		assertEquals("Ann Hi", text(EXTRA_TITLE) + " " + text(EXTRA_TEXT));
		// Tapping the single push opens the home with the deep link as its data and the
		// notification id as an extra.
		Intent home = SplashPageTest.launch(shadowOf(posted().contentIntent).getSavedIntent());
		assertEquals(RoomActivity.class.getName() + " fitnessapp://content/7 n1",
				home.getComponent().getClassName() + " " + home.getDataString() + " " + home.getStringExtra("notification_id"));

		push("subject=Bob&body=Yo");
		assertEquals("2 new messages", text(EXTRA_TITLE));
		// A second distinct subject gives a two-message summary whose big text lists the subjects
		// one per line, in either order, and whose tap opens the generic notification link.
		assertTrue(text(EXTRA_BIG_TEXT).matches("Ann\nBob\n|Bob\nAnn\n"));
		assertEquals("fitnessapp://notification", shadowOf(posted().contentIntent).getSavedIntent().getDataString());

		// The delete intent clears the stored subjects, so the next push is shown on its own
		// again.
		posted().deleteIntent.send();
		shadowOf(Looper.getMainLooper()).idle();
		push("subject=Cid&body=Hey");
		assertEquals("Cid", text(EXTRA_TITLE));

		// A picture that cannot be shown (the test host decodes none) still posts the push.
		posted().deleteIntent.send();
		shadowOf(Looper.getMainLooper()).idle();
		// Points the image at the rule's server, which the service fetches before posting.
		String linkedPicture = LINKED.replace("http://p/1.png", rule.server().origin() + "/images/p.png");
		push(linkedPicture);
		StubServerRule.await(() -> "A".equals(text(EXTRA_TITLE)));

		// The service takes the next push while the picture of the one before still loads: each
		// push releases its own wake lock.
		Intent picture = deliver(linkedPicture);
		PowerManager.WakeLock pictureLock = ShadowPowerManager.getLatestWakeLock();
		Intent next = deliver("subject=Dee&body=Hi");
		// One service handles the picture push and then the next one while the picture still
		// loads; the next push's lock is released at once, and the picture's lock once its load
		// ends.
		Robolectric.buildIntentService(GcmIntentService.class, picture).create().handleIntent().get().onHandleIntent(next);
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
		StubServerRule.await(() -> !pictureLock.isHeld());
	}

	@Test
	public void otherBundlesAreIgnoredAndAMissingSubjectGetsTheDefault()
	{
		// A bundle with lp_version, a deleted_messages type, or only a notification id posts
		// nothing, stores no subject and still releases its wake lock.
		for (String ignored : new String[] {"lp_version=1&subject=A&body=b", "message_type=deleted_messages&subject=A&body=b", "notification_id=n1"})
		{
			push(ignored);
			assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
		}
		assertNull(posted());
		assertTrue(AppSettings.getInstance().getNotificationSubjects().isEmpty());

		push("body=b");
		push("body=c");
		// A missing subject gets the default one; two pushes with the same subject show as one
		// message with the latest body, so a repeated subject is counted once.
		assertEquals("Fitness sent you a message c", text(EXTRA_TITLE) + " " + text(EXTRA_TEXT));
	}

	@Test
	public void buildContentAndResolveDataUri()
	{
		// This bundle is ignored, so the push only yields a created service for the direct calls.
		GcmIntentService service = push("lp_version=1");
		List<String> one = Collections.singletonList("A");
		// The image is kept only for a content link with one subject; a Profile link, no link, or
		// three subjects drop it, and three subjects give a summary whose body lists one subject
		// per line.
		assertEquals("A|b|http://p/1.png", content(service, one, LINKED));
		assertEquals("A|b|null", content(service, one, LINKED.replace("=content", "=Profile")));
		assertEquals("A|b|null", content(service, one, "subject=A&body=b&media_preview_url=http://p/1.png"));
		assertEquals("3 new messages|A\nB\nC\n|null", content(service, Arrays.asList("A", "B", "C"), LINKED));

		PushNotification linked = PushNotification.fromBundle(bundle(LINKED));
		assertEquals("fitnessapp://content/7", String.valueOf(service.resolveDataUri(linked, one)));
		assertEquals("fitnessapp://notification", String.valueOf(service.resolveDataUri(linked, Arrays.asList("A", "B"))));
		assertEquals("fitnessapp://notification", String.valueOf(service.resolveDataUri(PushNotification.fromBundle(bundle("subject=A")), one)));
		// A content link resolves for one subject, the generic link for two subjects or no link,
		// and null subjects give null.
		assertNull(service.resolveDataUri(linked, null));
	}
}
