// Stand-in for the RongCloud IM client library: the IM client without its server. It keeps the connection state, the
// conversations and their messages in memory for the run, stores each message sent (id, time, status SENT, or FAILED
// when sent while not connected, as the client keeps a failed message in its local store), and hands
// incoming messages to the registered listener. A token "userId" or "userId:anything" connects as userId; an empty
// token is refused. receiveMessage(...) delivers a message from another user, as the server would.
package io.rong.imlib;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.ImageMessage;
import io.rong.message.LocationMessage;
import io.rong.message.TextMessage;

public class RongIMClient {
    public enum ErrorCode {
        UNKNOWN(-1, "unknown"), PARAMETER_ERROR(33003, "parameter error"),
        RC_NET_CHANNEL_INVALID(30001, "not connected"), RC_MSG_SEND_FAIL(30003, "send failed");

        private final int value;
        private final String message;

        ErrorCode(int value, String message) {
            this.value = value;
            this.message = message;
        }

        public int getValue() { return value; }

        public String getMessage() { return message; }
    }

    public enum ConnectionErrorCode {
        UNKNOWN(-1), RC_CONN_TOKEN_INCORRECT(31004), RC_CONNECTION_EXIST(34001);

        private final int value;

        ConnectionErrorCode(int value) { this.value = value; }

        public int getValue() { return value; }
    }

    public enum DatabaseOpenStatus { DATABASE_OPEN_SUCCESS, DATABASE_OPEN_ERROR }

    public interface ConnectionStatusListener {
        enum ConnectionStatus {
            NETWORK_UNAVAILABLE(-1, "Network is unavailable."), CONNECTED(0, "Connect Success."),
            CONNECTING(1, "Connecting"), UNCONNECTED(2, "Disconnected"),
            KICKED_OFFLINE_BY_OTHER_CLIENT(3, "Login on the other device, and be kicked offline."),
            TOKEN_INCORRECT(4, "Token incorrect."), SIGN_OUT(12, "user sign out");

            private final int value;
            private final String message;

            ConnectionStatus(int value, String message) {
                this.value = value;
                this.message = message;
            }

            public int getValue() { return value; }

            public String getMessage() { return message; }
        }

        void onChanged(ConnectionStatus status);
    }

    public abstract static class ConnectCallback {
        public abstract void onSuccess(String userId);

        public abstract void onError(ConnectionErrorCode errorCode);

        public abstract void onDatabaseOpened(DatabaseOpenStatus status);
    }

    public abstract static class ResultCallback<T> {
        public abstract void onSuccess(T t);

        public abstract void onError(ErrorCode errorCode);
    }

    public abstract static class SendImageMessageCallback {
        public abstract void onAttached(Message message);

        public abstract void onError(Message message, ErrorCode code);

        public abstract void onSuccess(Message message);

        public abstract void onProgress(Message message, int progress);
    }

    public abstract static class OnReceiveMessageWrapperListener {
        public abstract boolean onReceived(Message message, int left, boolean hasPackage, boolean offline);
    }

    private static final RongIMClient INSTANCE = new RongIMClient();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final Map<String, Class<? extends MessageContent>> TYPES = new HashMap<>();
    private static ConnectionStatusListener statusListener;
    private static OnReceiveMessageWrapperListener receiveListener;
    private static String appKey;

    static {
        registerMessageType(Arrays.asList(TextMessage.class, ImageMessage.class, LocationMessage.class));
    }

    private ConnectionStatusListener.ConnectionStatus status = ConnectionStatusListener.ConnectionStatus.UNCONNECTED;
    private String currentUserId;
    private int nextMessageId = 1;
    // user id -> (conversation key -> conversation / messages, oldest first)
    private final Map<String, Map<String, Conversation>> conversations = new HashMap<>();
    private final Map<String, Map<String, List<Message>>> messages = new HashMap<>();

    public static void init(Context context, String key) { appKey = key; }

