/*
 * The stub server's VIP chat: chat tokens for the signed-in user, the chat socket (Java-WebSocket)
 * that relays each chat to the other clients of its session with the server time, the end of the
 * VIP event (creator only), a content by id for the stage, and what the creator's console pushes
 * (say, push) for tries.
 */
package com.daltaro.stubserver;

import com.fasterxml.jackson.databind.JsonNode;

import org.java_websocket.WebSocket;
import org.java_websocket.framing.Framedata;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class ChatApi
{
	private static final String PATH = "/v1/chat/socket";
	/** Every TO_SERVER message the clients sent, in order. */
	public final List<String> received = Collections.synchronizedList(new ArrayList<String>());
	/** The pings the clients sent. */
	public final AtomicInteger pings = new AtomicInteger();
	/** Set once the creator ended the VIP event: no more chat tokens. */
	public volatile boolean ended;
	private final Map<String, String> chatTokens = new ConcurrentHashMap<>();
	private final ServerState state;
	/** The socket server of the current start. */
	private Socket socket;

	/** A connection's user, session and the next chat number it may send. */
	private static class Client
	{
		final String userId;
		final String session;
		int next;

		Client(String userId, String session)
		{
			this.userId = userId;
			this.session = session;
		}
	}

	private ChatApi(ServerState state)
	{
		this.state = state;
	}

	static ChatApi register(StubServer server)
	{
		ServerState state = server.state();
		ChatApi chat = new ChatApi(state);
		server.route("GET", "/v1/chat/token", call -> {
			if (!call.userId().equals(call.query("userId")))
			{
				throw new StubServer.ApiException(403, 403, "You can only chat as yourself.");
			}
			if (chat.ended)
			{
				throw new StubServer.ApiException(410, 410, "The VIP session has ended.");
			}
			String token = UUID.randomUUID().toString();
			chat.chatTokens.put(token, call.userId());
			return Map.of("token", token);
		});
		server.route("POST", "/v1/vip/end", call -> {
			String userId = call.userId();
			Map<String, Object> user = state.users.get(userId);
			if (user == null || !"API_OWNER".equals(user.get("accessLevel")))
			{
				throw new StubServer.ApiException(403, 403, "Only the creator can end the VIP session.");
			}
			chat.ended = true;
			for (WebSocket conn : chat.connections())
			{
				Client client = conn.getAttachment();
				if (client != null && !client.userId.equals(userId))
				{
					conn.send(chat.toClient("REFRESH", Map.of("refresh", Map.of("contentId", "close socket"))));
				}
			}
			return null;
		});
		return chat;
	}

	void start() throws InterruptedException
	{
		socket = new Socket();
		socket.start();
		socket.started.await(10, TimeUnit.SECONDS);
	}

	void stop() throws InterruptedException
	{
		socket.stop(100);
	}

	int port()
	{
		return socket.getPort();
	}

	public Collection<WebSocket> connections()
	{
		return socket.getConnections();
	}

	/** The clients connected to the session. */
	public int clients(String session)
	{
		int count = 0;
		for (WebSocket conn : connections())
		{
			Client client = conn.getAttachment();
			count += client != null && client.session.equals(session) ? 1 : 0;
		}
		return count;
	}

	/** The console: a chat of that user to everyone in the session (the creator's goes on the stage). */
	public void say(String session, String userId, String text)
	{
		relay(session, null, chat(userId, text));
	}

	/**
	 * The console: a REFRESH ({"refresh": {"contentId"}}), CLEAR_STAGE, CREATOR_ANSWER
	 * ({"creatorAnswer": {"question": chat, "text"}}) or ERROR ({"error": {"code"}}, after which the
	 * server drops those connections) to everyone in the session.
	 */
	public void push(String session, String type, Map<String, Object> payload)
	{
		relay(session, null, toClient(type, payload));
		for (WebSocket conn : connections())
		{
			Client client = conn.getAttachment();
			if ("ERROR".equals(type) && client != null && client.session.equals(session))
			{
				conn.close();
			}
		}
	}

	/** A chat of that user as the clients read it. */
	public String chat(String userId, String text)
	{
		Map<String, Object> user = state.users.get(userId);
		return toClient("CHAT", Map.of("chat", Map.of("text", text, "user", user == null ? Map.of("id", userId) : state.publicUser(user))));
	}

	private String toClient(String type, Map<String, Object> payload)
	{
		Map<String, Object> toClient = new LinkedHashMap<>(payload);
		toClient.put("type", type);
		toClient.put("serverTime", state.serverTime());
		try
		{
			return StubServer.JSON.writeValueAsString(Map.of("type", "TO_CLIENT", "toClient", toClient));
		}
		catch (IOException e)
		{
			throw new IllegalStateException(e);
		}
	}

	private void relay(String session, WebSocket from, String message)
	{
		for (WebSocket conn : connections())
		{
			Client client = conn.getAttachment();
			if (conn != from && client != null && client.session.equals(session))
			{
				conn.send(message);
			}
		}
	}

	private void refuse(WebSocket conn, int code)
	{
		conn.send(toClient("ERROR", Map.of("error", Map.of("code", code))));
		conn.close();
	}

	private class Socket extends WebSocketServer
	{
		private final CountDownLatch started = new CountDownLatch(1);

		Socket()
		{
			super(new InetSocketAddress("127.0.0.1", 0));
			setReuseAddr(true);
		}

		/** Opens with a chat token (used once) and a session in the query; else ERROR 10 or 20. */
		@Override
		public void onOpen(WebSocket conn, ClientHandshake handshake)
		{
			URI uri = URI.create(handshake.getResourceDescriptor());
			Map<String, String> query = new LinkedHashMap<>();
			for (String pair : String.valueOf(uri.getRawQuery()).split("&"))
			{
				int eq = pair.indexOf('=');
				query.put(pair.substring(0, Math.max(eq, 0)), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
			String userId = chatTokens.remove(String.valueOf(query.get("token")));
			String session = query.get("session");
			if (userId == null)
			{
				refuse(conn, 10);
			}
			else if (!PATH.equals(uri.getPath()) || session == null || session.isEmpty())
			{
				refuse(conn, 20);
			}
			else
			{
				conn.setAttachment(new Client(userId, session));
			}
		}

		/** Relays a TO_SERVER CHAT once per number (a chat sent again is dropped); else ERROR 30. */
		@Override
		public void onMessage(WebSocket conn, String message)
		{
			received.add(message);
			Client client = conn.getAttachment();
			try
			{
				JsonNode content = StubServer.JSON.readTree(message);
				JsonNode chat = content.path("toServer").path("chat");
				int sequence = content.path("vuid").path("sequence").asInt(-1);
				if (!"TO_SERVER".equals(content.path("type").asText()) || !"CHAT".equals(content.path("toServer").path("type").asText())
						|| chat.path("text").asText().isBlank() || sequence < 0)
				{
					refuse(conn, 30);
				}
				else if (sequence >= client.next)
				{
					client.next = sequence + 1;
					relay(client.session, conn, chat(client.userId, chat.path("text").asText()));
				}
			}
			catch (IOException e)
			{
				refuse(conn, 30);
			}
		}

		@Override
		public void onWebsocketPing(WebSocket conn, Framedata frame)
		{
			pings.incrementAndGet();
			super.onWebsocketPing(conn, frame);
		}

		@Override
		public void onClose(WebSocket conn, int code, String reason, boolean remote)
		{
		}

		@Override
		public void onError(WebSocket conn, Exception ex)
		{
		}

		@Override
		public void onStart()
		{
			started.countDown();
		}
	}
}
