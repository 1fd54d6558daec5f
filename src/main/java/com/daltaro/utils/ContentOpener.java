package com.daltaro.utils;

import com.daltaro.core.ContentClickListener;
import com.daltaro.model.festival.ContentReference;

/**
 * Fetches the content a tile refers to and hands it to the listener.
 */
public class ContentOpener
{
	public ContentOpener(ContentClickListener listener)
	{
	}

	public void open(ContentReference reference)
	{
		throw new UnsupportedOperationException("TODO(issue 8)");
	}
}
