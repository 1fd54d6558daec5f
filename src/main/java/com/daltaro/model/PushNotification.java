package com.daltaro.model;

import android.os.Bundle;

/**
 * A push message as the push service delivers it.
 */
public class PushNotification
{
	private String subject;
	private String body;
	private String mediaPreviewUrl;
	private String notificationId;
	private DeepLink deepLink;

	/**
	 * Null when the bundle is not a notification.
	 */
	public static PushNotification fromBundle(Bundle extras)
	{
		throw new UnsupportedOperationException("TODO(issue 5)");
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
