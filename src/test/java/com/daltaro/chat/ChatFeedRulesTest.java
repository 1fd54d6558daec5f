/*
 * Tests the rules under ChatFeedPresenter and ForumChatFragment without a server: the page
 * direction by size, duplicate removal, like counts, the latest timestamp, row view types and
 * pending rows. Setup loads the bundled template as init data and stores a login with id "me", so
 * items by "me" count as own posts. It hosts a liked_posts feed and hands it an empty first page.
 * item() builds each ViewedContent by parsing JSON, so a null id or type becomes a JSON null, just
 * as in a server reply.
 */
package com.daltaro.chat;

import static com.daltaro.chat.ChatFeedPresenter.DIRECTION_NEWER;
import static com.daltaro.chat.ChatFeedPresenter.DIRECTION_TAIL;
import static com.daltaro.chat.ForumChatAdapter.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;

import com.daltaro.AppSettings;
import com.daltaro.LikeManager;
import com.daltaro.model.InitData;
import com.daltaro.model.Model;
import com.daltaro.model.festival.UserLogin;
import com.daltaro.model.festival.ViewedContent;
import com.daltaro.parsers.Parsers;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The rules the feed rests on, on a liked-posts feed (which loads nothing by itself). */
@RunWith(RobolectricTestRunner.class)
public class ChatFeedRulesTest
{
	/**
	 * Set afresh by hostFeed before each test.
	 */
	ForumChatFragment feed;
	ChatFeedPresenter presenter;

