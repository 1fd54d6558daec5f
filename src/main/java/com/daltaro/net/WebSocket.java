package com.daltaro.net;

/**
 * Opens the chat socket.
 */
public class WebSocket
{
	public WebSocketManager setUp(String socketUrl, String token, String platform, String chatSessionId, WebSocketAdapter.Callback callback)
	{
		throw new UnsupportedOperationException("TODO(issue 9)");
	}
}
