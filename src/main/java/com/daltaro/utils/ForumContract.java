package com.daltaro.utils;

import com.daltaro.model.festival.ForumAnswer;
import com.daltaro.model.festival.ForumChat;
import com.daltaro.model.festival.ForumRefresh;

/**
 * The parts that ForumChatPresenter connects in the VIP room.
 */
public final class ForumContract
{
	private ForumContract()
	{
	}

	/** The live chat list. */
	public interface ChatListener
	{
		void addChat(ForumChat chat);
	}

	/** The composer, told of replies and of the connection. */
	public interface ReplyListener
	{
		void reply(String userId, String username, String message);

		void onConnected();

		void onDisconnected();
	}

	/** Chats that the composer sends. */
	public interface ComposerCallback
	{
		void onSendChat(ForumChat chat);
	}

	/** Composer actions, as ForumChatPresenter's message codes. */
	public interface ControllerEvents
	{
		/** The user writes a chat: the chat is tinted out. */
		int HIDE_CHAT = 15;
		/** The user's chat went out: the chat shows again. */
		int USER_CHAT_POSTED = 16;

		void onControllerEvent(int action, String cueName);
	}

	/** The stage's content, driven by the socket. */
	public interface StageContentController
	{
		void updateStageCaption(ForumChat chat);

		void updateStageAnswer(ForumAnswer answer, int position);

		void closeStage();

		void updateContent(ForumRefresh refresh, long serverTime);
	}
}
