/*
 * Shows a class's teachers and assistants as RecyclerView rows, each with a name-based head image,
 * a role label, a device icon, microphone and camera icons and a voice level view. setData
 * replaces the list and redraws every row, and onBindViewHolder copies one User's state into the
 * row's views and into the holder's fields. Tapping the microphone or camera icon sends an enable
 * or disable request for that row's user and flips the icon locally, unless the current user is
 * absent or a listener.
 */
package com.briretix.plasoliveclassandroidsdk.group.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.briretix.Globals;
import cn.briretix.bridge.DataManager;
import cn.briretix.data.User;
import cn.briretix.server.req.control.DisableRequest;
import cn.briretix.server.req.control.EnableRequest;

import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;
import com.briretix.plasoliveclassandroidsdk.R;
import com.briretix.plasoliveclassandroidsdk.upimefActivity;
import com.briretix.plasoliveclassandroidsdk.util.FindUserUtil;
import com.briretix.plasoliveclassandroidsdk.util.Res;
import com.briretix.plasoliveclassandroidsdk.view.CircleImage;
import com.briretix.plasoliveclassandroidsdk.view.VoiceVolumeView;

import java.util.ArrayList;
import java.util.List;

public class TeacherAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private List<User> dataList = new ArrayList<>();
    /**
     * Set only when the context is an upimefActivity; otherwise it stays null and is still passed
     * to FindUserUtil.showVolume.
     */
    private upimefActivity activity;

    public TeacherAdapter(Context context) {
        this.mContext = context;
        if (mContext instanceof upimefActivity) {
            activity = (upimefActivity) mContext;
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(
                R.layout.layout_teacher_list_item, parent, false);
        MyViewHolder myViewHolder = new MyViewHolder(view);
        // Binding once per created holder fills the view fields that onBindViewHolder and onClick
        // read; a holder built without it would have null views.
        ButterKnife.bind(myViewHolder, view);
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MyViewHolder viewHolder = (MyViewHolder) holder;
        User user = dataList.get(position);

        BitmapDrawable drawable = new BitmapDrawable(mContext.getResources(), Res.createTextImage(user.getName()));
        UrlImageViewHelper.setUrlDrawable(viewHolder.iv_head, "", drawable);
        // The login name, status and switch states are copied into the holder so its onClick can
        // address requests to this user and knows which way to toggle; each rebind resets them
        // from the User.
        viewHolder.id = user.getLoginName();
        viewHolder.status = user.getStatus();
        viewHolder.microEnabled = user.isMicroOpened();
        viewHolder.videoEnabled = user.isCameraOpened();


        boolean isOnline = user.getOnline() != 0;
        // Offline users get the Res.grey result of the name image, and their device, audio and
        // video controls are hidden below.
        if (!isOnline) {
            viewHolder.iv_head.setDrawingCacheEnabled(true);
            Bitmap bitmap = drawable.getBitmap();
            viewHolder.iv_head.setImageBitmap(Res.grey(bitmap));
        }
        viewHolder.iv_device.setVisibility(isOnline ? View.VISIBLE : View.GONE);
        viewHolder.iv_device.setImageResource(Res.getDevice(user.getDevice()));
        boolean isSpeaker = user.getRole().equals("speaker");
        viewHolder.iv_teacher_label.setImageResource(isSpeaker ? R.drawable.teacher_label : R.drawable.assistant_label);


        // The video control is shown only for an online user while Globals reports audio mode off,
        // and its icon is set only then, so a hidden control keeps the icon from the row's earlier
        // use.
        viewHolder.rl_video.setVisibility(isOnline && !Globals.INSTANCE.isAudio() ? View.VISIBLE : View.GONE);
        if (viewHolder.rl_video.getVisibility() == View.VISIBLE) {
            boolean cameraState = user.isCameraOpened();
            viewHolder.iv_video.setImageResource(cameraState ?
                    R.drawable.camera_green : R.drawable.camera_gray);
        }
        viewHolder.iv_audio.setVisibility(isOnline ? View.VISIBLE : View.GONE);
        viewHolder.iv_audio.setImageResource(user.isMicroOpened() ? R.drawable.microphone_green : R.drawable.voice_off_full_screen);


        viewHolder.tv_teacher_name.setText(user.getName());
        viewHolder.voice_view.setVisibility(user.isMicroOpened() ? View.VISIBLE : View.INVISIBLE);

        // The volume view is fed for anyone with the microphone on, and also for a speaker whose
        // microphone is off, in which case the view stays invisible.
        if (user.isMicroOpened() || user.isSpeaker()) {
            FindUserUtil.showVolume(activity, viewHolder.voice_view, user.getUid());
        }

    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    /**
     * A non-null list is kept by reference, not copied, so later changes the caller makes show up
     * on the next redraw; null clears the list currently held.
     */
    public void setData(List<User> mData) {
        if (mData != null) {
            this.dataList = mData;
        } else {
            this.dataList.clear();
        }
        notifyDataSetChanged();
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        boolean microEnabled = true;
        boolean videoEnabled = true;
        String id;
        int status;
        @BindView(2318)
        CircleImage iv_head;
        @BindView(2847)
        TextView tv_teacher_name;
        @BindView(2339)
        ImageView iv_teacher_label;
        @BindView(2894)
        VoiceVolumeView voice_view;
        @BindView(2315)
        ImageView iv_device;
        @BindView(2303)
        ImageView iv_audio;
        @BindView(2343)
        ImageView iv_video;
        @BindView(2592)
        RelativeLayout rl_video;

        public MyViewHolder(View itemView) {
            super(itemView);
        }

        @OnClick({2303, 2343})
        public void onClick(View view) {
            User me = DataManager.getInstance().getMe();
            // A missing current user, or one who is a listener, cannot switch others' devices, so
            // the tap does nothing.
            if (me == null || me.isListener()) {
                return;
            }
            if (view.getId() == R.id.iv_audio) {
                // Example: with microEnabled true, a tap sends an audio DisableRequest for id,
                // shows the off icon, hides the volume view and sets microEnabled to false; the
                // next tap sends an EnableRequest and shows the green icon, but leaves the volume
                // view hidden until the next bind.
                if (microEnabled) {
                    new DisableRequest(id, DisableRequest.SINGLE_USER).setAudioDisable().send();
                    iv_audio.setImageResource(R.drawable.voice_off_full_screen);
                    voice_view.setVisibility(View.INVISIBLE);
                } else {
                    new EnableRequest(id, EnableRequest.SINGLE_USER).setAudioEnable().send();
                    iv_audio.setImageResource(R.drawable.microphone_green);
                }
                microEnabled = !microEnabled;
            }
            if (view.getId() == R.id.iv_video) {
                if (videoEnabled) {
                    iv_video.setImageResource(R.drawable.camera_gray);
                    new DisableRequest(id, DisableRequest.SINGLE_USER).setVideoDisable().send();
                } else {
                    iv_video.setImageResource(R.drawable.camera_green);
                    new EnableRequest(id, EnableRequest.SINGLE_USER).setVideoEnable().send();
                }
                videoEnabled = !videoEnabled;
            }
        }
    }
}
