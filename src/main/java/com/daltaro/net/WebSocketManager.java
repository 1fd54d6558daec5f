package com.daltaro.net;

import com.koushikdutta.async.http.WebSocket;

/**
 * Sends on an open chat socket. A close before the socket opens closes it as soon as it opens.
 */
public class WebSocketManager
{
	private WebSocket socket;
	private boolean closed;

	/** Answers whether the socket stays open. */
	synchronized boolean setSocket(WebSocket socket)
	{
		this.socket = socket;
		if (closed)
		{
			socket.close();
		}
		return !closed;
	}

	/** Whether the socket opened and has not been closed here. */
	public synchronized boolean isOpen()
	{
		return socket != null && !closed;
	}

	public synchronized void ping(String message)
	{
		socket.ping(message);
	}

	public synchronized void close()
	{
		closed = true;
		if (socket != null)
		{
			socket.close();
		}
	}

	public synchronized void sendMessage(String json)
	{
		socket.send(json);
	}
}
