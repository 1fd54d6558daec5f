/*
 * End-to-end tests of the home's main forum against the stub server: the first page, polling and
 * the new-item button, likes, flags and deletes, model events, vote results that reload the feed,
 * paging to older posts, and the liked-posts screen. Before each test user u2 is signed in with
 * token t2 and started through the splash, which gives the home intent. mainForum builds
 * RoomActivity and waits for the first page. pollOnce advances the main looper to run the next
 * poll. row finds a post's row by its index in the contents. post adds a text post by u3 to the
 * server's state.
 */
package com.daltaro.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.creator.fitnessblender.R;
import com.daltaro.AppSettings;
import com.daltaro.StubServerRule;
import com.daltaro.activities.BumpedPostsActivity;
import com.daltaro.activities.SplashPageTest;
import com.daltaro.model.Model;
import com.daltaro.model.festival.FestivalComponentFacade;
import com.daltaro.model.festival.UserLogin;
import com.daltaro.model.festival.ViewedContent;
import com.daltaro.parsers.Parsers;
import com.daltaro.room.RoomActivity;
import com.daltaro.stubserver.FeedApi;
import com.daltaro.utils.VotingManager;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ForumChatFragmentTest
{
	/**
	 * The feed URL that vote results name to target this feed.
	 */
	static final String MAIN_FEED = "https://api-prod.service.example/v1/feeds/main_feed";

	@Rule
	public StubServerRule rule = new StubServerRule();

	Intent home;

	/** Signs in Ben (u2) and starts the app from the launcher, which loads the template and opens the home. */
	@Before
	public void signInAndStart() throws Exception
	{
		// Maps token t2 to u2, so the stub server accepts the requests that carry the stored
		// login.
		rule.server().state().tokens.put("t2", "u2");
		AppSettings.getInstance().saveUserLogin(Parsers.parse("{\"id\":\"u2\",\"username\":\"ben\",\"token\":\"t2\"}", UserLogin.class));
		// Starting through the splash loads the template and yields the intent for the home.
		home = SplashPageTest.launch();
	}

	/** The home's main forum page, with its first page of posts shown. */
	static ForumChatFragment mainForum(Intent intent, int posts)
	{
		ViewPager pager = Robolectric.buildActivity(RoomActivity.class, intent).setup().get().findViewById(R.id.room_pager);
		// Takes the fragment for the pager's current page, which is the main forum.
		ForumChatFragment forum = (ForumChatFragment) ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem());
		// The first page loads asynchronously, so this waits until the expected number of posts is
		// shown.
		StubServerRule.await(() -> forum.getContents().size() == posts);
		return forum;
	}

	ForumChatFragment mainForum()
	{
		// The seeded server holds seven posts.
		return mainForum(home, 7);
	}

	static List<String> ids(ForumChatFragment forum)
	{
		List<String> ids = new ArrayList<>();
		for (ViewedContent content : forum.getContents())
		{
			ids.add(FestivalComponentFacade.getContentId(content));
		}
		return ids;
	}

	void post(String id, long timestamp)
	{
		rule.server().state().posts.add(new FeedApi.Post(Map.of("id", id, "type", "text", "user", Map.of("id", "u3", "name", "Cleo"),
				"text", Map.of("data", "Hello " + id)), timestamp));
	}

	static void pollOnce()
	{
		// Moves the main looper's clock five seconds ahead and runs the tasks due by then, such as
		// the feed's next poll.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
	}

	static View row(ForumChatFragment forum, String id, int viewId)
	{
		// Idles first so the list has laid out. The adapter position is the id's index in
		// contents, which holds only while no pending rows sit above; an unlaid row gives a null
		// holder.
		shadowOf(Looper.getMainLooper()).idle();
		return forum.getRecyclerView().findViewHolderForAdapterPosition(ids(forum).indexOf(id)).itemView.findViewById(viewId);
	}

	@Test
	public void mainForumShowsEachKindPollsAndShowsTheNewItemButton() throws Exception
	{
		ForumChatFragment forum = mainForum();
		// Newest first: p7 down to p1.
		assertEquals(List.of("p7", "p6", "p5", "p4", "p3", "p2", "p1"), ids(forum));
		int[] types = new int[7];
		for (int i = 0; i < 7; i++)
		{
			types[i] = forum.getForumAdapter().getItemViewType(i);
		}
		assertEquals(List.of(ForumChatAdapter.VIEW_TYPE_OTHER_TEXT, ForumChatAdapter.VIEW_TYPE_OTHER_STICKER, ForumChatAdapter.VIEW_TYPE_SELF_LINK,
				ForumChatAdapter.VIEW_TYPE_OTHER_VIDEO, ForumChatAdapter.VIEW_TYPE_OTHER_GIF, ForumChatAdapter.VIEW_TYPE_SELF_PHOTO,
				ForumChatAdapter.VIEW_TYPE_OTHER_TEXT), java.util.Arrays.stream(types).boxed().toList());
		assertEquals("Who is in for the Saturday challenge?", ((TextView) row(forum, "p7", R.id.row_text)).getText().toString());
		// Showing p7's row sends its view-tracking ping to the server.
		StubServerRule.await(() -> rule.server().state().tracking.contains("/v1/tracking/view/content/p7"));

		post("n1", System.currentTimeMillis());
		pollOnce();
		// While the list is at the top, a polled post goes straight in at index 0.
		StubServerRule.await(() -> ids(forum).get(0).equals("n1"));

		// Once scrolled away from the top, new posts are held back and the new-item button shows
		// instead.
		forum.getRecyclerView().scrollToPosition(7);
		shadowOf(Looper.getMainLooper()).idle();
		post("n2", System.currentTimeMillis());
		pollOnce();
		View button = forum.getView().findViewById(R.id.new_item_button);
		StubServerRule.await(() -> button.getVisibility() == View.VISIBLE);
		// n2 is held, not inserted, so n1 is still first.
		assertEquals("n1", ids(forum).get(0));
		// a second post at the next poll: the tap shows both, each once
		post("n3", System.currentTimeMillis() + 1);
		pollOnce();
		// The sleep gives the server's thread time to answer the poll, and the idle then delivers
		// its reply on the main thread.
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
		button.performClick();
		StubServerRule.await(() -> ids(forum).get(0).equals("n3"));
		// The tap inserts both held posts, each once, newest first above n1, and hides the button.
		assertEquals(List.of("n3", "n2", "n1", "p7", "p6", "p5", "p4", "p3", "p2", "p1"), ids(forum));
		assertEquals(View.GONE, button.getVisibility());
		assertTrue(rule.server().state().tracking.contains("/v1/tracking/tap/new_items"));
	}

	@Test
	public void likeFlagDeleteAndModelEventsChangeTheRows() throws Exception
	{
		ForumChatFragment forum = mainForum();
		// Seeded posts are stored oldest first, so index 6 is p7.
		FeedApi.Post p7 = rule.server().state().posts.get(6);
		row(forum, "p7", R.id.row_like).performClick();
		StubServerRule.await(() -> p7.likedBy.contains("u2"));
		// The like count and the selected state follow the server's change, and a second tap
		// undoes both.
		assertEquals("1", ((TextView) row(forum, "p7", R.id.row_like_count)).getText().toString());
		assertTrue(row(forum, "p7", R.id.row_like).isSelected());
		row(forum, "p7", R.id.row_like).performClick();
		StubServerRule.await(() -> p7.likedBy.isEmpty());
		assertEquals("0", ((TextView) row(forum, "p7", R.id.row_like_count)).getText().toString());

		row(forum, "p7", R.id.row_flag).performClick();
		// Flagging removes the row locally at once; the flag itself reaches the server later.
		assertFalse(ids(forum).contains("p7"));
		// p5 is an own post (SELF_LINK), so its flag control is hidden and delete is offered.
		assertEquals(View.GONE, row(forum, "p5", R.id.row_flag).getVisibility());
		row(forum, "p5", R.id.row_delete).performClick();
		assertFalse(ids(forum).contains("p5"));
		// Afterwards the server has 6 posts (p5 deleted) and records u2's flag on p7.
		StubServerRule.await(() -> rule.server().state().posts.size() == 6 && p7.flaggedBy.contains("u2"));

		ViewedContent p4 = Parsers.parse("{\"content\":{\"id\":\"p4\"},\"viewerEngagements\":{\"liking\":false}}", ViewedContent.class);
		Model.getInstance().notifyChanged(Model.Event.VIEWED_CONTENT_CHANGED_VOTE, p4);
		shadowOf(Looper.getMainLooper()).idle();
		// A vote-changed event with liking false leaves p4's like count at 0.
		assertEquals(0, forum.getContents().get(ids(forum).indexOf("p4")).getTotalEngagements().getLikes());
		Model.getInstance().notifyChanged(Model.Event.VIEWED_CONTENT_DELETED, p4);
		// The deleted event removes p4 synchronously; with p7, p5 and p4 gone, p6, p3, p2 and p1
		// remain.
		assertEquals(List.of("p6", "p3", "p2", "p1"), ids(forum));
	}

	@Test
	public void voteResultsReloadTheFeedAndDeepLinksStopPolling() throws Exception
	{
		ForumChatFragment forum = mainForum();
		post("n1", System.currentTimeMillis());
		// A vote result for this feed's URL that is not a deep link reloads from the top, which
		// picks up n1, and sends the result's tracking ping.
		VotingManager.getInstance().publishResult(0, new VotingManager.VoteResult(MAIN_FEED,
				"https://api-prod.service.example/v1/tracking/vote/v1", false, null));
		List<String> reloaded = List.of("n1", "p7", "p6", "p5", "p4", "p3", "p2", "p1");
		// the live chat's presenter hears the vote too and sends its own tracking ping
		StubServerRule.await(() -> ids(forum).equals(reloaded) && rule.server().state().tracking.contains("/v1/tracking/vote/v1"));

		// In the reloaded list index 6 is p2 (n1, p7, p6, p5, p4, p3, p2).
		long p2Time = forum.getContents().get(6).getTimestamp();
		// Dropping p1 locally lets the reload show as the count returning to 8.
		forum.removeContent("p1");
		// A deep-link result carrying p2's timestamp reloads the feed around that time and
		// switches it to deep-link mode.
		VotingManager.getInstance().publishResult(0, new VotingManager.VoteResult(MAIN_FEED, null, true, String.valueOf(p2Time)));
		StubServerRule.await(() -> ids(forum).size() == 8);
		assertEquals(ChatFeedPresenter.MODE_DEEP_LINK, forum.getChatFeedPresenter().getFeedMode());
		// In deep-link mode a poll adds nothing, so the list stays as reloaded.
		pollOnce();
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(reloaded, ids(forum));
	}

	@Test
	public void scrollingToTheOldestPostShowsTheOlderPages() throws Exception
	{
		for (int i = 1; i <= 30; i++)
		{
			// Thirty extra posts, each 1000 ms older than the one before, so o1 is the newest of
			// them and o30 the oldest.
			post("o" + i, 1000000 - i * 1000);
		}
		// Waits for 16 rows: the seven seeded posts and o1 to o9.
		ForumChatFragment forum = mainForum(home, 16);
		// pages of 15 before the oldest post shown, until a page is empty
		for (int shown : new int[] {31, 37, 37})
		{
			// Each scroll to the last row requests the next older page: 16 + 15 = 31, then the
			// remaining 6 give 37, and the empty page that follows leaves 37.
			forum.getRecyclerView().scrollToPosition(forum.getForumAdapter().getItemCount() - 1);
			StubServerRule.await(() -> ids(forum).size() == shown);
		}
		// Sleeps and idles so that any further page would have arrived before the final checks.
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
		// Older pages continue straight after p1 in age order and end with o29 and o30 at indexes
		// 35 and 36.
		assertEquals(List.of("p1", "o1", "o2"), ids(forum).subList(6, 9));
		assertEquals(List.of("o29", "o30"), ids(forum).subList(35, ids(forum).size()));
	}

	@Test
	public void likedPostsShowTheUsersLikesStyledByItsScreen()
	{
		BumpedPostsActivity liked = Robolectric.buildActivity(BumpedPostsActivity.class).setup().get();
		ForumChatFragment forum = (ForumChatFragment) liked.getSupportFragmentManager().findFragmentById(R.id.content_fragment);
		// The liked-posts screen shows only u2's liked posts, p4 then p1.
		StubServerRule.await(() -> ids(forum).equals(List.of("p4", "p1")));
		assertEquals("Liked posts", ((Toolbar) liked.findViewById(R.id.toolbar)).getTitle());
		// This screen's feed runs in deep-link mode, and its liked rows show as selected.
		assertEquals(ChatFeedPresenter.MODE_DEEP_LINK, forum.getChatFeedPresenter().getFeedMode());
		assertTrue(row(forum, "p1", R.id.row_like).isSelected());
	}
}
