/*
 * Runs one live forum chat session over a web socket and feeds it to a stage, a chat list and a
 * VIP view. connect() fetches a chat token, TokenCallback opens the socket, and SocketCallback
 * turns socket events into codes posted to mainHandler, so state changes and view calls run on the
 * thread that built the presenter. handleSocketData parses incoming JSON and routes it through
 * mainHandler to the stage controller or chat listener; composer chats come back as FAN_CHAT and
 * go out with a rising sequence. PingHandler pings every 15 seconds while open, and
 * ReconnectHandler reopens after each release unless disconnect() set closing.
 */
package com.daltaro.utils;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.animation.Animation;

import com.daltaro.AppSettings;
import com.daltaro.AppUtils;
import com.daltaro.common.ApiError;
import com.daltaro.callbacks.ReplyClickListener;
import com.daltaro.common.callbacks.PresenterCallback;
import com.daltaro.chat.ForumChatFragment;
import com.daltaro.composer.ComposerFragment;
import com.daltaro.fragments.StageFragment;
import com.daltaro.model.Model;
import com.daltaro.model.Reply;
import com.daltaro.model.festival.ForumAnswer;
import com.daltaro.model.festival.ForumChat;
import com.daltaro.model.festival.ForumContent;
import com.daltaro.model.festival.ForumPayload;
import com.daltaro.model.festival.ForumRefresh;
import com.daltaro.model.festival.ForumVUID;
import com.daltaro.model.festival.NetworkResources;
import com.daltaro.model.festival.Token;
import com.daltaro.model.festival.UserLogin;
import com.daltaro.net.Requests;
import com.daltaro.net.WebSocket;
import com.daltaro.net.WebSocketAdapter;
import com.daltaro.net.WebSocketManager;
import com.daltaro.parsers.Parsers;
import com.daltaro.room.vipchat.VipView;
import com.daltaro.utils.ForumContract.ChatListener;
import com.daltaro.utils.ForumContract.ComposerCallback;
import com.daltaro.utils.ForumContract.ControllerEvents;
import com.daltaro.utils.ForumContract.ReplyListener;
import com.daltaro.utils.ForumContract.StageContentController;
import com.google.gson.JsonSyntaxException;
import com.koushikdutta.async.ByteBufferList;
import com.koushikdutta.async.DataEmitter;

import java.lang.ref.WeakReference;

public class ForumChatPresenter implements ReplyClickListener {
    private static final String TAG = ForumChatPresenter.class.getName();

    /**
     * Handler() with no arguments binds to the Looper of the constructing thread, so the presenter
     * must be built on a thread that has one; every code handled by mainHandler,
     * errorToastHandler, pingHandler and reconnectHandler runs on that thread, one at a time.
     */
    MessageHandler mainHandler = new MessageHandler(this);
    /**
     * Given to the composer fragment by create(); it forwards each action unchanged as a
     * mainHandler code.
     */
    ControllerEventsListener controllerEventsListener = new ControllerEventsListener(this);

    private final ComposerListener composerListener = new ComposerListener(this);
    /**
     * Receives the delayed message from connect() and shows the error toast only if the socket has
     * not opened within that second.
     */
    private ErrorToastHandler errorToastHandler = new ErrorToastHandler(this);

    /**
     * Passed to the socket in TokenCallback.onSuccess; as a field, it lets every socket built on
     * reconnect report to the same presenter.
     */
    SocketCallback socketCallback = new SocketCallback(this);
    private final TokenCallback tokenCallback = new TokenCallback(this);

    private final PingHandler pingHandler = new PingHandler(this);
    /**
     * Scheduled from releaseSocket() and stopped on SOCKET_OPENED; handling its message calls
     * connect() again.
     */
    ReconnectHandler reconnectHandler = new ReconnectHandler(this);

    /**
     * Targets for parsed traffic: stage captions, answers, refreshes and clears go to
     * stageController, fan chats to chatListener.
     */
    StageContentController stageController;
    ChatListener chatListener;

    /**
     * Receives reply requests and online/offline notices; create() passes the composer fragment's
     * listener here.
     */
    private final ReplyListener listener;

    /**
     * Supplies the auth URL for the token request, the socket URL and the end-of-event URL.
     */
    private final NetworkResources resources;
    VipView vipChatView;

