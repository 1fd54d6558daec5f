/*
 * Stand-in for the app's own API server, for tests and tries: a small in-memory server (JDK
 * HttpServer, Jackson) that does the work of each call the app makes, and the chat socket
 * (Java-WebSocket, ChatApi), both behind one port. Its data (the template, the seed users and
 * posts) lies in stubs/server/data. Run on its own with its main method.
 */
package com.daltaro.stubserver;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StubServer
{
	public static final ObjectMapper JSON = new ObjectMapper();

	/** One call: its method, path groups, query, JSON body and caller. */
	public interface Handler
	{
		Object handle(Call call) throws ApiException;
	}

	private final List<Route> routes = new ArrayList<>();
	private final ServerState state = new ServerState();
	private HttpServer http;
	private ServerSocket front;
	/** The chat socket, and what a try does as the creator's console. */
	public final ChatApi chat;

	public StubServer()
	{
		AccountApi.register(this);
		InitApi.register(this);
		FeedApi.register(this);
		PostApi.register(this);
		UserApi.register(this);
		chat = ChatApi.register(this);
	}

	public ServerState state()
	{
		return state;
	}

	public void route(String method, String pathPattern, Handler handler)
	{
		routes.add(new Route(method, Pattern.compile(pathPattern), handler));
	}

	/**
	 * The port is a front that hands each connection, by its request head, to the internal HTTP
	 * server or (a websocket upgrade) to the chat socket, so both share one origin.
	 */
	public StubServer start(int port) throws IOException
	{
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		http.createContext("/", this::serve);
		http.start();
		try
		{
			chat.start();
		}
		catch (InterruptedException e)
		{
			throw new IOException(e);
		}
		front = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		daemon(() -> {
			while (!front.isClosed())
			{
				Socket client = front.accept();
				daemon(() -> splice(client));
			}
		});
		return this;
	}

	public String origin()
	{
		return "http://127.0.0.1:" + front.getLocalPort();
	}

	public void stop()
	{
		try
		{
			front.close();
			chat.stop();
		}
		catch (IOException | InterruptedException e)
		{
			throw new IllegalStateException(e);
		}
		http.stop(0);
	}

	private interface IoTask
	{
		void run() throws IOException;
	}

	private static void daemon(IoTask task)
	{
		Thread thread = new Thread(() -> {
			try
			{
				task.run();
			}
			catch (IOException e)
			{
				// the connection or the front closed
			}
		});
		thread.setDaemon(true);
		thread.start();
	}

	/** Reads the request head, then copies both ways between the client and the server it names. */
	private void splice(Socket client) throws IOException
	{
		try (Socket target = new Socket())
		{
			InputStream in = client.getInputStream();
			ByteArrayOutputStream head = new ByteArrayOutputStream();
			for (int last = 0, b; last != 0x0d0a0d0a; last = last << 8 | b)
			{
				if ((b = in.read()) < 0)
				{
					return;
				}
				head.write(b);
			}
			boolean upgrade = head.toString(StandardCharsets.ISO_8859_1).toLowerCase().contains("\nupgrade: websocket");
			target.connect(new InetSocketAddress("127.0.0.1", upgrade ? chat.port() : http.getAddress().getPort()));
			target.getOutputStream().write(head.toByteArray());
			daemon(() -> {
				try (client)
				{
					target.getInputStream().transferTo(client.getOutputStream());
				}
			});
			in.transferTo(target.getOutputStream());
		}
		finally
		{
			client.close();
		}
	}

	public static void main(String[] args) throws IOException
	{
		StubServer server = new StubServer().start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("stub server at " + server.origin());
	}

	private void serve(HttpExchange exchange) throws IOException
	{
		String path = exchange.getRequestURI().getPath();
		String method = exchange.getRequestMethod();
		int status = 200;
		Object result;
		try
		{
			Call call = null;
			for (Route route : routes)
			{
				Matcher matcher = route.pattern.matcher(path);
				if (route.method.equals(method) && matcher.matches())
				{
					call = new Call(exchange, matcher, state);
					result = route.handler.handle(call);
					respond(exchange, status, result);
					return;
				}
			}
			throw new ApiException(404, 404, "No such call: " + method + " " + path);
		}
		catch (ApiException e)
		{
			Map<String, Object> error = new LinkedHashMap<>();
			error.put("code", e.code);
			error.put("message", e.getMessage());
			respond(exchange, e.status, Map.of("error", error));
		}
		catch (RuntimeException e)
		{
			e.printStackTrace();
			respond(exchange, 500, Map.of("error", Map.of("code", 500, "message", String.valueOf(e))));
		}
	}

	private static void respond(HttpExchange exchange, int status, Object result) throws IOException
	{
		byte[] bytes;
		if (result instanceof String)
		{
			exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
			bytes = ((String) result).getBytes(StandardCharsets.UTF_8);
		}
		else if (result instanceof byte[])
		{
			exchange.getResponseHeaders().set("Content-Type", "image/png");
			bytes = (byte[]) result;
		}
		else
		{
			exchange.getResponseHeaders().set("Content-Type", "application/json");
			bytes = result == null ? new byte[0] : JSON.writeValueAsBytes(result);
		}
		exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		if (bytes.length > 0)
		{
			try (OutputStream out = exchange.getResponseBody())
			{
				out.write(bytes);
			}
		}
		exchange.close();
	}

	private static class Route
	{
		final String method;
		final Pattern pattern;
		final Handler handler;

		Route(String method, Pattern pattern, Handler handler)
		{
			this.method = method;
			this.pattern = pattern;
			this.handler = handler;
		}
	}

	/** A refused call: the HTTP status, and the error code and message the app shows. */
	public static class ApiException extends Exception
	{
		final int status;
		final int code;

		public ApiException(int status, int code, String message)
		{
			super(message);
			this.status = status;
			this.code = code;
		}
	}

	public static class Call
	{
		public final String method;
		public final String pathAndQuery;
		private final Matcher path;
		private final Map<String, String> query = new LinkedHashMap<>();
		private final Map<?, ?> body;
		private final byte[] bytes;
		private final String token;
		private final ServerState state;

		Call(HttpExchange exchange, Matcher path, ServerState state) throws IOException
		{
			this.method = exchange.getRequestMethod();
			this.path = path;
			this.state = state;
			this.pathAndQuery = exchange.getRequestURI().toString();
			String raw = exchange.getRequestURI().getRawQuery();
			if (raw != null)
			{
				for (String pair : raw.split("&"))
				{
					int eq = pair.indexOf('=');
					query.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
				}
			}
			bytes = readAll(exchange.getRequestBody());
			String type = exchange.getRequestHeaders().getFirst("Content-Type");
			body = bytes.length > 0 && type != null && type.startsWith("application/json") ? JSON.readValue(bytes, Map.class) : Map.of();
			String auth = exchange.getRequestHeaders().getFirst("Authorization");
			token = auth != null && auth.startsWith("Bearer ") ? auth.substring(7) : null;
		}

		public String path(int group)
		{
			return path.group(group);
		}

		public String query(String name)
		{
			return query.get(name);
		}

		public long queryLong(String name, long fallback)
		{
			String value = query.get(name);
			return value == null || value.isEmpty() ? fallback : Long.parseLong(value);
		}

		public String body(String name)
		{
			Object value = body.get(name);
			return value == null ? null : String.valueOf(value);
		}

		public Map<?, ?> body()
		{
			return body;
		}

		/** The raw body (an uploaded file). */
		public byte[] bytes()
		{
			return bytes;
		}

		/** The signed-in caller's id; refuses a call without a valid session token. */
		public String userId() throws ApiException
		{
			String userId = token == null ? null : state.userIdOfToken(token);
			if (userId == null)
			{
				throw new ApiException(401, 401, "Please sign in again.");
			}
			return userId;
		}

		private static String decode(String text)
		{
			return URLDecoder.decode(text, StandardCharsets.UTF_8);
		}
	}

	static byte[] readAll(InputStream in) throws IOException
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		in.transferTo(out);
		return out.toByteArray();
	}
}
