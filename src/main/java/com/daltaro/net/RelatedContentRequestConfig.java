/*
 * Carries a request for a user's content: the result callback, the user id, a context string and a
 * time window. The fields are set only through UserRequestBuilder, whose methods chain and whose
 * build hands back the config.
 */
package com.daltaro.net;

import com.daltaro.common.callbacks.PresenterCallback;
import com.daltaro.model.festival.ContentReferences;

/**
 * A request for a user's content in a time window, newest first.
 */
public class RelatedContentRequestConfig
{
	/**
	 * The wildcard lets any presenter type receive the ContentReferences result.
	 */
	private PresenterCallback<ContentReferences, ?> callback;
	private String userId;
	private String context;
	private long fromTime;
	private long toTime;

	public PresenterCallback<ContentReferences, ?> getCallback()
	{
		return callback;
	}

	public String getUserId()
	{
		return userId;
	}

	public String getContext()
	{
		return context;
	}

	public long getFromTime()
	{
		return fromTime;
	}

	public long getToTime()
	{
		return toTime;
	}

	public static class UserRequestBuilder
	{
		/**
		 * build returns this same instance without copying it, so a setter called after build
		 * changes the config already returned, and two builds yield one shared object.
		 */
		private final RelatedContentRequestConfig config = new RelatedContentRequestConfig();

		public UserRequestBuilder callback(PresenterCallback<ContentReferences, ?> callback)
		{
			config.callback = callback;
			return this;
		}

		public UserRequestBuilder userId(String userId)
		{
			config.userId = userId;
			return this;
		}

		public UserRequestBuilder context(String context)
		{
			config.context = context;
			return this;
		}

		public UserRequestBuilder fromTime(long fromTime)
		{
			config.fromTime = fromTime;
			return this;
		}

		public UserRequestBuilder toTime(long toTime)
		{
			config.toTime = toTime;
			return this;
		}

		public RelatedContentRequestConfig build()
		{
			return config;
		}
	}
}
