package com.daltaro.activities;

import android.app.Activity;
import android.support.v7.app.AppCompatActivity;

/**
 * Picks an image or a video from the device and returns its file.
 */
public class WorkspaceActivity extends AppCompatActivity
{
	public enum Mode
	{
		IMAGE_PROFILE, IMAGE, VIDEO
	}

	public static void startForResult(Activity activity, int requestCode, Mode mode)
	{
		throw new UnsupportedOperationException("TODO(issue 6)");
	}
}
