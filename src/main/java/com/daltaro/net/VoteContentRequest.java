package com.daltaro.net;

/**
 * Likes or unlikes a content item.
 */
public final class VoteContentRequest
{
	private VoteContentRequest()
	{
	}

	public static void sendVoteContentRequest(String contentId, String voteType, String roomId, boolean like)
	{
		throw new UnsupportedOperationException("TODO(issue 4)");
	}
}
