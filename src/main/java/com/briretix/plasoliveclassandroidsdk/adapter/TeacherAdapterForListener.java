/*
 * List adapter that shows one row per speaker: a name-based avatar, a role label, device,
 * microphone and camera icons, and a volume meter. The list starts as
 * DataManager.getInstance().getSpeakers(), and setData can replace it and refresh the rows.
 * getView reuses recycled rows through a holder stored in the row's tag, which ButterKnife fills
 * with views. It sets every visibility and image on every call, so no recycled row keeps another
 * user's state. isVideoClass decides whether the camera icon can appear at all.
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
import com.briretix.plasoliveclassandroidsdk.upimefActivity;
import com.briretix.plasoliveclassandroidsdk.util.FindUserUtil;
import com.briretix.plasoliveclassandroidsdk.util.Res;
import com.briretix.plasoliveclassandroidsdk.view.CircleImage;
import com.briretix.plasoliveclassandroidsdk.view.VoiceVolumeView;

import java.util.List;

public class TeacherAdapterForListener extends BaseAdapter {

    private Context mContext;

    /**
     * Read by getCount, getItem and getView, so whichever list was passed last to setData drives
     * every row; a null list would throw in getCount.
     */
    private List<User> list = DataManager.getInstance().getSpeakers();

    /**
     * Set only when the context is an upimefActivity; otherwise it stays null and is still passed
     * to FindUserUtil.showVolume.
     */
    private upimefActivity activity;
    private boolean isVideoClass = true;

    public TeacherAdapterForListener(Context context, boolean isVideoClass) {
        super();
        mContext = context;
        if (context instanceof upimefActivity) {
            activity = (upimefActivity) context;
        }
        this.isVideoClass = isVideoClass;
        notifyDataSetChanged();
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
        // The id is the position, so ids move when the list is replaced.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        final User user = list.get(position);
        // A new row is inflated and its holder is put in the tag before binding. A recycled row
        // gets its holder back from that tag, which is the only link between a row and its views.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_teacher_list_item_phone, parent, false);
            convertView.setTag(holder);
            ButterKnife.bind(holder, convertView);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Avatar bitmap drawn from the user's name, handed to UrlImageViewHelper as the drawable
        // for iv_head.
        BitmapDrawable bitmapDrawable = new BitmapDrawable(mContext.getResources(), Res.createTextImage(user.getName()));
        UrlImageViewHelper.setUrlDrawable(holder.iv_head, "", bitmapDrawable);
        // Only an online value of 0 counts as offline; any other value is treated as online.
        boolean offline = user.getOnline() == 0;
        if (offline) {
            //离线显示灰色
            holder.iv_head.setDrawingCacheEnabled(true);
            Bitmap bitmap = bitmapDrawable.getBitmap();
            // Offline users get a greyed copy of the same name bitmap in place of the coloured
            // one.
            holder.iv_head.setImageBitmap(Res.grey(bitmap));
        }
        holder.iv_device.setVisibility(offline ? View.GONE : View.VISIBLE);
        holder.iv_audio.setVisibility(offline ? View.GONE : View.VISIBLE);
        // Role "speaker" gets the teacher label and every other role the assistant label; a null
        // role would throw here.
        holder.iv_teacher_label.setImageResource(user.getRole().equals("speaker") ? R.drawable.teacher_label : R.drawable.assistant_label);
        // Camera icon hidden when offline or in a non-video class, e.g. an online user in an
        // audio-only class still gets GONE.
        holder.iv_video.setVisibility(offline || !isVideoClass ? View.GONE : View.VISIBLE);
        holder.iv_video.setImageResource(user.isCameraOpened() ? R.drawable.camera_green : R.drawable.camera_gray);
        holder.iv_audio.setImageResource(user.isMicroOpened() ? R.drawable.microphone_green : R.drawable.voice_off_full_screen);
        holder.tv_teacher_name.setText(user.getName());
        // Volume meter shown and fed only while the microphone is open, and hidden otherwise so a
        // reused row drops a stale meter.
        holder.voice_view.setVisibility(user.isMicroOpened() ? View.VISIBLE : View.GONE);
        if (user.isMicroOpened()) {
            FindUserUtil.showVolume(activity, holder.voice_view, user.getUid());
        }

        return convertView;
    }

    class ViewHolder {
        @BindView(R.id.iv_head)
        CircleImage iv_head;
        @BindView(R.id.tv_teacher_name)
        TextView tv_teacher_name;
        @BindView(R.id.iv_teacher_label)
        ImageView iv_teacher_label;
        @BindView(R.id.voice_view)
        VoiceVolumeView voice_view;
        @BindView(R.id.iv_device)
        ImageView iv_device;
        @BindView(R.id.iv_audio)
        ImageView iv_audio;
        @BindView(R.id.iv_video)
        ImageView iv_video;
    }

    /**
     * Swaps in a new list and redraws, so getCount and getView use it from the next layout pass.
     */
    public void setData(List<User> lists) {
        this.list = lists;
        this.notifyDataSetChanged();
    }
}
