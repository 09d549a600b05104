/*
 * Lists the class's listeners from DataManager in a RecyclerView and gives non-listeners a top bar
 * of controls. The view is inflated and bound once, then reused across onCreateView calls.
 * onActivityCreated fills the shared UserListAdapter and subscribes to user and red-packet score
 * streams that redraw it. Depending on DataManager.isOneClass, the group button opens either a
 * StartGroupingDialog, whose sure callback opens a GroupingOperationDialog, or a notice dialog.
 * The four icons send DisableRequests. Subclasses change the group button through
 * updateGroupButtonVisibility.
 */
package com.briretix.plasoliveclassandroidsdk.group;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import autodispose2.AutoDispose;
import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.briretix.bridge.DataManager;
import cn.briretix.bridge.SubjectManager;
import cn.briretix.data.User;
import cn.briretix.server.req.control.DisableRequest;

import com.briretix.plasoliveclassandroidsdk.R;
import com.briretix.plasoliveclassandroidsdk.util.Res;
import com.briretix.plasoliveclassandroidsdk.view.GroupingOperationDialog;
import com.briretix.plasoliveclassandroidsdk.view.StartGroupingDialog;
import com.briretix.plasoliveclassandroidsdk.view.v2.GroupOperationDialog;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;

public class AllMemberListFragment extends Fragment implements StartGroupingDialog.ClickInterface {

	public static final String TAG = "AllMemberListFragment";
	@BindView(R.id.topBar)
	View topBar;
	@BindView(R.id.tvGroupBtn)
	TextView tvGroupBtn;
	@BindView(R.id.ivPlatform)
	ImageView ivPlatform;
	@BindView(R.id.ivWriting)
	ImageView ivWriting;
	@BindView(R.id.ivVideo)
	ImageView ivVideo;
	@BindView(R.id.ivAudio)
	ImageView ivAudio;
	@BindView(R.id.rvAllMemberList)
	RecyclerView rvAllMemberList;

	/**
	 * Root view kept across view recreation. onCreateView returns it again instead of inflating a
	 * new one.
	 */
	private View view;
	/**
	 * Read from the "isPad" argument in onCreate. It chooses the list's layout manager.
	 */
	private boolean isPad;
	/**
	 * Obtained from UserListAdapter.get() in initView, so it is null until the first onCreateView.
	 */
	UserListAdapter adapter;

	public AllMemberListFragment() {
		// Required empty public constructor
	}

