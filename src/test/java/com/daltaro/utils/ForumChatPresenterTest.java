/*
 * Runs the chat socket presenter with each room interface replaced by a proxy that records every
 * call as name[arguments] in one shared list. Its socket manager is replaced by an in-memory one
 * that records pings, parses each sent frame into sent, always reports open, and hands closes
 * straight to the presenter's close callback. receive feeds raw payloads to handleSocketData and
 * then runs the main looper, so that UI calls posted by the presenter are recorded. Tests check
 * where each payload type goes, how error codes drop the connection and are tracked, and how chats
 * are numbered and pings timed.
 */
package com.daltaro.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.daltaro.StubServerRule;
import com.daltaro.model.festival.ForumAnswer;
import com.daltaro.model.festival.ForumChat;
import com.daltaro.model.festival.ForumContent;
import com.daltaro.model.festival.ForumRefresh;
import com.daltaro.model.festival.UserLogin;
import com.daltaro.net.WebSocketManager;
import com.daltaro.parsers.Parsers;
import com.daltaro.room.vipchat.VipView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.TreeSet;

/** The chat socket presenter's rules, with the room's parts as recorders. */
@RunWith(RobolectricTestRunner.class)
public class ForumChatPresenterTest
{
	@Rule
	public StubServerRule rule = new StubServerRule();
	private final List<String> calls = new ArrayList<>();
	private final List<ForumContent> sent = new ArrayList<>();
	private ForumChatPresenter presenter;

