package com.daltaro.room.vipchat;

import com.daltaro.model.Screen;
import com.daltaro.model.room.VipChatRoom;

class VipPresenter
{
	VipPresenter(Screen.ForumScreen forumScreen, VipChatRoom room)
	{
	}

	void onStateChanged(boolean resumed, boolean visibleToUser)
	{
		throw new UnsupportedOperationException("TODO(issue 9)");
	}

	void onVisibilityChanged(boolean visibleToUser)
	{
		throw new UnsupportedOperationException("TODO(issue 9)");
	}
}
