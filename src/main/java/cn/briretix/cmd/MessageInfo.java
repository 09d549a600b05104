/*
 * Represents one chat message, either decoded from an incoming command or created locally for
 * sending. The private constructor forces use of the two factories, which fix the type and stamp
 * the local clock time. For sent messages the factory also marks the message read, so Conversation
 * does not count it as unread. toControlCmd writes the same positional layout that
 * createReceivedMessage reads.
 */
package cn.briretix.cmd;

import androidx.annotation.NonNull;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 聊天消息
 */
public class MessageInfo extends Info {

    /**
     * 全体组
     */
    public static final String GROUP_ALL = "ALL";
    /**
     * 问答
     */
    public static final String GROUP_QUESTION = "QUESTION";

    /**
     * Orders messages by ascending timestamp, for sorting a conversation.
     */
    public static final Comparator<MessageInfo> COMPARATOR = new Comparator<MessageInfo>() {
        @Override
        public int compare(MessageInfo info1, MessageInfo info2) {
            return (int) (info1.timestamp - info2.timestamp);
        }
    };


    /**
     * 消息内容
     */
    public String message;
    /**
     * 消息的发送者，或者消息的接收者，具体代表什么，依赖于type
     */
    public String id;
    /**
     * 消息发送目标组
     */
    public String groupName;
    /**
     * 消息的发送时间，或者接收时间
     */
    public long timestamp;
    /**
     * 消息是否已读
     */
    public boolean isRead;

    private MessageInfo(int type) {
        this.type = type;
    }

    @SuppressWarnings("unchecked")
    public static MessageInfo createReceivedMessage(@NonNull List<Object> params) {
        MessageInfo messageInfo = new MessageInfo(TYPE_RECEIVE_MESSAGE);
        messageInfo.message = (String) params.get(1);
        messageInfo.id = (String) params.get(2);
        messageInfo.groupName = (String) params.get(3);
        messageInfo.timestamp = System.currentTimeMillis();
        return messageInfo;
    }

    public static MessageInfo createSendMessage(String message, String id, String groupName) {
        MessageInfo messageInfo = new MessageInfo(TYPE_SEND_MESSAGE);
        messageInfo.message = message;
        messageInfo.id = id;
        messageInfo.groupName = groupName;
        messageInfo.timestamp = System.currentTimeMillis();
        messageInfo.isRead = true;
        return messageInfo;
    }

    public boolean isReceivedMessage() {
        return type == TYPE_RECEIVE_MESSAGE;
    }

    public boolean isGroupAll() {
        return GROUP_ALL.equals(groupName);
    }

    public List<Object> toControlCmd() {
        List<Object> msg = new ArrayList<>();
        // 5 equals TYPE_SEND_MESSAGE, so the result is [5, message, id, groupName].
        msg.add(5);
        msg.add(message);
        msg.add(id);
        msg.add(groupName);
        return msg;
    }

    /**
     * 获取发送消息格式化的时间
     */
    public String formatTime() {
        // Uses a 24-hour pattern in the device's default time zone, so five past two in the
        // afternoon prints as "14:05".
        return new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date(timestamp));
    }

}
