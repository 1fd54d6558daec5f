package com.daltaro.model;

import android.os.Bundle;

/**
 * A push message as the push service delivers it: the data keys "subject", "body",
 * "media_preview_url", "notification_id", and "deep_link_type" with "deep_link_uri".
 */
public class PushNotification
{
	private String subject;
	private String body;
	private String mediaPreviewUrl;
	private String notificationId;
	private DeepLink deepLink;

	/**
	 * Null when the bundle is not a notification: it has neither subject nor body.
	 */
	public static PushNotification fromBundle(Bundle extras)
	{
		if (extras == null || extras.getString("subject") == null && extras.getString("body") == null)
		{
			return null;
		}
		PushNotification notification = new PushNotification();
		notification.subject = extras.getString("subject");
		notification.body = extras.getString("body");
		notification.mediaPreviewUrl = extras.getString("media_preview_url");
		notification.notificationId = extras.getString("notification_id");
		String deepLinkUri = extras.getString("deep_link_uri");
		notification.deepLink = deepLinkUri == null ? null : new DeepLink(extras.getString("deep_link_type"), deepLinkUri);
		return notification;
	}

	public String getSubject()
	{
		return subject;
	}

	public void setSubject(String subject)
	{
		this.subject = subject;
	}

	public String getBody()
	{
		return body;
	}

	public String getMediaPreviewUrl()
	{
		return mediaPreviewUrl;
	}

	public String getNotificationId()
	{
		return notificationId;
	}

	public DeepLink getDeepLink()
	{
		return deepLink;
	}
}