    /**
     * Copied into the VUID of every outgoing chat.
     */
    private final String source;
    /**
     * Passed to the socket setup together with the token on each successful token request.
     */
    private String chatSessionId;
    /**
     * Its access level picks where the user's own sent chats are shown and whether connect() adds
     * the close button.
     */
    UserLogin userLogin;

    private String token;
    /**
     * Set from each refresh payload that is not the close signal and handed to the stage with the
     * next applied refresh.
     */
    private long serverTime;

    /**
     * Set by TokenCallback.onSuccess and set to null by releaseSocket(); null means no socket is
     * live, which reconnect() uses to decide whether to connect at once.
     */
    WebSocketManager socketManager;

    /**
     * Reset to 0 on each SOCKET_OPENED and post-incremented per sent chat, so the first chat after
     * an open carries 0 and the next 1.
     */
    int sequence;

    /**
     * Once disconnect() sets this, releaseSocket() stops scheduling reconnects, until reconnect()
     * clears it.
     */
    boolean closing = false;
    /**
     * Set true by SOCKET_OPENED and by CHANGE_CREATOR_CONNECTION; while true, connect() shows the
     * error toast at once instead of after the one-second check.
     */
    boolean connected;

    /**
     * viewCallback must not be null, since setToolBar() is called on it before the constructor
     * returns; the handlers and listeners are already built by then.
     */
    ForumChatPresenter(StageContentController stageController, ChatListener chatListener, ReplyListener listener, String source, String chatSessionId, NetworkResources resources, UserLogin userLogin, VipView viewCallback) {
        this.stageController = stageController;
        this.chatListener = chatListener;
        this.listener = listener;
        this.source = source;
        this.chatSessionId = chatSessionId;
        this.resources = resources;
        this.vipChatView = viewCallback;
        this.userLogin = userLogin;
        viewCallback.setToolBar();
    }

    @Override
    public void onReplyClick(Reply reply) {
        // Passes the reply's author id, name and text to the reply listener, which create() sets
        // to the composer fragment's listener.
        listener.reply(reply.getUserId(), reply.getUsername(), reply.getMessage());
    }

    public void connect() {
        // On a first attempt the toast waits one second and appears only if the socket is still
        // not open; after an earlier connection or failure it is shown straight away.
        if (!connected) {
            Message msg = new Message();
            errorToastHandler.sendMessageDelayed(msg, 1000);
        } else {
            vipChatView.setErrorToastVisibility(true);
        }
        String baseUrl = resources.getAuthURL();
        // Asynchronous: the result comes back in tokenCallback, which opens the socket, or posts
        // CHANGE_CREATOR_CONNECTION on failure. The user id here comes from Model, not from the
        // userLogin field.
        Requests.getChatToken(tokenCallback, baseUrl, Model.getInstance().getUserLogin().getId());
        // For an API_OWNER login the VIP view also gets its close button.
        if ("API_OWNER".equals(userLogin.getAccessLevel())) {
            vipChatView.setCloseVipButton();
        }
    }

    private ControllerEventsListener getControllerEventsListener() {
        return controllerEventsListener;
    }

    private ComposerListener getComposerListener() {
        return composerListener;
    }

    /**
     * Each send helper drops the message when the handler is null; otherwise it posts the code,
     * with any payload in obj.
     */
    void sendEmptyMessage(Handler handler, int message) {
        if (handler != null) {
            handler.sendEmptyMessage(message);
        }
    }

    void sendStringMessage(Handler handler, int message, String stringData) {
        if (handler != null) {
            // MessageHandler casts obj by code, so the payload type must match the code it is sent
            // with.
            Message msg = newMessage(message);
            msg.obj = stringData;
            handler.sendMessage(msg);
        }
    }

    void sendAnswerMessage(Handler handler, int message, ForumAnswer answer) {
        if (handler != null) {
            Message msg = newMessage(message);
            msg.obj = answer;
            handler.sendMessage(msg);
        }
    }

    void sendChatMessage(Handler handler, int message, ForumChat chat) {
        if (handler != null) {
            Message msg = newMessage(message);
            msg.obj = chat;
            handler.sendMessage(msg);
        }
    }

    void sendRefreshMessage(Handler handler, int message, ForumRefresh refresh) {
        if (handler != null) {
            Message msg = newMessage(message);
            msg.obj = refresh;
            handler.sendMessage(msg);
        }
    }

    void postMessage(Handler handler, int message) {
        if (handler != null) {
            handler.sendMessage(newMessage(message));
        }
    }

