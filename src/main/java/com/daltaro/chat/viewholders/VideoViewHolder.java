package com.daltaro.chat.viewholders;

import android.view.View;

/**
 * A forum row of a video or gif: its preview under a play mark.
 */
public class VideoViewHolder extends ImageViewHolder
{
	public VideoViewHolder(View itemView, boolean isOther, ChatItemPresenter presenter)
	{
		super(itemView, isOther, presenter);
	}
}
