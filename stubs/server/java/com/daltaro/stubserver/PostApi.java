/*
 * The stub server's posting: the signed-in user posts a text, an image or a video to the main
 * forum under the id the app gave the post (a post sent again is stored once); the uploaded media
 * are kept and served back.
 */
package com.daltaro.stubserver;

import com.daltaro.stubserver.StubServer.ApiException;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

class PostApi
{
	static void register(StubServer server)
	{
		ServerState state = server.state();
		Map<String, byte[]> media = new ConcurrentHashMap<>();
		server.route("POST", "/v1/feeds/main_feed", call -> {
			String userId = call.userId();
			String id = call.query("id");
			String type = call.query("type");
			if (id == null || !id.matches("[A-Za-z0-9-]{1,64}"))
			{
				throw new ApiException(400, 400, "The post cannot be read.");
			}
			for (FeedApi.Post post : state.posts)
			{
				if (post.id().equals(id))
				{
					if (post.authorId().equals(userId))
					{
						return null;
					}
					throw new ApiException(409, 409, "The post cannot be stored.");
				}
			}
			Map<String, Object> content = new LinkedHashMap<>();
			content.put("id", id);
			content.put("type", type);
			content.put("user", state.publicUser(state.users.get(userId)));
			String url = "https://api-prod.service.example/v1/media/" + id;
			if ("text".equals(type))
			{
				String text = call.body("text");
				if (text == null || text.isBlank())
				{
					throw new ApiException(400, 400, "Please write something to post.");
				}
				content.put("text", Map.of("data", text.trim()));
			}
			else if ("image".equals(type) || "video".equals(type))
			{
				if (call.bytes().length == 0)
				{
					throw new ApiException(400, 400, "The file is empty.");
				}
				media.put(id, call.bytes());
				content.put(type, type.equals("image") ? Map.of("data", url) : Map.of("type", "video_assets", "videoAssets", List.of(Map.of("data", url))));
			}
			else
			{
				throw new ApiException(400, 400, "Only texts, images and videos can be posted.");
			}
			state.posts.add(new FeedApi.Post(content, state.serverTime()));
			return null;
		});
		server.route("GET", "/v1/media/([^/]+)", call -> {
			byte[] bytes = media.get(call.path(1));
			if (bytes == null)
			{
				throw new ApiException(404, 404, "No such file.");
			}
			return bytes;
		});
	}
}
