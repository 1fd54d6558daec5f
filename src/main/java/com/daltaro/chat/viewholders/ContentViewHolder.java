/*
 * Contract an adapter uses to bind a row to one content item, to read that item back, and to give
 * the row the handlers that retry or remove it.
 */
package com.daltaro.chat.viewholders;

import com.daltaro.fragments.ForumContentRetry;
import com.daltaro.model.festival.ViewedContent;

/**
 * A chat row that shows one content item.
 */
public interface ContentViewHolder
{
	ViewedContent getViewedContent();

	void setRetryActions(ChatViewHolder.RetryActions retryActions);

	void setContentActions(ChatViewHolder.ContentActions contentActions);

	/**
	 * A null retry means the row shows no failure status (see TextViewHolder).
	 */
	void bind(ContentViewHolder holder, ViewedContent viewedContent, ForumContentRetry retry);
}
