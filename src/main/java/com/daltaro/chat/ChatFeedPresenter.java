/*
 * Drives a chat feed screen. It picks a mode from the feed type, pages feed content through
 * Requests, and pushes results into a ChatView. Outside live chat, a Handler posts a poll five
 * seconds after the last one finishes, asking for items newer than latestTimestamp. New items are
 * either inserted in place or trigger the new-item button, whose tap fetches the gap as a tail
 * page. A voting result carrying a feed URL switches feeds and refreshes. The callback classes
 * route network results into onInitialFeedLoaded, onPagedFeedLoaded and onFeedContents.
 */
package com.daltaro.chat;

import android.os.Handler;
import android.util.Pair;

import com.daltaro.AppSettings;
import com.daltaro.AppUtils;
import com.daltaro.LikeManager;
import com.daltaro.common.ApiError;
import com.daltaro.common.DisplayListener;
import com.daltaro.common.callbacks.PresenterCallback;
import com.daltaro.model.ComponentFacade;
import com.daltaro.model.Model;
import com.daltaro.model.festival.Content;
import com.daltaro.model.festival.FestivalComponentFacade;
import com.daltaro.model.festival.NetworkResources;
import com.daltaro.model.festival.TotalEngagements;
import com.daltaro.model.festival.ViewedContent;
import com.daltaro.model.festival.ViewedContents;
import com.daltaro.model.festival.screens.NewItemButton;
import com.daltaro.net.FestivalFeedConfig;
import com.daltaro.net.Requests;
import com.daltaro.net.VoteContentRequest;
import com.daltaro.utils.VotingManager;

import java.lang.ref.WeakReference;
import java.util.List;

public class ChatFeedPresenter implements Content.PostFailedListener, VotingManager.VotingListener
{
	/**
	 * Feed modes. feedMode holds one of these, or 0 when configureForFeed does not recognise the
	 * feed type.
	 */
	public static final int MODE_MAIN_FEED = 1;
	public static final int MODE_LIVE_STREAM = 2;
	public static final int MODE_DEEP_LINK = 4;

	/**
	 * Directions are sent in FestivalFeedConfig and are also what handleFeedResult dispatches on;
	 * they are a separate set from the mode values even where the numbers match.
	 */
	public static final int DIRECTION_OLDER = 1;
	public static final int DIRECTION_TAIL = 2;
	public static final int DIRECTION_NEWER = 3;
	public static final int DIRECTION_DEEP_LINK = 4;

	private final static String UPVOTE_TYPE_OFF = "off";

	/**
	 * Delay in milliseconds from scheduling a poll to running it.
	 */
	private final static long INTERVAL_NEW_CONTENT = 5000;

	/**
	 * Passed to the adapter's scrollTo after every feed result, and
	 * ForumChatAdapter.getItemViewType turns an item with this id into a spinner row.
	 */
	public final static String INDEX_SCROLL_TO_TOP = "-100";

	/**
	 * Created with no Looper argument, so it is bound to the constructing thread's Looper, and
	 * poll tasks run on that thread.
	 */
	private Handler handler = new Handler();
	private FeedPollTask pollTask;
	ChatView view;
	private VotingManager votingManager;
	private DisplayListener displayListener;
	private Model model;
	/**
	 * Kept in a field so onPause can remove the same instance; it reaches the presenter only
	 * through a weak reference.
	 */
	private Model.ModelListener modelListener = new ModelEventListener(this);
	/**
	 * Newest item timestamp seen. Polls start at latestTimestamp + 1, so an item stamped exactly
	 * at that millisecond is not fetched again. Guarded by lock.
	 */
	private long latestTimestamp;
	NewItemButton newItemButton;
	private String upvoteType;
	private int feedMode = 0;
	private String feedType;
	String feedUrl;
	/**
	 * Guards latestTimestamp only; handleFeedResult synchronizes on the presenter itself instead.
	 */
	private Object lock = new Object();

