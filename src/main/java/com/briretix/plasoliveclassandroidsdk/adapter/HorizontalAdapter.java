/*
 * Binds a list of User objects into RecyclerView rows that each show a shortened name, a text
 * avatar and a score. onCreateViewHolder inflates a row, and its ViewHolder looks up the three
 * views once. onBindViewHolder then fills them from the user at that position and greys the avatar
 * when the user is offline. The adapter keeps the list reference it was given, so changes to that
 * list appear only after the caller notifies the adapter.
 */
package com.briretix.plasoliveclassandroidsdk.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.briretix.data.User;

import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;
import com.briretix.plasoliveclassandroidsdk.R;
import com.briretix.plasoliveclassandroidsdk.util.Res;
import com.briretix.plasoliveclassandroidsdk.view.CircleImage;

import java.util.List;

public class HorizontalAdapter extends RecyclerView.Adapter<HorizontalAdapter.ViewHolder> {

    private List<User> mDataList;
    private Context context;

    /**
     * Keeps the caller's list reference as it is; the context supplies the resources for the
     * avatar drawable.
     */
    public HorizontalAdapter(Context context,List<User> list){
        this.mDataList = list;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_listener_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        User user = mDataList.get(position);
        String name = user.getName();
        int len = name.length();
        // Names longer than three characters show their first two plus an ellipsis, so "Alexander"
        // becomes "Al..." while "Ann" stays whole; the name must be non-null because length() is
        // called on it.
        if (len > 3) {
            holder.tv_listener_name.setText(name.substring(0,2)+"...");
        } else {
            holder.tv_listener_name.setText(name);
        }

        // The avatar bitmap is built from the full name, not the shortened one shown in the text
        // view.
        BitmapDrawable drawable = new BitmapDrawable(context.getResources(), Res.createTextImage(user.getName()));
        UrlImageViewHelper.setUrlDrawable(holder.iv_head, "", drawable);
        //在线则TRUE
        boolean online = user.getOnline() != 0;
        // A user counts as offline only when getOnline() returns 0; then the avatar's bitmap is
        // passed through Res.grey and that result is shown instead.
        if (!online) {
            holder.iv_head.setDrawingCacheEnabled(true);
            Bitmap bitmap = drawable.getBitmap();
            holder.iv_head.setImageBitmap(Res.grey(bitmap));
        }
        // The score is shown as plain digits taken from the user's score field.
        holder.iv_star_count.setText(String.valueOf(user.score));
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        CircleImage iv_head;
        TextView tv_listener_name;
        /**
         * Holds the score text and is bound from the view with id tv_star_count.
         */
        TextView iv_star_count;

        public ViewHolder(View itemView) {
            super(itemView);
            iv_head = (CircleImage) itemView.findViewById(R.id.iv_head);
            tv_listener_name = (TextView) itemView.findViewById(R.id.tv_listener_name);
            iv_star_count = (TextView) itemView.findViewById(R.id.tv_star_count);
        }
    }
}
