package com.daltaro.mvp.presenter;

import com.daltaro.chat.ChatFeedPresenter;
import com.daltaro.mvp.view.BumpedPostsView;

/**
 * Styles the liked-posts screen and shows the user's liked posts in its feed.
 */
public class LikedPostsPresenter
{
	public LikedPostsPresenter(BumpedPostsView view)
	{
	}

	public void start()
	{
		throw new UnsupportedOperationException("TODO(issue 4)");
	}

	public void showUpvotedContent(ChatFeedPresenter presenter, String content)
	{
		throw new UnsupportedOperationException("TODO(issue 4)");
	}
}
