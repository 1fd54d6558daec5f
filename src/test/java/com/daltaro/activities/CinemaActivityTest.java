/*
 * Robolectric tests of CinemaActivity, run against the stub server, for each kind of content: an
 * image, a text post with tagged names, a link, a direct video file, and a YouTube video played
 * through a WebView embed page. open launches the app, then starts CinemaActivity from a bare
 * activity and builds the started intent into a running activity. The tests move the main looper's
 * clock with idleFor and check what the user would see: drawee controllers, text and link colours,
 * the video controls' times, the keep-screen-on flag, and the URLs loaded into the web view.
 */
package com.daltaro.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.creator.fitnessblender.R;
import com.daltaro.StubServerRule;
import com.daltaro.model.festival.ViewedContent;
import com.daltaro.parsers.Parsers;
import com.daltaro.utils.PlaybackManager;
import com.daltaro.view.YouTubePlayer;
import com.facebook.drawee.view.SimpleDraweeView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class CinemaActivityTest
{
	static final String IMAGES = "https://api-prod.service.example/images/";

	/**
	 * Gives each test a fresh stub server and clears the model's leftover listeners before the
	 * test runs.
	 */
	@Rule
	public StubServerRule rule = new StubServerRule();

	/** Opens the content as the profile does, once the app has started (the template loaded). */
	static ActivityController<CinemaActivity> open(String contentJson) throws Exception
	{
		SplashPageTest.launch();
		Activity profile = Robolectric.buildActivity(Activity.class).create().get();
		// The JSON is wrapped in a content object so it parses as ViewedContent.
		CinemaActivity.start(profile, Parsers.parse("{\"content\":" + contentJson + "}", ViewedContent.class), "user_profile");
		// start only records an intent on the bare activity; building CinemaActivity with that
		// intent and calling setup() takes it through create, start and resume.
		return Robolectric.buildActivity(CinemaActivity.class, shadowOf(profile).getNextStartedActivity()).setup();
	}

	static boolean screenKeptOn(CinemaActivity cinema)
	{
		// The tests expect the flag on while content shows or plays, and off once a video has
		// ended.
		return (cinema.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0;
	}

	static void idleFor(long ms)
	{
		// Advances the main looper's clock by ms and runs every task due by then, so delayed work
		// such as the controls' hide timer fires.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	@Test
	public void showsAnImageATextPostAndALink() throws Exception
	{
		CinemaActivity image = open("{\"type\":\"image\",\"image\":{\"data\":\"" + IMAGES + "photo.png\"}}").get();
		// hasController shows the view was given an image to load, without waiting for the load to
		// finish.
		assertTrue(((SimpleDraweeView) image.findViewById(R.id.stage_imageview)).hasController());
		assertTrue(screenKeptOn(image));

		// Only @ann has a user id, so @bob stays plain text.
		CinemaActivity text = open("{\"type\":\"text\",\"text\":{\"data\":\"Hi @ann and @bob\"},\"userTags\":{\"@ann\":\"u1\"}}").get();
		TextView caption = text.findViewById(R.id.stage_text_view);
		assertEquals("Hi @ann and @bob", caption.getText().toString());
		assertEquals(0xFFFFFFFF, caption.getCurrentTextColor());
		assertEquals(0xFFFFC800, caption.getLinkTextColors().getDefaultColor());
		Spanned spanned = (Spanned) caption.getText();
		URLSpan[] links = spanned.getSpans(0, spanned.length(), URLSpan.class);
		assertEquals(1, links.length);
		// The URL is the app's scheme, then profile/, then the user id, as HashTagLinker builds
		// it.
		assertEquals("fitnessapp://profile/u1", links[0].getURL());
		// "Hi " is three chars long, so the span for @ann starts at 3.
		assertEquals(3, spanned.getSpanStart(links[0]));
		// A text post also gets a background image.
		assertTrue(((SimpleDraweeView) text.findViewById(R.id.stage_text_view_background)).hasController());
		assertTrue(screenKeptOn(text));

		CinemaActivity link = open("{\"type\":\"link\",\"link\":{\"data\":\"https://example.org/a\"},\"preview\":{\"assets\":[{\"imageUrl\":\"" + IMAGES + "link.png\",\"width\":320}]}}").get();
		// A link shows the preview asset's image.
		assertTrue(((SimpleDraweeView) link.findViewById(R.id.stage_imageview)).hasController());
		assertTrue(screenKeptOn(link));
	}

	@Test
	public void playsAVideoWithItsControls() throws Exception
	{
		CinemaActivity cinema = open("{\"type\":\"video\",\"video\":{\"type\":\"video_assets\",\"videoAssets\":[{\"data\":\"https://api-prod.service.example/videos/clip.mp4\",\"duration\":10}]}}").get();
		assertTrue(screenKeptOn(cinema));
		// Before any tap, the play/pause view is not in the hierarchy.
		assertEquals(null, cinema.findViewById(R.id.play_or_pause));

		idleFor(1000);
		// After a second of playback, a tap on the video shows the controls.
		cinema.findViewById(R.id.stage_videoview).performClick();
		View playPause = cinema.findViewById(R.id.play_or_pause);
		TextView current = cinema.findViewById(R.id.current_time);
		TextView total = cinema.findViewById(R.id.total_time);
		// The short idle lets the controls' first update run, so the times read 0:01 of 0:10.
		idleFor(50);
		assertEquals(View.VISIBLE, playPause.getVisibility());
		assertEquals("0:01", current.getText().toString());
		assertEquals("0:10", total.getText().toString());

		// Pausing holds the position; the controls hide 4 s after the last tap.
		playPause.performClick();
		// Four seconds after the tap, the controls hide as INVISIBLE rather than GONE.
		idleFor(4000);
		assertEquals(View.INVISIBLE, playPause.getVisibility());
		cinema.findViewById(R.id.stage_videoview).performClick();
		idleFor(50);
		// The position still reads 0:01 after four paused seconds, so the pause held it.
		assertEquals("0:01", current.getText().toString());

		// Seeking to 80 % and playing on reaches the end: the video rewinds, paused.
		SeekBar seekBar = cinema.findViewById(R.id.progress_bar);
		// The bar's change listener is called directly, as a drag would call it: touch starts,
		// progress moves to 800, touch ends.
		SeekBar.OnSeekBarChangeListener seek = shadowOf(seekBar).getOnSeekBarChangeListener();
		seek.onStartTrackingTouch(seekBar);
		seekBar.setProgress(800);
		// On release the player seeks to duration × progress / max; with the bar's max at 1000
		// (the 80 %), that is 10 s × 800 / 1000 = 8 s, shown as 0:08.
		seek.onStopTrackingTouch(seekBar);
		idleFor(50);
		assertEquals("0:08", current.getText().toString());
		playPause.performClick();
		// Playing on from 0:08 for 2.1 s passes the 10 s end, and reaching the end clears
		// keep-screen-on.
		idleFor(2100);
		assertFalse(screenKeptOn(cinema));
		playPause.performClick();
		idleFor(1000);
		cinema.findViewById(R.id.stage_videoview).performClick();
		idleFor(50);
		// Playing again after the end reads 0:01 one second later, so playback restarted from the
		// start.
		assertEquals("0:01", current.getText().toString());
	}

	@Test
	public void playsYouTubeThroughTheEmbedPage() throws Exception
	{
		SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		Sensor rotation = ShadowSensor.newInstance(Sensor.TYPE_ROTATION_VECTOR);
		// The rotation-vector sensor must be added before open, so the activity can register for
		// it and receive the events sent below.
		shadowOf(sensors).addSensor(rotation);
		ActivityController<CinemaActivity> controller = open("{\"type\":\"video\",\"video\":{\"type\":\"remote_assets\",\"remoteAssets\":[{\"source\":\"youtube\",\"externalId\":\"yt 1\",\"duration\":90}]}}");
		CinemaActivity cinema = controller.get();
		WebView web = cinema.findViewById(R.id.web_view);
		// The external id is form-encoded into contentId (the space becomes +), the start position
		// is 0 s, and the page's own controls are turned off.
		assertEquals("https://media.example/_static/product/youtube-embed.html?contentId=yt+1&seekToPosition=0&controls=0", shadowOf(web).getLastLoadedUrl());

		// The page's part: ready, then playing.
		YouTubePlayer.YouTubeJavaScriptWrapper page = (YouTubePlayer.YouTubeJavaScriptWrapper) shadowOf(web).getJavascriptInterface("ClientCallback");
		page.onYTReady();
		// Once the page reports ready, the activity calls the page's play function.
		assertEquals("javascript:victoriousPlay()", shadowOf(web).getLastLoadedUrl());
		// On the YouTube player's state codes, 1 means playing and 0 means ended.
		page.onYTEvent(1);
		assertTrue(screenKeptOn(cinema));

		// Sideways while playing: full screen; upright again: 16:9.
		View player = (View) web.getParent();
		int screenWidth = cinema.getResources().getDisplayMetrics().widthPixels;
		// At 70° sideways the player takes the full screen height; back at 10° its height is width
		// / 1.77, so a 320 px wide screen gives 180 px.
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(rotation, rolled(70)).build());
		assertEquals(cinema.getResources().getDisplayMetrics().heightPixels, player.getLayoutParams().height);
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(rotation, rolled(10)).build());
		assertEquals((int) (screenWidth / 1.77f), player.getLayoutParams().height);

		// The page's time is in seconds; leaving the screen pauses, coming back resumes.
		page.onYTCurrentTime(42);
		// getStartPosition divides the stored milliseconds by 1000, so the page's 42 s must have
		// been recorded as somewhere from 42000 to 42999 ms.
		assertEquals(42, PlaybackManager.getInstance().getStartPosition());
		controller.pause();
		assertEquals("javascript:victoriousPause()", shadowOf(web).getLastLoadedUrl());
		controller.resume();
		// The resume call is checked only after the page reports playing again.
		page.onYTEvent(1);
		assertEquals("javascript:victoriousResume()", shadowOf(web).getLastLoadedUrl());

		page.onYTEvent(0);
		// The ended event clears keep-screen-on.
		assertFalse(screenKeptOn(cinema));
	}

	/** The rotation vector of a device held upright and turned sideways by this many degrees. */
	public static float[] rolled(double degrees)
	{
		// The four values are x, y, z and w of a unit quaternion, whose squares sum to 2·(c² + s²)
		// = 1. At 0° it is a quarter turn about the x axis, which is the device held upright. At
		// 70°, c ≈ 0.579 and s ≈ 0.406.
		float c = (float) (Math.sqrt(0.5) * Math.cos(Math.toRadians(degrees) / 2));
		float s = (float) (Math.sqrt(0.5) * Math.sin(Math.toRadians(degrees) / 2));
		return new float[] {c, -s, s, c};
	}
}
