package com.daltaro.utils;

/**
 * Hands vote results to the feeds registered for their request code.
 */
public class VotingManager
{
	private static final VotingManager INSTANCE = new VotingManager();

	public static VotingManager getInstance()
	{
		return INSTANCE;
	}

	public void register(int requestCode, VotingListener listener)
	{
		throw new UnsupportedOperationException("TODO(issue 4)");
	}

	public void unregister(int requestCode, VotingListener listener)
	{
		throw new UnsupportedOperationException("TODO(issue 4)");
	}

	public interface VotingListener
	{
		void onVotingResult(int requestCode, VoteResult voteResult);
	}

	public static class VoteResult
	{
		public String getFeedUrl()
		{
			throw new UnsupportedOperationException("TODO(issue 4)");
		}

		public String getTrackingUrl()
		{
			throw new UnsupportedOperationException("TODO(issue 4)");
		}

		public boolean isDeepLink()
		{
			throw new UnsupportedOperationException("TODO(issue 4)");
		}

		public String getStartTimestamp()
		{
			throw new UnsupportedOperationException("TODO(issue 4)");
		}
	}
}
