package com.daltaro.fragments;

import android.app.Activity;

/**
 * Sends a post that failed again.
 */
public class ForumContentRetry
{
	public void sendForumContentEvent(Activity activity)
	{
		throw new UnsupportedOperationException("TODO(issue 6)");
	}
}
