/*
 * Checks, under Robolectric, four parts of the stage's media handling. It covers how
 * StageMediaFactory builds a StageMedia from parsed content JSON for each type and source, and how
 * YouTubePlayer's JavaScript bridge turns page state codes into listener calls. It also covers how
 * MediaController scales progress and formats times, and how OrientationSensor registers with the
 * SensorManager and reports upright changes. The tests share no state; media and video only build
 * their inputs, and rolled comes from CinemaActivityTest.
 */
package com.daltaro.view;

import static com.daltaro.activities.CinemaActivityTest.rolled;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.creator.fitnessblender.R;
import com.daltaro.model.festival.Content;
import com.daltaro.model.festival.StageMedia;
import com.daltaro.parsers.Parsers;
import com.daltaro.utils.OrientationSensor;
import com.daltaro.utils.StageMediaFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StageRulesTest
{
	/**
	 * Parses the JSON into Content and passes it to the factory, so each case runs
	 * parse-then-build; a null return means the factory produced no media for that content.
	 */
	static StageMedia media(String contentJson) throws Exception
	{
		return StageMediaFactory.createStageMedia(Parsers.parse(contentJson, Content.class));
	}

	static String video(String kind, String video)
	{
		// For example, video("gif", "{...}") gives {"type":"gif","gif":{...}}: the content type,
		// with its payload under a key of the same name.
		return "{\"type\":\"" + kind + "\",\"" + kind + "\":" + video + "}";
	}

	@Test
	public void stageMediaPerTypeAndSource() throws Exception
	{
		// Two preview assets of widths 100 and 600; the assertions below expect "big", the
		// 600-wide one, wherever an image url comes from the preview.
		String preview = "\"preview\":{\"assets\":[{\"imageUrl\":\"small\",\"width\":100},{\"imageUrl\":\"big\",\"width\":600}]}";
		StageMedia image = media("{\"type\":\"image\",\"image\":{\"data\":\"photo\"},\"text\":{\"data\":\"caption\"}," + preview + "}");
		// An image takes its url from the image data and its caption from the text, and has no
		// time, so its duration is -1.
		assertEquals(Arrays.asList(StageMedia.TYPE_IMAGE, "photo", "big", "caption", -1L),
				Arrays.asList(image.getType(), image.getUrl(), image.getImageUrl(), image.getCaptionText(), image.getDuration()));

		StageMedia text = media("{\"type\":\"text\",\"text\":{\"data\":\"hi @ann\"},\"userTags\":{\"@ann\":\"u1\"}," + preview + "}");
		// A text has no url or image url even though a preview is given, and keeps the userTags
		// map keyed by the tag as written, "@ann".
		assertEquals(Arrays.asList(StageMedia.TYPE_TEXT, null, null, "hi @ann", "u1"),
				Arrays.asList(text.getType(), text.getUrl(), text.getImageUrl(), text.getCaptionText(), text.getUserTags().get("@ann")));

		StageMedia link = media("{\"type\":\"link\",\"link\":{\"data\":\"https://example.org\"}," + preview + "}");
		// A link uses the preview image for both url and image url, and keeps the address itself
		// as link data.
		assertEquals(Arrays.asList(StageMedia.TYPE_LINK, "big", "big", "https://example.org"),
				Arrays.asList(link.getType(), link.getUrl(), link.getImageUrl(), link.getLinkData()));

		String file = "{\"type\":\"video_assets\",\"videoAssets\":[{\"data\":\"clip.mp4\",\"duration\":12}]}";
		StageMedia videoFile = media(video("video", file));
		// A duration of 12 in the JSON comes back as 12000, so seconds become milliseconds; the
		// same file sent as a gif on the next lines gets -1.
		assertEquals(Arrays.asList(StageMedia.TYPE_VIDEO, "clip.mp4", 12000L), Arrays.asList(videoFile.getType(), videoFile.getUrl(), videoFile.getDuration()));
		StageMedia gifFile = media(video("gif", file));
		assertEquals(Arrays.asList(StageMedia.TYPE_GIF, "clip.mp4", -1L), Arrays.asList(gifFile.getType(), gifFile.getUrl(), gifFile.getDuration()));

		// A YouTube remote asset uses its externalId as the url, and 90 seconds becomes 90000.
		StageMedia youtube = media(video("video", "{\"type\":\"remote_assets\",\"remoteAssets\":[{\"source\":\"youtube\",\"externalId\":\"yt1\",\"duration\":90}]}"));
		assertEquals(Arrays.asList(StageMedia.TYPE_YOUTUBE, "yt1", 90000L), Arrays.asList(youtube.getType(), youtube.getUrl(), youtube.getDuration()));
		// A giphy asset uses externalSourceUrl as the url and, like every gif here, has no
		// duration.
		StageMedia giphy = media(video("gif", "{\"type\":\"remote_assets\",\"remoteAssets\":[{\"source\":\"giphy\",\"externalSourceUrl\":\"g.mp4\"}]}"));
		assertEquals(Arrays.asList(StageMedia.TYPE_GIF, "g.mp4", -1L), Arrays.asList(giphy.getType(), giphy.getUrl(), giphy.getDuration()));

		// An unrecognised remote source, an unrecognised type and content with no type all give
		// null rather than a media.
		assertNull(media(video("video", "{\"type\":\"remote_assets\",\"remoteAssets\":[{\"source\":\"vimeo\",\"externalId\":\"v1\"}]}")));
		assertNull(media("{\"type\":\"sticker\"}"));
		assertNull(media("{}"));
	}

	@Test
	public void youTubePageStatesMapToPlayerEvents()
	{
		final List<String> events = new ArrayList<>();
		YouTubePlayer player = new YouTubePlayer(null, null, new YouTubePlayer.PlayerEventListener()
		{
			public void onBuffering() { events.add("buffering"); }
			public void onCurrentTime(int time) { events.add("time " + time); }
			public void onCued() { events.add("cued"); }
			public void onDuration(int duration) { events.add("duration " + duration); }
			public void onEnded() { events.add("ended"); }
			public void onPaused() { events.add("paused"); }
			public void onPlaying() { events.add("playing"); }
			public void onUnstarted() { events.add("unstarted"); }
		}, 0, 0);
		YouTubePlayer.YouTubeJavaScriptWrapper page = new YouTubePlayer.YouTubeJavaScriptWrapper(player);
		// Codes -1 to 5 each give one event, in the order unstarted, ended, playing, paused,
		// buffering, cued; 9 gives none, since the expected list holds six state events.
		for (int state : new int[] {-1, 0, 1, 2, 3, 4, 5, 9})
		{
			page.onYTEvent(state);
		}
		page.onYTDuration(90);
		page.onYTCurrentTime(42);
		assertEquals(Arrays.asList("unstarted", "ended", "playing", "paused", "buffering", "cued", "duration 90", "time 42"), events);
	}

	@Test
	public void mediaControllerProgressArithmetic()
	{
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		MediaController controller = new MediaController(activity, null, null, null);
		controller.attachTo(new FrameLayout(activity), false);
		SeekBar bar = controller.findViewById(R.id.progress_bar);
		TextView current = controller.findViewById(R.id.current_time);
		TextView total = controller.findViewById(R.id.total_time);

		controller.updateProgress(30000, 120000);
		// 30000 of 120000 ms is a quarter and the bar reads 250, so the bar runs from 0 to 1000;
		// 30 s shows as "0:30" and 120 s as "2:00".
		assertEquals(Arrays.asList(250, "0:30", "2:00"), Arrays.asList(bar.getProgress(), current.getText().toString(), total.getText().toString()));
		// No position yet, or no duration (a gif): nothing changes.
		controller.updateProgress(0, 60000);
		controller.updateProgress(5000, -1);
		assertEquals(Arrays.asList(250, "0:30", "2:00"), Arrays.asList(bar.getProgress(), current.getText().toString(), total.getText().toString()));
		// A zero duration sets the times but leaves the bar.
		controller.updateProgress(3723000, 0);
		// 3723000 ms is 3723 s, or 1 h 2 min 3 s, so hours appear ("1:02:03") only when there are
		// any, while "0:30" above has none.
		assertEquals(Arrays.asList(250, "1:02:03", "0:00"), Arrays.asList(bar.getProgress(), current.getText().toString(), total.getText().toString()));

		controller.setSeekBarBuffer(45);
		// A buffered 45 percent becomes 450 on the same 0 to 1000 scale as the progress.
		assertEquals(450, bar.getSecondaryProgress());
	}

	@Test
	public void orientationSensorHysteresis()
	{
		Activity activity = Robolectric.buildActivity(Activity.class).get();
		SensorManager sensors = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
		Sensor rotation = ShadowSensor.newInstance(Sensor.TYPE_ROTATION_VECTOR);
		// Gives the shadow SensorManager a rotation-vector sensor that OrientationSensor can
		// register with.
		shadowOf(sensors).addSensor(rotation);
		final List<Boolean> upright = new ArrayList<>();
		OrientationSensor sensor = new OrientationSensor(new OrientationSensor.OrientationCallback()
		{
			@Override
			public void onUprightChanged(boolean isUpright)
			{
				upright.add(isUpright);
			}
		}, activity);
		sensor.setListening(true);
		sensor.setListening(true);
		// Turning listening on twice still leaves a single listener, so a repeated call does not
		// register again.
		assertEquals(1, shadowOf(sensors).getListeners().size());

		// Degrees of roll; the last reading is tilted 70 degrees in pitch and is ignored.
		for (double roll : new double[] {45, 70, 45, 50, 20, 10, -40, -65, -25})
		{
			// Nine readings produce only four reports, each the opposite of the one before, so
			// readings that do not move from one state to the other report nothing.
			shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(rotation, rolled(roll)).build());
		}
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(rotation, new float[] {0, 0.1736f, 0, 0.9848f}).build());
		assertEquals(Arrays.asList(false, true, false, true), upright);

		sensor.setListening(false);
		// Turning listening off removes the listener, so no further readings reach the callback.
		assertEquals(0, shadowOf(sensors).getListeners().size());
	}
}