	public static AllMemberListFragment newInstance(boolean isPad) {
		AllMemberListFragment fragment = new AllMemberListFragment();
		Bundle args = new Bundle();
		args.putBoolean("isPad", isPad);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			isPad = getArguments().getBoolean("isPad");
		}
	}

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// A reused view can still be attached to its old container. Android lets a view have only
		// one parent, so it must be detached before the fragment manager adds it again.
		if (view != null) {
			ViewParent parent = view.getParent();
			if (parent != null) {
				((ViewGroup)parent).removeView(view);
			}
		} else {
			view = inflater.inflate(R.layout.fragment_all_member_list, container, false);
			// Binding and initView run only on first inflation, so the layout manager and adapter
			// are set once per fragment instance.
			ButterKnife.bind(this, view);

			initView();
		}

		return view;
	}

	private void initView() {
		RecyclerView.LayoutManager layoutManager;
		// Pads get a single vertical column; other devices get a two-column grid.
		if (isPad) {
			layoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
		} else {
			layoutManager = new GridLayoutManager(getContext(), 2);
		}
		rvAllMemberList.setLayoutManager(layoutManager);

		adapter = UserListAdapter.get();
		rvAllMemberList.setAdapter(adapter);

		boolean isVideoClass = DataManager.getInstance().isVideoClass();
		// Listeners, and an unknown current user, get no control bar. The video icon shows only in
		// video classes.
		if (isListener()) {
			topBar.setVisibility(View.GONE);
		} else {
			topBar.setVisibility(View.VISIBLE);
			ivVideo.setVisibility(isVideoClass ? View.VISIBLE : View.GONE);
		}
	}

	private boolean isListener() {
		User me = DataManager.getInstance().getMe();
		// A missing current user counts as a listener, which hides the controls.
		return me == null || me.isListener();
	}

	@SuppressLint("NotifyDataSetChanged")
	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		updateGroupButtonVisibility();

		// Each emission only redraws the whole list and rechecks the group button; the emitted
		// users are not read. Updates are delivered on the main thread and disposed at ON_DESTROY.
		SubjectManager.getInstance().subjectUsers()
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
				.subscribe(users -> {
					adapter.notifyDataSetChanged();
					updateGroupButtonVisibility();
				});
		// The provider disposes this stream at the lifecycle event it pairs with the current
		// state. The null check guards against the adapter not being set.
		SubjectManager.getInstance().subjectRedpacketAllScore()
				.observeOn(AndroidSchedulers.mainThread())
				.to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
				.subscribe(user -> {
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
				});

		// The initial fill comes from DataManager's listeners; the streams above only trigger
		// redraws.
		adapter.submitList(DataManager.getInstance().getListeners());
		adapter.notifyDataSetChanged();
	}

	protected void updateGroupButtonVisibility() {
		// The button is shown only with two or more listeners and a known, non-assistant current
		// user. For example, one listener, or an assistant, hides it.
		if (DataManager.getInstance().getListeners().size() > 1 && !isAssistant()) {
			tvGroupBtn.setVisibility(View.VISIBLE);
		} else {
			tvGroupBtn.setVisibility(View.GONE);
		}
	}

	private boolean isAssistant() {
		User me = DataManager.getInstance().getMe();
		return me == null || me.isAssistant();
	}

	@OnClick(R.id.tvGroupBtn)
	void onGroupBtnClick() {
		if (DataManager.getInstance().isOneClass()) {
			// The dialog is given the listener count. Its window width is set after show() to 340
			// dp converted to pixels.
			StartGroupingDialog dialog = new StartGroupingDialog(getContext(), R.style.toastTip, DataManager.getInstance().getListeners().size());
			dialog.show();
			dialog.setCanceledOnTouchOutside(false);
			dialog.setGroupCount();
			dialog.setClickInterface(this);
			Window window = dialog.getWindow();
			WindowManager.LayoutParams layoutParams = window.getAttributes();
			layoutParams.width = Res.dp2px(getContext(), 340);
			window.setAttributes(layoutParams);
		} else {
			// Any other class only gets a prompt whose single OK button closes it.
			GroupOperationDialog dialog = new GroupOperationDialog(getContext());
			dialog.hideCancel();
			dialog.setContent(R.string.general_prompt, R.string.multi_class_group);
			dialog.setClickOKButton(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					dialog.dismiss();
				}
			});
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
		}
	}


	@OnClick(R.id.ivPlatform)
	void onPlatformClick() {
		// Platform disables audio, drawing and video in one request; each of the other three icons
		// disables just one of these.
		DisableRequest request = new DisableRequest("", DisableRequest.SINGLE_USER);
		request.setAudioDisable();
		request.setDrawDisable();
		request.setVideoDisable();
		request.send();
	}

	@OnClick(R.id.ivWriting)
	void onWritingClick() {
		DisableRequest request = new DisableRequest("", DisableRequest.SINGLE_USER);
		request.setDrawDisable();
		request.send();
	}

	@OnClick(R.id.ivVideo)
	void onVideoClick() {
		DisableRequest request = new DisableRequest("", DisableRequest.SINGLE_USER);
		request.setVideoDisable();
		request.send();
	}

	@OnClick(R.id.ivAudio)
	void onAudioClick() {
		DisableRequest request = new DisableRequest("", DisableRequest.SINGLE_USER);
		request.setAudioDisable();
		request.send();
	}

	/**
	 * Callback from StartGroupingDialog with the chosen group count and topic. The grouping dialog
	 * is shown through the child fragment manager, with ivVideo passed as its view argument.
	 */
	@Override
	public void sure(int groupCount, int topic) {
		GroupingOperationDialog dialog = new GroupingOperationDialog(getContext(), groupCount, null, topic);
		dialog.show(getChildFragmentManager(), ivVideo);
	}
}
