package com.daltaro.mvp.presenter;

import com.daltaro.chat.ChatFeedPresenter;
import com.daltaro.model.ComponentFacade;
import com.daltaro.model.Screen;
import com.daltaro.mvp.uiconfig.ScreenStyle;
import com.daltaro.mvp.view.BumpedPostsView;
import com.daltaro.utils.VotingManager;

/**
 * Styles the liked-posts screen and shows the user's liked posts in its feed.
 */
public class LikedPostsPresenter
{
	private final BumpedPostsView view;

	public LikedPostsPresenter(BumpedPostsView view)
	{
		this.view = view;
	}

	public void start()
	{
		Screen.UpvotedPostsScreen screen = ComponentFacade.getUpvotedPostsScreen();
		view.setUIConfig(new ScreenStyle(screen.getNavigationBarAppearance(), screen.getTitle(), screen.getBackground()));
		view.setUpvotedContent(screen.getChatFeed().getUrl());
	}

	/**
	 * Loads the feed at the URL as a deep link: one page, not polled.
	 */
	public void showUpvotedContent(ChatFeedPresenter presenter, String feedUrl)
	{
		presenter.onVotingResult(0, new VotingManager.VoteResult(feedUrl, null, true, null));
	}
}
