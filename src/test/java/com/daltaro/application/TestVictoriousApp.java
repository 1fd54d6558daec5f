package com.daltaro.application;

import com.facebook.soloader.SoLoader;

/**
 * Robolectric picks this up by name: it puts SoLoader in test mode (no native libraries here) and
 * then runs the real application.
 */
public class TestVictoriousApp extends VictoriousApp
{
	@Override
	public void onCreate()
	{
		SoLoader.setInTestMode();
		super.onCreate();
	}
}