	/**
	 * Order matters: configureForFeed sets feedMode before showInitialState reads it. startPolling
	 * only creates the poll task; no poll runs until schedulePoll posts it, for example through
	 * resumePolling.
	 */
	public ChatFeedPresenter(ChatView view, String feedType)
	{
		this.view = view;
		this.feedType = feedType;

		configureForFeed(feedType);

		votingManager = VotingManager.getInstance();
		// Request code 0 is the only one onVotingResult accepts.
		votingManager.register(0,	this);

		model = Model.getInstance();
		model.addListener(modelListener, Model.Event.VIEWED_CONTENT_CHANGED_VOTE);
		model.addListener(modelListener, Model.Event.VIEWED_CONTENT_DELETED);

		bindNewItemButton();

		showLoading();
		showInitialState();

		startPolling();
	}

	@Override
	public void onPostingFailed(Content content)
	{
		view.onPostFailed(content);
	}

	public void refresh()
	{
		updateEmptyState();
	}

	public void onPause()
	{
		// Undoes the constructor's voting and model registrations; polling is stopped separately
		// through stopPolling.
		votingManager.unregister(0, this);
		model.removeListener(modelListener);
	}

	public void setDisplayListener(DisplayListener displayListener)
	{
		this.displayListener = displayListener;
	}

	public DisplayListener getDisplayListener()
	{
		return this.displayListener;
	}

	public int getFeedMode()
	{
		return this.feedMode;
	}

	/**
	 * The tap is pinged first. In both branches the view scrolls to the bottom right away, without
	 * waiting for the fetch to return.
	 */
	public void onNewItemButtonTapped()
	{
		Requests.sendTrackingPing(newItemButton.getTracking().getButtonTap());
		if (feedMode == MODE_LIVE_STREAM)
		{
			view.reloadLiveChat();
		}
		else
		{
			// set up the FestivalFeedConfig object
			FestivalFeedConfig feedConfig = new FestivalFeedConfig();
			synchronized(lock)
			{
				// Tail page from now back to just after the newest item shown, asking for 16
				// items. resolveFeedDirection treats more than 15 as a full page.
				feedConfig.setDirection(DIRECTION_TAIL)
						.setFromTime(System.currentTimeMillis())
						.setToTime(latestTimestamp + 1)
						.setSize(16);
			}
			// fetch paged feed
			fetchFeed(DIRECTION_TAIL, feedConfig);
		}

		view.scrollToBottom();
	}

	/**
	 * For live chat pollTask stays null; stopPolling and schedulePoll skip it on the same
	 * feed-type test.
	 */
	void startPolling()
	{
		// the live chat is not polled
		if (!isLiveChat())
		{
			createPollTask();
		}
	}

	void createPollTask()
	{
		pollTask = new FeedPollTask(this);
	}

	public String getUpvoteType()
	{
		return this.upvoteType;
	}

	private void setUpvoteType(String upvoteType)
	{
		this.upvoteType = upvoteType;
	}

	void forwardToFeed(String position)
	{
		view.getForumAdapter().scrollTo(position);
	}

	/**
	 * Sets feedUrl on the config, replacing any URL the caller put there. The paged callback gets
	 * no tracking URL, so no ping follows.
	 */
	public void fetchFeed(int direction, FestivalFeedConfig config)
	{
		config.setUrl(feedUrl);
		Requests.getFestivalFeed(new PagedFeedCallback(direction, this, null), config);
	}

	public void stopPolling()
	{
		if (!isLiveChat())
		{
			handler.removeCallbacks(pollTask);
		}
	}

	public void resumePolling()
	{
		schedulePoll();
	}

