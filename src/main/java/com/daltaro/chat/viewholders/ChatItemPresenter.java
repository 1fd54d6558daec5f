package com.daltaro.chat.viewholders;

import com.daltaro.chat.ChatFeedPresenter;
import com.daltaro.model.Tracking;

/**
 * Handles the actions of the chat rows for the feed's presenter.
 */
public class ChatItemPresenter
{
	public ChatItemPresenter(ChatFeedPresenter feedPresenter)
	{
	}

	public void onViewDetached(Tracking tracking)
	{
		throw new UnsupportedOperationException("TODO(issue 4)");
	}

	public ChatCallbacks getCallbacks()
	{
		throw new UnsupportedOperationException("TODO(issue 4)");
	}

	public interface ChatCallbacks
	{
	}
}