    private Message newMessage(int what) {
        Message msg = new Message();
        msg.what = what;
        return msg;
    }

    public void disconnect() {
        // closing is set before the close is queued so that the RELEASE_SOCKET that follows does
        // not schedule a reconnect.
        closing = true;
        sendEmptyMessage(mainHandler, MessageHandler.KILL_SOCKET);
    }

    /**
     * Clears closing, so a later drop is retried again. While the socket that disconnect() closes
     * is still set, its release schedules the reconnect.
     */
    public void reconnect() {
        closing = false;
        if (socketManager == null) {
            connect();
        }
    }

    public void pauseSession() {
        // Same as disconnect(), so resuming the session needs reconnect().
        disconnect();
    }

    void onSocketReady() {
    }

    void onSocketPaused() {
    }

    void onSocketResumed() {
    }

    void notifyOnline() {
        listener.onConnected();
    }

    void notifyOffline() {
        listener.onDisconnected();
    }

    private void startPing() {
        // Called on SOCKET_OPENED; start() cancels a pending tick, so repeated opens never run two
        // ping loops.
        if (pingHandler != null) {
            pingHandler.start();
        }
    }

    private void stopReconnect() {
        // Sets the reconnect handler's stopped flag: a queued reconnect does nothing if it arrives
        // while the flag is set, and the next scheduleReconnect() fires with no delay.
        if (reconnectHandler != null) {
            reconnectHandler.stop();
        }
    }

    private void stopPing() {
        if (pingHandler != null) {
            pingHandler.stop();
        }
    }

    /**
     * Builds the presenter from the three fragments and registers its composer and controller
     * listeners on the composer fragment; the reply listener is that fragment's own listener, so
     * the composer both feeds the presenter and hears from it.
     */
    public static ForumChatPresenter create(ForumChatFragment chatFragment, ComposerFragment composerFragment, StageFragment stageFragment, String source, String session, NetworkResources resources, UserLogin userLogin, VipView viewCallback) {
        ForumChatPresenter forumChatPresenter = new ForumChatPresenter(stageFragment.getStageContentController(), chatFragment.getChatListener(), composerFragment.getComposerListener(), source, session, resources, userLogin, viewCallback);
        composerFragment.setComposerSendMessageListener(forumChatPresenter.getComposerListener());
        composerFragment.setControllerEventsListener(forumChatPresenter.getControllerEventsListener());
        return forumChatPresenter;
    }

    public void closeVip() {
        vipChatView.closeVipScreen();
    }

    public void showCloseVipDialog() {
        vipChatView.showCloseVipDialog();
    }

    public void closeVipEvent() {
        // Closes the screen locally first, then notifies the end-of-event URL.
        closeVip();
        Requests.closeVipEvent(resources.getEndVipEventUrl());
    }

    /**
     * Turns socket library callbacks, on whatever thread the library uses, into mainHandler codes,
     * so no presenter state is changed here.
     */
    static class SocketCallback implements WebSocketAdapter.Callback {
        private final WeakReference<ForumChatPresenter> presenterRef;

        public SocketCallback(ForumChatPresenter presenter) {
            presenterRef = new WeakReference<>(presenter);
        }

        @Override
        public void onStringAvailable(String s) {
            ForumChatPresenter presenter = presenterRef.get();
            if (presenter != null) {
                // Each text frame is queued as MSG_RECEIVED and parsed later on the handler
                // thread.
                presenter.sendStringMessage(presenter.mainHandler, MessageHandler.MSG_RECEIVED, s);
            }
        }

        @Override
        public void onDataAvailable(DataEmitter emitter, ByteBufferList data) {

        }

        @Override
        public void onPingReceived(String s) {

        }

        @Override
        public void onPongReceived(String s) {

        }

        /**
         * opened false is handled like a failed open: CHANGE_CREATOR_CONNECTION releases the socket,
         * which schedules a reconnect unless closing.
         */
        @Override
        public void onCompleted(Exception e, boolean opened) {
            ForumChatPresenter presenter = presenterRef.get();
            if (presenter != null) {
                if (opened) {
                    presenter.sendEmptyMessage(presenter.mainHandler, MessageHandler.SOCKET_OPENED);
                }
                else {
                    presenter.sendEmptyMessage(presenter.mainHandler, MessageHandler.CHANGE_CREATOR_CONNECTION);
                }
            }
        }

