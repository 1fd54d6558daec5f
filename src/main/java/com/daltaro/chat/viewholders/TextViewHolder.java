/*
 * Forum row with like, flag, delete and failure views, all wired to one click handler. On bind it
 * shows like and count only when upvotes are not "off", shows flag for other users' rows and
 * delete for the user's own, and shows status and remove only for a failed post. Clicks route to
 * the presenter's callbacks or to the retry and content handlers.
 */
package com.daltaro.chat.viewholders;

import android.view.View;
import android.widget.TextView;

import com.creator.fitnessblender.R;
import com.daltaro.LikeManager;
import com.daltaro.fragments.ForumContentRetry;
import com.daltaro.model.festival.ViewedContent;

/**
 * A forum row: like (with its count), flag on other users' posts, delete on the user's own; a
 * pending post that failed to send shows why, to send it again or remove it.
 */
public class TextViewHolder extends ChatViewHolder implements View.OnClickListener
{
	/**
	 * Fixed for the holder's life, so the adapter must create separate holders for other users'
	 * rows and the user's own.
	 */
	private final boolean isOther;
	private final View like;
	private final TextView likeCount;
	private final View flag;
	private final View delete;
	private final TextView status;
	private final View remove;

	public TextViewHolder(View itemView, boolean isOther, ChatItemPresenter presenter)
	{
		super(itemView, presenter);
		this.isOther = isOther;
		like = itemView.findViewById(R.id.row_like);
		likeCount = itemView.findViewById(R.id.row_like_count);
		flag = itemView.findViewById(R.id.row_flag);
		delete = itemView.findViewById(R.id.row_delete);
		like.setOnClickListener(this);
		flag.setOnClickListener(this);
		delete.setOnClickListener(this);
		status = itemView.findViewById(R.id.row_status);
		remove = itemView.findViewById(R.id.row_remove);
		status.setOnClickListener(this);
		remove.setOnClickListener(this);
	}

	@Override
	public void bind(ContentViewHolder holder, ViewedContent viewedContent, ForumContentRetry retry)
	{
		super.bind(holder, viewedContent, retry);
		// isUpvoteEnabled is false only when the feed's upvote type is exactly "off"; the button
		// and its count then hide together.
		int upvoteVisibility = callbacks.isUpvoteEnabled() ? View.VISIBLE : View.GONE;
		like.setVisibility(upvoteVisibility);
		likeCount.setVisibility(upvoteVisibility);
		// The selected state comes from LikeManager, given the content id and the server's viewer
		// liking flag.
		like.setSelected(LikeManager.getInstance().isLiked(viewedContent.getContent().getId(), viewedContent.getViewerEngagements().isLiking()));
		likeCount.setText(String.valueOf(viewedContent.getTotalEngagements().getLikes()));
		flag.setVisibility(isOther ? View.VISIBLE : View.GONE);
		delete.setVisibility(isOther ? View.GONE : View.VISIBLE);
		status.setVisibility(retry == null ? View.GONE : View.VISIBLE);
		// Copies the status view's visibility, so remove appears exactly when a retry is shown.
		remove.setVisibility(status.getVisibility());
		// Passes the retry's stored server message into the post_failed string; a row without a
		// retry has its text cleared.
		status.setText(retry == null ? null : getContext().getString(R.string.post_failed, retry.getMessage()));
	}

	@Override
	public void onClick(View view)
	{
		if (view == status)
		{
			// Both handlers must have been set by the adapter before a failed row can be tapped.
			retryActions.dismissContent(viewedContent);
		}
		else if (view == remove)
		{
			contentActions.removeContent(viewedContent);
		}
		else
		{
			// Only like, flag and delete reach this branch; like sends 0, flag sends 1, and delete
			// falls through to 2.
			callbacks.onContentAction(viewedContent, view == like ? 0 : view == flag ? 1 : 2);
		}
	}
}
