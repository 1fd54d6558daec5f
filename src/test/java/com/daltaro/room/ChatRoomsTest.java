/*
 * Drives the room activity against the rule's server and its chat socket endpoint. Each test signs
 * a user in, sets the server clock into the window schedule, opens the home at one pager page,
 * then acts on that page's views and on the server's chat side. The home controller, the pager and
 * the page's view are shared fields that open sets, that every helper reads, and that close tears
 * down, so open must run before any other helper. Conditions that depend on the socket are polled
 * with StubServerRule.await, and main-looper work is run with idle.
 */
package com.daltaro.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.creator.fitnessblender.R;
import com.daltaro.AppSettings;
import com.daltaro.DialogHelper;
import com.daltaro.StubServerRule;
import com.daltaro.activities.SplashPageTest;
import com.daltaro.billing.TestBilling;
import com.daltaro.chat.ForumChatFragment;
import com.daltaro.fragments.StageFragment;
import com.daltaro.model.festival.UserLogin;
import com.daltaro.paygate.VipPayGateActivity;
import com.daltaro.parsers.Parsers;
import com.daltaro.stubserver.ChatApi;
import com.daltaro.view.MaxHeightScrollView;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;
import java.util.function.IntSupplier;

/** The VIP and live stream rooms, from the home, against the stand-in's chat socket. */
@RunWith(RobolectricTestRunner.class)
public class ChatRoomsTest
{
	/**
	 * Holds the server for each test; the helpers reach its chat endpoint and state through
	 * rule.server().
	 */
	@Rule
	public StubServerRule rule = new StubServerRule();
	/**
	 * Set by open; room is the root view of the fragment shown at the opened page, and the view
	 * lookups in the helpers search under it.
	 */
	private ActivityController<RoomActivity> home;
	private ViewPager pager;
	private View room;

	@After
	public void close()
	{
		// Clears the purchase flag that the paid tests set, so an earlier test's purchase does not
		// reach the next one.
		TestBilling.setPurchased(false);
		home.destroy();
	}

	private ChatApi chat()
	{
		// The chat endpoint that the tests use to count clients per room, read received frames and
		// pings, push or say messages, close connections and flip the ended flag.
		return rule.server().chat;
	}

	/** Signs in, opens the home that many seconds into windows.json (10860: the VIP window) at that page. */
	private Fragment open(String userId, long seconds, int page) throws Exception
	{
		// Registers token "t-" plus the id for that user, for example "t-u2", which matches the
		// token in the login saved next.
		rule.server().state().tokens.put("t-" + userId, userId);
		// The id "creator" signs in as API_OWNER and any other id as API_USER; the JSON is built
		// by concatenation, so an id must not hold quotes.
		AppSettings.getInstance().saveUserLogin(Parsers.parse("{\"id\":\"" + userId + "\",\"accessLevel\":\"" + ("creator".equals(userId)
				? "API_OWNER" : "API_USER") + "\",\"token\":\"t-" + userId + "\"}", UserLogin.class));
		// Puts the server clock seconds into the schedule; for example 10860 gives windowsBase
		// plus 10 860 000 ms.
		rule.server().state().setServerTime(rule.server().state().windowsBase + seconds * 1000);
		// setup runs the activity through create, start and resume with the launch intent that the
		// splash test builds.
		home = Robolectric.buildActivity(RoomActivity.class, SplashPageTest.launch()).setup();
		pager = home.get().findViewById(R.id.room_pager);
		pager.setCurrentItem(page);
		// Runs the tasks that the page change posted, so the page's fragment has a view before
		// getView reads it.
		idle(0);
		Fragment fragment = ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(page);
		room = fragment.getView();
		return fragment;
	}

