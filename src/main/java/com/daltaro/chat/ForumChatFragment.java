package com.daltaro.chat;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.creator.fitnessblender.R;
import com.daltaro.callbacks.ReplyClickListener;
import com.daltaro.chat.viewholders.ChatViewHolder;
import com.daltaro.chat.viewholders.LiveStreamViewHolder;
import com.daltaro.composer.ComposerFragment;
import com.daltaro.fragments.ForumContentRetry;
import com.daltaro.model.ComponentFacade;
import com.daltaro.model.Reply;
import com.daltaro.model.festival.Content;
import com.daltaro.model.festival.FestivalComponentFacade;
import com.daltaro.model.festival.ForumChat;
import com.daltaro.model.festival.ViewedContent;
import com.daltaro.model.festival.screens.NewItemButton;
import com.daltaro.net.FestivalFeedConfig;
import com.daltaro.parsers.Parsers;
import com.daltaro.utils.ForumChatPresenter;
import com.daltaro.utils.ForumContract;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * A chat feed: the main forum, the VIP live chat or the liked posts. The list holds the newest
 * post first and shows it at the bottom. The feed type comes from the arguments (newInstance), or
 * for a fragment declared in a layout from its android:tag.
 */
public class ForumChatFragment extends Fragment implements ChatView, ForumContract.ChatListener
{
	public static final String FEED_TYPE = "feed_type";

	private final ViewedContent loadingRow = new ViewedContent(new Content(ChatFeedPresenter.INDEX_SCROLL_TO_TOP));
	private List<ViewedContent> contents;
	private ChatFeedPresenter chatFeedPresenter;
	private ForumAdapter adapter;
	private RecyclerView recyclerView;
	private LinearLayoutManager layoutManager;
	private TextView newItemButton;
	private int viewMode;
	/** The time of the oldest post that the page before it was asked for. */
	private long olderAskedFrom;

