/*
 * Turns a tile's content reference into the full content: open requests it from the server by the
 * reference's id, and on success passes the result to the listener's openViewedContent.
 */
package com.daltaro.utils;

import com.daltaro.common.callbacks.PresenterCallback;
import com.daltaro.core.ContentClickListener;
import com.daltaro.model.festival.ContentReference;
import com.daltaro.model.festival.ViewedContent;
import com.daltaro.net.Requests;

/**
 * Fetches the content a tile refers to and hands it to the listener.
 */
public class ContentOpener
{
	private final ContentClickListener listener;

	public ContentOpener(ContentClickListener listener)
	{
		this.listener = listener;
	}

	public void open(ContentReference reference)
	{
		// The listener goes to PresenterCallback and is handed back to onSuccess instead of being
		// read from the field; failures get only PresenterCallback's own handling.
		Requests.getContent(new PresenterCallback<ViewedContent, ContentClickListener>(listener)
		{
			@Override
			protected void onSuccess(ViewedContent viewedContent, ContentClickListener listener)
			{
				listener.openViewedContent(viewedContent);
			}
		}, reference.getId());
	}
}