	/** Records each call as name[arguments], a chat, refresh or answer by its text or id. */
	@SuppressWarnings("unchecked")
	private <T> T recorder(Class<T> type)
	{
		return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (proxy, method, args) -> {
			List<Object> described = new ArrayList<>();
			for (Object arg : args == null ? new Object[0] : args)
			{
				// A chat or answer is shown by its text, a refresh by its content id, and anything
				// else by String.valueOf, so "updateContent[p2, 5]" is the content id and the
				// server time.
				described.add(arg instanceof ForumChat ? ((ForumChat) arg).getText() : arg instanceof ForumRefresh ? ((ForumRefresh) arg).getContentId()
						: arg instanceof ForumAnswer ? ((ForumAnswer) arg).getText() : String.valueOf(arg));
			}
			calls.add(method.getName() + described);
			// Every recorded method returns null, which suits the void methods these interfaces
			// are called through here.
			return null;
		});
	}

	@Before
	public void create() throws Exception
	{
		// The presenter's user is the creator, so chats from "creator" go to the stage caption
		// rather than the list.
		UserLogin creator = Parsers.parse("{\"id\":\"creator\",\"accessLevel\":\"API_OWNER\"}", UserLogin.class);
		presenter = new ForumChatPresenter(recorder(ForumContract.StageContentController.class), recorder(ForumContract.ChatListener.class),
				recorder(ForumContract.ReplyListener.class), "android:test", "vip_chat", null, creator, recorder(VipView.class));
		// Replaced after construction, so only this manager sees pings, sends and closes.
		presenter.socketManager = new WebSocketManager()
		{
			@Override
			public void ping(String message)
			{
				calls.add("ping");
			}

			@Override
			public void sendMessage(String json)
			{
				sent.add(Parsers.parseSocketData(ForumContent.class, json));
			}

			@Override
			public boolean isOpen()
			{
				return true;
			}

			@Override
			public void close()
			{
				// Reports the close as completed at once, so the disconnect runs within the same
				// call.
				presenter.socketCallback.onCloseCompletedCallback(null);
			}
		};
		// Drops any calls made while the presenter was built.
		calls.clear();
	}

	private List<String> receive(String... payloads)
	{
		// Clears first, so the returned list, which is the shared one, holds only this batch's
		// calls.
		calls.clear();
		for (String payload : payloads)
		{
			presenter.handleSocketData(payload);
		}
		shadowOf(Looper.getMainLooper()).idle();
		return calls;
	}

	private String push(String type, String payload)
	{
		// Wraps a pushed type in the TO_CLIENT envelope with serverTime 5; payload must be empty
		// or start with a comma.
		return "{\"type\":\"TO_CLIENT\",\"toClient\":{\"type\":\"" + type + "\",\"serverTime\":5" + payload + "}}";
	}

	@Test
	public void eachSocketPayloadGoesWhereItsTypeSays()
	{
		// A member's chat is added to the list, the creator's chat updates the stage caption, and
		// an empty chat is dropped.
		assertEquals("[addChat[Hi], updateStageCaption[Welcome]]", receive(rule.server().chat.chat("u3", "Hi"),
				rule.server().chat.chat("creator", "Welcome"), rule.server().chat.chat("u3", "")).toString());
		// A refresh whose content id is "close socket" closes the VIP screen instead of updating
		// content, and a creator answer reaches the stage with its text and 0.
		assertEquals("[updateContent[p2, 5], closeVipScreen[], closeStage[], updateStageAnswer[Hip openers, 0]]", receive(
				push("REFRESH", ",\"refresh\":{\"contentId\":\"p2\"}"), push("REFRESH", ",\"refresh\":{\"contentId\":\"close socket\"}"),
				push("CLEAR_STAGE", ""), push("CREATOR_ANSWER", ",\"creatorAnswer\":{\"text\":\"Hip openers\"}")).toString());
		assertEquals("[]", receive("not json").toString());
		// A payload that does not parse makes no calls and is tracked as error code 60.
		StubServerRule.await(() -> rule.server().state().tracking.contains("/v1/tracking/app_error?code=60&message=Was+not+able+to+parse+the+socket+payload"));
	}

	@Test
	public void errorCodesTenToFiftyDropTheConnectionAndAreTracked()
	{
		presenter.closing = true;
		// Opens the socket so that the first dropping error has a connection to close.
		presenter.socketCallback.onCompleted(null, true);
		shadowOf(Looper.getMainLooper()).idle();
		List<String> toasts = new ArrayList<>();
		for (int code : new int[] {10, 20, 30, 40, 50, 60})
		{
			toasts.addAll(receive(push("ERROR", ",\"error\":{\"code\":" + code + "}")));
		}
		// the first closes the open socket, which goes offline and stops pinging
		assertEquals("[setErrorToastVisibility[true], onDisconnected[], " + String.join(", ", Collections.nCopies(4, "setErrorToastVisibility[true]")) + "]",
				toasts.toString());
		calls.clear();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
		// After the drop, 30 s pass with no ping and no call.
		assertEquals("[]", calls.toString());
		StubServerRule.await(() -> rule.server().state().tracking.size() == 5);
		// The TreeSet sorts the tracked paths, and the replacement strips everything but the code:
		// code 10 is not tracked, and code 60 comes back as 70.
		assertEquals("[20, 30, 40, 50, 70]", new TreeSet<>(rule.server().state().tracking).toString().replaceAll("/v1/tracking/app_error\\?code=|&message=", ""));
	}

	@Test
	public void chatsAreNumberedFromZeroOnEachSocketAndPingedEvery15s()
	{
		ForumChatPresenter.ComposerListener composer = new ForumChatPresenter.ComposerListener(presenter);
		for (int open = 0; open < 2; open++)
		{
			presenter.socketCallback.onCompleted(null, true);
			for (String text : new String[] {"one", "two"})
			{
				ForumChat chat = new ForumChat();
				chat.setText(text);
				composer.onSendChat(chat);
			}
			// The first open idles 15 s and the second 0 s, so only the first socket's ping loop
			// fires once.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15 - 15 * open));
		}
		List<Integer> numbers = new ArrayList<>();
		sent.forEach(content -> numbers.add(content.getVuid().getSequence()));
		// Each open restarts the numbering, so two chats on each of two sockets give 0, 1, 0, 1.
		assertEquals("[0, 1, 0, 1]", numbers.toString());
		ForumContent last = sent.get(3);
		assertEquals("TO_SERVER CHAT android:test two", last.getType() + " " + last.getToServer().getType() + " " + last.getVuid().getSource() + " "
				+ last.getToServer().getChat().getText());
		// at each open, and 15 s after the first
		assertEquals(3, calls.stream().filter("ping"::equals).count());
	}
}