	private static void idle(long ms)
	{
		// Moves the main looper's clock ms forward and runs what falls due; idle(0) runs only what
		// is already due.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	private void awaitConnected()
	{
		// Connected means the send button is enabled and the server sees exactly one vip_chat
		// client, so a doubled connection also fails the wait.
		StubServerRule.await(() -> room.findViewById(R.id.composer_send).isEnabled() && chat().clients("vip_chat") == 1);
	}

	private String text(int id)
	{
		return ((TextView) room.findViewById(id)).getText().toString();
	}

	private void send(String text)
	{
		((TextView) room.findViewById(R.id.composer_text)).setText(text);
		// The click handler may post work, and the idle lets that work run before the caller
		// asserts.
		room.findViewById(R.id.composer_send).performClick();
		idle(0);
	}

	private int visibility(int id)
	{
		return room.findViewById(id).getVisibility();
	}

	@Test
	public void joinAndChatBehindThePayGate() throws Exception
	{
		// The user is not paid, so opening the VIP page at the VIP window starts the pay gate
		// activity instead of connecting.
		Fragment vip = open("u2", 10860, 1);
		assertEquals(VipPayGateActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
		StubServerRule.await(() -> rule.server().state().tracking.contains("/v1/tracking/paygate?source=vip_room"));
		// While unpaid, sending stays disabled and no socket reaches the room.
		assertFalse(room.findViewById(R.id.composer_send).isEnabled() || chat().clients("vip_chat") > 0);

		// paid in the gate
		TestBilling.setPurchased(true);
		// Pausing and resuming, as coming back from the gate does, lets the room see the purchase
		// and connect.
		home.pause().resume();
		awaitConnected();
		assertEquals("VIP Live", text(R.id.screen_title));
		assertEquals(View.GONE, visibility(R.id.connection_progress_view));

		send("Hello coach");
		ForumChatFragment live = (ForumChatFragment) vip.getChildFragmentManager().findFragmentById(R.id.livechat_fragment);
		// The sent text is shown locally at once as the first entry, and its frame, numbered 0, is
		// the first one on the socket.
		assertEquals("Hello coach", live.getContents().get(0).getContent().getText().getData());
		StubServerRule.await(() -> chat().received.size() == 1);
		assertTrue(chat().received.get(0).matches("\\{\"type\":\"TO_SERVER\".*\"text\":\"Hello coach\".*\"sequence\":0,.*"));

		chat().say("vip_chat", "u3", "Hi all");
		StubServerRule.await(() -> live.getContents().size() == 2);
		// A member's message joins the list; with two entries, child 0 holding "Hi all" shows that
		// the newest is on top.
		assertEquals("Hi all", ((TextView) live.getRecyclerView().getChildAt(0).findViewById(R.id.row_text)).getText().toString());
		chat().say("vip_chat", "creator", "Welcome VIPs");
		StubServerRule.await(() -> visibility(R.id.stage_caption) == View.VISIBLE);
		assertEquals("Welcome VIPs", text(R.id.stage_caption));
		// A message from the creator goes to the stage caption and not into the list, so the list
		// keeps its two entries.
		assertEquals(2, live.getContents().size());
	}

	@Test
	public void theStageFollowsTheSocketAndCollapsesForTheChat() throws Exception
	{
		TestBilling.setPurchased(true);
		Fragment vip = open("u2", 10860, 1);
		awaitConnected();
		// A REFRESH push with content id p2 puts an image on the stage, and a CREATOR_ANSWER push
		// is shown as "user: question", a blank line, then the answer.
		chat().push("vip_chat", "REFRESH", Map.of("refresh", Map.of("contentId", "p2")));
		StubServerRule.await(() -> room.findViewById(R.id.stage_imageview) != null);
		chat().push("vip_chat", "CREATOR_ANSWER", Map.of("creatorAnswer", Map.of("text", "Hip openers",
				"question", Map.of("text", "Best stretch?", "user", Map.of("username", "ben")))));
		StubServerRule.await(() -> room.findViewById(R.id.stage_text_view) != null);
		assertEquals("ben: Best stretch?\n\nHip openers", text(R.id.stage_text_view));
		chat().push("vip_chat", "CLEAR_STAGE", Map.of());
		StubServerRule.await(() -> room.findViewById(R.id.stage_text_view) == null);

		// writing tints the chat out, sending brings it back
		room.findViewById(R.id.composer_text).requestFocus();
		// Focusing the composer shows the tint over the chat, and sending hides it again.
		StubServerRule.await(() -> visibility(R.id.vip_chat_tint) == View.VISIBLE);
		send("Thanks!");
		StubServerRule.await(() -> visibility(R.id.vip_chat_tint) == View.GONE);

		// dragging the chat up collapses the stage, down expands it
		StageFragment stage = (StageFragment) vip.getChildFragmentManager().findFragmentById(R.id.vip_stage);
		// The stage's height is read from its layout params, which the drag and resize handling
		// set.
		IntSupplier stageHeight = () -> stage.getView().getLayoutParams().height;
		int expanded = stageHeight.getAsInt();
		int collapsed = stage.getCollapsedStageHeight();
		// Moving 40 px up from y 300 collapses the stage, and the reverse move expands it back.
		drag(300, 260);
		assertEquals(collapsed, stageHeight.getAsInt());
		drag(260, 300);
		assertEquals(expanded, stageHeight.getAsInt());

		// a growing gap below the room (the keyboard) collapses the stage; the composer's limit follows
		int height = room.getHeight();
		// At the room's full height no gap is measured, so the stage stays expanded; a gap of 120
		// px collapses it.
		resize(height);
		assertEquals(expanded, stageHeight.getAsInt());
		resize(height - 120);
		assertEquals(collapsed, stageHeight.getAsInt());
		Field maxHeight = MaxHeightScrollView.class.getDeclaredField("maxHeight");
		maxHeight.setAccessible(true);
		// The composer's limit is the room height minus the gap, the toolbar, the collapsed stage
		// and the margin; with a room 800 high, a toolbar 56 high and a collapsed stage 200 high,
		// the limit is 424 minus the margin. The private field is read by reflection.
		assertEquals(height - 120 - room.findViewById(R.id.toolbar).getLayoutParams().height - collapsed - DialogHelper.margin,
				maxHeight.get(room.findViewById(R.id.composer_scroll)));
		// After a drag expands the stage again, a 60 px gap is still enough to collapse it.
		drag(260, 300);
		resize(height);
		assertEquals(expanded, stageHeight.getAsInt());
		resize(height - 60);
		assertEquals(collapsed, stageHeight.getAsInt());
	}

	private void drag(int fromY, int toY)
	{
		long now = SystemClock.uptimeMillis();
		// Sends one down, move and up sequence at x 10, all stamped with the same time, to the
		// room itself, so the room's own touch handling sees the whole gesture.
		for (int[] event : new int[][] {{MotionEvent.ACTION_DOWN, fromY}, {MotionEvent.ACTION_MOVE, toY}, {MotionEvent.ACTION_UP, toY}})
		{
			room.dispatchTouchEvent(MotionEvent.obtain(now, now, event[0], 10, event[1], 0));
		}
	}

	/** The room laid out that high, as the soft keyboard opening or closing does. */
	private void resize(int height)
	{
		// Keeps left, top and right and moves only the bottom edge, which is how the soft keyboard
		// changes the room's space.
		room.layout(room.getLeft(), room.getTop(), room.getRight(), room.getTop() + height);
		// The room's global-layout listeners measure the gap; dispatching here makes them run
		// after this layout.
		room.getViewTreeObserver().dispatchOnGlobalLayout();
	}

	@Test
	public void aLostConnectionIsRetriedUntilTheRoomIsLeft() throws Exception
	{
		TestBilling.setPurchased(true);
		// With ended set, the server does not keep the room's connection, so the progress view
		// shows and no client is counted.
		chat().ended = true;
		open("u2", 10860, 1);
		StubServerRule.await(() -> visibility(R.id.connection_progress_view) == View.VISIBLE);
		assertEquals(0, chat().clients("vip_chat"));
		chat().ended = false;
		// Ten seconds of looper time is enough for a retry to connect once the server accepts
		// again.
		idle(10000);
		awaitConnected();
		StubServerRule.await(() -> visibility(R.id.connection_progress_view) == View.GONE);

		chat().push("vip_chat", "ERROR", Map.of("error", Map.of("code", 40)));
		// Error code 40 is tracked and drops the connection; the reconnect's ping brings the count
		// to 2, one ping for each connect.
		StubServerRule.await(() -> rule.server().state().tracking.contains("/v1/tracking/app_error?code=40&message=") && chat().pings.get() == 2);
		// Closing from the server side makes the room reconnect, which is the third ping.
		chat().connections().forEach(connection -> connection.close());
		StubServerRule.await(() -> chat().pings.get() == 3);
		awaitConnected();

		// Leaving the page disconnects, and 20 s of idling shows that no retry runs while the room
		// is away.
		pager.setCurrentItem(0);
		StubServerRule.await(() -> chat().clients("vip_chat") == 0);
		idle(20000);
		assertEquals(0, chat().clients("vip_chat"));

		// back in the room, a drop is retried again, and one ping loop runs every 15 s
		pager.setCurrentItem(1);
		StubServerRule.await(() -> chat().pings.get() == 4);
		chat().connections().forEach(connection -> connection.close());
		StubServerRule.await(() -> chat().pings.get() == 5);
		awaitConnected();
		chat().pings.set(0);
		// Forty-five seconds with one loop every 15 s gives exactly 3 pings; a second loop left
		// running would double that.
		idle(45000);
		StubServerRule.await(() -> chat().pings.get() >= 3);
		// Gives late pings from other threads time to arrive, so the exact count also rules out
		// extras.
		Thread.sleep(300);
		assertEquals(3, chat().pings.get());
	}

	@Test
	public void theCreatorEndsTheVipSession() throws Exception
	{
		TestBilling.setPurchased(true);
		open("creator", 10860, 1);
		awaitConnected();
		send("Welcome everyone");
		// The creator's own message goes straight to the stage caption.
		assertEquals("Welcome everyone", text(R.id.stage_caption));

		View end = room.findViewById(R.id.action_close_vip_session);
		assertEquals("End", text(R.id.action_close_vip_session));
		end.performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Choosing the negative button closes the dialog and leaves the activity running.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle(0);
		assertFalse(dialog.isShowing());
		assertFalse(home.get().isFinishing());
		end.performClick();
		// Choosing the positive button finishes the home and sets the server's ended flag for the
		// session.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(0);
		assertTrue(home.get().isFinishing());
		StubServerRule.await(() -> chat().ended);
	}

	@Test
	public void theLiveStreamPlaysOnTheStageBesideTheLiveChat() throws Exception
	{
		TestBilling.setPurchased(true);
		// At second 0, page 3 is the teaser room, which connects its own chat client.
		open("u2", 0, 3);
		StubServerRule.await(() -> chat().clients("teaser") == 1);
		room.findViewById(R.id.stage_videoview).performClick();
		idle(50);
		// Tapping the video shows the pause icon, meaning playback has started, while the live
		// chat list stays visible.
		assertEquals(R.drawable.player_pause_icon, shadowOf(((ImageView) room.findViewById(R.id.play_or_pause)).getDrawable()).getCreatedFromResId());
		assertEquals(View.VISIBLE, visibility(R.id.forum_list));
	}
}
