package com.daltaro.net;

import com.koushikdutta.async.ByteBufferList;
import com.koushikdutta.async.DataEmitter;

/**
 * Hands the events of an AndroidAsync websocket to one callback.
 */
public class WebSocketAdapter
{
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
	// TODO(issue 9)
}
