/*
 * Shows a video gallery that mixes thumbnail rows of up to three videos with preview items that
 * wrap a single File. getItemViewType picks the preview layout when an item's file is set and the
 * three-slot layout otherwise, and the holder builds views and listeners to match that type. For a
 * thumbnail row, bindData resets the views, cancels each slot's earlier task and starts a
 * GalleryThumbnailTask for every non-empty path. A tap sends that path as a File to the fragment's
 * onVideoSelected. A preview holder only takes the fragment reference on bind.
 */
package com.daltaro.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.creator.fitnessblender.R;
import com.daltaro.fragments.GalleryFragment;
import com.daltaro.utils.GalleryThumbnailTask;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class GalleryVideoAdapter extends RecyclerView.Adapter<GalleryVideoAdapter.GalleryVideoHolder>
{
	public static final int CONST_VIDEO_GALLERY__VIEW_TYPE_THUMBNAIL = 0;
	public static final int CONST_VIDEO_GALLERY__VIEW_TYPE_PREVIEW = 1;

	/**
	 * Either a thumbnail row (parallel paths and ids, file null) or a preview item (file set,
	 * paths and ids null); only the file field decides which.
	 */
	public static class GalleryVideoData {
		public String[] paths;
		public long[] ids;
		public File file;

		public GalleryVideoData(String[] paths, long[] ids) {
			this.paths = paths;
			this.ids = ids;
		}

		public GalleryVideoData(File file) {
			this.file = file;
		}
	}

	private GalleryFragment mFrag;

	private boolean mDataValid;
	private ArrayList<GalleryVideoData> mList;

	public GalleryVideoAdapter(GalleryFragment frag, ArrayList<GalleryVideoData> list)
	{
		this.mFrag = frag;
		this.mList = list;
		mDataValid = this.mList != null;
	}

	@Override
	public GalleryVideoHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
		// Stays null for any view type other than the two constants.
		GalleryVideoHolder holder = null;
		if (viewType == CONST_VIDEO_GALLERY__VIEW_TYPE_THUMBNAIL) {
			View itemView = LayoutInflater.from(viewGroup.getContext())
					.inflate(R.layout.adapter_gallery_image, viewGroup, false);
			holder = new GalleryVideoHolder(itemView, viewType);
		}
		else if (viewType == CONST_VIDEO_GALLERY__VIEW_TYPE_PREVIEW) {
			View itemView = LayoutInflater.from(viewGroup.getContext())
					.inflate(R.layout.adapter_video_preview, viewGroup, false);
			holder = new GalleryVideoHolder(itemView, viewType);
		}
		return holder;
	}

	@Override
	public int getItemViewType (int position) {
		// Example: an item built with new GalleryVideoData(file) has a non-null file and gets type
		// 1, and one built from paths and ids gets type 0.
		return (mList.get(position).file != null)?CONST_VIDEO_GALLERY__VIEW_TYPE_PREVIEW:CONST_VIDEO_GALLERY__VIEW_TYPE_THUMBNAIL;
	}

	@Override
	public void onBindViewHolder(GalleryVideoHolder holder, int position) {

		if (!mDataValid) {
			throw new IllegalStateException("this should only be called when the cursor is valid");
		}

		if (position >= mList.size()) {
			throw new IllegalStateException("position " + position + " is greater than size");
		}

		GalleryVideoData data = mList.get(position);

		// For a preview item paths and ids are null, and bindData returns before it reads them.
		holder.bindData(mFrag, data.paths, data.ids, position);

	}

	@Override
	public int getItemCount() {
		return (mList == null)?0:mList.size();
	}

	public static class GalleryVideoHolder extends RecyclerView.ViewHolder
	{
		private final View mView;
		private int mType;

		private WeakReference<GalleryFragment> mFrag;

		//thumbnail
		private String[] mPaths;
		private long[] mIds;
		private ImageView[] mImages;

		/**
		 * Like mImages, this is created only for thumbnail holders and stays null in a preview
		 * holder.
		 */
		private GalleryThumbnailTask[] mTasks;

		//preview
		private FrameLayout mPreviewLayout;

		public GalleryVideoHolder(View v, int type) {
			super(v);
			mView = v;
			mType = type;

			// The view type is fixed per holder, so the branch taken here decides which fields
			// bindData may touch later.
			if (mType == CONST_VIDEO_GALLERY__VIEW_TYPE_THUMBNAIL) {
				mTasks = new GalleryThumbnailTask[3];
				mImages = new ImageView[3];
				mImages[0] = mView.findViewById(R.id.adapter_gallery_image_1);
				mImages[1] = mView.findViewById(R.id.adapter_gallery_image_2);
				mImages[2] = mView.findViewById(R.id.adapter_gallery_image_3);

				mImages[0].setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						GalleryFragment frag = mFrag.get();
						if (frag != null && mPaths.length > 0 && mPaths[0] != null && !mPaths[0].isEmpty()) {
							frag.onVideoSelected(new File(mPaths[0]));
						}
					}
				});

				mImages[1].setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						GalleryFragment frag = mFrag.get();
						if (frag != null && mPaths.length > 1 && mPaths[1] != null && !mPaths[1].isEmpty()) {
							frag.onVideoSelected(new File(mPaths[1]));
						}
					}
				});

				mImages[2].setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						GalleryFragment frag = mFrag.get();
						if (frag != null && mPaths.length > 2 && mPaths[2] != null && !mPaths[2].isEmpty()) {
							frag.onVideoSelected(new File(mPaths[2]));
						}
					}
				});
			}
			else {
				mPreviewLayout = mView.findViewById(R.id.adapter_gallery_video_preview_layout);
				// Returning false leaves each touch unconsumed, so it carries on to the normal
				// touch handling.
				mPreviewLayout.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View view, MotionEvent event) {
						return false;
					}
				});
			}
		}


		public void bindData(GalleryFragment frag, String[] paths, long[] ids, int position) {

			// Held weakly so the click listeners don't keep the fragment reachable.
			mFrag = new WeakReference<>(frag);

			// preview holders have no thumbnail views to bind
			if (mType != CONST_VIDEO_GALLERY__VIEW_TYPE_THUMBNAIL) {
				return;
			}

			// CENTER shows the play icon set below at its own size instead of scaled to the slot.
			mImages[0].setScaleType(ImageView.ScaleType.CENTER);
			mImages[1].setScaleType(ImageView.ScaleType.CENTER);
			mImages[2].setScaleType(ImageView.ScaleType.CENTER);

			// Clears the last row's images from a recycled holder, so slots that this row leaves
			// empty show nothing.
			mImages[0].setImageDrawable(null);
			mImages[1].setImageDrawable(null);
			mImages[2].setImageDrawable(null);

			mPaths = paths;
			mIds = ids;

			// At most three slots are filled. Extra paths are ignored. Every slot's earlier load is
			// stopped, also in slots that a shorter row leaves empty.
			for (int i=0; i < 3; i++) {

				if (mTasks[i] != null) {
					mTasks[i].cancel(true);
				}

				if (i < mPaths.length && mPaths[i] != null && !mPaths[i].isEmpty()) {
					// The play icon fills the slot while its task runs, and empty slots keep the
					// null drawable set above.
					mImages[i].setImageResource(R.drawable.a_play_video_icon);
					// thumbnail mode 1 is used for videos
					mTasks[i] = new GalleryThumbnailTask(mImages[i], frag, mIds[i], 1);
					mTasks[i].execute(mPaths[i]);
				}
			}
		}
	}
}
