/*
 * Connects an AndroidAsync websocket to one WebSocketAdapter.Callback. When the connect finishes,
 * onCompleted registers this adapter for strings, data, pings, pongs and writability, and wraps
 * the close and end events. It then hands the socket to the WebSocketManager, which decides
 * whether it stays open. All later events pass straight to the callback on AndroidAsync's thread.
 */
package com.daltaro.net;

import com.koushikdutta.async.ByteBufferList;
import com.koushikdutta.async.DataEmitter;
import com.koushikdutta.async.callback.CompletedCallback;
import com.koushikdutta.async.callback.DataCallback;
import com.koushikdutta.async.callback.WritableCallback;
import com.koushikdutta.async.http.AsyncHttpClient;

/**
 * Hands the events of an AndroidAsync websocket to one callback.
 */
public class WebSocketAdapter implements AsyncHttpClient.WebSocketConnectCallback, com.koushikdutta.async.http.WebSocket.StringCallback,
		DataCallback, com.koushikdutta.async.http.WebSocket.PingCallback, com.koushikdutta.async.http.WebSocket.PongCallback, WritableCallback
{
	/**
	 * Receives every socket event; in onCompleted, opened is false when connecting failed.
	 */
	public interface Callback
	{
		void onStringAvailable(String s);

		void onDataAvailable(DataEmitter emitter, ByteBufferList data);

		void onPingReceived(String s);

		void onPongReceived(String s);

		void onCompleted(Exception e, boolean opened);

		void onWriteable();

		void onCloseCompletedCallback(Exception e);

		void onEndCompletedCallback(Exception e);
	}

	/**
	 * Receives the socket once it connects; a close requested earlier is applied there.
	 */
	private final WebSocketManager manager;
	private final Callback callback;

	WebSocketAdapter(WebSocketManager manager, Callback callback)
	{
		this.manager = manager;
		this.callback = callback;
	}

	/**
	 * The socket opened (or failed to): its events go to the callback from now on.
	 */
	@Override
	public void onCompleted(Exception e, com.koushikdutta.async.http.WebSocket socket)
	{
		if (e != null)
		{
			// There is no socket to set up, so opened is false.
			callback.onCompleted(e, false);
			return;
		}
		socket.setStringCallback(this);
		socket.setDataCallback(this);
		socket.setPingCallback(this);
		socket.setPongCallback(this);
		socket.setWriteableCallback(this);
		socket.setClosedCallback(new CompletedCallback()
		{
			@Override
			public void onCompleted(Exception ex)
			{
				callback.onCloseCompletedCallback(ex);
			}
		});
		socket.setEndCallback(new CompletedCallback()
		{
			@Override
			public void onCompleted(Exception ex)
			{
				callback.onEndCompletedCallback(ex);
			}
		});
		// If the manager was closed before the connect finished, it closes this socket and returns
		// false, and the callback never hears an open.
		if (manager.setSocket(socket))
		{
			callback.onCompleted(null, true);
		}
	}

	@Override
	public void onStringAvailable(String s)
	{
		callback.onStringAvailable(s);
	}

	@Override
	public void onDataAvailable(DataEmitter emitter, ByteBufferList data)
	{
		callback.onDataAvailable(emitter, data);
		// The buffers are recycled after the callback returns, so the callback must copy any bytes
		// it keeps.
		data.recycle();
	}

	@Override
	public void onPingReceived(String s)
	{
		callback.onPingReceived(s);
	}

	@Override
	public void onPongReceived(String s)
	{
		callback.onPongReceived(s);
	}

	@Override
	public void onWriteable()
	{
		callback.onWriteable();
	}
}
