/*
 * The liked-posts view: it takes its styling and the URL of the feed to load.
 */
package com.daltaro.mvp.view;

import com.daltaro.mvp.uiconfig.ScreenStyle;

public interface BumpedPostsView
{
	void setUIConfig(ScreenStyle screenStyle);

	void setUpvotedContent(String feedUrl);
}