	/**
	 * A stored timestamp of 0 means none was saved: the range becomes (now, 0). If a timestamp is
	 * stored and the URL is a deep link, the range is (stored, now). Otherwise it is (stored, 0).
	 * For example, stored 1000 on a deep link gives (1000, now).
	 */
	Pair<Long, Long> getInitialTimestamps(String feedUrl)
	{
		long fromTime = AppSettings.getInstance().getFeedTimestamp(feedUrl);
		long toTime = 0;

		if (fromTime == 0)
		{
			// no deep link data found
			fromTime = System.currentTimeMillis();
		}
		else
		{
			if (AppSettings.getInstance().isDeepLink(feedUrl))
			{
				// this is a deep-link
				toTime = System.currentTimeMillis();
			}
		}
		return new Pair<>(fromTime, toTime);
	}

	void schedulePoll()
	{
		if (!isLiveChat())
		{
			// Removing first keeps at most one poll pending, however often this is called.
			handler.removeCallbacks(pollTask);
			handler.postDelayed(pollTask, INTERVAL_NEW_CONTENT);
		}
	}

	/**
	 * Each run either stops, retries or requests. Deep-link mode returns without rescheduling, so
	 * the cycle stops until schedulePoll runs again. A busy view retries one interval later.
	 * Otherwise it requests one newer item from just after latestTimestamp up to now, and
	 * InitialFeedCallback reschedules on both success and failure.
	 */
	private void pollNewContent()
	{
		// when we're in deep-link mode, don't get new content
		if (feedMode == MODE_DEEP_LINK)
		{
			return;
		}

		if (view.isBusy())
		{
			// the view is busy, try again later
			this.schedulePoll();
		}
		else
		{
			// set up the FestivalFeedConfig object
			FestivalFeedConfig feedConfig = new FestivalFeedConfig();
			synchronized(lock)
			{
				feedConfig.setDirection(DIRECTION_NEWER)
						.setUrl(feedUrl)
						.setFromTime(latestTimestamp + 1)
						.setToTime(System.currentTimeMillis())
						.setSize(1);
			}
			// get the new content
			Requests.getFestivalFeed(new InitialFeedCallback(this), feedConfig);
		}
	}

	/**
	 * Acts only when id and the adapter's committed contents are both non-empty, and then updates
	 * only the first item whose content id matches. The count never goes below zero: unliking an
	 * item with 0 likes gives max(-1, 0) = 0.
	 */
	public void updateLikeState(String id, boolean shouldLike)
	{
		ForumChatAdapter adapter = (ForumChatAdapter) view.getRecyclerView().getAdapter();
		List<ViewedContent> content = adapter.getContents();
		if (!AppUtils.isEmpty(id) && !AppUtils.isEmpty(content))
		{
			LikeManager.getInstance().setLiked(id, shouldLike);
			final int size = content.size();
			for (int i = 0; i < size; i++)
			{
				ViewedContent vc = content.get(i);
				if (id.equals(vc.getContent().getId()))
				{
					// update the count of this item
					TotalEngagements engagements = vc.getTotalEngagements();
					int newCount = Math.max(engagements.getLikes() + (shouldLike ? 1 : -1), 0);
					engagements.setLikes(newCount);

					// update the like status of the contents model
					vc.getViewerEngagements().setLiking(shouldLike);

					// update the like status of the view content
					int position = i + adapter.getPendingContents().size();
					view.updateLikeCount(position, newCount);
					if (shouldLike)
					{
						view.showLiked(position);
					}
					else
					{
						view.showUnliked(position);
					}
					break;
				}
			}
		}
	}

	/**
	 * Flips the liking flag locally and refreshes the row right after sending the request, without
	 * waiting for its result. The like count is left unchanged here.
	 */
	private void toggleLike(ViewedContent item)
	{
		// we've clicked on the like button
		String contentId  = item.getContent().getId();
		String roomId = item.getContent().getRoomId();

		boolean shouldLike = !item.getViewerEngagements().isLiking();

		VoteContentRequest.sendVoteContentRequest(contentId, "", roomId, shouldLike);
		item.getViewerEngagements().setLiking(shouldLike);

		// update the item in the view
		view.updateContent(item);
	}

