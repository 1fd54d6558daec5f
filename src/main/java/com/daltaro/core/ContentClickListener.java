package com.daltaro.core;

import com.daltaro.model.festival.ViewedContent;

/**
 * Opens a content item that the user picked.
 */
public interface ContentClickListener
{
	void openViewedContent(ViewedContent viewedContent);
}
