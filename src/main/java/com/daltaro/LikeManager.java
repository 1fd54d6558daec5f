package com.daltaro;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps which content items the user likes.
 */
public class LikeManager
{
	private static final LikeManager INSTANCE = new LikeManager();
	private final Map<String, Boolean> likes = new HashMap<>();

	public static LikeManager getInstance()
	{
		return INSTANCE;
	}

	public void setLiked(String contentId, boolean liked)
	{
		likes.put(contentId, liked);
	}

	/**
	 * The like state last set for the content in any feed, else the one given (the server's).
	 */
	public boolean isLiked(String contentId, boolean otherwise)
	{
		Boolean liked = likes.get(contentId);
		return liked == null ? otherwise : liked;
	}
}
