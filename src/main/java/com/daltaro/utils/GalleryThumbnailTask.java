package com.daltaro.utils;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.daltaro.fragments.GalleryFragment;

/**
 * Loads the thumbnail of one gallery item (mode 0 image, 1 video) into its cell.
 */
public class GalleryThumbnailTask extends AsyncTask<String, Void, Bitmap>
{
	public GalleryThumbnailTask(ImageView target, GalleryFragment fragment, long mediaId, int mode)
	{
	}

	@Override
	protected Bitmap doInBackground(String... paths)
	{
		throw new UnsupportedOperationException("TODO(issue 6)");
	}
}
