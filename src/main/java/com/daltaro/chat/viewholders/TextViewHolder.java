package com.daltaro.chat.viewholders;

import android.view.View;

import com.daltaro.fragments.ForumContentRetry;
import com.daltaro.model.festival.ViewedContent;

public class TextViewHolder extends ChatViewHolder
{
	public TextViewHolder(View itemView, boolean isOther, ChatItemPresenter presenter)
	{
		super(itemView);
	}

	@Override
	public ViewedContent getViewedContent()
	{
		throw new UnsupportedOperationException("TODO(issue 4)");
	}

	@Override
	public void setRetryActions(RetryActions retryActions)
	{
		throw new UnsupportedOperationException("TODO(issue 4)");
	}

	@Override
	public void setContentActions(ContentActions contentActions)
	{
		throw new UnsupportedOperationException("TODO(issue 4)");
	}

	@Override
	public void bind(ContentViewHolder holder, ViewedContent viewedContent, ForumContentRetry retry)
	{
		throw new UnsupportedOperationException("TODO(issue 4)");
	}
}
