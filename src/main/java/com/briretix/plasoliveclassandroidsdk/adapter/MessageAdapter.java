/*
 * Shows chat messages in a RecyclerView with two kinds of row. Sent messages show only their text;
 * received ones also show the sender's name, role and text avatar, and optionally a muted marker.
 * submitList hands a copy of the list to an AsyncListDiffer, which works out the changes off the
 * main thread and then updates the rows, and every position and count lookup reads the differ's
 * current list. getItemViewType picks the row kind from isReceivedMessage, onCreateViewHolder
 * inflates the matching layout and onBindViewHolder passes the message to that holder's bind.
 * hideForbidden, set at construction, turns off both the avatar click and the muted marker.
 */
package com.briretix.plasoliveclassandroidsdk.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.AsyncListDiffer;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import cn.briretix.bridge.DataManager;
import cn.briretix.cmd.MessageInfo;
import cn.briretix.data.User;

import com.briretix.plasoliveclassandroidsdk.R;
import com.briretix.plasoliveclassandroidsdk.util.Res;
import com.briretix.plasoliveclassandroidsdk.view.CircleImage;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class MessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_SEND = 0;
    private static final int TYPE_RECEIVE = 1;
    /**
     * Identity and content use the same equals test, so content is always the same once items
     * match, and any change that breaks equality shows as a removal plus an insertion, never as an
     * in-place update.
     */
    private static final DiffUtil.ItemCallback<MessageInfo> DIFF_CALLBACK = new
            DiffUtil.ItemCallback<MessageInfo>() {
        @Override
        public boolean areItemsTheSame(@NonNull MessageInfo oldItem, @NonNull MessageInfo newItem) {
            return Objects.equals(oldItem, newItem);
        }

        @Override
        public boolean areContentsTheSame(@NonNull MessageInfo oldItem, @NonNull MessageInfo newItem) {
            return Objects.equals(oldItem, newItem);
        }
    };

    /**
     * Built with this adapter so the differ sends its computed updates straight to it.
     */
    private AsyncListDiffer<MessageInfo> differ = new AsyncListDiffer<>(this, DIFF_CALLBACK);
    private OnItemClickListener onItemClickListener;
    private boolean hideForbidden;

    public MessageAdapter() {

    }

    public MessageAdapter(boolean hideForbidden) {
        this.hideForbidden = hideForbidden;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Any view type other than TYPE_RECEIVE gets the send layout.
        if (viewType == TYPE_RECEIVE) {
            return new ReceiveVH(LayoutInflater.from(parent.getContext()).inflate(R.layout.receive_content, parent, false));
        } else {
            return new SendVH(LayoutInflater.from(parent.getContext()).inflate(R.layout.send_content, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        MessageInfo item = getItem(position);
        if (holder instanceof SendVH) {
            ((SendVH) holder).bind(item);
        } else if (holder instanceof ReceiveVH) {
            ((ReceiveVH) holder).bind(item);
        }
    }

    /**
     * Reads the differ's current list, which can lag behind the latest submitList until its diff
     * has been applied.
     */
    private MessageInfo getItem(int position) {
        return differ.getCurrentList().get(position);
    }

    @Override
    public int getItemViewType(int position) {
        MessageInfo messageInfo = getItem(position);
        // Received messages get TYPE_RECEIVE; everything else is drawn as sent.
        return messageInfo.isReceivedMessage() ? TYPE_RECEIVE : TYPE_SEND;
    }

    @Override
    public int getItemCount() {
        return differ.getCurrentList().size();
    }

    /**
     * Copying gives the differ a new list instance each time, so a caller that edits one list and
     * submits it again still gets a diff, and later edits by the caller cannot change the list the
     * differ holds.
     */
    public void submitList(List<MessageInfo> list) {
        differ.submitList(new ArrayList<>(list));
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    class ReceiveVH extends RecyclerView.ViewHolder {
        TextView tvName;
        TextView tvRole;
        TextView tvReceiveContent;
        CircleImage ivHead;
        ImageView ivDisableSendMsg;

        public ReceiveVH(@NonNull View itemView) {
            super(itemView);
            ivHead = itemView.findViewById(R.id.iv_receive);
            tvName = itemView.findViewById(R.id.tv_receiveName);
            tvReceiveContent = itemView.findViewById(R.id.tv_receivecontent);
            tvRole = itemView.findViewById(R.id.tv_role);
            ivDisableSendMsg = itemView.findViewById(R.id.ivDisableSendMsg);
            // The listener is attached once per holder and looks up the message at click time, so
            // it always reports the message this holder currently shows, together with the avatar
            // view.
            if (!hideForbidden) {
                ivHead.setOnClickListener(v -> {
                    MessageInfo item = getItem(getAdapterPosition());
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(ivHead, item);
                    }
                });
            }
        }

        public void bind(MessageInfo item) {
            // item.id is used as a login name; when no user matches, the raw id stands in for the
            // name and the role is cleared.
            User userByLoginName = DataManager.getInstance().getUserByLoginName(item.id);
            if (userByLoginName != null) {
                tvName.setText(userByLoginName.getName());
                // Role text: speakers get the teacher string, listeners get none, and any other
                // user gets the assistant string.
                if (userByLoginName.isSpeaker()) {
                    tvRole.setText(R.string.general_teacher);
                } else if (userByLoginName.isListener()) {
                    tvRole.setText("");
                } else {
                    tvRole.setText(R.string.android_assistant);
                }
                String name = userByLoginName.getName();
                int length = name.length();
                // The avatar uses the last two characters, so "Alexander" gives "er" while "Li"
                // stays "Li".
                if (length > 2) {
                    name = name.substring(length - 2, length);
                }
                ivHead.setImageBitmap(Res.createTextImage(name));
                if (!hideForbidden) {
                    // The marker is visible when messaging is disabled for that user and hidden
                    // otherwise.
                    ivDisableSendMsg.setVisibility(userByLoginName.isMessageEnable() ? View.GONE : View.VISIBLE);
                }
            } else {
                // In this branch the avatar and the marker keep whatever an earlier bind left on
                // this holder.
                tvName.setText(item.id);
                tvRole.setText("");
            }
            tvReceiveContent.setText(item.message);
        }
    }

    class SendVH extends RecyclerView.ViewHolder {
        TextView tvSendContent;

        public SendVH(@NonNull View itemView) {
            super(itemView);
            tvSendContent = itemView.findViewById(R.id.tv_sendcontent);
        }

        public void bind(MessageInfo item) {
            // Sent rows show only the message text, with no sender details.
            tvSendContent.setText(item.message);
        }
    }

    /**
     * Receives clicks on the avatars of received messages; no listener is attached when
     * hideForbidden is true.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, MessageInfo messageInfo);
    }
}
