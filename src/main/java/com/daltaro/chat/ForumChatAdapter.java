/*
 * Presents two lists as one: pending contents fill the first positions and committed contents
 * follow, with every position resolved through getContentAt. Each item's content type and
 * ownership pick a view type, which ChatAdapter turns into a holder. Binding wires this adapter in
 * as the holder's content and retry actions and reports the item's tracking. Pending items are
 * found by identity or id through indexOfPending, and the index it returns is also the adapter
 * position used for notifications.
 */
package com.daltaro.chat;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;

import com.daltaro.AppUtils;
import com.daltaro.chat.viewholders.ChatItemPresenter;
import com.daltaro.chat.viewholders.ChatViewHolder;
import com.daltaro.chat.viewholders.ContentViewHolder;
import com.daltaro.fragments.ForumContentRetry;
import com.daltaro.model.festival.Content;
import com.daltaro.model.festival.FestivalComponentFacade;
import com.daltaro.model.festival.ViewedContent;

import java.util.ArrayList;
import java.util.List;

public class ForumChatAdapter extends ChatAdapter implements ChatViewHolder.ContentActions, ChatViewHolder.RetryActions
{
	private List<ViewedContent> pendingContents;
	private List<ViewedContent> contents;
	private Context context;

	public ForumChatAdapter(List<ViewedContent> items, ChatViewHolder.ChatListener listener, ChatFeedPresenter presenter)
	{
		super(presenter);
		// The caller's list is kept without copying, so changes made through it appear here once
		// the adapter is notified.
		this.contents = items;
		this.pendingContents = new ArrayList<>();
		this.listener = listener;
	}

	public static final int VIEW_TYPE_INVALID = -1;
	public static final int VIEW_TYPE_SELF_TEXT = 0;
	public static final int VIEW_TYPE_SELF_PHOTO = 1;
	public static final int VIEW_TYPE_SELF_GIF = 2;
	public static final int VIEW_TYPE_SELF_VIDEO = 3;
	public static final int VIEW_TYPE_SELF_POLL = 4;
	public static final int VIEW_TYPE_SELF_LINK = 5;
	public static final int VIEW_TYPE_OTHER_TEXT = 6;
	public static final int VIEW_TYPE_OTHER_PHOTO = 7;
	public static final int VIEW_TYPE_OTHER_GIF = 8;
	public static final int VIEW_TYPE_OTHER_VIDEO = 9;
	public static final int VIEW_TYPE_OTHER_POLL = 10;
	public static final int VIEW_TYPE_OTHER_LINK = 11;
	public static final int VIEW_TYPE_SELF_STICKER = 13;
	public static final int VIEW_TYPE_OTHER_STICKER = 14;
	public static final int VIEW_TYPE_SPINNER = 12;

	@Override
	public int getItemViewType(int position)
	{
		// Starts at VIEW_TYPE_INVALID, so a content type with no case returns -1.
		int viewType = VIEW_TYPE_INVALID;
		ViewedContent vc = getContentAt(position);
		boolean isSelf = vc.isOwnContent();
		String contentType = vc.getContent().getType();
		String contentId = FestivalComponentFacade.getContentId(vc);

		// A missing type, a missing id, or the scroll-to-top sentinel id all make the row a
		// spinner.
		if (contentType == null || contentId == null || contentId.equals(ChatFeedPresenter.INDEX_SCROLL_TO_TOP))
		{
			// we're dealing with a spinner
			contentType = "spinner";
		}

		switch (contentType)
		{
			case "text":
				viewType = isSelf ? VIEW_TYPE_SELF_TEXT : VIEW_TYPE_OTHER_TEXT;
				break;

			case "image":
				viewType = isSelf ? VIEW_TYPE_SELF_PHOTO : VIEW_TYPE_OTHER_PHOTO;
				break;

			case "gif":
				viewType = isSelf ? VIEW_TYPE_SELF_GIF : VIEW_TYPE_OTHER_GIF;
				break;

			case "video":
				viewType = isSelf ? VIEW_TYPE_SELF_VIDEO : VIEW_TYPE_OTHER_VIDEO;
				break;

			case "link":
				viewType = isSelf ? VIEW_TYPE_SELF_LINK : VIEW_TYPE_OTHER_LINK;
				break;

			case "poll":
				viewType = isSelf ? VIEW_TYPE_SELF_POLL : VIEW_TYPE_OTHER_POLL;
				break;

			case "spinner":
				return VIEW_TYPE_SPINNER;

			case "sticker":
				viewType = isSelf ? VIEW_TYPE_SELF_STICKER : VIEW_TYPE_OTHER_STICKER;
				break;

			default:
				break;
		}
		return viewType;
	}



	@Override
	public void onViewAttachedToWindow(RecyclerView.ViewHolder holder)
	{
		super.onViewAttachedToWindow(holder);

		// Remembers the context of the most recently attached content holder; it stays null until
		// one attaches, and dismissContent later casts it to Activity.
		if (holder.getItemViewType() != VIEW_TYPE_INVALID && holder.getItemViewType() != VIEW_TYPE_SPINNER)
		{
			ChatViewHolder chatViewHolder = (ChatViewHolder) holder;
			context = chatViewHolder.getContext();
		}
	}

