package com.daltaro.composer;

import android.support.v4.app.Fragment;

import com.daltaro.model.Screen;
import com.daltaro.model.festival.NetworkResources;
import com.daltaro.utils.ForumContract;

/**
 * Writes and sends posts (forum) or chats (VIP room).
 */
public class ComposerFragment extends Fragment
{
	public void setMaxScrollViewHeight(int viewHeight, int toolbarHeight, int collapsedStageHeight)
	{
		throw new UnsupportedOperationException("TODO(issue 6)");
	}

	public void tryCloseComposerPlugins()
	{
		throw new UnsupportedOperationException("TODO(issue 6)");
	}

	public void setComposerScreen(Screen.ForumScreen.Composer composer, NetworkResources networkResources, boolean chatMode)
	{
		throw new UnsupportedOperationException("TODO(issue 6)");
	}

	public ForumContract.ReplyListener getComposerListener()
	{
		throw new UnsupportedOperationException("TODO(issue 6)");
	}

	public void setComposerSendMessageListener(ForumContract.ComposerCallback callback)
	{
		throw new UnsupportedOperationException("TODO(issue 6)");
	}

	public void setControllerEventsListener(ForumContract.ControllerEvents listener)
	{
		throw new UnsupportedOperationException("TODO(issue 6)");
	}
}
