/*
 * Lays out the profile as the card at position 0 and the content references at positions 1 to n,
 * so every content index is shifted by one. createCard builds the card view outside normal holder
 * creation, and binding position 0 moves it into whichever frame holder shows that position.
 * append adds pages of content, and getLastReference gives the caller the last one loaded.
 */
package com.daltaro.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.creator.fitnessblender.R;
import com.daltaro.adapters.viewholders.ProfileCardViewHolder;
import com.daltaro.model.Screen;
import com.daltaro.model.festival.ContentReference;
import com.daltaro.profile.relatedcontent.RelatedContentViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * The profile: its card, then the user's content in a grid.
 */
public class ProfileAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
	private static final int TYPE_CARD = 0;
	private static final int TYPE_CONTENT = 1;
	private final Screen.ForumProfileScreen profileScreen;
	private final List<ContentReference> references = new ArrayList<>();
	/**
	 * Kept so the same card view survives the holder at position 0 being recycled.
	 */
	private ProfileCardViewHolder card;
	private RelatedContentViewHolder.ItemClickListener listener;

	public ProfileAdapter(Screen.ForumProfileScreen profileScreen)
	{
		this.profileScreen = profileScreen;
	}

	public void setListener(RelatedContentViewHolder.ItemClickListener listener)
	{
		this.listener = listener;
	}

	/**
	 * Makes the card, styled for a creator or a user, that the first item shows.
	 */
	public ProfileCardViewHolder createCard(ViewGroup parent, boolean creator)
	{
		LayoutInflater inflater = LayoutInflater.from(parent.getContext());
		card = creator ? new ProfileCardViewHolder(inflater.inflate(R.layout.item_profile_creator_card, parent, false), profileScreen.getCreatorAppearance())
				: new ProfileCardViewHolder(inflater.inflate(R.layout.item_profile_user_card, parent, false), profileScreen.getUserAppearance());
		// Rebinding position 0 places the new card into its frame.
		notifyItemChanged(0);
		return card;
	}

	public void append(List<ContentReference> more)
	{
		references.addAll(more);
		// Start is shifted by one for the card: with 3 references, appending 2 gives size 5, so
		// the insert starts at 5 - 2 + 1 = 4 and covers positions 4 and 5, the references at
		// indexes 3 and 4.
		notifyItemRangeInserted(references.size() - more.size() + 1, more.size());
	}

	/**
	 * The last content shown, or null.
	 */
	public ContentReference getLastReference()
	{
		return references.isEmpty() ? null : references.get(references.size() - 1);
	}

	@Override
	public int getItemViewType(int position)
	{
		return position == 0 ? TYPE_CARD : TYPE_CONTENT;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		if (viewType == TYPE_CARD)
		{
			// The card holder is only an empty frame; the card view goes into it at bind time.
			FrameLayout frame = new FrameLayout(parent.getContext());
			frame.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			return new RecyclerView.ViewHolder(frame)
			{
			};
		}
		// Each holder gets the listener set at its creation; a later setListener does not reach
		// holders already made.
		return new RelatedContentViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_related_content, parent, false), listener);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
	{
		// Content positions map to references.get(position - 1).
		if (position > 0)
		{
			((RelatedContentViewHolder) holder).bind(references.get(position - 1));
		}
		else if (card != null && card.itemView.getParent() != holder.itemView)
		{
			// A view can have only one parent, so the card is taken out of any earlier frame
			// before being added here; the guard above skips this when it is already in this
			// frame, and with no card yet the frame stays empty.
			ViewGroup frame = (ViewGroup) holder.itemView;
			frame.removeAllViews();
			if (card.itemView.getParent() != null)
			{
				((ViewGroup) card.itemView.getParent()).removeView(card.itemView);
			}
			frame.addView(card.itemView);
		}
	}

	@Override
	public int getItemCount()
	{
		// The extra item is the card, so the count is 1 even with no content.
		return references.size() + 1;
	}
}
