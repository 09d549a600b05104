/*
 * Fills a ListView with class listeners, one row per User, showing name, text avatar, score,
 * device, platform, hands-up and microphone state. The list starts as the one DataManager returns
 * when the adapter is built and is replaced through setData, which also refreshes the view.
 * getView reuses recycled rows through a ViewHolder kept in the row's tag. ButterKnife binds the
 * holder's fields only when a row is first inflated, and every call recomputes each visibility
 * from the user's online flag, status, handsUp and microphone state.
 */
package com.briretix.plasoliveclassandroidsdk.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.briretix.bridge.DataManager;
import cn.briretix.data.User;

import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;
import com.briretix.plasoliveclassandroidsdk.R;
import com.briretix.plasoliveclassandroidsdk.R2;
import com.briretix.plasoliveclassandroidsdk.upimefActivity;
import com.briretix.plasoliveclassandroidsdk.util.FindUserUtil;
import com.briretix.plasoliveclassandroidsdk.util.Res;
import com.briretix.plasoliveclassandroidsdk.view.CircleImage;
import com.briretix.plasoliveclassandroidsdk.view.VoiceVolumeView;

import java.util.List;

import org.apache.log4j.Logger;

public class ListenerAdapter extends BaseAdapter {

    Logger logger = Logger.getLogger(ListenerAdapter.class);

    private Context mContext;
    /**
     * Taken from DataManager when the adapter is created and kept until setData swaps in another
     * list.
     */
    private List<User> list = DataManager.getInstance().getListeners();
    private boolean isVideoClass = false;
    private upimefActivity activity;

    public ListenerAdapter(Context mContext, boolean isVideoClass) {
        this.mContext = mContext;
        // activity stays null when the context is not an upimefActivity; it is used only for the
        // volume display.
        if (mContext instanceof upimefActivity) {
            this.activity = (upimefActivity) mContext;
        }
        this.isVideoClass = isVideoClass;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        User user = list.get(position);
        ViewHolder holder;
        // A new row is inflated and bound once and gets its holder as a tag, which is how recycled
        // rows later find their already bound holder.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_listener_list_item_phone, parent, false);
            convertView.setTag(holder);
            ButterKnife.bind(holder, convertView);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.id = user.getLoginName();
        holder.tv_listener_name.setText(user.getName());
        BitmapDrawable drawable = new BitmapDrawable(mContext.getResources(), Res.createTextImage(user.getName()));
        UrlImageViewHelper.setUrlDrawable(holder.iv_head, "", drawable);

        //在线则TRUE
        boolean online = user.getOnline() != 0;
        holder.status = user.getStatus();

        // Offline users get the avatar bitmap passed through Res.grey, and the device, score and
        // star views below are hidden for them.
        if (!online) {
            holder.iv_head.setDrawingCacheEnabled(true);

            Bitmap bitmap = drawable.getBitmap();
            holder.iv_head.setImageBitmap(Res.grey(bitmap));
        }

        // Every visibility is set on each call, so a recycled row never keeps the state of the
        // user it showed before.
        holder.iv_device.setVisibility(online ? View.VISIBLE : View.GONE);
        holder.tv_star_count.setVisibility(online ? View.VISIBLE : View.GONE);
        holder.tv_star_count.setText(user.score + "");
        holder.iv_star_count.setVisibility(online ? View.VISIBLE : View.GONE);
        // The platform icon shows only for online users who are not raising a hand; a nonzero
        // status selects the online platform art and zero selects the offline art.
        holder.iv_student_platform.setVisibility(online && !user.handsUp ? View.VISIBLE : View.GONE);
        holder.iv_student_platform.setBackgroundResource(online && holder.status != 0 ? R.drawable.bg_platform_online : R.drawable.bg_platform_offline);
        holder.iv_student_platform.setImageResource(online && holder.status != 0 ? R.drawable.platform : R.drawable.no_platform);

        // Traces: online, status 0 and hand raised shows the hands-up icon and hides the platform
        // icon; online, status 2 and hand raised hides both, since the platform needs no raised
        // hand and the hands-up icon needs status 0.
        holder.mIvHandsUp.setVisibility(user.handsUp && online && holder.status == 0 ? View.VISIBLE : View.GONE);

        // The volume view is shown, and fed through FindUserUtil by the user's uid, only while the
        // user's microphone is open.
        holder.voice_view.setVisibility(user.isMicroOpened() ? View.VISIBLE : View.GONE);
        if (user.isMicroOpened()) {
            FindUserUtil.showVolume(activity, holder.voice_view, user.getUid());
        }

        return convertView;
    }

    /**
     * Replaces the list reference rather than copying it, then redraws every row.
     */
    public void setData(List<User> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * Inner holder whose annotated fields are filled from the row; id and status are copied from
     * the user on every getView.
     */
    class ViewHolder {
        String id;

        @BindView(R2.id.iv_head)
        CircleImage iv_head;
        @BindView(R2.id.tv_listener_name)
        TextView tv_listener_name;
        @BindView(R2.id.voice_view)
        VoiceVolumeView voice_view;
        @BindView(R2.id.iv_student_platform)
        ImageView iv_student_platform;
        @BindView(R2.id.tv_star_count)
        TextView tv_star_count;
        @BindView(R2.id.iv_star_count)
        ImageView iv_star_count;
        @BindView(R2.id.iv_device)
        ImageView iv_device;
        @BindView(R2.id.iv_handsup)
        ImageView mIvHandsUp;
        int status;
    }

}