	public static ForumChatFragment newInstance(String feedType)
	{
		ForumChatFragment fragment = new ForumChatFragment();
		Bundle arguments = new Bundle();
		arguments.putString(FEED_TYPE, feedType);
		fragment.setArguments(arguments);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.fragment_forum_chat, container, false);
		final View emptyView = view.findViewById(R.id.forum_empty);
		newItemButton = view.findViewById(R.id.new_item_button);
		recyclerView = view.findViewById(R.id.forum_list);
		layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, true);
		recyclerView.setLayoutManager(layoutManager);

		String feedType = getArguments() == null ? getTag() : getArguments().getString(FEED_TYPE);
		contents = new ArrayList<>();
		chatFeedPresenter = new ChatFeedPresenter(this, feedType);
		adapter = new ForumAdapter(contents, null, chatFeedPresenter);
		adapter.setViewMode(viewMode);
		adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver()
		{
			@Override
			public void onChanged()
			{
				boolean empty = viewMode != ChatFeedPresenter.MODE_LIVE_STREAM && adapter.getItemCount() == 0;
				emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
			}
		});
		recyclerView.setAdapter(adapter);

		if ("main_feed".equals(feedType))
		{
			if (savedInstanceState == null)
			{
				getChildFragmentManager().beginTransaction().add(R.id.composer_container, new ComposerFragment()).commit();
			}
			// The first page: the tail of the feed, as the new-item button loads it.
			chatFeedPresenter.feedUrl = ComponentFacade.getMainForumScreen().getChatFeed().getUrl();
			chatFeedPresenter.fetchFeed(ChatFeedPresenter.DIRECTION_TAIL, new FestivalFeedConfig()
					.setDirection(ChatFeedPresenter.DIRECTION_TAIL).setFromTime(System.currentTimeMillis()).setSize(16));
			recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener()
			{
				@Override
				public void onScrolled(RecyclerView list, int dx, int dy)
				{
					fetchOlder();
				}
			});
		}
		return view;
	}

	/**
	 * At the oldest loaded post, asks for the page before it, once per post: a page with nothing in
	 * it leaves the oldest post as it was, which ends the asking.
	 */
	private void fetchOlder()
	{
		if (contents.isEmpty() || contents.contains(loadingRow) || layoutManager.findLastVisibleItemPosition() < adapter.getItemCount() - 1)
		{
			return;
		}
		long oldest = contents.get(contents.size() - 1).getTimestamp();
		if (oldest != olderAskedFrom)
		{
			olderAskedFrom = oldest;
			chatFeedPresenter.fetchFeed(ChatFeedPresenter.DIRECTION_OLDER, new FestivalFeedConfig()
					.setDirection(ChatFeedPresenter.DIRECTION_OLDER).setFromTime(oldest - 1).setSize(15));
		}
	}

	@Override
	public void onResume()
	{
		super.onResume();
		chatFeedPresenter.resumePolling();
	}

	@Override
	public void onPause()
	{
		super.onPause();
		chatFeedPresenter.stopPolling();
	}

	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
		chatFeedPresenter.onPause();
	}

	public ChatFeedPresenter getChatFeedPresenter()
	{
		return chatFeedPresenter;
	}

	/**
	 * Posts to the main forum: a "text" with its text, or an "image" or "video" of the file.
	 */
	public void post(String type, String text, File file)
	{
		new ForumContentRetry(this, type, text, file).sendForumContentEvent(getActivity());
	}

	/**
	 * The VIP chat's presenter: a tap on a live chat row replies to its author through it. The chat
	 * comes from its socket only, so the feed presenter leaves the feeds' vote and model events.
	 */
	public void setForumManager(ForumChatPresenter forumManager)
	{
		adapter.replyClickListener = forumManager;
		chatFeedPresenter.onPause();
	}

	public ForumAdapter getMessagesAdapter()
	{
		return adapter;
	}

	public ForumContract.ChatListener getChatListener()
	{
		return this;
	}

	/**
	 * A chat of the socket, as the newest row.
	 */
	@Override
	public void addChat(ForumChat chat)
	{
		Map<String, Object> content = new HashMap<>();
		content.put("id", UUID.randomUUID().toString());
		content.put("type", "text");
		content.put("user", chat.getUser());
		content.put("text", Collections.singletonMap("data", chat.getText()));
		Map<String, Object> item = new HashMap<>();
		item.put("content", content);
		item.put("timestamp", chat.getTimeStamp());
		insertContents(0, Collections.singletonList(Parsers.convert(item, ViewedContent.class)));
	}

	@Override
	public List<ViewedContent> getContents()
	{
		return contents;
	}

	@Override
	public ForumAdapter getForumAdapter()
	{
		return adapter;
	}

	@Override
	public RecyclerView getRecyclerView()
	{
		return recyclerView;
	}

	@Override
	public void reloadLiveChat()
	{
		adapter.notifyDataSetChanged();
	}

	@Override
	public void scrollToBottom()
	{
		newItemButton.setVisibility(View.GONE);
		recyclerView.scrollToPosition(0);
	}

	@Override
	public void showNewItemButton()
	{
		newItemButton.setVisibility(View.VISIBLE);
	}

	@Override
	public boolean isScrolledToBottom()
	{
		return layoutManager.findFirstVisibleItemPosition() <= 0;
	}

	@Override
	public void removeItemAt(int position)
	{
		contents.remove(position);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void scrollToPosition(int index)
	{
		recyclerView.scrollToPosition(index);
	}

	@Override
	public void onContentsReceived(List<ViewedContent> data)
	{
		contents.remove(loadingRow);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void insertContents(int index, List<ViewedContent> value)
	{
		adapter.dropPending(value);
		contents.addAll(index, value);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void updateContent(ViewedContent item)
	{
		chatFeedPresenter.updateLikeState(item.getContent().getId(), item.getViewerEngagements().isLiking());
	}

	@Override
	public void onPostFailed(Content content)
	{
		adapter.onContentChanged(content);
	}

	@Override
	public void onContentFlagged(ViewedContent item)
	{
		removeContent(item.getContent().getId());
	}

	@Override
	public void removeContent(String contentId)
	{
		for (int i = 0; i < contents.size(); i++)
		{
			if (contentId.equals(FestivalComponentFacade.getContentId(contents.get(i))))
			{
				removeItemAt(i);
				return;
			}
		}
	}

	@Override
	public void appendContents(List<ViewedContent> value)
	{
		insertContents(0, value);
	}

	@Override
	public boolean isBusy()
	{
		return recyclerView.getScrollState() != RecyclerView.SCROLL_STATE_IDLE;
	}

	@Override
	public void showLoading()
	{
		contents.add(loadingRow);
	}

	@Override
	public void showForumLayout()
	{
		viewMode = ChatFeedPresenter.MODE_MAIN_FEED;
	}

	@Override
	public void showLiveChatLayout()
	{
		viewMode = ChatFeedPresenter.MODE_LIVE_STREAM;
		contents.remove(loadingRow);
	}

	@Override
	public void showUnliked(int position)
	{
		adapter.notifyItemChanged(position);
	}

	@Override
	public void showLiked(int position)
	{
		adapter.notifyItemChanged(position);
	}

	@Override
	public void refreshLiveChatView()
	{
		adapter.notifyDataSetChanged();
	}

	@Override
	public void refreshForumView()
	{
		adapter.notifyDataSetChanged();
	}

	@Override
	public void bindNewItemButton(NewItemButton button)
	{
		newItemButton.setText(button.getText());
		newItemButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				chatFeedPresenter.onNewItemButtonTapped();
			}
		});
	}

	@Override
	public void updateLikeCount(int position, int newCount)
	{
		adapter.notifyItemChanged(position);
	}

	public static class ForumAdapter extends ForumChatAdapter
	{
		private final ChatFeedPresenter feedPresenter;
		private RecyclerView recyclerView;
		private ReplyClickListener replyClickListener;

		public ForumAdapter(List<ViewedContent> items, ChatViewHolder.ChatListener listener, ChatFeedPresenter presenter)
		{
			super(items, listener, presenter);
			feedPresenter = presenter;
		}

		@Override
		public void onAttachedToRecyclerView(RecyclerView recyclerView)
		{
			super.onAttachedToRecyclerView(recyclerView);
			this.recyclerView = recyclerView;
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
		{
			super.onBindViewHolder(holder, position);
			if (holder instanceof LiveStreamViewHolder && replyClickListener != null)
			{
				final Content content = ((LiveStreamViewHolder) holder).getViewedContent().getContent();
				holder.itemView.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						replyClickListener.onReplyClick(new Reply(content.getUser().getId(), content.getUser().getUsername(), content.getText().getData()));
					}
				});
			}
		}

		/**
		 * Scrolls to the row of the content if it is in the list (the sentinel id: the spinner row
		 * of a load still going).
		 */
		public void scrollTo(String contentId)
		{
			for (int i = 0; i < getContents().size(); i++)
			{
				if (contentId.equals(FestivalComponentFacade.getContentId(getContents().get(i))))
				{
					recyclerView.scrollToPosition(getPendingContents().size() + i);
					return;
				}
			}
		}

		/**
		 * Adds a page of posts in time order; a row the page brings again leaves its old place
		 * (ChatFeedPresenter.removeDuplicates).
		 */
		public void addContents(List<ViewedContent> contents, int direction)
		{
			dropPending(contents);
			feedPresenter.removeDuplicates(getContents(), new ArrayList<>(contents));
			getContents().addAll(0, contents);
			Collections.sort(getContents(), new Comparator<ViewedContent>()
			{
				@Override
				public int compare(ViewedContent a, ViewedContent b)
				{
					return Long.compare(b.getTimestamp(), a.getTimestamp());
				}
			});
			notifyDataSetChanged();
		}

		/**
		 * Shows the user's post at the bottom until the feed brings it.
		 */
		public void addPending(ViewedContent item)
		{
			getPendingContents().add(0, item);
			notifyDataSetChanged();
		}

		/**
		 * Drops the pending rows of the posts that the feed brings (matched by id).
		 */
		void dropPending(List<ViewedContent> posted)
		{
			for (ViewedContent item : posted)
			{
				int index = indexOfPending(item.getContent());
				if (index >= 0)
				{
					getPendingContents().remove(index);
				}
			}
		}

		public void clear()
		{
			getContents().clear();
			getPendingContents().clear();
			notifyDataSetChanged();
		}
	}
}