    public static void registerMessageType(List<Class<? extends MessageContent>> types) {
        for (Class<? extends MessageContent> type : types) {
            MessageTag tag = type.getAnnotation(MessageTag.class);
            if (tag != null) TYPES.put(tag.value(), type);
        }
    }

    public static void setConnectionStatusListener(ConnectionStatusListener listener) { statusListener = listener; }

    public static void setOnReceiveMessageListener(OnReceiveMessageWrapperListener listener) { receiveListener = listener; }

    public static RongIMClient getInstance() { return INSTANCE; }

    /**
     * No server is involved here. The token is not checked beyond its user id part, and the result
     * arrives on a later main-looper turn. The library instead sends the token to the RongCloud
     * server, which accepts or rejects it.
     */
    public static RongIMClient connect(final String token, final ConnectCallback callback) {
        final RongIMClient client = INSTANCE;
        if (client.status == ConnectionStatusListener.ConnectionStatus.CONNECTED) {
            MAIN.post(() -> callback.onError(ConnectionErrorCode.RC_CONNECTION_EXIST));
            return client;
        }
        client.setStatus(ConnectionStatusListener.ConnectionStatus.CONNECTING);
        MAIN.post(() -> {
            String userId = token == null ? "" : token.split(":", 2)[0].trim();
            if (userId.isEmpty()) {
                client.setStatus(ConnectionStatusListener.ConnectionStatus.TOKEN_INCORRECT);
                callback.onError(ConnectionErrorCode.RC_CONN_TOKEN_INCORRECT);
                return;
            }
            client.currentUserId = userId;
            callback.onDatabaseOpened(DatabaseOpenStatus.DATABASE_OPEN_SUCCESS);
            client.setStatus(ConnectionStatusListener.ConnectionStatus.CONNECTED);
            callback.onSuccess(userId);
        });
        return client;
    }

    private void setStatus(ConnectionStatusListener.ConnectionStatus newStatus) {
        status = newStatus;
        if (statusListener != null) statusListener.onChanged(newStatus);
    }

    public ConnectionStatusListener.ConnectionStatus getCurrentConnectionStatus() { return status; }

    public String getCurrentUserId() { return currentUserId; }

    public void logout() {
        currentUserId = null;
        setStatus(ConnectionStatusListener.ConnectionStatus.SIGN_OUT);
    }

    public void disconnect() { setStatus(ConnectionStatusListener.ConnectionStatus.UNCONNECTED); }

    private static String key(Conversation.ConversationType type, String targetId) { return type.getValue() + "/" + targetId; }

    private Map<String, Conversation> conversationsOf() {
        Map<String, Conversation> map = conversations.get(currentUserId);
        if (map == null) conversations.put(currentUserId, map = new LinkedHashMap<>());
        return map;
    }

    private List<Message> messagesOf(Conversation.ConversationType type, String targetId) {
        Map<String, List<Message>> map = messages.get(currentUserId);
        if (map == null) messages.put(currentUserId, map = new HashMap<>());
        List<Message> list = map.get(key(type, targetId));
        if (list == null) map.put(key(type, targetId), list = new ArrayList<>());
        return list;
    }

    // Stores the message in its conversation, which moves to the front of the list.
    private synchronized void store(Message message, boolean unread) {
        message.setMessageId(nextMessageId++);
        messagesOf(message.getConversationType(), message.getTargetId()).add(message);
        String k = key(message.getConversationType(), message.getTargetId());
        Map<String, Conversation> map = conversationsOf();
        Conversation conversation = map.remove(k);
        if (conversation == null) conversation = new Conversation(message.getConversationType(), message.getTargetId());
        conversation.setLatest(message);
        MessageTag tag = message.getContent() == null ? null : message.getContent().getClass().getAnnotation(MessageTag.class);
        if (unread && tag != null && (tag.flag() & MessageTag.ISCOUNTED) == MessageTag.ISCOUNTED) {
            conversation.setUnreadMessageCount(conversation.getUnreadMessageCount() + 1);
        }
        LinkedHashMap<String, Conversation> reordered = new LinkedHashMap<>();
        reordered.put(k, conversation);
        reordered.putAll(map);
        map.clear();
        map.putAll(reordered);
    }

