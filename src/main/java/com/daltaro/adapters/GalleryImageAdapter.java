/*
 * Shows a picture gallery in rows of up to three, with each row held as a GalleryImageData of path
 * and id arrays that run side by side. The adapter passes a row's arrays and the fragment to
 * GalleryImageHolder.bindData. bindData clears the three views, cancels each slot's earlier task
 * and starts a GalleryThumbnailTask for every non-empty path. A tap on a filled slot sends that
 * path as a File to the fragment's onImageSelected.
 */
package com.daltaro.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.creator.fitnessblender.R;
import com.daltaro.fragments.GalleryFragment;
import com.daltaro.utils.GalleryThumbnailTask;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class GalleryImageAdapter extends RecyclerView.Adapter<GalleryImageAdapter.GalleryImageHolder>
{

	/**
	 * One grid row: paths[i] and ids[i] describe the same picture, and only indices 0 to 2 are
	 * shown.
	 */
	public static class GalleryImageData {
		public String[] paths;
		public long[] ids;

		public GalleryImageData(String[] paths, long[] ids) {
			this.paths = paths;
			this.ids = ids;
		}
	}

	private GalleryFragment mFrag;

	/**
	 * Set once from the constructor argument; mList is never replaced afterwards.
	 */
	private boolean mDataValid;
	private ArrayList<GalleryImageData> mList;

	public GalleryImageAdapter(GalleryFragment frag, ArrayList<GalleryImageData> list)
	{
		this.mFrag = frag;
		this.mList = list;
		mDataValid = this.mList != null;
	}

	@Override
	public GalleryImageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View itemView = LayoutInflater.from(parent.getContext())
				.inflate(R.layout.adapter_gallery_image, parent, false);

		return new GalleryImageHolder(itemView);
	}

	@Override
	public void onBindViewHolder(GalleryImageHolder holder, int position) {

		// With a null list getItemCount reports 0, so a bind that gets here is for a position the
		// list doesn't hold.
		if (!mDataValid) {
			throw new IllegalStateException("this should only be called when the cursor is valid");
		}
		if (position >= mList.size()) {
			throw new IllegalStateException("couldn't move cursor to position " + position);
		}

		GalleryImageData data = mList.get(position);
		holder.bindData(mFrag, data.paths, data.ids);
	}

	@Override
	public int getItemCount() {
		return (mList == null)?0:mList.size();
	}

	public static class GalleryImageHolder extends RecyclerView.ViewHolder
	{
		private final View mGalleryImageView;

		private WeakReference<GalleryFragment> mFrag;

		private String[] mPaths;
		private long[] mIds;
		private ImageView[] mImages;

		/**
		 * One slot per image view, kept so a later bind can cancel the load still running for the
		 * row shown before.
		 */
		private GalleryThumbnailTask[] mTasks = new GalleryThumbnailTask[3];

		public GalleryImageHolder(View v) {
			super(v);
			mGalleryImageView = v;

			mImages = new ImageView[3];
			mImages[0] = mGalleryImageView.findViewById(R.id.adapter_gallery_image_1);
			mImages[1] = mGalleryImageView.findViewById(R.id.adapter_gallery_image_2);
			mImages[2] = mGalleryImageView.findViewById(R.id.adapter_gallery_image_3);

			mImages[0].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					GalleryFragment frag = mFrag.get();
					// A slot reacts only while its path is non-empty, so in a row of two paths the
					// third view ignores taps.
					if (frag != null && mPaths.length > 0 && mPaths[0] != null && !mPaths[0].isEmpty()) {
						frag.onImageSelected(new File(mPaths[0]));
					}
				}
			});

			mImages[1].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					GalleryFragment frag = mFrag.get();
					if (frag != null && mPaths.length > 1 && mPaths[1] != null && !mPaths[1].isEmpty()) {
						frag.onImageSelected(new File(mPaths[1]));
					}
				}
			});

			mImages[2].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					GalleryFragment frag = mFrag.get();
					if (frag != null && mPaths.length > 2 && mPaths[2] != null && !mPaths[2].isEmpty()) {
						frag.onImageSelected(new File(mPaths[2]));
					}
				}
			});
		}


		public void bindData(GalleryFragment frag, String[] paths, long[] ids) {

			// Held weakly so the holder and its click listeners don't keep the fragment reachable.
			mFrag = new WeakReference<>(frag);

			// A recycled holder still shows the last row's drawable, frame and rotation, so all
			// three are reset before anything is loaded.
			mImages[0].setImageDrawable(null);
			mImages[1].setImageDrawable(null);
			mImages[2].setImageDrawable(null);

			mImages[0].setBackground(null);
			mImages[1].setBackground(null);
			mImages[2].setBackground(null);

			mImages[0].setRotation(0);
			mImages[1].setRotation(0);
			mImages[2].setRotation(0);

			mPaths = paths;
			mIds = ids;

			// Only the first three paths are used; any more are ignored. Every slot is visited, so
			// a shorter row also stops the loads of the slots it leaves empty.
			for (int i=0; i < 3; i++) {

				if (mTasks[i] != null) {
					mTasks[i].cancel(true);
				}

				if (i < mPaths.length && mPaths[i] != null && !mPaths[i].isEmpty()) {
					// The frame goes only around filled slots, because the reset above removed it
					// from all three.
					mImages[i].setBackgroundResource(R.drawable.rect_stroke);
					// thumbnail mode 0 is used for images
					mTasks[i] = new GalleryThumbnailTask(mImages[i], frag, mIds[i], 0);
					mTasks[i].execute(mPaths[i]);
				}
			}
		}
	}
}