        @Override
        public void onWriteable() {

        }

        /**
         * A finished close releases the socket, which is where reconnects are scheduled and pings
         * stop.
         */
        @Override
        public void onCloseCompletedCallback(Exception e) {
            ForumChatPresenter presenter = presenterRef.get();
            if (presenter != null) {
                presenter.sendEmptyMessage(presenter.mainHandler, MessageHandler.RELEASE_SOCKET);
            }
        }

        /**
         * An ended stream closes the socket through REMOVE_SOCKET.
         */
        @Override
        public void onEndCompletedCallback(Exception e) {
            ForumChatPresenter presenter = presenterRef.get();
            if (presenter != null) {
                presenter.sendEmptyMessage(presenter.mainHandler, MessageHandler.REMOVE_SOCKET);
            }
        }
    }

    /**
     * While not stopped, pings once and re-posts itself every 15000 ms. stop() only sets the flag,
     * so the next pending message ends the loop without re-posting; start() drops a pending one,
     * so one loop runs at a time.
     */
    static class PingHandler extends Handler {
        private boolean stopped;

        private final WeakReference<ForumChatPresenter> presenterRef;

        public PingHandler(ForumChatPresenter presenter) {
            presenterRef = new WeakReference<>(presenter);
        }

        @Override
        public void handleMessage(Message msg) {
            ForumChatPresenter presenter = presenterRef.get();
            // A collected presenter ends the loop here without pinging.
            if (presenter == null) {
                stopped = true;
            }
            if (!stopped) {
                ping(presenter);
                // Re-posted with what 0 so that start() and removeMessages(0) can find it.
                sendMessageDelayed(obtainMessage(0), 15000);
            }
        }

        private void stop() {
            stopped = true;
        }

        private void start() {
            stopped = false;
            removeMessages(0);
            sendEmptyMessage(0);
        }

        private void ping(ForumChatPresenter presenter) {
            presenter.socketManager.ping("ping");
        }
    }

    /**
     * Calls connect() when its delayed message arrives, unless stopped or the presenter is gone;
     * several scheduled messages can be queued at once.
     */
    static class ReconnectHandler extends Handler {
        private final WeakReference<ForumChatPresenter> presenterRef;
        private boolean stopped;

        public ReconnectHandler(ForumChatPresenter presenter) {
            presenterRef = new WeakReference<>(presenter);
        }

        @Override
        public void handleMessage(Message msg) {
            ForumChatPresenter presenter = presenterRef.get();
            if (presenter == null) {
                stopped = true;
            }

            if (!stopped) {
                presenter.connect();
            }
        }

        public void stop() {
            stopped = true;
        }

        // Reconnects at once after a stop, otherwise after a random delay of up to 10 seconds.
        public void scheduleReconnect() {
            int timeout = stopped ? 0 : (int) (Math.random() * 10000);
            stopped = false;
            sendMessageDelayed(obtainMessage(0), timeout);
        }
    }

    /**
     * Single dispatch point for presenter work on the handler thread. Codes are posted by the
     * socket callback, the parsers and the token callback, and ControllerEventsListener also posts
     * the composer's action values here unchanged as codes, with the cue name in obj.
     */
    static class MessageHandler extends Handler {
        private static final int SOCKET_OPENED = 0;
        private static final int RELEASE_SOCKET = 1;
        private static final int REMOVE_SOCKET = 2;
        private static final int MSG_RECEIVED = 3;
        private static final int KILL_SOCKET = 4;
        private static final int CLOSE_CHAT_PROMPT = 5;

        private static final int SOCKET_READY = 11;
        private static final int RESUME_SOCK = 12;
        private static final int PAUSE_SOCK = 13;
        private static final int CHANGE_CREATOR_CONNECTION = 14;
        private static final int HIDE_CHAT = 15;
        private static final int USER_CHAT_POSTED = 16;
        private static final int REFRESH = 20;
        private static final int NEW_CHAT = 21;
        private static final int CREATOR_ANSWER = 22;
        private static final int CLEAR_STAGE = 23;
        private static final int FAN_CHAT_POSTED = 30;
        private static final int FAN_CHAT = 40;

        private final WeakReference<ForumChatPresenter> presenterRef;

        public MessageHandler(ForumChatPresenter presenter) {
            presenterRef = new WeakReference<>(presenter);
        }

