package com.daltaro.utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Hands vote results to the feeds registered for their request code.
 */
public class VotingManager
{
	private static final VotingManager INSTANCE = new VotingManager();
	private final Map<Integer, List<VotingListener>> listeners = new HashMap<>();

	public static VotingManager getInstance()
	{
		return INSTANCE;
	}

	public void register(int requestCode, VotingListener listener)
	{
		if (!listeners.containsKey(requestCode))
		{
			listeners.put(requestCode, new ArrayList<VotingListener>());
		}
		listeners.get(requestCode).add(listener);
	}

	public void unregister(int requestCode, VotingListener listener)
	{
		if (listeners.containsKey(requestCode))
		{
			listeners.get(requestCode).remove(listener);
		}
	}

	/**
	 * Delivers a result (a vote's outcome, or a deep link into a feed) to the listeners of its
	 * request code, on the main thread.
	 */
	public void publishResult(int requestCode, VoteResult voteResult)
	{
		if (listeners.containsKey(requestCode))
		{
			for (VotingListener listener : new ArrayList<>(listeners.get(requestCode)))
			{
				listener.onVotingResult(requestCode, voteResult);
			}
		}
	}

	public interface VotingListener
	{
		void onVotingResult(int requestCode, VoteResult voteResult);
	}

	/**
	 * The feed to show: its URL, a tracking URL to ping once it shows, whether it is a deep link,
	 * and the time (ms, as text) to start from, or null.
	 */
	public static class VoteResult
	{
		private final String feedUrl;
		private final String trackingUrl;
		private final boolean deepLink;
		private final String startTimestamp;

		public VoteResult(String feedUrl, String trackingUrl, boolean deepLink, String startTimestamp)
		{
			this.feedUrl = feedUrl;
			this.trackingUrl = trackingUrl;
			this.deepLink = deepLink;
			this.startTimestamp = startTimestamp;
		}

		public String getFeedUrl()
		{
			return feedUrl;
		}

		public String getTrackingUrl()
		{
			return trackingUrl;
		}

		public boolean isDeepLink()
		{
			return deepLink;
		}

		public String getStartTimestamp()
		{
			return startTimestamp;
		}
	}
}