	@Override
	public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder)
	{
		super.onViewDetachedFromWindow(holder);

		// Tested by class, so only ChatViewHolder instances report detachment, using the viewed
		// content they hold.
		if (ChatViewHolder.class.isAssignableFrom(holder.getClass()))
		{
			ContentViewHolder contentHolder = (ChatViewHolder) holder;

			presenter.onViewDetached(contentHolder.getViewedContent().getContent().getTracking());
		}
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
	{
		// Spinner and invalid rows are not bound. Each bind of a content row sets the actions
		// again and passes its tracking to the tracker again, including when a row scrolls back
		// into view.
		if (holder.getItemViewType() != VIEW_TYPE_INVALID && holder.getItemViewType() != VIEW_TYPE_SPINNER)
		{
			ContentViewHolder contentHolder = (ContentViewHolder) holder;
			ViewedContent viewedContent = getContentAt(position);
			ForumContentRetry forumRetry = FestivalComponentFacade.getForumContentRetry(viewedContent);

			contentHolder.setRetryActions(this);
			contentHolder.setContentActions(this);
			contentHolder.bind(contentHolder, viewedContent, forumRetry);

			tracker.track(viewedContent.getContent().getTracking());
		}
	}

	@Override
	public int getItemCount()
	{
		// A null or empty contents list counts as 0, so the total is pending plus contents, for
		// example 2 + 10 = 12.
		int itemCount = AppUtils.isEmpty(contents) ? 0 : contents.size();

		if (!AppUtils.isEmpty(pendingContents))
		{
			itemCount += pendingContents.size();
		}
		return itemCount;
	}

	@Override
	public ChatItemPresenter.ChatCallbacks getCallbacks()
	{
		return presenter.getCallbacks();
	}

	/**
	 * Removes a content (which was originally part of the pending contents collection)
	 * from the pending contents collection.
	 *
	 * @param viewedItem The pending content to be removed from the pending contents collection.
	 */
	@Override
	public void dismissContent(ViewedContent viewedItem)
	{
		// The index is found before removal because the item can no longer be found afterwards.
		// Since pending rows lead, it is also the adapter position. The list removal matches by
		// equals, while indexOfPending matches by identity or id.
		int index = indexOfPending(viewedItem.getContent());
		pendingContents.remove(viewedItem);

		if (index >= 0)
		{
			notifyItemRemoved(index);
		}

		ForumContentRetry forumRetry = FestivalComponentFacade.getForumContentRetry(viewedItem);
		if (forumRetry != null)
		{
			// Needs an attached content holder to have supplied an Activity context.
			forumRetry.sendForumContentEvent((Activity) context);
		}
	}

	/**
	 * Removes a pending content (which was originally part of the pending contents collection)
	 * from the pending contents collection.
	 *
	 * @param content The pending content to be removed from the pending contents collection.
	 */
	@Override
	public void removeContent(ViewedContent content)
	{
		int index = indexOfPending(content.getContent());
		pendingContents.remove(content);

		if (index >= 0)
		{
			notifyItemRemoved(index);
		}
	}

	public ViewedContent getFirstContent()
	{
		ViewedContent content = null;
		if (!AppUtils.isEmpty(contents))
		{
			content = contents.get(0);
		}

		return content;
	}

	protected List<ViewedContent> getContents()
	{
		return contents;
	}

	protected List<ViewedContent> getPendingContents()
	{
		return pendingContents;
	}

	protected void setContents(List<ViewedContent> updatedList)
	{
		contents = updatedList;
	}

	protected void setPendingContents(List<ViewedContent> updatedList)
	{
		pendingContents = updatedList;
	}

	protected void onContentChanged(Content content)
	{
		// Only pending items are refreshed; a content found only among the committed contents is
		// not matched.
		int index = indexOfPending(content);
		if (index >= 0)
		{
			notifyItemChanged(index);
		}
	}

	/**
	 * Pending items come first. For example, with 2 pending, position 1 reads pendingContents[1]
	 * and position 5 reads contents[3].
	 */
	private ViewedContent getContentAt(int position)
	{
		ViewedContent content;

		int pendingSize = pendingContents.size();
		if (position < pendingSize)
		{
			content = pendingContents.get(position);
		}
		else
		{
			content = contents.get(position - pendingSize);
		}
		return content;
	}

	/**
	 * Checks to see if the given content refers to a pending content.
	 *
	 * @param content The content to check for.
	 * @return the index of the pending content in the contents collection; -1 if  not found.
	 */
	int indexOfPending(Content content)
	{
		int index = -1;
		if (content != null && !AppUtils.isEmpty(pendingContents))
		{
			for (int i = 0, len = pendingContents.size(); i < len; i++)
			{
				ViewedContent vc = pendingContents.get(i);
				String cid = FestivalComponentFacade.getContentId(vc);

				Content pendingContent = vc.getContent();
				// An entry with null content or a null id is skipped; the entries after it are
				// still matched.
				if (pendingContent == null || cid == null)
				{
					continue;
				}

				if (pendingContent == content || cid.equals(content.getId()))
				{
					index = i;
					break;
				}
			}
		}
		return index;
	}
}
