/*
 * Shows the class's speakers and assistants in a grid and lets a non-listener open the invite-code
 * dialog. onCreateView inflates and binds the views, captures the host activity and may hide the
 * invite button. The list is built later, in onActivityCreated via initView, which needs that
 * activity for its column count. After a first fill from DataManager, each emission of the users
 * subject rebuilds the whole list until the fragment is destroyed.
 */
package com.briretix.plasoliveclassandroidsdk.group;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import autodispose2.AutoDispose;
import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.briretix.bridge.DataManager;
import cn.briretix.bridge.SubjectManager;
import cn.briretix.data.User;

import com.briretix.plasoliveclassandroidsdk.R;
import com.briretix.plasoliveclassandroidsdk.group.adapter.TeacherAdapter;
import com.briretix.plasoliveclassandroidsdk.upimefActivity;
import com.briretix.plasoliveclassandroidsdk.util.Res;
import com.briretix.plasoliveclassandroidsdk.view.v2.InviteCodeDialog;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;

public class SpeakerListFragment extends Fragment implements View.OnClickListener {
    public static final String TAG = "SpeakerListFragment";
    private View view;
    private Context context;
    /**
     * Set only when the hosting context is an upimefActivity. initView reads isPad from it.
     */
    private upimefActivity activity;

    private TeacherAdapter adapter;
    @BindView(2731)
    TextView tvCount;
    @BindView(2748)
    TextView tvInvite;
    @BindView(2602)
    RecyclerView rvSpeakerList;
    public static Fragment newInstance(){
        return new SpeakerListFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_speaker_list, container, false);
        ButterKnife.bind(this, view);
        context = getContext();
        if (context instanceof upimefActivity) {
            activity = (upimefActivity) context;
        }
        // Hides the invite entry for listeners and whenever no invite code is known. Only
        // non-listeners with a code see it.
        if (DataManager.getInstance().getMe().isListener() || cn.briretix.Globals.INSTANCE.getInviteCode() == null ){
            tvInvite.setVisibility(View.GONE);
        }
        return view;
    }

    private void initView() {
        // One column when isPad returns true, otherwise two.
        rvSpeakerList.setLayoutManager(new GridLayoutManager(context, activity.isPad() ? 1 : 2));
        // An online mode of 1 picks the single-mode string, and any other value picks the
        // many-mode one.
        if (cn.briretix.Globals.INSTANCE.getOnlineMode() ==  1){
            tvCount.setText(R.string.general_onlinemode_one);
        }else{
            tvCount.setText(R.string.general_onlinemode_many);
        }
        adapter = new TeacherAdapter(context);
        rvSpeakerList.setAdapter(adapter);
        // Fills the list once here, so it is not empty before the first emission below.
        updateSpeakerList();
        SubjectManager.getInstance().subjectUsers()
                .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(users -> {
                    // The emitted users are ignored. The list is rebuilt from DataManager instead,
                    // speakers first, then assistants.
                    updateSpeakerList();
                });
    }

    /**
     * Builds a fresh list on each call and hands it to the adapter. A user returned by both
     * getters would appear twice.
     */
    private void updateSpeakerList(){
        List<User> list = new ArrayList<>();
        list.addAll(DataManager.getInstance().getSpeakers());
        list.addAll(DataManager.getInstance().getAssistants());
        adapter.setData(list);
    }

    /**
     * Wired through ButterKnife to the invite button. The id check keeps any other view using this
     * listener from opening the dialog.
     */
    @OnClick({2748})
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (R.id.tvInvite == id) {
            // Nothing happens while no speaker is known.
            if (DataManager.getInstance().getSpeaker() == null) {
                return;
            }
            InviteCodeDialog inviteCodeDialog = new InviteCodeDialog(getContext(),R.style.toastTip);
            // The window attributes are changed after show, widening the dialog to 390 dp
            // converted to pixels.
            inviteCodeDialog.show();
            inviteCodeDialog.setCanceledOnTouchOutside(false);
            Window dialogWindow = inviteCodeDialog.getWindow();
            WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
            p.width = Res.dp2px(getContext(), 390); // 宽度
            dialogWindow.setAttributes(p);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initView runs here, after onCreateView has bound the views and captured the activity.
        initView();
    }
}
