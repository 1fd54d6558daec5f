package com.daltaro.adapters.viewholders;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * The spinner row of a feed.
 */
public class LoadingViewHolder extends RecyclerView.ViewHolder
{
	public LoadingViewHolder(View itemView)
	{
		super(itemView);
	}
}
