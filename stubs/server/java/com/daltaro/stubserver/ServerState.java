/*
 * The stub server's in-memory state, seeded from the data files in stubs/server/data.
 */
package com.daltaro.stubserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class ServerState
{
	/** Every tracking ping the app sent (path and query), in order. */
	public final List<String> tracking = Collections.synchronizedList(new ArrayList<String>());
	/** Session token to user id. */
	public final Map<String, String> tokens = new ConcurrentHashMap<>();
	/** The forum's posts (FeedApi), oldest first. */
	public final List<FeedApi.Post> posts = new CopyOnWriteArrayList<>();
	/** Users by id (seeded from posts.json): what the app sees, plus "email", "password" and "resetToken", kept here only. */
	public final Map<String, Map<String, Object>> users = new ConcurrentHashMap<>();
	/** The users each user follows, and those each user blocked, by user id. */
	private final Map<String, Set<String>> follows = new ConcurrentHashMap<>();
	private final Map<String, Set<String>> blocks = new ConcurrentHashMap<>();
	/** Avatar images by user id. */
	public final Map<String, byte[]> avatars = new ConcurrentHashMap<>();
	/** The mails sent ("to", "token"), as the mailboxes would get them. */
	public final List<Map<String, Object>> outbox = Collections.synchronizedList(new ArrayList<Map<String, Object>>());
	private final Object template = load("template.json");
	private final Map<?, ?> status = (Map<?, ?>) load("status.json");
	private final JsonNode windows = StubServer.JSON.valueToTree(load("windows.json"));
	/** The moment the server started: windows.json places the event's windows from it. */
	public final long windowsBase = System.currentTimeMillis();
	private volatile long clockOffset;
	/** What the status call says: is the app dormant, and does it give the dormant images. */
	public volatile boolean dormant;
	public volatile boolean dormantImages = true;

	public long serverTime()
	{
		return System.currentTimeMillis() + clockOffset;
	}

	public void setServerTime(long serverTime)
	{
		clockOffset = serverTime - System.currentTimeMillis();
	}

	Object template()
	{
		return template;
	}

	/**
	 * The main event's and the window groups' times (offsets in seconds in windows.json) as epoch
	 * milliseconds in text.
	 */
	Map<String, Object> windows()
	{
		JsonNode windows = this.windows.deepCopy();
		for (String time : new String[] {"mainEventStart", "mainEventEnd", "startTime", "endTime"})
		{
			for (JsonNode parent : windows.findParents(time))
			{
				((ObjectNode) parent).put(time, String.valueOf(windowsBase + parent.get(time).asLong() * 1000));
			}
		}
		return StubServer.JSON.convertValue(windows, Map.class);
	}

	Object dormantImageList()
	{
		return dormantImages ? status.get("dormantImageList") : null;
	}

	public Map<String, Object> addUser(String email, String password)
	{
		Map<String, Object> user = new LinkedHashMap<>();
		user.put("id", UUID.randomUUID().toString().substring(0, 8));
		user.put("email", email);
		user.put("password", password);
		users.put((String) user.get("id"), user);
		return user;
	}

	public Map<String, Object> userByEmail(String email)
	{
		for (Map<String, Object> user : users.values())
		{
			if (email.equals(user.get("email")))
			{
				return user;
			}
		}
		return null;
	}

	/** The user as the app may see them. */
	Map<String, Object> publicUser(Map<String, Object> user)
	{
		Map<String, Object> copy = new LinkedHashMap<>(user);
		copy.keySet().removeAll(List.of("email", "password", "resetToken"));
		return copy;
	}

	public Set<String> follows(String userId)
	{
		return follows.computeIfAbsent(userId, id -> ConcurrentHashMap.newKeySet());
	}

	public Set<String> blocks(String userId)
	{
		return blocks.computeIfAbsent(userId, id -> ConcurrentHashMap.newKeySet());
	}

	String userIdOfToken(String token)
	{
		return tokens.get(token);
	}

	static byte[] bytes(String name)
	{
		try (InputStream in = ServerState.class.getResourceAsStream("/stubserver/" + name))
		{
			return StubServer.readAll(in);
		}
		catch (IOException e)
		{
			throw new IllegalStateException("cannot read " + name, e);
		}
	}

	static Object load(String name)
	{
		try (InputStream in = ServerState.class.getResourceAsStream("/stubserver/" + name))
		{
			return StubServer.JSON.readValue(in, Object.class);
		}
		catch (IOException e)
		{
			throw new IllegalStateException("cannot read " + name, e);
		}
	}
}