    private boolean attach(Message message) {
        if (message == null || message.getContent() == null || message.getTargetId() == null) return false;
        message.setSenderUserId(currentUserId);
        message.setMessageDirection(Message.MessageDirection.SEND);
        message.setSentStatus(Message.SentStatus.SENDING);
        message.setSentTime(System.currentTimeMillis());
        if (currentUserId != null) store(message, false);
        return true;
    }

    public void sendMessage(final Message message, String pushContent, String pushData, final IRongCallback.ISendMessageCallback callback) {
        final boolean connected = status == ConnectionStatusListener.ConnectionStatus.CONNECTED;
        if (!attach(message)) {
            MAIN.post(() -> callback.onError(message, ErrorCode.PARAMETER_ERROR));
            return;
        }
        // Success or failure depends only on the connection status at the time of the call, and
        // nothing leaves the device. The library reports onSuccess only after its server has
        // accepted the message.
        MAIN.post(() -> {
            callback.onAttached(message);
            if (!connected) {
                message.setSentStatus(Message.SentStatus.FAILED);
                callback.onError(message, ErrorCode.RC_NET_CHANNEL_INVALID);
            } else {
                message.setSentStatus(Message.SentStatus.SENT);
                callback.onSuccess(message);
            }
        });
    }

    public void sendLocationMessage(Message message, String pushContent, String pushData, IRongCallback.ISendMessageCallback callback) {
        sendMessage(message, pushContent, pushData, callback);
    }

    // There is no file server: the image's remote URI is its local one.
    public void sendImageMessage(Conversation.ConversationType type, String targetId, MessageContent content,
                                 String pushContent, String pushData, final SendImageMessageCallback callback) {
        final Message message = Message.obtain(targetId, type, content);
        final boolean connected = status == ConnectionStatusListener.ConnectionStatus.CONNECTED;
        if (!attach(message)) {
            MAIN.post(() -> callback.onError(message, ErrorCode.PARAMETER_ERROR));
            return;
        }
        MAIN.post(() -> {
            callback.onAttached(message);
            if (!connected) {
                message.setSentStatus(Message.SentStatus.FAILED);
                callback.onError(message, ErrorCode.RC_NET_CHANNEL_INVALID);
                return;
            }
            if (content instanceof ImageMessage) ((ImageMessage) content).setRemoteUri(((ImageMessage) content).getLocalUri());
            // Progress is reported once, at 100. The library reports it step by step while the
            // image uploads.
            callback.onProgress(message, 100);
            message.setSentStatus(Message.SentStatus.SENT);
            callback.onSuccess(message);
        });
    }

    /**
     * Delivers a message from senderUserId to the connected user, as the server would: it is stored, counted as unread
     * and handed to the receive listener. Returns the stored message, or null while not connected.
     */
    public Message receiveMessage(Conversation.ConversationType type, String senderUserId, MessageContent content) {
        if (status != ConnectionStatusListener.ConnectionStatus.CONNECTED || content == null) return null;
        final Message message = Message.obtain(senderUserId, type, content);
        message.setSenderUserId(senderUserId);
        message.setMessageDirection(Message.MessageDirection.RECEIVE);
        message.setSentStatus(Message.SentStatus.RECEIVED);
        message.setSentTime(System.currentTimeMillis());
        message.setReceivedTime(message.getSentTime());
        store(message, true);
        MAIN.post(() -> {
            if (receiveListener != null) receiveListener.onReceived(message, 0, false, false);
        });
        return message;
    }

