package com.daltaro.utils;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.widget.TextView;

import com.creator.fitnessblender.R;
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

	/**
	 * userTags maps each tag as the text writes it (e.g. "@ann") to the user's id; every occurrence
	 * links to that user's profile through the app's deep-link scheme, in the link colour.
	 */
	public static void linkTags(TextView view, Map<String, String> userTags, Color linkColor)
	{
		if (userTags == null)
		{
			return;
		}
		SpannableString text = new SpannableString(view.getText());
		String plain = text.toString();
		String profileUri = view.getContext().getString(R.string.prod_scheme) + "://profile/";
		for (Map.Entry<String, String> tag : userTags.entrySet())
		{
			for (int at = plain.indexOf(tag.getKey()); at >= 0; at = plain.indexOf(tag.getKey(), at + 1))
			{
				text.setSpan(new URLSpan(profileUri + tag.getValue()), at, at + tag.getKey().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		view.setText(text);
		view.setLinkTextColor(linkColor.getColor());
		view.setMovementMethod(LinkMovementMethod.getInstance());
	}
}
