package com.daltaro.fragments;

import android.app.Activity;
import android.net.Uri;

import com.daltaro.api.callback.ResponseCallback;
import com.daltaro.chat.ForumChatFragment;
import com.daltaro.common.ApiError;
import com.daltaro.model.ComponentFacade;
import com.daltaro.model.Model;
import com.daltaro.model.festival.Content;
import com.daltaro.model.festival.ViewedContent;
import com.daltaro.net.Requests;
import com.daltaro.parsers.Parsers;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * A post of the signed-in user to the main forum: shown at once as a pending own row, sent under
 * an id of its own that the server keeps, so the feed's copy takes the row's place
 * (ForumChatAdapter.indexOfPending). When the server refuses it or cannot be reached, the row
 * shows it failed and sends it again through this.
 */
public class ForumContentRetry implements ResponseCallback<Object>
{
	private final WeakReference<ForumChatFragment> forumRef;
	private final ViewedContent pending;
	private final String text;
	private final File file;
	private String message;

	/**
	 * A "text" post with its text, or an "image" or "video" post of the file.
	 */
	public ForumContentRetry(ForumChatFragment forum, String type, String text, File file)
	{
		forumRef = new WeakReference<>(forum);
		this.text = text;
		this.file = file;
		Map<String, Object> content = new HashMap<>();
		content.put("id", UUID.randomUUID().toString());
		content.put("type", type);
		content.put("user", Model.getInstance().getUserLogin());
		content.put("text", Collections.singletonMap("data", text));
		if (file != null)
		{
			content.put("image", Collections.singletonMap("data", Uri.fromFile(file).toString()));
		}
		Map<String, Object> item = new HashMap<>();
		item.put("content", content);
		item.put("totalEngagements", Collections.emptyMap());
		item.put("viewerEngagements", Collections.emptyMap());
		pending = Parsers.convert(item, ViewedContent.class);
	}

	/**
	 * What the server said when the post failed.
	 */
	public String getMessage()
	{
		return message;
	}

	public void sendForumContentEvent(Activity activity)
	{
		ForumChatFragment forum = forumRef.get();
		pending.setRetry(null);
		forum.getForumAdapter().addPending(pending);
		forum.scrollToBottom();
		Content content = pending.getContent();
		try
		{
			Requests.postContent(this, ComponentFacade.getMainForumScreen().getChatFeed().getUrl(), content.getId(), content.getType(),
					file == null ? Collections.singletonMap("text", text) : read(file));
		}
		catch (IOException e)
		{
			onFailure(new ApiError(0, e.getMessage()));
		}
	}

	private static byte[] read(File file) throws IOException
	{
		RandomAccessFile in = new RandomAccessFile(file, "r");
		byte[] bytes = new byte[(int) in.length()];
		in.readFully(bytes);
		in.close();
		return bytes;
	}

	/**
	 * Stored: the feed brings the post in place of its pending row.
	 */
	@Override
	public void onSuccess(Object response)
	{
	}

	@Override
	public void onFailure(ApiError error)
	{
		ForumChatFragment forum = forumRef.get();
		message = error.getMessage();
		pending.setRetry(this);
		if (forum != null)
		{
			forum.getChatFeedPresenter().onPostingFailed(pending.getContent());
		}
	}

	@Override
	public void onFailure(Throwable error)
	{
		onFailure((ApiError) error);
	}
}