	/**
	 * Ignores other request codes and results with no feed URL. A deep-link result switches to
	 * MODE_DEEP_LINK, which also halts polling. Any other result returns to MODE_MAIN_FEED and
	 * uses the deep-link direction only if settings mark the new URL as a deep link. A page of 15
	 * is then requested and handled by onInitialFeedLoaded.
	 */
	@Override
	public void onVotingResult(int requestCode, VotingManager.VoteResult voteResult)
	{
		int direction = DIRECTION_NEWER;

		if (requestCode != 0)
		{
			return;
		}

		if (voteResult == null || AppUtils.isEmpty(voteResult.getFeedUrl()))
		{
			return;
		}

		// update chat feedUrl
		feedUrl = voteResult.getFeedUrl();
		String trackingUrl = voteResult.getTrackingUrl();

		if (voteResult.isDeepLink())
		{
			// Handle deep-link flow
			feedMode = MODE_DEEP_LINK;
			view.scrollToBottom();
			direction = DIRECTION_DEEP_LINK;
		}
		else
		{
			// if we're in deep-link mode, revert to main feed mode
			feedMode = MODE_MAIN_FEED;
			// check if this is a deep-link and set to the appropriate pull direction
			if (AppSettings.getInstance().isDeepLink(feedUrl))
			{
				direction = DIRECTION_DEEP_LINK;
			}
		}

		// reset the timestamp
		latestTimestamp = 0;

		// if there is a deep-link timestamp, set it in the from/toTimestamps
		Pair<Long, Long> timestamps = resolveTimestamps(voteResult.getStartTimestamp(), feedUrl);

		// set up the FestivalFeedConfig object
		FestivalFeedConfig feedConfig = new FestivalFeedConfig();
		feedConfig.setDirection(direction)
				.setUrl(feedUrl)
				.setFromTime(timestamps.first)
				.setToTime(timestamps.second)
				.setSize(15);

		// send the refresh request
		 Requests.getFestivalFeed(new RefreshFeedCallback(this, trackingUrl), feedConfig);
	}

	/**
	 * An empty start timestamp falls back to the stored range. Otherwise the text is parsed as a
	 * decimal long paired with 0, so "1500" gives (1500, 0); text that is not a number throws
	 * NumberFormatException.
	 */
	private Pair<Long, Long> resolveTimestamps(String startTimestamp, String feedUrl)
	{
		Pair<Long, Long> startingTimestamps;
		if (AppUtils.isEmpty(startTimestamp))
		{
			// retrieve the deep-link timestamps
			startingTimestamps = getInitialTimestamps(feedUrl);
		}
		else
		{
			Long fromTime = Long.valueOf(startTimestamp);
			startingTimestamps = new Pair<Long, Long>(fromTime, 0L);
		}
		return startingTimestamps;
	}

	/**
	 * A String switch needs a non-null feedType. An unknown type leaves feedMode at 0 and the
	 * upvote type at "off".
	 */
	private void configureForFeed(String feedType)
	{
		switch(feedType)
		{
			case "main_feed":
				this.feedMode = ChatFeedPresenter.MODE_MAIN_FEED;
				this.setUpvoteType(ComponentFacade.getMainForumScreen().getChatFeed().getUpvoteType());
				break;

			case "livechat":
				this.feedMode = ChatFeedPresenter.MODE_LIVE_STREAM;
				this.setUpvoteType(ComponentFacade.getVipForumScreen().getChatFeed().getUpvoteType());
				break;

			case "liked_posts":
				this.feedMode = ChatFeedPresenter.MODE_DEEP_LINK;
				this.setUpvoteType(ComponentFacade.getUpvotedPostsScreen().getChatFeed().getUpvoteType());
				break;

			default:
				this.setUpvoteType(ChatFeedPresenter.UPVOTE_TYPE_OFF);
				break;
		}
	}

	/**
	 * Modes 1 and 4 refresh the forum view. Any other value, live stream or the 0 left by an
	 * unknown feed type, refreshes the live chat view.
	 */
	void updateEmptyState()
	{
		if (feedMode == MODE_MAIN_FEED || feedMode == MODE_DEEP_LINK)
		{
			view.refreshForumView();
		}
		else
		{
			view.refreshLiveChatView();
		}
	}

