/*
 * Adds a collapsible list of camera tiles to the status bar. onAttach takes a camera helper
 * provider from the host activity when it implements the contract. onCreateView picks a large or
 * small layout stub by container width, and onActivityCreated builds the list, its listeners and
 * two data streams. Each group-setting or user-list emission re-filters the adapter on the main
 * thread and can reveal the hide button. The helper's full-screen callbacks take a user's tile out
 * of the list while their video is full screen and put it back when it exits.
 */
package com.briretix.plasoliveclassandroidsdk.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import autodispose2.AutoDispose;
import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.briretix.bridge.AVManager;
import cn.briretix.bridge.SubjectManager;
import cn.briretix.data.GroupSetting;
import cn.briretix.data.User;

import com.briretix.plasoliveclassandroidsdk.R;
import com.briretix.plasoliveclassandroidsdk.R2;
import com.briretix.plasoliveclassandroidsdk.adapter.CameraListAdapter;
import com.briretix.plasoliveclassandroidsdk.util.Res;
import com.briretix.plasoliveclassandroidsdk.view.v2.CameraVideoView;
import com.briretix.plasoliveclassandroidsdk.view.v2.CameraVideoViewHelper;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.List;

import org.apache.log4j.Logger;

public class StatusBarVideo extends StatusBar implements View.OnClickListener, CameraVideoViewHelper.Callback {

    /**
     * Filled in by the generated binding during onCreateView and set back to null when the binding
     * is cleared.
     */
    @BindView(R2.id.cameraList)
    RecyclerView cameraListView;
    @BindView(R2.id.show_video_image)
    ImageView showVideoImage;
    @BindView(R2.id.hide_video_image)
    ImageView hideVideoImage;

    Logger logger = Logger.getLogger(StatusBarVideo.class);

    private CameraListAdapter cameraListAdapter;

    /**
     * Non-null only while attached to an activity that implements the contract; when null, the
     * adapter gets no camera helper and this fragment receives no full-screen callbacks.
     */
    private AudioClassRightContract contract;

    /**
     * A host activity implements this to share its camera helper with the fragment.
     */
    public  interface AudioClassRightContract {
        CameraVideoViewHelper getCameraVideoHelper();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        FragmentActivity activity = getActivity();
        if (activity instanceof AudioClassRightContract) {
            this.contract = (AudioClassRightContract) activity;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clears the activity reference so the fragment does not keep it after detaching.
        contract = null;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_audio_right, null);

        ViewStub viewStub = null;
        // Containers wider than 150dp, converted to pixels for the screen density, get the large
        // stub; others get the small stub and, if the layout has it, its companion view is made
        // visible. For example, at density 2 a 320px container beats 300px and takes the large
        // layout.
        if (container.getWidth() > Res.dp2px(getContext(), 150f)) {
            viewStub = view.findViewById(R.id.vs_large);
        } else {
            viewStub = view.findViewById(R.id.vs_little);
            View vs_hs = view.findViewById(R.id.hs_little);
            if (vs_hs != null) {
                vs_hs.setVisibility(View.VISIBLE);
            }
        }
        // Inflates only when the chosen stub id exists in the layout.
        if (viewStub != null) {
            viewStub.inflate();
        }

        // Runs after the stub is inflated, so views from the stub content are present when the
        // required views are looked up.
        unbinder = ButterKnife.bind(this, view);
        // Hides the settings entry unless the inherited activity reference reports a pad.
        if ((activity != null) && !activity.isPad()) {
            rlSet.setVisibility(View.GONE);
        }

        // Waits for the engine off the main thread, then calls showDelay on the main thread only
        // when it emits true. AutoDispose disposes the subscription at this fragment's matching
        // lifecycle end.
        AVManager.getInstance().getEngineNotNull()
                .subscribeOn(Schedulers.io())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(isConnected -> {
                    if (isConnected) {
                        showDelay();
                    }
                });

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The adapter must exist before the subscriptions below, because both handlers call
        // filterData on it.
        initVideoListView();
        initListener();

        // Tied to the fragment's ON_DESTROY, so it lives as long as the fragment.
        SubjectManager.getInstance().subjectGroupInfo().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new Consumer<GroupSetting>() {
                    @Override
                    public void accept(GroupSetting groupSetting) throws Throwable {
                        cameraListAdapter.filterData();
                        // Shows the hide button only when the filter left at least one tile, the
                        // list is visible and the button is not shown yet. With zero items, both
                        // buttons stay as they are.
                        if ((cameraListAdapter.getItemCount() != 0) && (cameraListView.getVisibility() == View.VISIBLE)
                                && (hideVideoImage.getVisibility() != View.VISIBLE)) {
                            hideVideoImage.setVisibility(View.VISIBLE);
                        }
                    }
                });

        // Same refresh as above, triggered by user-list changes and scoped to the view lifecycle's
        // ON_DESTROY instead.
        SubjectManager.getInstance().subjectUsers().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(getViewLifecycleOwner(), Lifecycle.Event.ON_DESTROY)))
                .subscribe(new Consumer<List<User>>() {
                    @Override
                    public void accept(List<User> users) throws Throwable {
                        cameraListAdapter.filterData();
                        if ((cameraListAdapter.getItemCount() != 0) && (cameraListView.getVisibility() == View.VISIBLE)
                                && (hideVideoImage.getVisibility() != View.VISIBLE)) {
                            hideVideoImage.setVisibility(View.VISIBLE);
                        }
                    }
                });
    }

    /**
     * Uses a vertical linear list. The camera helper is passed to the adapter, and this fragment
     * becomes its callback, only when the contract is present.
     */
    private void initVideoListView() {
        cameraListView.setLayoutManager(new LinearLayoutManager(getContext()));
        cameraListAdapter = new CameraListAdapter();
        if (contract != null) {
            CameraVideoViewHelper cameraVideoHelper = contract.getCameraVideoHelper();
            cameraVideoHelper.setCallback(this);
            cameraListAdapter.setCameraVideoViewHelper(cameraVideoHelper);
        }
        cameraListView.setAdapter(cameraListAdapter);
    }

    @Override
    public void onExitFullScreen(CameraVideoView videoView) {
        if (cameraListAdapter != null) {
            // The view tag must hold a User, or the cast throws. A null tag, or an adapter not yet
            // created, leaves the list unchanged.
            User user = (User) videoView.getTag();
            if (user != null) {
                cameraListAdapter.addData(user);
            }
        }
    }

    /**
     * The counterpart of onExitFullScreen: it removes the tagged user from the list while that
     * video is full screen.
     */
    @Override
    public void onEnterFullScreen(CameraVideoView videoView) {
        if (cameraListAdapter != null) {
            User user = (User) videoView.getTag();
            if (user != null) {
                cameraListAdapter.removeData(user);
            }
        }
    }

    /**
     * The two buttons take turns: showing the list swaps in the hide button, and hiding it swaps
     * in the show button.
     */
    private void initListener() {
        showVideoImage.setOnClickListener(v -> {
            showVideoImage.setVisibility(View.GONE);
            hideVideoImage.setVisibility(View.VISIBLE);
            cameraListView.setVisibility(View.VISIBLE);
        });

        hideVideoImage.setOnClickListener(v -> {
            showVideoImage.setVisibility(View.VISIBLE);
            hideVideoImage.setVisibility(View.GONE);
            cameraListView.setVisibility(View.GONE);
        });
    }

}