        @Override
        public void handleMessage(Message msg) {
            ForumChatPresenter presenter = presenterRef.get();
            if (presenter != null) {
                switch (msg.what) {
                    case MSG_RECEIVED:
                        // Parsing runs here, and its results are posted again, so stage and chat
                        // updates follow in later messages.
                        presenter.handleSocketData((String) msg.obj);
                        break;
                    case SOCKET_OPENED:
                        // Pings start and pending reconnects are cancelled before the view goes
                        // online; the sequence restarts at 0 for this socket.
                        presenter.startPing();
                        presenter.stopReconnect();
                        presenter.sequence = 0;
                        presenter.connected = true;
                        presenter.notifyOnline();
                        presenter.vipChatView.setErrorToastVisibility(false);
                        break;
                    // Same handling as KILL_SOCKET: close any live socket.
                    case REMOVE_SOCKET:
                        if (presenter.socketManager != null) {
                            presenter.socketManager.close();
                        }
                        break;
                    case RELEASE_SOCKET:
                        // releaseSocket() clears socketManager and, unless closing, queues the
                        // reconnect before listeners hear the drop.
                        presenter.releaseSocket();
                        presenter.notifyOffline();
                        presenter.stopPing();
                        break;
                    case KILL_SOCKET:
                        if (presenter.socketManager != null) {
                            presenter.socketManager.close();
                        }
                        break;
                    case CLOSE_CHAT_PROMPT:
                        presenter.closeVip();
                        break;
                    case SOCKET_READY:
                        presenter.onSocketReady();
                        break;
                    case RESUME_SOCK:
                        presenter.onSocketResumed();
                        break;
                    case PAUSE_SOCK:
                        presenter.onSocketPaused();
                        break;
                    // Setting connected makes the deferred toast from connect() a no-op, and the
                    // next connect() shows the toast at once. An open socket is closed, and its
                    // RELEASE_SOCKET stops the pings, goes offline and schedules the retry; one
                    // that never opened is released here at once.
                    case CHANGE_CREATOR_CONNECTION:
                        presenter.connected = true;
                        presenter.vipChatView.setErrorToastVisibility(true);
                        if (presenter.socketManager != null && presenter.socketManager.isOpen()) {
                            presenter.socketManager.close();
                        }
                        else {
                            presenter.releaseSocket();
                        }
                        break;
                    case HIDE_CHAT:
                        // HIDE_CHAT hides the chat when the animation starts, and USER_CHAT_POSTED
                        // shows it when the animation ends, through ChatAnimationListener.
                        presenter.vipChatView.startAnimation(false, new ChatAnimationListener(presenter.vipChatView, false));
                        break;
                    case USER_CHAT_POSTED:
                        presenter.vipChatView.startAnimation(true, new ChatAnimationListener(presenter.vipChatView, true));
                        break;
                    case REFRESH:
                        presenter.applyRefresh((ForumRefresh) msg.obj);
                        break;
                    case NEW_CHAT:
                        // Creator chats update the stage caption; fan chats below go to the chat
                        // list.
                        presenter.stageController.updateStageCaption((ForumChat) msg.obj);
                        break;
                    case CREATOR_ANSWER:
                        presenter.stageController.updateStageAnswer((ForumAnswer) msg.obj, 0);
                        break;
                    case CLEAR_STAGE:
                        presenter.stageController.closeStage();
                        break;
                    case FAN_CHAT_POSTED:
                        presenter.chatListener.addChat((ForumChat) msg.obj);
                        break;
                    case FAN_CHAT:
                        // Composer chats are sent from here, on the handler thread, rather than
                        // from the composer callback.
                        presenter.sendChat((ForumChat) msg.obj);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Checks connected when the message from connect() arrives, one second later.
     */
    static class ErrorToastHandler extends Handler {
        private final WeakReference<ForumChatPresenter> presenterRef;

        public ErrorToastHandler(ForumChatPresenter presenter) {
            presenterRef = new WeakReference<>(presenter);
        }

        @Override
        public void handleMessage(Message msg) {
            ForumChatPresenter presenter = presenterRef.get();
            if (presenter != null && !presenter.connected) {
                presenter.vipChatView.setErrorToastVisibility(true);
            }
        }
    }

    void releaseSocket() {
        // Cleared first so reconnect() sees no live socket; with closing false, each release
        // queues one reconnect through ReconnectHandler.
        socketManager = null;
        if (!closing) {
            reconnectHandler.scheduleReconnect();
        }
    }

    /**
     * Example: a TO_CLIENT frame whose payload type is CHAT goes to handleChat; a TO_SERVER frame,
     * or a payload type not in the switch, is ignored. Malformed JSON is reported through a
     * tracking ping and logged, and the frame is dropped.
     */
    void handleSocketData(String data) {
        try {
            ForumContent content = Parsers.parseSocketData(ForumContent.class, data);
            if ("TO_CLIENT".equals(content.getType())) {
                String type = content.getToClient().getType();
                switch (type) {
                    case "CHAT":
                        handleChat(content.getToClient());
                        break;
                    case "REFRESH":
                        handleRefresh(content.getToClient());
                        break;
                    case "CLEAR_STAGE":
                        handleClearStage(content.getToClient());
                        break;
                    case "CREATOR_ANSWER":
                        handleCreatorAnswer(content.getToClient());
                        break;
                    case "ERROR":
                        handleError(content.getToClient());
                        break;
                }
            }
        } catch (JsonSyntaxException e) {
            Requests.sendTrackingPingForAppError(60, "Was not able to parse the socket payload");
            Log.e(TAG, "Error handling the data from the Socket");
        }
    }

    void applyRefresh(ForumRefresh refresh) {
        // Uses serverTime as last recorded by handleRefresh.
        stageController.updateContent(refresh, serverTime);
    }

    /**
     * Wraps the chat as TO_SERVER content with payload type CHAT and a VUID of this presenter's
     * source and the next sequence number, sends it as JSON, then shows it locally: on the stage
     * for an API_OWNER login, in the chat list otherwise. Example: right after an open, two sends
     * carry sequences 0 and 1.
     */
    void sendChat(ForumChat chat) {
        ForumPayload forumPayload = new ForumPayload();
        forumPayload.setChat(chat);
        forumPayload.setType("CHAT");
        ForumVUID forumVUID = new ForumVUID();
        forumVUID.setSequence(sequence++);
        forumVUID.setSource(source);

        ForumContent forumContent = new ForumContent();
        forumContent.setToServer(forumPayload);
        forumContent.setType("TO_SERVER");
        forumContent.setVuid(forumVUID);
        String jsonString = Parsers.convertToJson(forumContent);
        socketManager.sendMessage(jsonString);
        if ("API_OWNER".equals(userLogin.getAccessLevel())) {
            stageController.updateStageCaption(chat);
        }
        else {
            chatListener.addChat(chat);
        }
    }

    void handleClearStage(ForumPayload payload) {
        // Any non-null payload clears the stage; its contents are not read.
        if (payload != null) {
            postMessage(mainHandler, MessageHandler.CLEAR_STAGE);
        }
    }

    void handleRefresh(ForumPayload payload) {
        if (payload != null && payload.getRefresh() != null) {
            // A refresh whose content id is the close string closes the VIP screen instead of
            // refreshing, and leaves serverTime unchanged.
            if ("close socket".equals(payload.getRefresh().getContentId())) {
                sendRefreshMessage(mainHandler, MessageHandler.CLOSE_CHAT_PROMPT, payload.getRefresh());
            }
            else {
                serverTime = payload.getServerTime();
                sendRefreshMessage(mainHandler, MessageHandler.REFRESH, payload.getRefresh());
            }
        }
    }

    void handleChat(ForumPayload payload) {
        if (payload != null && payload.getChat() != null) {
            ForumChat chat = payload.getChat();
            // Chats with empty text are dropped. The server time becomes the chat's timestamp, and
            // the sender's access level, not this user's, picks stage caption or chat list.
            if (!AppUtils.isEmpty(chat.getText())) {
                chat.setTimeStamp(payload.getServerTime());
                if ("API_OWNER".equals(chat.getUser().getAccessLevel())) {
                    sendChatMessage(mainHandler, MessageHandler.NEW_CHAT, chat);
                }
                else {
                    sendChatMessage(mainHandler, MessageHandler.FAN_CHAT_POSTED, chat);
                }
            }
        }
    }

    void handleCreatorAnswer(ForumPayload payload) {
        // Only a payload with an answer is posted; the answer goes to the stage.
        if (payload != null && payload.getCreatorAnswer() != null) {
            ForumAnswer answer = payload.getCreatorAnswer();
            sendAnswerMessage(mainHandler, MessageHandler.CREATOR_ANSWER, answer);
        }
    }

    /**
     * Maps error codes to tracking codes: 10 becomes 70, and 20, 30, 40 and 50 pass through
     * unchanged. Any other code is ignored. A mapped code also drops the connection:
     * CHANGE_CREATOR_CONNECTION closes an open socket.
     */
    private void handleError(ForumPayload payload) {
        if (payload != null && payload.getError() != null) {
            int trackingCode = -1;
            switch (payload.getError().getCode()) {
                case 10:
                    trackingCode = 70;
                    break;
                case 20:
                    trackingCode = 20;
                    break;
                case 30:
                    trackingCode = 30;
                    break;
                case 40:
                    trackingCode = 40;
                    break;
                case 50:
                    trackingCode = 50;
                    break;
            }
            if (trackingCode != -1) {
                sendEmptyMessage(mainHandler, ForumChatPresenter.MessageHandler.CHANGE_CREATOR_CONNECTION);
                Requests.sendTrackingPingForAppError(trackingCode, "");
            }
        }
    }

    /**
     * Runs on the result of the token request from connect(). On success the token is stored and a
     * new socket is set up with it; on failure the drop is handled like a failed open, so a retry
     * is scheduled unless closing, and the API error is reported.
     */
    private static class TokenCallback extends PresenterCallback<Token, ForumChatPresenter> {
        private TokenCallback(ForumChatPresenter presenter) {
            super(presenter);
        }

        @Override
        public void onSuccess(Token response, ForumChatPresenter presenter) {
            presenter.token = response.getToken();
            String platform = AppSettings.getInstance().getPlatform();
            // The returned manager becomes socketManager; later events arrive through
            // socketCallback.
            presenter.socketManager = (new WebSocket()).setUp(presenter.resources.getSocketURL(), presenter.token, platform, presenter.chatSessionId, presenter.socketCallback);
        }

        @Override
        public void onFailure(ApiError error, ForumChatPresenter presenter) {
            presenter.sendEmptyMessage(presenter.mainHandler, MessageHandler.CHANGE_CREATOR_CONNECTION);
            AppUtils.handleApiError(error);
        }
    }

    /**
     * Turns each composer send into a FAN_CHAT message, so the sending happens on the handler
     * thread.
     */
    public static class ComposerListener implements ComposerCallback {
        private final WeakReference<ForumChatPresenter> presenterRef;

        public ComposerListener(ForumChatPresenter presenter) {
            presenterRef = new WeakReference<>(presenter);
        }

        @Override
        public void onSendChat(ForumChat chat) {
            ForumChatPresenter presenter = presenterRef.get();
            if (presenter != null) {
                presenter.sendChatMessage(presenter.mainHandler, MessageHandler.FAN_CHAT, chat);
            }
        }
    }

    /**
     * The action value is used directly as a MessageHandler code; for example, action 15 hides the
     * chat and 16 shows it.
     */
    public static class ControllerEventsListener implements ControllerEvents {
        private final WeakReference<ForumChatPresenter> presenterRef;

        public ControllerEventsListener(ForumChatPresenter presenter) {
            presenterRef = new WeakReference<>(presenter);
        }

        @Override
        public void onControllerEvent(int action, String cueName) {
            ForumChatPresenter presenter = presenterRef.get();
            if (presenter != null) {
                if (cueName == null) {
                    // A null cue is replaced with an empty string before being posted as obj.
                    cueName = "";
                }
                presenter.sendStringMessage(presenter.mainHandler, action, cueName);
            }
        }
    }

    /**
     * Holds the VIP view weakly and, depending on show, hides the chat as the animation starts or
     * shows it when it ends; a collected view makes both no-ops.
     */
    public static class ChatAnimationListener implements Animation.AnimationListener {
        private boolean show;
        private WeakReference<VipView> vipViewRef;
        private VipView vipView;

        private boolean hasChat() {
            // Refreshes the cached vipView from the weak reference on every callback.
            vipView = vipViewRef.get();
            return vipView != null;
        }

        public ChatAnimationListener(VipView view, boolean show) {
            this.show = show;
            vipViewRef = new WeakReference<>(view);
        }

        @Override
        public void onAnimationStart(Animation animation) {
            if (hasChat()) {
                if (!show) {
                    vipView.hideChat();
                }
            }
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            if (hasChat()) {
                if (show) {
                    vipView.showChat();
                }
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    }
}
