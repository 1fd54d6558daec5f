/*
 * Fluent holder for a feed request: each setter returns this so calls can chain, and the getters
 * read the values back. A field never set stays 0, or null for the URL.
 */
package com.daltaro.net;

/**
 * A feed request: the feed's URL, a time window, a direction and a page size.
 */
public class FestivalFeedConfig
{
	/**
	 * A plain int whose accepted values this class does not check.
	 */
	private int direction;
	private long fromTime;
	private long toTime;
	private int size;
	private String url;

	public FestivalFeedConfig setDirection(int direction)
	{
		this.direction = direction;
		return this;
	}

	public FestivalFeedConfig setFromTime(long fromTime)
	{
		this.fromTime = fromTime;
		return this;
	}

	public FestivalFeedConfig setToTime(long toTime)
	{
		this.toTime = toTime;
		return this;
	}

	public FestivalFeedConfig setSize(int size)
	{
		this.size = size;
		return this;
	}

	public FestivalFeedConfig setUrl(String url)
	{
		this.url = url;
		return this;
	}

	public int getDirection()
	{
		return direction;
	}

	public long getFromTime()
	{
		return fromTime;
	}

	public long getToTime()
	{
		return toTime;
	}

	public int getSize()
	{
		return size;
	}

	public String getUrl()
	{
		return url;
	}
}
