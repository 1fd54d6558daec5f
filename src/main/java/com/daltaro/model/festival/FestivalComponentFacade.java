package com.daltaro.model.festival;

import com.daltaro.fragments.ForumContentRetry;

import java.util.List;

/**
 * Lookups on the content and user models. The asset lookups give null when there is no picture.
 */
public final class FestivalComponentFacade
{
	private FestivalComponentFacade()
	{
	}

	public static List<Asset> getAssets(Preview preview)
	{
		return preview == null ? null : preview.getAssets();
	}

	public static List<Asset> getAssets(User user)
	{
		return user == null ? null : getAssets(user.getPreview());
	}

	public static List<Asset> getAssets(Content content)
	{
		return content == null ? null : getAssets(content.getPreview());
	}

	public static List<Asset> getAssets(ContentReference reference)
	{
		return reference == null ? null : getAssets(reference.getPreview());
	}

	public static Preview getPreview(User user)
	{
		return user.getPreview();
	}

	public static String getContentId(ViewedContent viewedContent)
	{
		return viewedContent == null || viewedContent.getContent() == null ? null : viewedContent.getContent().getId();
	}

	public static String getImageData(Content content)
	{
		return content.getImage() == null ? null : content.getImage().getData();
	}

	/**
	 * The retry of a post that failed to send, or null for any other item.
	 */
	public static ForumContentRetry getForumContentRetry(ViewedContent viewedContent)
	{
		return viewedContent.getRetry();
	}
}
