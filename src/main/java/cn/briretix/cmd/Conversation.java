/*
 * Collects the chat messages exchanged with one user, in list order, and derives the last message
 * and the unread count from each message's isRead flag.
 */
package cn.briretix.cmd;

import cn.briretix.data.User;

import java.util.ArrayList;
import java.util.List;

/**
 * 会话，和发送过消息的用户建立一个会话
 */
public class Conversation {

    public User user;

    public final List<MessageInfo> messages;


    public Conversation(User user) {
        this.user = user;
        this.messages = new ArrayList<>();
    }

    /**
     * 获取最后收到的消息
     */
    public MessageInfo getLastMessage() {
        // Returns the element added last, not the newest by timestamp; on an empty list get(-1)
        // throws IndexOutOfBoundsException.
        return messages.get(messages.size() - 1);
    }

    /**
     * 获取未读消息数量
     */
    public int getUnreadMessageCount() {
        int count = 0;
        for (MessageInfo messageInfo : messages) {
            if (!messageInfo.isRead) {
                count++;
            }
        }
        return count;
    }

    /**
     * 设置所有消息已读
     */
    public void setAllMessagesRead() {
        for (MessageInfo messageInfo : messages) {
            if (!messageInfo.isRead) {
                messageInfo.isRead = true;
            }
        }
    }
}
