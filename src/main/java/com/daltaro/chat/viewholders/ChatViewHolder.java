/*
 * Base chat row that fills in the author's name and the post's body and keeps the item it was last
 * bound to. Subclasses call super.bind first and then add their own views. Their click handlers
 * read viewedContent, callbacks, retryActions and contentActions, so the adapter must set the
 * action handlers and bind the row before any click arrives.
 */
package com.daltaro.chat.viewholders;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.creator.fitnessblender.R;
import com.daltaro.fragments.ForumContentRetry;
import com.daltaro.model.festival.Content;
import com.daltaro.model.festival.ViewedContent;

/**
 * Base of the chat rows: the author's name and the post's text (or link).
 */
public abstract class ChatViewHolder extends RecyclerView.ViewHolder implements ContentViewHolder
{
	/**
	 * Taken from the presenter once, in the constructor, so every row of one presenter shares the
	 * same callbacks object.
	 */
	protected final ChatItemPresenter.ChatCallbacks callbacks;
	protected ViewedContent viewedContent;
	protected ChatListener chatListener;
	protected RetryActions retryActions;
	protected ContentActions contentActions;
	private final TextView username;
	private final TextView text;

	public ChatViewHolder(View itemView, ChatItemPresenter presenter)
	{
		super(itemView);
		callbacks = presenter.getCallbacks();
		username = itemView.findViewById(R.id.row_username);
		text = itemView.findViewById(R.id.row_text);
	}

	public void setChatListener(ChatListener listener)
	{
		chatListener = listener;
	}

	public Context getContext()
	{
		return itemView.getContext();
	}

	@Override
	public ViewedContent getViewedContent()
	{
		return viewedContent;
	}

	@Override
	public void setRetryActions(RetryActions retryActions)
	{
		this.retryActions = retryActions;
	}

	@Override
	public void setContentActions(ContentActions contentActions)
	{
		this.contentActions = contentActions;
	}

	@Override
	public void bind(ContentViewHolder holder, ViewedContent viewedContent, ForumContentRetry retry)
	{
		// Stored first so that click handlers and getViewedContent see the current item after the
		// view is recycled.
		this.viewedContent = viewedContent;
		Content content = viewedContent.getContent();
		username.setText(content.getUser() == null ? null : content.getUser().getName());
		// Shows the text's data if there is any, else the link's data, else clears the view, so a
		// recycled row never keeps the last post's body.
		text.setText(content.getText() != null ? content.getText().getData() : content.getLink() != null ? content.getLink().getData() : null);
	}

	public interface ChatListener
	{
	}

	public interface ContentActions
	{
		void removeContent(com.daltaro.model.festival.ViewedContent content);
	}

	public interface RetryActions
	{
		void dismissContent(com.daltaro.model.festival.ViewedContent content);
	}
}
