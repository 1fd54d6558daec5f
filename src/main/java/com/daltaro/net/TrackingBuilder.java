/*
 * Collects macro-to-value pairs and replaces every occurrence of each macro in tracking URLs with
 * the form-encoded value, keeping the input order of the URLs.
 */
package com.daltaro.net;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Fills the %%MACROS%% of tracking URLs.
 */
public class TrackingBuilder
{
	private final Map<String, String> macros = new LinkedHashMap<>();

	public TrackingBuilder addTrackingMacro(String macro, String value)
	{
		macros.put(macro, value);
		return this;
	}

	/**
	 * A null list gives an empty one.
	 */
	public List<String> prepareTrackingUrls(List<String> urls)
	{
		List<String> prepared = new ArrayList<>();
		if (urls != null)
		{
			for (String url : urls)
			{
				for (Map.Entry<String, String> macro : macros.entrySet())
				{
					// Macros apply in the order they were added; a null value becomes an empty
					// string.
					url = url.replace(macro.getKey(), Requests.encode(macro.getValue()));
				}
				prepared.add(url);
			}
		}
		return prepared;
	}
}
