/*
 * Operations ChatFeedPresenter performs on the screen showing the feed: reading and editing the
 * list, scrolling, switching layouts and reflecting likes. The positions passed to the like
 * methods count pending rows first.
 */
package com.daltaro.chat;

import android.support.v7.widget.RecyclerView;

import com.daltaro.model.festival.Content;
import com.daltaro.model.festival.ViewedContent;
import com.daltaro.model.festival.screens.NewItemButton;

import java.util.List;

public interface ChatView
{
	public List<ViewedContent> getContents();
	public ForumChatFragment.ForumAdapter getForumAdapter();
	public RecyclerView getRecyclerView();
	public void reloadLiveChat();
	public void scrollToBottom();
	public void showNewItemButton();
	/**
	 * Decides whether polled items are inserted in place or the new-item button is shown.
	 */
	public boolean isScrolledToBottom();
	public void removeItemAt(int position);
	public void scrollToPosition(int index);
	public void onContentsReceived(List<ViewedContent> data);
	public void insertContents(int index, List<ViewedContent> value);
	public void updateContent(ViewedContent item);
	public void onPostFailed(Content content);
	public void onContentFlagged(ViewedContent item);
	public void removeContent(String contentId);
	public void appendContents(List<ViewedContent> value);
	/**
	 * While true, a due poll is skipped and rescheduled one interval later.
	 */
	public boolean isBusy();
	public void showLoading();
	public void showForumLayout();
	public void showLiveChatLayout();
	public void showUnliked(int position);
	public void showLiked(int position);
	public void refreshLiveChatView();
	public void refreshForumView();
	public void bindNewItemButton(NewItemButton newItemButton);
	public void updateLikeCount(int position, int newCount);
}
