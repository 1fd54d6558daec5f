package com.daltaro.model.festival;

import java.util.Map;

/**
 * What the stage shows: a type (0 video, 1 gif, 2 YouTube, 3 image, 4 text, 5 link), the media's
 * data (its URL, or the YouTube id), a picture, a caption and, by type, a duration in ms (-1 when
 * unknown), the tagged users of a text or a link's target.
 */
public class StageMedia
{
	public static final int TYPE_VIDEO = 0;
	public static final int TYPE_GIF = 1;
	public static final int TYPE_YOUTUBE = 2;
	public static final int TYPE_IMAGE = 3;
	public static final int TYPE_TEXT = 4;
	public static final int TYPE_LINK = 5;

	private final int type;
	private final String data;
	private final String imageUrl;
	private final String text;
	private long duration = -1;
	private Map<String, String> userTags;
	private String linkData;

	public StageMedia(int type, String data, String imageUrl, String text, long duration)
	{
		this.type = type;
		this.data = data;
		this.imageUrl = imageUrl;
		this.text = text;
		this.duration = duration;
	}

	public StageMedia(int type, String data, String imageUrl, String text, Map<String, String> userTags)
	{
		this(type, data, imageUrl, text, -1);
		this.userTags = userTags;
	}

	public StageMedia(int type, String data, String imageUrl, String text, String linkData)
	{
		this(type, data, imageUrl, text, -1);
		this.linkData = linkData;
	}

	public int getType()
	{
		return type;
	}

	/**
	 * The media itself: a video or image URL, or the YouTube id.
	 */
	public String getUrl()
	{
		return data;
	}

	public String getImageUrl()
	{
		return imageUrl;
	}

	public String getCaptionText()
	{
		return text;
	}

	public long getDuration()
	{
		return duration;
	}

	public Map<String, String> getUserTags()
	{
		return userTags;
	}

	public String getLinkData()
	{
		return linkData;
	}
}
