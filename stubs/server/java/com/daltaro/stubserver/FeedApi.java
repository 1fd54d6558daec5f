/*
 * The stub server's forum calls: the feeds (main forum, the caller's liked posts) by time window,
 * size and direction (without the posts of users the caller blocked), one post, likes, flags and
 * deletion, over posts seeded from posts.json (whose users are the server's first users).
 */
package com.daltaro.stubserver;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class FeedApi
{
	/** A post: its content as the app reads it (with the author's user object), its time and who likes or flagged it. */
	public static class Post
	{
		final Map<String, Object> content;
		final long timestamp;
		public final Set<String> likedBy = ConcurrentHashMap.newKeySet();
		public final Set<String> flaggedBy = ConcurrentHashMap.newKeySet();

		public Post(Map<String, Object> content, long timestamp)
		{
			this.content = content;
			this.timestamp = timestamp;
		}

		String id()
		{
			return (String) content.get("id");
		}

		String authorId()
		{
			return (String) ((Map<?, ?>) content.get("user")).get("id");
		}
	}

	@SuppressWarnings("unchecked")
	static void register(StubServer server)
	{
		ServerState state = server.state();
		Map<String, Object> seed = (Map<String, Object>) ServerState.load("posts.json");
		Map<String, Map<String, Object>> users = (Map<String, Map<String, Object>>) seed.get("users");
		state.users.putAll(users);
		for (Map<String, Object> item : (List<Map<String, Object>>) seed.get("posts"))
		{
			Map<String, Object> content = (Map<String, Object>) item.get("content");
			content.put("user", state.publicUser(users.get(content.get("user"))));
			Post post = new Post(content, state.serverTime() - ((Number) item.get("ageSeconds")).longValue() * 1000);
			post.likedBy.addAll((List<String>) item.getOrDefault("likedBy", List.of()));
			state.posts.add(post);
		}
		server.route("GET", "/v1/feeds/(main_feed|liked_posts)", call -> {
			String userId = call.userId();
			boolean liked = call.path(1).equals("liked_posts");
			long from = call.queryLong("from", 0);
			long to = call.queryLong("to", 0);
			long size = call.queryLong("size", 0);
			long direction = call.queryLong("direction", 0);
			if (size < 1 || size > 100 || direction < 1 || direction > 4)
			{
				throw new StubServer.ApiException(400, 400, "The feed cannot be read.");
			}
			// The page walks from "from" towards "to" (both included): the posts nearest to "from" come first.
			List<Post> page = new ArrayList<>();
			for (Post post : state.posts)
			{
				if (post.timestamp >= Math.min(from, to) && post.timestamp <= Math.max(from, to)
						&& !post.flaggedBy.contains(userId) && !state.blocks(userId).contains(post.authorId()) && (!liked || post.likedBy.contains(userId)))
				{
					page.add(post);
				}
			}
			page.sort(Comparator.comparingLong(post -> Math.abs(post.timestamp - from)));
			page = page.subList(0, (int) Math.min(size, page.size()));
			page.sort(Comparator.comparingLong((Post post) -> post.timestamp).reversed());
			List<Object> contents = new ArrayList<>();
			for (Post post : page)
			{
				contents.add(viewed(post, userId));
			}
			return Map.of("contents", contents);
		});
		server.route("GET", "/v1/content/([^/]+)", call -> viewed(find(state, call.path(1)), call.userId()));
		server.route("POST", "/v1/content/([^/]+)/like", call -> {
			find(state, call.path(1)).likedBy.add(call.userId());
			return null;
		});
		server.route("DELETE", "/v1/content/([^/]+)/like", call -> {
			find(state, call.path(1)).likedBy.remove(call.userId());
			return null;
		});
		server.route("POST", "/v1/content/flag", call -> {
			Post post = find(state, call.body("contentId"));
			if (post.authorId().equals(call.userId()))
			{
				throw new StubServer.ApiException(400, 400, "You cannot flag your own post.");
			}
			post.flaggedBy.add(call.userId());
			return null;
		});
		server.route("DELETE", "/v1/content/([^/]+)", call -> {
			Post post = find(state, call.path(1));
			if (!post.authorId().equals(call.userId()))
			{
				throw new StubServer.ApiException(403, 403, "You can only delete your own posts.");
			}
			state.posts.remove(post);
			return null;
		});
	}

	/** The post as the user sees it: with its counts and the user's like. */
	private static Map<String, Object> viewed(Post post, String userId)
	{
		Map<String, Object> content = new LinkedHashMap<>(post.content);
		content.put("tracking", Map.of("view", List.of("https://api-prod.service.example/v1/tracking/view/content/" + post.id())));
		return Map.of("content", content, "timestamp", post.timestamp, "totalEngagements", Map.of("likes", post.likedBy.size()),
				"viewerEngagements", Map.of("liking", post.likedBy.contains(userId)));
	}

	private static Post find(ServerState state, String id) throws StubServer.ApiException
	{
		for (Post post : state.posts)
		{
			if (post.id().equals(id))
			{
				return post;
			}
		}
		throw new StubServer.ApiException(404, 404, "This post is no longer available.");
	}
}
