/*
 * Composer for two modes, switched by setComposerScreen. In forum mode, sending or picking media
 * goes to the parent ForumChatFragment's post. In chat mode, a ForumChat goes to the weakly held
 * send listener, and the controller listener gets events to hide the chat on focus and to report
 * the chat as posted. Connection callbacks turn the send button on and off, and reply prefills a
 * mention.
 */
package com.daltaro.composer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.creator.fitnessblender.R;
import com.daltaro.AppUtils;
import com.daltaro.activities.WorkspaceActivity;
import com.daltaro.chat.ForumChatFragment;
import com.daltaro.model.ComponentFacade;
import com.daltaro.model.Model;
import com.daltaro.model.Screen;
import com.daltaro.model.festival.ForumChat;
import com.daltaro.model.festival.NetworkResources;
import com.daltaro.model.festival.User;
import com.daltaro.parsers.Parsers;
import com.daltaro.utils.ForumContract;
import com.daltaro.view.MaxHeightScrollView;

import java.lang.ref.WeakReference;

/**
 * Writes and sends posts (forum) or chats (VIP room). In the forum, a child of the main forum's
 * ForumChatFragment, it posts texts, and images or videos picked in the WorkspaceActivity. In the
 * VIP room it sends chats through the chat presenter, tints the chat out while the user writes and
 * shows it again once the chat went out.
 */
public class ComposerFragment extends Fragment implements View.OnClickListener, ForumContract.ReplyListener
{
	/**
	 * Read when the fragment is constructed, which gives a hint before setComposerScreen replaces
	 * it.
	 */
	private Screen.ForumScreen.Composer composer = ComponentFacade.getMainForumScreen().getComposer();
	private boolean chatMode;
	/**
	 * Both listeners are held weakly, and chat mode dereferences them directly, so both setters
	 * must be called before chat mode gets focus or sends.
	 */
	private WeakReference<ForumContract.ComposerCallback> sendMessageListener;
	private WeakReference<ForumContract.ControllerEvents> controllerEventsListener;
	private MaxHeightScrollView scrollView;
	private EditText text;
	private View plugins;
	private View attach;
	private View sendButton;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.fragment_composer, container, false);
		scrollView = view.findViewById(R.id.composer_scroll);
		text = view.findViewById(R.id.composer_text);
		plugins = view.findViewById(R.id.composer_plugins);
		attach = view.findViewById(R.id.composer_attach);
		sendButton = view.findViewById(R.id.composer_send);
		text.setHint(composer.getHint());
		text.setOnFocusChangeListener(new View.OnFocusChangeListener()
		{
			@Override
			public void onFocusChange(View v, boolean hasFocus)
			{
				if (chatMode && hasFocus)
				{
					// Each time the text field gains focus in chat mode, the controller is told to
					// hide the chat while the user writes.
					controllerEventsListener.get().onControllerEvent(ForumContract.ControllerEvents.HIDE_CHAT, null);
				}
			}
		});
		// The four buttons share this fragment as click listener; onClick tells them apart by view
		// id.
		for (int id : new int[] {R.id.composer_attach, R.id.composer_image, R.id.composer_video, R.id.composer_send})
		{
			view.findViewById(id).setOnClickListener(this);
		}
		return view;
	}

	@Override
	public void onClick(View view)
	{
		if (view.getId() == R.id.composer_attach)
		{
			// The attach button toggles the plugin panel between shown and gone.
			plugins.setVisibility(plugins.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
		}
		else if (view.getId() == R.id.composer_send)
		{
			send();
		}
		else
		{
			tryCloseComposerPlugins();
			WorkspaceActivity.Mode mode = view.getId() == R.id.composer_image ? WorkspaceActivity.Mode.IMAGE : WorkspaceActivity.Mode.VIDEO;
			// The mode's ordinal is the request code, which is how onActivityResult tells a video
			// pick from an image pick.
			startActivityForResult(WorkspaceActivity.intent(getContext(), mode), mode.ordinal());
		}
	}

	private void send()
	{
		// Trimmed first, so input made only of whitespace counts as empty: nothing is sent and the
		// field keeps its content.
		String message = text.getText().toString().trim();
		if (message.isEmpty())
		{
			return;
		}
		if (chatMode)
		{
			ForumChat chat = new ForumChat();
			chat.setText(message);
			// The author is the signed-in user's login converted to a User.
			chat.setUser(Parsers.convert(Model.getInstance().getUserLogin(), User.class));
			sendMessageListener.get().onSendChat(chat);
			controllerEventsListener.get().onControllerEvent(ForumContract.ControllerEvents.USER_CHAT_POSTED, null);
		}
		else
		{
			((ForumChatFragment) getParentFragment()).post("text", message, null);
		}
		// Cleared only after a non-empty message has been handed off in either mode.
		text.setText(null);
	}

	/**
	 * The file picked in the WorkspaceActivity, posted as an image or a video.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// A cancelled pick posts nothing. Any request code other than VIDEO's ordinal is posted as
		// "image".
		if (resultCode == Activity.RESULT_OK)
		{
			((ForumChatFragment) getParentFragment()).post(requestCode == WorkspaceActivity.Mode.VIDEO.ordinal() ? "video" : "image",
					null, AppUtils.getWorkspaceResult(data));
		}
	}

	public void setMaxScrollViewHeight(int viewHeight, int toolbarHeight, int collapsedStageHeight)
	{
		scrollView.updateMaxHeight(viewHeight, toolbarHeight, collapsedStageHeight);
	}

	/**
	 * Closes the attach panel.
	 */
	public void tryCloseComposerPlugins()
	{
		// Hides the panel unconditionally, so it is harmless when the panel is already closed.
		plugins.setVisibility(View.GONE);
	}

	/**
	 * Called once the composer's view exists. A chat composer sends text only, while connected.
	 */
	public void setComposerScreen(Screen.ForumScreen.Composer composer, NetworkResources networkResources, boolean chatMode)
	{
		this.composer = composer;
		this.chatMode = chatMode;
		text.setHint(composer.getHint());
		attach.setVisibility(chatMode ? View.GONE : View.VISIBLE);
		// In chat mode the send button starts disabled until onConnected. In forum mode it is
		// enabled at once.
		sendButton.setEnabled(!chatMode);
	}

	public ForumContract.ReplyListener getComposerListener()
	{
		return this;
	}

	@Override
	public void reply(String userId, String username, String message)
	{
		// Replaces whatever was typed: reply for the username "sam" leaves "@sam " with the cursor
		// after the space, at index 5, and focuses the field.
		text.setText("@" + username + " ");
		text.setSelection(text.length());
		text.requestFocus();
	}

	@Override
	public void onConnected()
	{
		// Nothing here checks chatMode, so these callbacks toggle the send button in either mode.
		sendButton.setEnabled(true);
	}

	@Override
	public void onDisconnected()
	{
		sendButton.setEnabled(false);
	}

	public void setComposerSendMessageListener(ForumContract.ComposerCallback callback)
	{
		sendMessageListener = new WeakReference<>(callback);
	}

	public void setControllerEventsListener(ForumContract.ControllerEvents listener)
	{
		controllerEventsListener = new WeakReference<>(listener);
	}
}
