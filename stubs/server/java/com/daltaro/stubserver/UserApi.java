/*
 * The stub server's profiles: a user's details (with whether the caller follows them), follow,
 * unfollow and block, a user's posts as content references by time window, the password change
 * and the terms page.
 */
package com.daltaro.stubserver;

import com.daltaro.stubserver.StubServer.ApiException;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class UserApi
{
	/** The most content references one page of a user's content holds. */
	static final int PAGE = 6;

	static void register(StubServer server)
	{
		ServerState state = server.state();
		server.route("GET", "/v1/users/([^/]+)", call -> {
			Map<String, Object> details = state.publicUser(user(state, call.path(1)));
			details.put("following", state.follows(call.userId()).contains(call.path(1)));
			return details;
		});
		server.route("POST", "/v1/users/(follow|unfollow|block)", call -> {
			String callerId = call.userId();
			String userId = (String) user(state, call.body("userId")).get("id");
			if (userId.equals(callerId))
			{
				throw new ApiException(400, 400, "You cannot " + call.path(1) + " yourself.");
			}
			if (call.path(1).equals("follow"))
			{
				state.follows(callerId).add(userId);
			}
			else
			{
				state.follows(callerId).remove(userId);
			}
			if (call.path(1).equals("block"))
			{
				state.blocks(callerId).add(userId);
			}
			return null;
		});
		// The page walks back from "from" to "to": the newest posts in the window first.
		server.route("GET", "/v1/users/([^/]+)/content", call -> {
			call.userId();
			Object userId = user(state, call.path(1)).get("id");
			long from = call.queryLong("from", 0);
			long to = call.queryLong("to", 0);
			List<FeedApi.Post> posts = new ArrayList<>();
			for (FeedApi.Post post : state.posts)
			{
				if (post.authorId().equals(userId) && post.timestamp >= to && post.timestamp <= from)
				{
					posts.add(post);
				}
			}
			posts.sort(Comparator.comparingLong((FeedApi.Post post) -> post.timestamp).reversed());
			List<Object> references = new ArrayList<>();
			for (FeedApi.Post post : posts.subList(0, Math.min(PAGE, posts.size())))
			{
				references.add(reference(post));
			}
			return Map.of("contentReferences", references);
		});
		server.route("POST", "/v1/account/password", call -> {
			Map<String, Object> user = state.users.get(call.userId());
			if (!user.get("password").equals(call.body("currentPassword")))
			{
				throw new ApiException(400, 400, "The current password is not correct.");
			}
			user.put("password", AccountApi.required(call, "newPassword"));
			return null;
		});
		server.route("GET", "/v1/legal/tos", call -> "<html><body><h1>Terms of service</h1>"
				+ "<p>Be kind in the forum. Posts stay yours; you let us show them in the app.</p></body></html>");
	}

	private static Map<String, Object> user(ServerState state, String id) throws ApiException
	{
		Map<String, Object> user = id == null ? null : state.users.get(id);
		if (user == null)
		{
			throw new ApiException(404, 404, "This user is no longer available.");
		}
		return user;
	}

	/** A tile of the post: its kind, VIP flag, time, thumbnail (its preview, or its image) and click tracking. */
	private static Map<String, Object> reference(FeedApi.Post post)
	{
		Map<?, ?> image = (Map<?, ?>) post.content.get("image");
		Object preview = post.content.get("preview");
		Map<String, Object> reference = new LinkedHashMap<>();
		reference.put("id", post.id());
		reference.put("type", post.content.get("type"));
		reference.put("vip", Boolean.TRUE.equals(post.content.get("vip")));
		reference.put("timestamp", post.timestamp);
		reference.put("preview", preview != null || image == null ? preview : Map.of("assets", List.of(Map.of("imageUrl", image.get("data")))));
		reference.put("tracking", Map.of("cellClick", List.of("https://api-prod.service.example/v1/tracking/click/%%ROOM_ID%%/" + post.id())));
		return reference;
	}
}
