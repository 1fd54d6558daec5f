package com.daltaro;

/**
 * Keeps which content items the user likes.
 */
public class LikeManager
{
	private static final LikeManager INSTANCE = new LikeManager();

	public static LikeManager getInstance()
	{
		return INSTANCE;
	}

	public void setLiked(String contentId, boolean liked)
	{
		throw new UnsupportedOperationException("TODO(issue 4)");
	}
}
