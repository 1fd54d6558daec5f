package com.daltaro.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.daltaro.fragments.GalleryFragment;

/**
 * Picks an image or a video from the device and returns its file: RESULT_OK with the file's
 * Uri.fromFile as the data (AppUtils.getWorkspaceResult).
 */
public class WorkspaceActivity extends AppCompatActivity
{
	public static final String MODE = "mode";

	public enum Mode
	{
		IMAGE_PROFILE, IMAGE, VIDEO
	}

	public static void startForResult(Activity activity, int requestCode, Mode mode)
	{
		activity.startActivityForResult(intent(activity, mode), requestCode);
	}

	public static Intent intent(Context context, Mode mode)
	{
		return new Intent(context, WorkspaceActivity.class).putExtra(MODE, mode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		if (savedInstanceState == null)
		{
			GalleryFragment gallery = new GalleryFragment();
			gallery.setArguments(getIntent().getExtras());
			getSupportFragmentManager().beginTransaction().add(android.R.id.content, gallery).commit();
		}
	}
}
