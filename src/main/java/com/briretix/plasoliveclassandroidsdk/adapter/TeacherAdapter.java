/*
 * Lists a class's teachers and assistants, one ListView row each, with a name avatar, a role
 * badge, online state, microphone and camera state, and a volume view while the microphone is
 * open. getView reuses row views through a ViewHolder kept in the view's tag and bound once with
 * ButterKnife. On every call it copies the user's login name and device state into that holder.
 * Tapping the audio or video icon sends a disable or enable request for that login name and flips
 * the icon locally; setData swaps the list and redraws.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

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

import java.util.List;

public class TeacherAdapter extends BaseAdapter {

    private Context mContext;
    private List<User> list;
    /**
     * Set only when the context is a upimefActivity; passed to FindUserUtil for the volume
     * display.
     */
    private upimefActivity activity;
    /**
     * When false the video column is hidden on every row.
     */
    private boolean isVideoClass = true;

    public TeacherAdapter(List<User> list, Context context, boolean isVideo) {
        this.list = list;
        this.mContext = context;
        if (context instanceof upimefActivity) {
            activity = (upimefActivity) context;
        }
        isVideoClass = isVideo;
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
        // Ids are list positions.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        final User user = list.get(position);
        ViewHolder vh;
        // A new row is inflated and bound once; a recycled row reuses the holder kept in its tag.
        if (view == null) {
            vh = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.layout_teacher_list_item, viewGroup,
                    false);
            view.setTag(vh);
            ButterKnife.bind(vh, view);
        } else {
            vh = (ViewHolder) view.getTag();
        }
        // The avatar is an image drawn from the user's name, given to the helper as its default
        // drawable.
        BitmapDrawable bitmapDrawable = new BitmapDrawable(mContext.getResources(),
                Res.createTextImage(user.getName()));
        UrlImageViewHelper.setUrlDrawable(vh.iv_head, "", bitmapDrawable);
        // Refreshed on every bind so the click handler acts on the user now in this row, even in a
        // recycled view.
        vh.id = user.getLoginName();
        vh.status = user.getStatus();
        vh.microEnabled = user.isMicroOpened();
        vh.videoEnabled = user.isCameraOpened();
        boolean online = user.getOnline() != 0;
        // Offline rows show the avatar greyed and hide the device and audio controls. The online
        // branch shows them again because a recycled row may still have them hidden.
        if (!online) {
            vh.iv_head.setDrawingCacheEnabled(true);
            Bitmap bitmap = bitmapDrawable.getBitmap();
            vh.iv_head.setImageBitmap(Res.grey(bitmap));
            vh.iv_device.setVisibility(View.GONE);
            vh.iv_audio.setVisibility(View.GONE);
            vh.rl_video.setVisibility(View.GONE);
        } else {
            vh.iv_device.setVisibility(View.VISIBLE);
            vh.iv_audio.setVisibility(View.VISIBLE);
        }
        // Role "speaker" gets the teacher badge; any other role gets the assistant badge.
        vh.iv_teacher_label.setImageResource(
                user.getRole().equals("speaker") ? R.drawable.teacher_label :
                        R.drawable.assistant_label);
        vh.rl_video.setVisibility(isVideoClass ? View.VISIBLE : View.GONE);
        // The camera icon is updated only while the video column is visible.
        if (vh.rl_video.getVisibility() == View.VISIBLE) {
            vh.iv_video.setImageResource(user.isCameraOpened() ? R.drawable.camera_green
                    : R.drawable.camera_gray);
        }
        vh.iv_audio.setImageResource(
                user.isMicroOpened() ? R.drawable.microphone_green :
                        R.drawable.voice_off_full_screen);
        vh.tv_teacher_name.setText(user.getName());
        vh.voice_view.setVisibility(user.isMicroOpened() ? View.VISIBLE : View.GONE);
        // Volume is drawn only while the microphone is open; otherwise the view stays hidden.
        if (user.isMicroOpened()) {
            FindUserUtil.showVolume(activity, vh.voice_view, user.getUid());
        }
        return view;
    }

    /**
     * Replaces the backing list reference rather than copying into it.
     */
    public void setData(List<User> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * 列表项UI显示类
     */
    class ViewHolder {
        /**
         * Overwritten from the user in getView before any click can reach onClick.
         */
        boolean microEnabled = true;
        boolean videoEnabled = true;
        String id;
        int status;
        // view ids are given as their compiled values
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

        /**
         * Each tap sends a request for login name id and toggles the local flag, so the next tap
         * sends the opposite request; getView resets the flags from the user on the next redraw.
         * Turning audio off also hides the volume view, which reappears only when getView runs
         * with the microphone open.
         */
        @OnClick({2303, 2343})
        public void onClick(View v) {
            int viewId = v.getId();
            if (viewId == R.id.iv_audio) {
                if (microEnabled) {
                    new DisableRequest(id, DisableRequest.SINGLE_USER).setAudioDisable().send();
                    iv_audio.setImageResource(R.drawable.voice_off_full_screen);
                    voice_view.setVisibility(View.GONE);
                } else {
                    new EnableRequest(id, EnableRequest.SINGLE_USER).setAudioEnable().send();
                    iv_audio.setImageResource(R.drawable.microphone_green);
                }
                microEnabled = !microEnabled;
            }
            if (viewId == R.id.iv_video) {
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
