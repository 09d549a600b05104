/*
 * Builds the camera tile list from DataManager's users and feeds it through an AsyncListDiffer, so
 * only changed tiles rebind. filterData chooses which users get a tile, while users in the
 * helper's getFsUsers set are bound to the helper instead. removeData and addData edit a copy of
 * the current list and submit it again. setCameraVideoViewHelper must run before filterData and
 * before any holder is created, because both use the helper.
 */
package com.briretix.plasoliveclassandroidsdk.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.AsyncListDiffer;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import cn.briretix.bridge.AVManager;
import cn.briretix.bridge.DataManager;
import cn.briretix.data.GroupSetting;
import cn.briretix.data.User;

import com.briretix.plasoliveclassandroidsdk.R;
import com.briretix.plasoliveclassandroidsdk.view.v2.CameraVideoView;
import com.briretix.plasoliveclassandroidsdk.view.v2.CameraVideoViewHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

public class CameraListAdapter extends RecyclerView.Adapter<CameraListAdapter.CameraVH> {
    /**
     * Shared by every CameraVideoView this adapter creates. Holders get it only when they are
     * constructed.
     */
    private CameraVideoViewHelper cameraVideoViewHelper;

    private AsyncListDiffer<User> differ;

    /**
     * Rebuilds the whole tile list in DataManager's user order and submits it; the diff then
     * decides which rows change.
     */
    public void filterData(){
        List<User> data = new ArrayList<>();

        Set<User> fsUsers = cameraVideoViewHelper.getFsUsers();

        GroupSetting groupSetting = DataManager.getInstance().getGroupSetting();
        User me = DataManager.getInstance().getMe();
        boolean isGroupSplit = groupSetting != null && groupSetting.isSplit();
        // Needs DataManager to have a current user; a null me throws here.
        boolean isMeListener = me.isListener();

        List<User> users = DataManager.getInstance().getUsers();
        for (int i = 0; i < users.size(); i++) {
            User user = users.get(i);
            // Users in the helper's set are bound to it and never get a list tile, even if they
            // are speakers.
            if(fsUsers.contains(user)){
                cameraVideoViewHelper.bindUser(user);
                continue;
            }
            // Marked users and offline users are dropped before any role check.
            if(user.isMark){
                continue;
            }
            if(!user.isOnline()){
                continue;
            }
            // Speakers and fixed users always get a tile, whether or not their camera is open.
            if(user.isSpeaker()){
                data.add(user);
            }else if(user.isFix()){
                data.add(user);
            }else if(user.isCameraOpened()) {
                if (user.isListener() && isMeListener && isGroupSplit){
                    if(TextUtils.equals(me.groupId,user.groupId)){
                        data.add(user);
                    }
                }else if(!isMeListener && isGroupSplit){
                    if(user.isAppear){
                        data.add(user);
                    }
                } else{
                    data.add(user);
                }
            }
        }

        differ.submitList(data);
    }

    public CameraListAdapter() {
        differ = new AsyncListDiffer<>(this,DIFF_CALLBACK);
    }

    @NonNull
    @Override
    public CameraVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        CameraVH cameraVH = new CameraVH(LayoutInflater.from(parent.getContext()).inflate(R.layout.camera_list_item, parent,false));
        return cameraVH;
    }

    @Override
    public void onBindViewHolder(@NonNull CameraVH holder, int position) {

        // Reads the differ's current list, not the list most recently built, so positions match
        // what RecyclerView was told.
        User user = differ.getCurrentList().get(position);


        holder.videoView.bind(user);
        // A video view is attached only once the user has a uid; until then the tile shows only
        // what bind sets.
        if(user.getUid() != null){
            holder.videoView.setVideoView(AVManager.getInstance().getVideoView(user));
        }
    }


    @Override
    public int getItemCount() {
        return  differ.getCurrentList().size();
    }

    public void setCameraVideoViewHelper(CameraVideoViewHelper cameraVideoViewHelper) {
        this.cameraVideoViewHelper = cameraVideoViewHelper;
    }

    /**
     * Rows are matched by User.equals, and a matched row rebinds only when User.areContentsTheSame
     * reports a change.
     */
    private static final DiffUtil.ItemCallback<User> DIFF_CALLBACK =
            new DiffUtil.ItemCallback<User>() {
                @Override
                public boolean areItemsTheSame(
                        @NonNull User oldItem, @NonNull User newItem) {
                    return oldItem.equals(newItem);
                }

                @Override
                public boolean areContentsTheSame(
                        @NonNull User oldItem, @NonNull User newItem) {
                    return oldItem.areContentsTheSame(newItem);
                }
            };

    /**
     * Works on a copy because the differ's current list cannot be modified. Only the first equal
     * user is removed, and nothing is submitted if the user is absent.
     */
    public void removeData(User user){

        List<User> list = new ArrayList<>(differ.getCurrentList());
        int i = list.indexOf(user);
        if(i !=-1){
            list.remove(i);
            differ.submitList(list);
        }
    }

    /**
     * No duplicate check is made. After the add, the whole list is sorted by SPEAKER_COMPARATOR,
     * so its order can differ from the DataManager order that filterData uses.
     */
    public void addData(User user){
        List<User> list = new ArrayList<>(differ.getCurrentList());
        list.add(user);
        Collections.sort(list,DataManager.SPEAKER_COMPARATOR);
        differ.submitList(list);
    }


    class CameraVH extends RecyclerView.ViewHolder {

        CameraVideoView videoView;

        public CameraVH(@NonNull View itemView) {
            super(itemView);
            videoView = (CameraVideoView) itemView.findViewById(R.id.videoView);
            // The helper is copied into the view at construction, so a helper set later reaches
            // only holders created after that.
            videoView.setCameraVideoViewHelper(cameraVideoViewHelper);
        }

    }

}