	/**
	 * Sets up the new item button providing an object for binding.
	 */
	private void bindNewItemButton()
	{
		// Always uses the main forum screen's button, whatever the feed type.
		newItemButton = ComponentFacade.getMainForumScreen().getChatFeed().getNewItemButton();
		view.bindNewItemButton(newItemButton);
	}

	private void showLoading()
	{
		view.showLoading();
	}

	private void showInitialState()
	{
		if (this.feedMode == MODE_LIVE_STREAM)
		{
			view.showLiveChatLayout();
		}
		else
		{
			view.showForumLayout();
		}
	}

	private boolean isLiveChat()
	{
		// Tests feedType rather than feedMode, so the answer stays fixed even after onVotingResult
		// changes feedMode.
		return "livechat".equals(feedType);
	}

	/**
	 * Callback for actions tapped on ContentList items.
	 *
	 * @param item The item which was acted on.
	 * @param action The action which was tapped: 0 like, 1 flag, 2 delete.
	 */
	public void onContentAction(ViewedContent item, int action)
	{
		// Action codes other than 0, 1 and 2 are ignored.
		switch (action)
		{
			case 0:
				toggleLike(item);
				break;

			case 1:
				flagContent(item);
				break;

			case 2:
				deleteContent(item);
				break;
		}
	}

	private void deleteContent(ViewedContent viewedContent)
	{
		// delete content from the server
		Requests.delete(new Requests.IgnoredCallback<>(), viewedContent.getContent().getId());

		// indicate that the content has been deleted
		view.removeContent(viewedContent.getContent().getId());
	}

	private void flagContent(ViewedContent viewedContent)
	{
		NetworkResources networkResources = ComponentFacade.getNetworkResources();

		Requests.flag(new Requests.IgnoredCallback<>(), viewedContent.getContent().getId(), networkResources.getContentFlagURL());

		view.onContentFlagged(viewedContent);
	}

	/**
	 * Only ever moves the timestamp forward, and an empty iterable leaves it unchanged. For
	 * example, with latest 100 and items stamped 90 and 150, the result is 150.
	 */
	void updateLatestTimestamp(Iterable<ViewedContent> newItems)
	{
		synchronized(lock)
		{
			for (ViewedContent viewedContent : newItems)
			{
				long itemTimestamp = viewedContent.getTimestamp();
				if (itemTimestamp  > latestTimestamp)
				{
					this.latestTimestamp  = itemTimestamp;
				}
			}
		}
	}

	/**
	 * OLDER inserts after the last current item and is skipped if the view has no list. TAIL
	 * appends, and for a single item while not at the bottom it scrolls to position 0. NEWER and
	 * DEEP_LINK go to the adapter's addContents with their direction. Every direction, known or
	 * not, ends with the scroll-to-top index.
	 */
	public synchronized void handleFeedResult(List<ViewedContent> items, int direction)
	{
		switch (direction) {
			case DIRECTION_OLDER:
				if (view.getContents() != null)
				{
					view.insertContents(view.getContents().size(), items);
				}
				break;

			case DIRECTION_TAIL:
				view.appendContents(items);
				if (items.size() == 1 && !view.isScrolledToBottom())
				{
					view.scrollToPosition(0);
				}
				break;

			case DIRECTION_NEWER:
			case DIRECTION_DEEP_LINK:
				view.getForumAdapter().addContents(items, direction);
				break;

			default:
				break;
		}
		forwardToFeed(ChatFeedPresenter.INDEX_SCROLL_TO_TOP);
	}


	/**
	 * Measured against a page of 15. With 10 returned, the view scrolls to the bottom and the
	 * requested direction is kept. With 16 returned, NEWER is used. With exactly 15, the direction
	 * is kept and there is no scroll.
	 */
	public int resolveFeedDirection(int numberReturned, int requestedDirection)
	{
		if (numberReturned < 15)
		{
			this.view.scrollToBottom();
		}
		else if (numberReturned > 15)
		{
			return ChatFeedPresenter.DIRECTION_NEWER;
		}
		return requestedDirection;
	}