	@Before
	public void hostFeed() throws Exception
	{
		String template = new String(getClass().getResourceAsStream("/stubserver/template.json").readAllBytes(), "UTF-8");
		// Init data must be in the model before the fragment is created.
		Model.getInstance().setInitData(Parsers.parse(template, InitData.class));
		// The stored user id "me" decides whether a row uses the SELF or the OTHER view type.
		AppSettings.getInstance().saveUserLogin(Parsers.parse("{\"id\":\"me\",\"token\":\"t\"}", UserLogin.class));
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		feed = ForumChatFragment.newInstance("liked_posts");
		// commitNow creates the fragment's view and presenter right away, so getChatFeedPresenter
		// on the next line has something to return.
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, feed).commitNow();
		presenter = feed.getChatFeedPresenter();
		// Delivers an empty first result, so each test starts from an empty contents list that its
		// appends then grow.
		feed.onContentsReceived(new ArrayList<ViewedContent>());
	}

	static ViewedContent item(String id, String type, String userId, long timestamp, int likes) throws Exception
	{
		// A null id or type is written unquoted as JSON null and any other value quoted;
		// item(null, "text", "x", 1, 0) yields "id":null.
		return Parsers.parse("{\"content\":{\"id\":" + (id == null ? null : "\"" + id + "\"") + ",\"type\":" + (type == null ? null : "\"" + type + "\"")
				+ ",\"user\":{\"id\":\"" + userId + "\"}},\"timestamp\":" + timestamp + ",\"totalEngagements\":{\"likes\":" + likes
				+ "},\"viewerEngagements\":{}}", ViewedContent.class);
	}

	@Test
	public void aTailPageOfMoreThan15IsHandledAsNewer()
	{
		// The threshold is 15: a tail page of 14 or 15 items stays TAIL, and one of 16 is treated
		// as NEWER.
		assertEquals(DIRECTION_TAIL, presenter.resolveFeedDirection(14, DIRECTION_TAIL));
		assertEquals(DIRECTION_TAIL, presenter.resolveFeedDirection(15, DIRECTION_TAIL));
		assertEquals(DIRECTION_NEWER, presenter.resolveFeedDirection(16, DIRECTION_TAIL));
	}

	@Test
	public void duplicatesLeaveBothListsAndIdlessItemsStay() throws Exception
	{
		feed.appendContents(new ArrayList<>(Arrays.asList(item("a", "text", "x", 3, 0), item("b", "text", "x", 2, 0),
				item(null, "text", "x", 1, 0), item("c", "text", "x", 1, 0))));
		List<ViewedContent> fresh = new ArrayList<>(Arrays.asList(item("b", "text", "x", 2, 0), item("n", "text", "x", 4, 0),
				item(null, "text", "x", 4, 0), item("c", "text", "x", 1, 0)));
		// Existing a, b, null-id, c and fresh b, n, null-id, c: b and c are in both lists and
		// leave both, while null-id items are never matched and stay. Fresh becomes n, null and
		// the feed becomes a, null.
		presenter.removeDuplicates(feed.getContents(), fresh);
		assertEquals(Arrays.asList("n", null), Arrays.asList(fresh.get(0).getContent().getId(), fresh.get(1).getContent().getId()));
		assertEquals(2, fresh.size());
		assertEquals(Arrays.asList("a", null), Arrays.asList(feed.getContents().get(0).getContent().getId(), feed.getContents().get(1).getContent().getId()));
		assertEquals(2, feed.getContents().size());
	}

	@Test
	public void likesMoveByOneAndNeverBelowZero() throws Exception
	{
		feed.appendContents(new ArrayList<>(Arrays.asList(item("a", "text", "x", 1, 0))));
		ViewedContent a = feed.getContents().get(0);
		// Unliking a post that has 0 likes leaves 0, not −1.
		presenter.updateLikeState("a", false);
		assertEquals(0, a.getTotalEngagements().getLikes());
		// Liking adds exactly one, marks the viewer as liking and records the like in LikeManager.
		presenter.updateLikeState("a", true);
		assertEquals(1, a.getTotalEngagements().getLikes());
		assertTrue(a.getViewerEngagements().isLiking());
		assertTrue(LikeManager.getInstance().isLiked("a", false));
	}

	@Test
	public void theLatestTimestampOnlyMovesForward() throws Exception
	{
		// latestTimestamp is private, so it is read by reflection.
		Field latest = ChatFeedPresenter.class.getDeclaredField("latestTimestamp");
		latest.setAccessible(true);
		// The largest of 100, 300 and 200 is kept (300); a later batch at 50 leaves it at 300.
		presenter.updateLatestTimestamp(Arrays.asList(item("a", "text", "x", 100, 0), item("b", "text", "x", 300, 0), item("c", "text", "x", 200, 0)));
		assertEquals(300L, latest.get(presenter));
		presenter.updateLatestTimestamp(Arrays.asList(item("d", "text", "x", 50, 0)));
		assertEquals(300L, latest.get(presenter));
	}

	@Test
	public void eachKindHasItsRowTypeForOwnAndOtherPosts() throws Exception
	{
		String[] kinds = {"text", "image", "gif", "video", "link", "sticker", "poll", "quiz"};
		List<ViewedContent> items = new ArrayList<>();
		for (String kind : kinds)
		{
			// Each kind once by "me" and once by "other", using the kind as the id.
			items.add(item(kind, kind, "me", 1, 0));
			items.add(item(kind, kind, "other", 1, 0));
		}
		// Three edge rows: a null id, a null type and the scroll-to-top marker as id.
		items.add(item(null, "text", "me", 1, 0));
		items.add(item("x", null, "me", 1, 0));
		items.add(item(ChatFeedPresenter.INDEX_SCROLL_TO_TOP, "text", "me", 1, 0));
		// The adapter is built directly over the list, with null for its other two arguments,
		// which this check of view types does not need.
		ForumChatFragment.ForumAdapter adapter = new ForumChatFragment.ForumAdapter(items, null, null);
		List<Integer> types = new ArrayList<>();
		for (int i = 0; i < items.size(); i++)
		{
			types.add(adapter.getItemViewType(i));
		}
		// "quiz" has no row type of its own, so both quiz rows are INVALID. The null-id row, the
		// null-type row and the scroll-to-top row all map to SPINNER.
		assertEquals(Arrays.asList(VIEW_TYPE_SELF_TEXT, VIEW_TYPE_OTHER_TEXT, VIEW_TYPE_SELF_PHOTO, VIEW_TYPE_OTHER_PHOTO, VIEW_TYPE_SELF_GIF,
				VIEW_TYPE_OTHER_GIF, VIEW_TYPE_SELF_VIDEO, VIEW_TYPE_OTHER_VIDEO, VIEW_TYPE_SELF_LINK, VIEW_TYPE_OTHER_LINK, VIEW_TYPE_SELF_STICKER,
				VIEW_TYPE_OTHER_STICKER, VIEW_TYPE_SELF_POLL, VIEW_TYPE_OTHER_POLL, VIEW_TYPE_INVALID, VIEW_TYPE_INVALID, VIEW_TYPE_SPINNER,
				VIEW_TYPE_SPINNER, VIEW_TYPE_SPINNER), types);
	}

	@Test
	public void pendingRowsComeFirstAndAreFoundByIdAlsoPastAnIdlessOne() throws Exception
	{
		ForumChatFragment.ForumAdapter adapter = feed.getForumAdapter();
		// One posted row by another user ("x").
		feed.appendContents(new ArrayList<>(Arrays.asList(item("a", "text", "x", 2, 0))));
		ViewedContent p1 = item("p1", "image", "me", 0, 0), idless = item(null, "text", "me", 0, 0), p2 = item("p2", "text", "me", 0, 0);
		// Added as p2, idless, p1. Pending rows come newest-added first and above posted rows, so
		// the order is p1 (photo), idless (spinner), p2 (text), then a.
		adapter.addPending(p2);
		adapter.addPending(idless);
		adapter.addPending(p1);
		assertEquals(4, adapter.getItemCount());
		assertEquals(Arrays.asList(VIEW_TYPE_SELF_PHOTO, VIEW_TYPE_SPINNER, VIEW_TYPE_SELF_TEXT, VIEW_TYPE_OTHER_TEXT),
				Arrays.asList(adapter.getItemViewType(0), adapter.getItemViewType(1), adapter.getItemViewType(2), adapter.getItemViewType(3)));
		// Matching is by id alone: a different item that shares id p1 still finds index 0. p2 is
		// found at 2, past the idless row, and null gives −1.
		assertEquals(Arrays.asList(0, 0, 2, -1), Arrays.asList(adapter.indexOfPending(p1.getContent()),
				adapter.indexOfPending(item("p1", "text", "x", 9, 9).getContent()), adapter.indexOfPending(p2.getContent()), adapter.indexOfPending(null)));
		// A posted p1 arriving drops it from the pending rows; the count stays 4 because the row
		// moves from pending into contents.
		feed.appendContents(new ArrayList<>(Arrays.asList(item("p1", "image", "me", 3, 0))));
		assertEquals(Arrays.asList(idless, p2), adapter.getPendingContents());
		assertEquals(4, adapter.getItemCount());
		feed.appendContents(new ArrayList<>(Arrays.asList(item("p2", "text", "me", 4, 0))));
		// The idless pending row has no id to match, so it stays pending.
		assertEquals(Arrays.asList(idless), adapter.getPendingContents());
	}
}
