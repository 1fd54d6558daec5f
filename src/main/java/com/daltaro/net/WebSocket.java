package com.daltaro.net;

import com.daltaro.AppConfig;
import com.koushikdutta.async.http.AsyncHttpClient;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Opens the chat socket.
 */
public class WebSocket
{
	/**
	 * Connects to the socket URL (its http(s) scheme as ws(s)) with the chat token, the platform and
	 * the chat session in the query; the callback hears of the socket on AndroidAsync's thread.
	 */
	public WebSocketManager setUp(String socketUrl, String token, String platform, String chatSessionId, WebSocketAdapter.Callback callback)
	{
		WebSocketManager manager = new WebSocketManager();
		try
		{
			String url = AppConfig.resolveUrl(socketUrl).replaceFirst("^http", "ws") + "?token=" + URLEncoder.encode(token, "UTF-8")
					+ "&platform=" + URLEncoder.encode(platform, "UTF-8") + "&session=" + URLEncoder.encode(chatSessionId, "UTF-8");
			AsyncHttpClient.getDefaultInstance().websocket(url, null, new WebSocketAdapter(manager, callback));
		}
		catch (UnsupportedEncodingException e)
		{
			throw new IllegalStateException(e);
		}
		return manager;
	}
}