	/**
	 * For each updated item, it looks for an existing item with the same content id. On a match,
	 * the updated item is dropped from updatedItems and the existing row at that index is removed
	 * through the view. An updated item with a null id is kept, and existing items with null ids
	 * are skipped. existingItems itself is not changed here.
	 */
	public void removeDuplicates(List<ViewedContent> existingItems, List<ViewedContent> updatedItems)
	{
		// iterate through the new contents
		ViewedContent freshViewedContent;

		int size = updatedItems.size();

		for (int k = 0; k < size; k++)
		{
			freshViewedContent = updatedItems.get(k);

			// check the existing contents for this 'new' ID
			int eSize = existingItems.size();
			for (int l = 0; l < eSize; l++)
			{
				ViewedContent currentViewedContent = existingItems.get(l);
				String freshStringId = FestivalComponentFacade.getContentId(freshViewedContent);
				String stringId = FestivalComponentFacade.getContentId(currentViewedContent);

				if (freshStringId == null)
				{
					break;
				}
				if (stringId == null)
				{
					continue;
				}

				// if the 'new' ID is found, remove the fresh content from the updated list
				if (freshStringId.equals(stringId))
				{
					// remove the found content from the pending items
					updatedItems.remove(freshViewedContent);
					// remove the viewed item from the ui
					view.removeItemAt(l);
					// Steps back so the item that slid into slot k is checked next. For example,
					// with updated [a, b] where a is a duplicate: b moves to index 0, k returns to
					// 0, and size becomes 1.
					k--;
					size--;
					break;
				}
			}
		}
	}

	/**
	 * Reached from RefreshFeedCallback. It refreshes the empty state before adding the items as
	 * NEWER, then advances the timestamp and pings the tracking URL if one was given.
	 */
	void onInitialFeedLoaded(ViewedContents viewedContents, String trackingUrl)
	{
		updateEmptyState();

		List<ViewedContent> items = viewedContents.getContents();
		view.onContentsReceived(items);
		handleFeedResult(items, DIRECTION_NEWER);
		updateLatestTimestamp(items);

		if (!AppUtils.isEmpty(trackingUrl))
		{
			Requests.sendTrackingPing(trackingUrl);
		}
	}

	/**
	 * Only tail pages are reinterpreted by size; OLDER and other directions pass through
	 * unchanged.
	 */
	void onPagedFeedLoaded(int direction, ViewedContents viewedContents, String trackingUrl)
	{
		List<ViewedContent> items = viewedContents.getContents();
		int newDirection = direction;
		if (direction == DIRECTION_TAIL)
		{
			newDirection = resolveFeedDirection(items.size(), direction);
		}
		view.onContentsReceived(items);
		handleFeedResult(items, newDirection);
		updateLatestTimestamp(items);

		if (!AppUtils.isEmpty(trackingUrl))
		{
			Requests.sendTrackingPing(trackingUrl);
		}
	}

	/**
	 * Handles poll results. It reschedules at the end in every case, keeping the five-second cycle
	 * alive.
	 */
	void onFeedContents(ViewedContents viewedContents)
	{
		List<ViewedContent> items = viewedContents.getContents();

		view.onContentsReceived(items);

		if (!AppUtils.isEmpty(items))
		{
			// Items are shown in place only when the user is at the bottom; otherwise the new-item
			// button appears, and latestTimestamp stays at the newest item shown, so the button's
			// tail page brings every item that arrived meanwhile.
			if (view.isScrolledToBottom())
			{
				handleFeedResult(items, DIRECTION_TAIL);
				updateLatestTimestamp(items);
			}
			else
			{
				view.showNewItemButton();
			}
		}

		schedulePoll();
	}

