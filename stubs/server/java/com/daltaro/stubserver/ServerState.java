/*
 * The stub server's in-memory state, seeded from the data files in stubs/server/data.
 */
package com.daltaro.stubserver;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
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
	private final Object template = load("template.json");
	private final Map<?, ?> status = (Map<?, ?>) load("status.json");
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

	Object dormantImageList()
	{
		return dormantImages ? status.get("dormantImageList") : null;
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
