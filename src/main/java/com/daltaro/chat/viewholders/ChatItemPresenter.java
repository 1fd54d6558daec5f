package com.daltaro.chat.viewholders;

import com.daltaro.chat.ChatFeedPresenter;
import com.daltaro.model.Tracking;
import com.daltaro.model.festival.ViewedContent;

/**
 * Handles the actions of the chat rows for the feed's presenter.
 */
public class ChatItemPresenter
{
	private final ChatFeedPresenter feedPresenter;
	private final ChatCallbacks callbacks = new ChatCallbacks()
	{
		@Override
		public void onContentAction(ViewedContent item, int action)
		{
			feedPresenter.onContentAction(item, action);
		}

		@Override
		public boolean isUpvoteEnabled()
		{
			return !"off".equals(feedPresenter.getUpvoteType());
		}
	};

	public ChatItemPresenter(ChatFeedPresenter feedPresenter)
	{
		this.feedPresenter = feedPresenter;
	}

	/**
	 * A row's view ping goes once, when the row first shows (ViewTracker); a row leaving the
	 * screen sends nothing.
	 */
	public void onViewDetached(Tracking tracking)
	{
	}

	public ChatCallbacks getCallbacks()
	{
		return callbacks;
	}

	/** What the buttons of a row do. */
	public interface ChatCallbacks
	{
		/** 0 like, 1 flag, 2 delete (ChatFeedPresenter.onContentAction). */
		void onContentAction(ViewedContent item, int action);

		boolean isUpvoteEnabled();
	}
}