    /** Same as receiveMessage, with the body given as its type name and encoded bytes. */
    public Message receiveMessage(Conversation.ConversationType type, String senderUserId, String objectName, byte[] data) {
        Class<? extends MessageContent> cls = TYPES.get(objectName);
        if (cls == null) return null;
        try {
            return receiveMessage(type, senderUserId, cls.getConstructor(byte[].class).newInstance((Object) data));
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }

    private <T> void answer(final ResultCallback<T> callback, final T value) {
        if (callback == null) return;
        MAIN.post(() -> {
            if (status == ConnectionStatusListener.ConnectionStatus.CONNECTED) callback.onSuccess(value);
            else callback.onError(ErrorCode.RC_NET_CHANNEL_INVALID);
        });
    }

    public void getConversationList(ResultCallback<List<Conversation>> callback, Conversation.ConversationType... types) {
        List<Conversation> list = new ArrayList<>();
        List<Conversation.ConversationType> wanted = Arrays.asList(types);
        for (Conversation c : conversationsOf().values()) {
            if (wanted.isEmpty() || wanted.contains(c.getConversationType())) list.add(c);
        }
        answer(callback, list);
    }

    /** Messages older than oldestMessageId (-1: the newest), newest first, at most count. */
    public void getHistoryMessages(Conversation.ConversationType type, String targetId, int oldestMessageId, int count,
                                   ResultCallback<List<Message>> callback) {
        List<Message> all = messagesOf(type, targetId);
        List<Message> page = new ArrayList<>();
        for (int i = all.size() - 1; i >= 0 && page.size() < count; i--) {
            if (oldestMessageId < 0 || all.get(i).getMessageId() < oldestMessageId) page.add(all.get(i));
        }
        answer(callback, page);
    }

    public void getUnreadCount(Conversation.ConversationType type, String targetId, ResultCallback<Integer> callback) {
        Conversation c = conversationsOf().get(key(type, targetId));
        answer(callback, c == null ? 0 : c.getUnreadMessageCount());
    }

    public void getTotalUnreadCount(ResultCallback<Integer> callback) {
        int total = 0;
        for (Conversation c : conversationsOf().values()) total += c.getUnreadMessageCount();
        answer(callback, total);
    }

    public void clearMessagesUnreadStatus(Conversation.ConversationType type, String targetId, ResultCallback<Boolean> callback) {
        Conversation c = conversationsOf().get(key(type, targetId));
        if (c != null) c.setUnreadMessageCount(0);
        answer(callback, c != null);
    }

    /** Marks the received messages up to timestamp as read. */
    public void syncConversationReadStatus(Conversation.ConversationType type, String targetId, long timestamp, ResultCallback<Boolean> callback) {
        for (Message m : messagesOf(type, targetId)) {
            if (m.getMessageDirection() == Message.MessageDirection.RECEIVE && m.getSentTime() <= timestamp) {
                m.setSentStatus(Message.SentStatus.READ);
                m.setReadTime(System.currentTimeMillis());
            }
        }
        clearMessagesUnreadStatus(type, targetId, callback);
    }

    public void clearMessages(Conversation.ConversationType type, String targetId, ResultCallback<Boolean> callback) {
        messagesOf(type, targetId).clear();
        Conversation c = conversationsOf().get(key(type, targetId));
        if (c != null) {
            c.setLatest(null);
            c.setUnreadMessageCount(0);
        }
        answer(callback, true);
    }

    public void removeConversation(Conversation.ConversationType type, String targetId, ResultCallback<Boolean> callback) {
        answer(callback, conversationsOf().remove(key(type, targetId)) != null);
    }

    public void deleteMessages(int[] messageIds, ResultCallback<Boolean> callback) {
        Map<String, List<Message>> map = messages.get(currentUserId);
        if (map != null) {
            for (List<Message> list : map.values()) {
                list.removeIf(m -> Arrays.stream(messageIds).anyMatch(id -> id == m.getMessageId()));
            }
        }
        answer(callback, true);
    }

    public void clearConversations(ResultCallback<Boolean> callback, Conversation.ConversationType... types) {
        List<Conversation.ConversationType> wanted = Arrays.asList(types);
        conversationsOf().values().removeIf(c -> wanted.isEmpty() || wanted.contains(c.getConversationType()));
        answer(callback, true);
    }
}
