// Stand-in for the RongCloud IM client library: a conversation as the client keeps it (last message, unread count).
package io.rong.imlib.model;

public class Conversation {
    public enum ConversationType {
        NONE(0, "none"), PRIVATE(1, "private"), DISCUSSION(2, "discussion"), GROUP(3, "group"),
        CHATROOM(4, "chatroom"), CUSTOMER_SERVICE(5, "customer_service"), SYSTEM(6, "system");

        private final int value;
        private final String name;

        ConversationType(int value, String name) {
            this.value = value;
            this.name = name;
        }

        public int getValue() { return value; }

        public String getName() { return name; }

        public static ConversationType setValue(int code) {
            for (ConversationType type : values()) if (type.value == code) return type;
            return PRIVATE;
        }
    }

    /**
     * Only the last message and the unread count are kept. The library's Conversation also carries
     * fields such as the title, draft and pinned flag, which it reads from its local store.
     */
    private final ConversationType conversationType;
    private final String targetId;
    private Message latest;
    private int unreadMessageCount;

    public Conversation(ConversationType conversationType, String targetId) {
        this.conversationType = conversationType;
        this.targetId = targetId;
    }

    public ConversationType getConversationType() { return conversationType; }

    public String getTargetId() { return targetId; }

    public MessageContent getLatestMessage() { return latest == null ? null : latest.getContent(); }

    public int getLatestMessageId() { return latest == null ? -1 : latest.getMessageId(); }

    public String getObjectName() { return latest == null ? null : latest.getObjectName(); }

    public String getSenderUserId() { return latest == null ? null : latest.getSenderUserId(); }

    public long getSentTime() { return latest == null ? 0 : latest.getSentTime(); }

    public long getReceivedTime() { return latest == null ? 0 : latest.getReceivedTime(); }

    public int getUnreadMessageCount() { return unreadMessageCount; }

    public void setUnreadMessageCount(int count) { this.unreadMessageCount = count; }

    public void setLatest(Message message) { this.latest = message; }
}
