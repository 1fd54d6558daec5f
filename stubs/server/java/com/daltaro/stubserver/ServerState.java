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
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ServerState
{
	/** Every tracking ping the app sent (path and query), in order. */
	public final List<String> tracking = Collections.synchronizedList(new ArrayList<String>());
	/** Session token to user id. */
	final Map<String, String> tokens = new ConcurrentHashMap<>();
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
