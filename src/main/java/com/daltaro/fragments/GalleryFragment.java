package com.daltaro.fragments;

import android.support.v4.app.Fragment;

import java.io.File;

/**
 * Lists the device's images or videos to pick one.
 */
public class GalleryFragment extends Fragment
{
	public void onImageSelected(File file)
	{
		throw new UnsupportedOperationException("TODO(issue 6)");
	}

	public void onVideoSelected(File file)
	{
		throw new UnsupportedOperationException("TODO(issue 6)");
	}
}
