package com.daltaro.utils;

import android.widget.TextView;

import com.daltaro.model.Color;

import java.util.Map;

/**
 * Turns the tagged user names of a text into links.
 */
public final class HashTagLinker
{
	private HashTagLinker()
	{
	}

	public static void linkTags(TextView view, Map<String, String> userTags, Color linkColor)
	{
		throw new UnsupportedOperationException("TODO(issue 7)");
	}
}
