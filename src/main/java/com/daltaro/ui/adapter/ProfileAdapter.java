package com.daltaro.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.daltaro.model.Screen;

/**
 * The profile: its card, then the user's content in a grid.
 */
public class ProfileAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
	public ProfileAdapter(Screen.ForumProfileScreen profileScreen)
	{
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		throw new UnsupportedOperationException("TODO(issue 8)");
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
	{
		throw new UnsupportedOperationException("TODO(issue 8)");
	}

	@Override
	public int getItemCount()
	{
		throw new UnsupportedOperationException("TODO(issue 8)");
	}
}
