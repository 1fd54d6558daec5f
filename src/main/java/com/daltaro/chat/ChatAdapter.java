/*
 * Builds RecyclerView row holders for a chat feed. It picks one of two factories by the view mode
 * set with setViewMode. The live-stream factory handles only text rows. The chat factory maps each
 * view type constant from ForumChatAdapter to a layout and a holder class. Every holder it creates
 * shares the single ChatItemPresenter built in the constructor, and chat holders also receive the
 * listener field, which a subclass sets. Subclasses supply the item data, the view types and the
 * callbacks, and feed the tracker as rows are bound.
 */
package com.daltaro.chat;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.creator.fitnessblender.R;
import com.daltaro.adapters.viewholders.LoadingViewHolder;
import com.daltaro.chat.viewholders.ChatItemPresenter;
import com.daltaro.chat.viewholders.ChatViewHolder;
import com.daltaro.chat.viewholders.ImageViewHolder;
import com.daltaro.chat.viewholders.LiveStreamViewHolder;
import com.daltaro.chat.viewholders.TextViewHolder;
import com.daltaro.chat.viewholders.VideoViewHolder;
import com.daltaro.utils.ViewTracker;

public abstract class ChatAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
	/**
	 * Set by subclasses and handed to each chat holder when it is created, so replacing it later
	 * reaches only holders created afterwards.
	 */
	protected ChatViewHolder.ChatListener listener;
	protected ChatItemPresenter presenter;
	/**
	 * ForumChatAdapter passes each bound content row's tracking object to this tracker;
	 * setTrackingEnabled switches it on or off.
	 */
	protected ViewTracker tracker = new ViewTracker();

	// INSTANCE FIELDS
	private int mode = ChatFeedPresenter.MODE_MAIN_FEED;

	protected ChatAdapter(ChatFeedPresenter feedPresenter)
	{
		// A single item presenter wraps the feed presenter and is shared by every holder this
		// adapter creates.
		presenter = new ChatItemPresenter(feedPresenter);
	}

	public void setViewMode(int viewMode)
	{
		this.mode = viewMode;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType)
	{
		// Every mode other than MODE_LIVE_STREAM, MODE_DEEP_LINK included, goes to the chat
		// factory.
		if(mode == ChatFeedPresenter.MODE_LIVE_STREAM)
		{
			return createLiveStreamViewHolder(parent, viewType);
		}
		return createChatViewHolder(parent, viewType);
	}

	private RecyclerView.ViewHolder createChatViewHolder(final ViewGroup parent, final int viewType)
	{
		ChatViewHolder chatViewHolder;
		final LayoutInflater inflater = LayoutInflater.from(parent.getContext());

		// The boolean passed to each holder is false for the user's own rows and true for other
		// people's rows, matching the self and other layouts. Links and stickers reuse the image
		// layouts with ImageViewHolder, and GIFs share the video layout and VideoViewHolder.
		switch (viewType)
		{
			case ForumChatAdapter.VIEW_TYPE_SELF_TEXT:
				View selfTextRowView = inflater.inflate(R.layout.row_forum_self_text, parent, false);
				chatViewHolder = new TextViewHolder(selfTextRowView, false, presenter);
				break;

			case ForumChatAdapter.VIEW_TYPE_SELF_PHOTO:
				View selfRowView = inflater.inflate(R.layout.row_forum_self_image, parent, false);
				chatViewHolder = new ImageViewHolder(selfRowView, false, presenter);
				break;

			case ForumChatAdapter.VIEW_TYPE_SELF_GIF:
			case ForumChatAdapter.VIEW_TYPE_SELF_VIDEO:
				View selfVideoRowView = inflater.inflate(R.layout.row_forum_self_video, parent, false);
				chatViewHolder = new VideoViewHolder(selfVideoRowView, false, presenter);
				break;

			case ForumChatAdapter.VIEW_TYPE_SELF_LINK:
				View selfLinkRowView = inflater.inflate(R.layout.row_forum_self_image, parent, false);
				chatViewHolder = new ImageViewHolder(selfLinkRowView, false, presenter);
				break;

			case ForumChatAdapter.VIEW_TYPE_OTHER_TEXT:
				View otherTextRowView = inflater.inflate(R.layout.row_forum_other_text, parent, false);
				chatViewHolder = new TextViewHolder(otherTextRowView, true, presenter);
				break;

			case ForumChatAdapter.VIEW_TYPE_OTHER_PHOTO:
				View otherRowView = inflater.inflate(R.layout.row_forum_other_image, parent, false);
				chatViewHolder = new ImageViewHolder(otherRowView, true, presenter);
				break;

			case ForumChatAdapter.VIEW_TYPE_OTHER_GIF:
			case ForumChatAdapter.VIEW_TYPE_OTHER_VIDEO:
				View videoRowView = inflater.inflate(R.layout.row_forum_other_video, parent, false);
				chatViewHolder = new VideoViewHolder(videoRowView, true, presenter);
				break;

			case ForumChatAdapter.VIEW_TYPE_OTHER_LINK:
				View linkRowView = inflater.inflate(R.layout.row_forum_other_image, parent, false);
				chatViewHolder = new ImageViewHolder(linkRowView, true, presenter);
				break;

			// The spinner returns at once with a transparent background; it is not a
			// ChatViewHolder, so it gets no chat listener.
			case ForumChatAdapter.VIEW_TYPE_SPINNER:
				View spinnerRowView = inflater.inflate(R.layout.footer_loading_holder, parent, false);
				spinnerRowView.setBackgroundColor(Color.TRANSPARENT);
				return new LoadingViewHolder(spinnerRowView);

			case ForumChatAdapter.VIEW_TYPE_SELF_STICKER:
				View selfStickerRowView = inflater.inflate(R.layout.row_forum_self_image, parent, false);
				chatViewHolder = new ImageViewHolder(selfStickerRowView, false, presenter);
				break;

			case ForumChatAdapter.VIEW_TYPE_OTHER_STICKER:
				View otherStickerRowView = inflater.inflate(R.layout.row_forum_other_image, parent, false);
				chatViewHolder = new ImageViewHolder(otherStickerRowView, true, presenter);
				break;

			// Any view type without a case here, VIEW_TYPE_INVALID for example, throws
			// IllegalArgumentException instead of returning a holder.
			default:
				throw new IllegalArgumentException("unrecognized viewType:" + viewType);
		}

		chatViewHolder.setChatListener(listener);
		return chatViewHolder;
	}

	private RecyclerView.ViewHolder createLiveStreamViewHolder(final ViewGroup parent, final int viewType)
	{
		LiveStreamViewHolder viewHolder;
		final LayoutInflater inflater = LayoutInflater.from(parent.getContext());

		// Own and other people's text share one live-stream layout; these holders get no chat
		// listener, and every other type throws.
		switch (viewType)
		{
			case ForumChatAdapter.VIEW_TYPE_SELF_TEXT:
			case ForumChatAdapter.VIEW_TYPE_OTHER_TEXT:
				View rowView = inflater.inflate(R.layout.row_live_stream_user_chat, parent, false);
				viewHolder = new LiveStreamViewHolder(rowView, presenter);
				break;

			default:
				throw new IllegalArgumentException("unrecognized viewType:" + viewType);
		}

		return viewHolder;
	}

	public abstract ChatItemPresenter.ChatCallbacks getCallbacks();

	public void setTrackingEnabled(boolean enabled)
	{
		tracker.setEnabled(enabled);
	}
}
