package com.daltaro.net;

/**
 * Sends on an open chat socket.
 */
public class WebSocketManager
{
	public void ping(String message)
	{
		throw new UnsupportedOperationException("TODO(issue 9)");
	}

	public void close()
	{
		throw new UnsupportedOperationException("TODO(issue 9)");
	}

	public void sendMessage(String json)
	{
		throw new UnsupportedOperationException("TODO(issue 9)");
	}
}
