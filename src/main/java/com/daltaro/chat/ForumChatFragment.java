package com.daltaro.chat;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.daltaro.chat.viewholders.ChatViewHolder;
import com.daltaro.model.festival.ViewedContent;
import com.daltaro.utils.ForumChatPresenter;
import com.daltaro.utils.ForumContract;

import java.util.List;

/**
 * A chat feed: the main forum, the VIP live chat or the liked posts.
 */
public class ForumChatFragment extends Fragment
{
	static final String FEED_TYPE = "feed_type";

	/**
	 * A feed of that type ("main_feed": the main forum), in the arguments under "feed_type".
	 */
	public static ForumChatFragment newInstance(String feedType)
	{
		ForumChatFragment fragment = new ForumChatFragment();
		Bundle arguments = new Bundle();
		arguments.putString(FEED_TYPE, feedType);
		fragment.setArguments(arguments);
		return fragment;
	}

	public ChatFeedPresenter getChatFeedPresenter()
	{
		throw new UnsupportedOperationException("TODO(issue 4)");
	}

	public void setForumManager(ForumChatPresenter forumManager)
	{
		throw new UnsupportedOperationException("TODO(issue 4)");
	}

	public ForumAdapter getMessagesAdapter()
	{
		throw new UnsupportedOperationException("TODO(issue 4)");
	}

	public ForumContract.ChatListener getChatListener()
	{
		throw new UnsupportedOperationException("TODO(issue 4)");
	}

	public static class ForumAdapter extends ForumChatAdapter
	{
		public ForumAdapter(List<ViewedContent> items, ChatViewHolder.ChatListener listener, ChatFeedPresenter presenter)
		{
			super(items, listener, presenter);
		}

		public void scrollTo(String contentId)
		{
			throw new UnsupportedOperationException("TODO(issue 4)");
		}

		public void addContents(List<ViewedContent> contents, int direction)
		{
			throw new UnsupportedOperationException("TODO(issue 4)");
		}

		public void clear()
		{
			throw new UnsupportedOperationException("TODO(issue 4)");
		}
	}
}
