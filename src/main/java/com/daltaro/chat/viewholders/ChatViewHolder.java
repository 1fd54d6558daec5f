package com.daltaro.chat.viewholders;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Base of the chat rows.
 */
public abstract class ChatViewHolder extends RecyclerView.ViewHolder implements ContentViewHolder
{
	public ChatViewHolder(View itemView)
	{
		super(itemView);
	}

	public void setChatListener(ChatListener listener)
	{
		throw new UnsupportedOperationException("TODO(issue 4)");
	}

	public Context getContext()
	{
		return itemView.getContext();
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
