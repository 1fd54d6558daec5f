/*
 * Builds a picker over the MediaStore: onCreateView reads the mode, checks the read permission,
 * and then calls load either at once or from the permission result. load queries the store and
 * hands the rows to an image or a video adapter, which report a tap through onImageSelected or
 * onVideoSelected. An image tap ends the activity through pick. A video tap first adds a preview
 * row to videoRows and starts playback, and the use button then passes the previewed file to pick.
 */
package com.daltaro.fragments;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.VideoView;

import com.creator.fitnessblender.R;
import com.daltaro.activities.WorkspaceActivity;
import com.daltaro.adapters.GalleryImageAdapter;
import com.daltaro.adapters.GalleryVideoAdapter;

import java.io.File;
import java.util.ArrayList;

/**
 * Lists the device's images or videos (WorkspaceActivity's mode), newest first, in rows of three
 * to pick one. A tapped image is the answer; a tapped video plays first in the preview row at the
 * top, under the list, until it is posted or another is tapped.
 */
public class GalleryFragment extends Fragment
{
	private boolean videoMode;
	private RecyclerView list;
	private VideoView preview;
	private View use;
	private final ArrayList<GalleryVideoAdapter.GalleryVideoData> videoRows = new ArrayList<>();
	private File previewed;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.fragment_gallery, container, false);
		// The mode enum is compared by identity. Arguments must be set, or getArguments() is null
		// here.
		videoMode = getArguments().getSerializable(WorkspaceActivity.MODE) == WorkspaceActivity.Mode.VIDEO;
		list = view.findViewById(R.id.gallery_list);
		list.setLayoutManager(new LinearLayoutManager(getContext()));
		preview = view.findViewById(R.id.gallery_preview);
		use = view.findViewById(R.id.gallery_use);
		use.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				// previewed is set by onVideoSelected, which is also the only code here that makes
				// this button visible.
				pick(previewed);
			}
		});
		// Below API 33 (TIRAMISU) one storage permission covers both kinds of media; from 33 on,
		// the permission matches the mode.
		String permission = Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU ? Manifest.permission.READ_EXTERNAL_STORAGE
				: videoMode ? Manifest.permission.READ_MEDIA_VIDEO : Manifest.permission.READ_MEDIA_IMAGES;
		if (ContextCompat.checkSelfPermission(getContext(), permission) == PackageManager.PERMISSION_GRANTED)
		{
			load();
		}
		else
		{
			// The answer arrives in onRequestPermissionsResult. If it is denied, load never runs
			// and the list gets no adapter.
			requestPermissions(new String[] {permission}, 0);
		}
		return view;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		// Only one permission is requested, so only the first result is checked, and the request
		// code is ignored.
		if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
		{
			load();
		}
	}

	private void load()
	{
		Uri uri = videoMode ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
		// The projection order fixes the column indices read below: 0 is _ID and 1 is DATA.
		Cursor cursor = getContext().getContentResolver().query(uri, new String[] {MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA},
				null, null, MediaStore.MediaColumns.DATE_ADDED + " DESC");
		ArrayList<GalleryImageAdapter.GalleryImageData> imageRows = new ArrayList<>();
		// The rows group the newest-first cursor into threes: 7 items give rows at 0, 3 and 6 of
		// sizes 3, 3 and 1. A null cursor gives no rows and an empty adapter.
		for (int row = 0; cursor != null && row < cursor.getCount(); row += 3)
		{
			int size = Math.min(3, cursor.getCount() - row);
			String[] paths = new String[size];
			long[] ids = new long[size];
			for (int i = 0; i < size; i++)
			{
				cursor.moveToPosition(row + i);
				ids[i] = cursor.getLong(0);
				paths[i] = cursor.getString(1);
			}
			imageRows.add(new GalleryImageAdapter.GalleryImageData(paths, ids));
			// Both row lists are filled whatever the mode. videoRows is a field so that
			// onVideoSelected can later insert a preview row into it.
			videoRows.add(new GalleryVideoAdapter.GalleryVideoData(paths, ids));
		}
		if (cursor != null)
		{
			cursor.close();
		}
		list.setAdapter(videoMode ? new GalleryVideoAdapter(this, videoRows) : new GalleryImageAdapter(this, imageRows));
	}

	public void onImageSelected(File file)
	{
		pick(file);
	}

	public void onVideoSelected(File file)
	{
		// Index 0 holds a preview row exactly when previewed is non-null, so the old preview row
		// is removed before the new one is inserted.
		if (previewed != null)
		{
			videoRows.remove(0);
		}
		previewed = file;
		videoRows.add(0, new GalleryVideoAdapter.GalleryVideoData(file));
		// The change is announced through the adapter that load built around videoRows.
		list.getAdapter().notifyDataSetChanged();
		list.scrollToPosition(0);
		preview.setVisibility(View.VISIBLE);
		preview.setVideoPath(file.getPath());
		preview.start();
		use.setVisibility(View.VISIBLE);
	}

	private void pick(File file)
	{
		// The chosen file goes back as a file URI in the result Intent, and the activity closes.
		getActivity().setResult(Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
		getActivity().finish();
	}
}
