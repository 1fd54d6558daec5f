package com.daltaro.activities;

import android.app.Activity;
import android.content.Intent;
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
		// TODO(issue 6): the picker itself; issue 8 only needs the start
		activity.startActivityForResult(new Intent(activity, WorkspaceActivity.class).putExtra("mode", mode), requestCode);
	}
}