	/**
	 * Holds the presenter weakly so the runnable waiting in the Handler queue does not keep it
	 * alive; once the presenter is collected, run does nothing and the cycle ends.
	 */
	private static class FeedPollTask implements Runnable
	{
		WeakReference<ChatFeedPresenter> presenterRef;

		private FeedPollTask(ChatFeedPresenter presenter)
		{
			this.presenterRef = new WeakReference<>(presenter);

		}

		@Override
		public void run()
		{
			ChatFeedPresenter presenter = presenterRef.get();
			if (presenter != null)
			{
				presenter.pollNewContent();
			}
		}
	}

	/**
	 * Both events carry a ViewedContent as data, which is cast before use.
	 */
	private static class ModelEventListener implements Model.ModelListener
	{
		WeakReference<ChatFeedPresenter> presenterRef;

		private ModelEventListener(ChatFeedPresenter presenter)
		{
			this.presenterRef = new WeakReference<>(presenter);
		}

		@Override
		public void onModelChanged(Model model, Model.Event event, Object data)
		{
			ChatFeedPresenter presenter = presenterRef.get();
			if (presenter != null)
			{
				if (event == Model.Event.VIEWED_CONTENT_CHANGED_VOTE)
				{
					ViewedContent content = (ViewedContent) data;
					presenter.view.updateContent(content);
				}
				if (event == Model.Event.VIEWED_CONTENT_DELETED)
				{
					// remove the item from the ui
					ViewedContent content = (ViewedContent) data;
					String id = content.getContent().getId();

					presenter.view.removeContent(id);
				}
			}
		}

		/* no errors for clients to handle */
		@Override
		public void onModelFailure(Model model, Model.Event event, Throwable error)
		{
		}
	}

	/**
	 * Used by the poll. Success and failure both end in a reschedule, so a failed request does not
	 * stop polling.
	 */
	static class InitialFeedCallback extends PresenterCallback<ViewedContents, ChatFeedPresenter>
	{
		InitialFeedCallback(ChatFeedPresenter presenter)
		{
			super(presenter);
		}

		@Override
		public void onSuccess(ViewedContents viewedContents, ChatFeedPresenter presenter)
		{
			presenter.onFeedContents(viewedContents);
		}


		@Override
		public void onFailure(ApiError error, ChatFeedPresenter presenter)
		{
			super.onFailure(error, presenter);
			presenter.schedulePoll();
		}
	}

	/**
	 * The direction is fixed at request time and tells onPagedFeedLoaded how to place the page.
	 */
	static class PagedFeedCallback extends PresenterCallback<ViewedContents, ChatFeedPresenter>
	{
		private int direction;
		String trackingUrl;

		PagedFeedCallback(int direction, ChatFeedPresenter presenter, String trackingUrl)
		{
			super(presenter);
			this.direction = direction;
			this.trackingUrl = trackingUrl;
		}

		@Override
		public void onSuccess(ViewedContents viewedContents, ChatFeedPresenter presenter)
		{
			presenter.onPagedFeedLoaded(this.direction, viewedContents, this.trackingUrl);
		}

		@Override
		public void onFailure(ApiError error, ChatFeedPresenter presenter)
		{
			// Failure still issues the same scroll-to-top call that follows every successful
			// result.
			super.onFailure(error, presenter);
			presenter.forwardToFeed(INDEX_SCROLL_TO_TOP);
		}
	}

	/**
	 * Only success is handled here; failure is left to the PresenterCallback default.
	 */
	static class RefreshFeedCallback extends PresenterCallback<ViewedContents, ChatFeedPresenter>
	{
		private String trackingUrl;

		RefreshFeedCallback(ChatFeedPresenter presenter, String trackingUrl)
		{
			super(presenter);
			this.trackingUrl = trackingUrl;
		}

		@Override
		protected void onSuccess(ViewedContents data, ChatFeedPresenter presenter)
		{
			presenter.onInitialFeedLoaded(data, trackingUrl);
		}
	}
}
