/*
 * Replaces macros in an embed URL template through chained calls, and parse returns the result.
 * Only the content id is URL-encoded; the numbers go in as decimals.
 */
package com.daltaro.net;

/**
 * Fills the macros of an embed URL template.
 */
public class UriParser
{
	private String uri;

	public UriParser(String template)
	{
		uri = template;
	}

	public UriParser contentId(String contentId)
	{
		uri = uri.replace("%%CONTENT_ID%%", Requests.encode(contentId));
		return this;
	}

	public UriParser seekToPosition(int seconds)
	{
		uri = uri.replace("%%SEEK_TO_POSITION%%", String.valueOf(seconds));
		return this;
	}

	public UriParser controls(int controls)
	{
		uri = uri.replace("%%CONTROLS%%", String.valueOf(controls));
		return this;
	}

	public String parse()
	{
		return uri;
	}
}
