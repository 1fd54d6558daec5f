package com.daltaro.model;

import com.daltaro.net.Requests;
import com.daltaro.net.TrackingBuilder;

/**
 * Looks up a template component by the class that renders it.
 */
public final class Component
{
	private Component()
	{
	}

	/**
	 * The component for the handler, or null; its view-tracking ping is sent.
	 */
	public static Object fetchAndTrackComponent(Class<?> handlerClass)
	{
		Object component = Model.getInstance().getComponent(handlerClass);
		if (component instanceof Screen && ((Screen) component).getTracking() != null)
		{
			Requests.sendTrackingPing(new TrackingBuilder().prepareTrackingUrls(
					((Screen) component).getTracking().getComponentViewTrackingUrls()));
		}
		return component;
	}
}
