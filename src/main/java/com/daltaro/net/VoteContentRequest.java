/*
 * Sends a like as POST and an unlike as DELETE to the content's like path, and only logs failures.
 */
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
		Requests.call(like ? "POST" : "DELETE", Requests.API + "/v1/content/" + Requests.encode(contentId) + "/like", null, null,
				new Requests.IgnoredCallback<>());
	}
}
