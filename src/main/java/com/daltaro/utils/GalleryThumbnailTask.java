package com.daltaro.utils;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.daltaro.fragments.GalleryFragment;

import java.lang.ref.WeakReference;

/**
 * Loads the thumbnail of one gallery item (mode 0 image, 1 video) into its cell, from the
 * MediaStore's thumbnails by the item's id.
 */
public class GalleryThumbnailTask extends AsyncTask<String, Void, Bitmap>
{
	private final WeakReference<ImageView> target;
	private final WeakReference<GalleryFragment> fragment;
	private final ContentResolver resolver;
	private final long mediaId;
	private final int mode;

	public GalleryThumbnailTask(ImageView target, GalleryFragment fragment, long mediaId, int mode)
	{
		this.target = new WeakReference<>(target);
		this.fragment = new WeakReference<>(fragment);
		this.resolver = target.getContext().getContentResolver();
		this.mediaId = mediaId;
		this.mode = mode;
	}

	@Override
	protected Bitmap doInBackground(String... paths)
	{
		return mode == 0 ? MediaStore.Images.Thumbnails.getThumbnail(resolver, mediaId, MediaStore.Images.Thumbnails.MINI_KIND, null)
				: MediaStore.Video.Thumbnails.getThumbnail(resolver, mediaId, MediaStore.Video.Thumbnails.MINI_KIND, null);
	}

	/**
	 * Shown only while the cell and its gallery are still there.
	 */
	@Override
	protected void onPostExecute(Bitmap bitmap)
	{
		ImageView view = target.get();
		GalleryFragment gallery = fragment.get();
		if (bitmap != null && view != null && gallery != null && gallery.isAdded())
		{
			view.setScaleType(ImageView.ScaleType.CENTER_CROP);
			view.setImageBitmap(bitmap);
		}
	}
}
