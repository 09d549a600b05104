/*
 * Lists conversations. Each row shows an avatar made from the other user's name, the name, the
 * last message with its time, and an unread badge. setData replaces the contents wholesale. A row
 * click passes the Conversation at the holder's current adapter position to the
 * OnItemClickListener.
 */
package com.briretix.plasoliveclassandroidsdk.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.briretix.cmd.Conversation;

import com.briretix.plasoliveclassandroidsdk.R;
import com.briretix.plasoliveclassandroidsdk.util.Res;
import com.briretix.plasoliveclassandroidsdk.view.CircleImage;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class FeedBackConversationAdapter extends RecyclerView.Adapter<FeedBackConversationAdapter.VH> {

    /**
     * Stays null until the first setData, and getItemCount reports 0 until then.
     */
    List<Conversation> data;

    /**
     * The argument must not be null, since addAll would throw. Rows take the collection's
     * iteration order.
     */
    public void setData(Collection<Conversation>data){
        if(this.data == null){
            this.data = new ArrayList<>();
        }
        this.data.clear();
        this.data.addAll(data);
        notifyDataSetChanged();
    }


    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new VH(LayoutInflater.from(parent.getContext()).inflate(R.layout.feedback_conversation_item,parent,false));
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        holder.bind(data.get(position));
    }

    class VH extends RecyclerView.ViewHolder{

        CircleImage ivAvatar;
        TextView tvName;
        TextView tvMessage;
        TextView tvTime;
        TextView tvMsgCount;

        public VH(@NonNull View itemView) {
            super(itemView);
            ivAvatar = (CircleImage) itemView.findViewById(R.id.ivAvatar);
            tvName = (TextView) itemView.findViewById(R.id.tvName);
            tvMessage = (TextView) itemView.findViewById(R.id.tvMessage);
            tvTime = (TextView) itemView.findViewById(R.id.tvTime);
            tvMsgCount = (TextView) itemView.findViewById(R.id.tvMsgCount);


            // The listener is read at click time, so one set after the holders exist still works.
            // During a layout change the position can be -1, and getItem then returns null to the
            // listener.
            itemView.setOnClickListener(v->{
                if(onItemClickListener!=null){
                    onItemClickListener.onItemClick(getItem(getAdapterPosition()));
                }
            });
        }


        public void bind(Conversation conversation){
            // The whole name is passed to createTextImage, unlike AvatarAdapter, which passes only
            // the first character.
            ivAvatar.setImageBitmap(Res.createTextImage(conversation.user.getName()));
            tvName.setText(conversation.user.getName());
            // Each bound conversation needs a user and a non-null last message.
            tvMessage.setText(conversation.getLastMessage().message);
            tvTime.setText(conversation.getLastMessage().formatTime());

            // Badge rules: above 99 it shows "99+", 1 to 99 shows the number, and 0 or less hides
            // it. For example, 150 shows "99+" and 7 shows "7". Hiding the badge matters because
            // recycled rows keep their old visibility.
            int unread = conversation.getUnreadMessageCount();
            if(unread > 99){
                tvMsgCount.setVisibility(View.VISIBLE);
                tvMsgCount.setText("99+");
            }else if(unread > 0){
                tvMsgCount.setVisibility(View.VISIBLE);
                tvMsgCount.setText(String.valueOf(unread));
            }else {
                tvMsgCount.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Bounds-checked, so stale or -1 positions give null instead of throwing.
     */
    public Conversation getItem(int position){
        int count = getItemCount();
        if(position<0 || position >= count){
            return null;
        }
        return data.get(position);
    }

    public interface OnItemClickListener{
        void onItemClick(Conversation conversation);
    }

    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }


}
