/*
 * Variant of the all-member list used inside grouping. It reuses the parent's layout, list,
 * streams and click handlers, and also shows the ivType icon, which publishes a navigation to the
 * groups page through GroupHelper. The group button is always hidden here. The four control icons
 * are hidden when the shared GroupSetting reports a split and shown otherwise.
 */
package com.briretix.plasoliveclassandroidsdk.group;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import cn.briretix.bridge.DataManager;
import cn.briretix.data.GroupSetting;

import com.briretix.plasoliveclassandroidsdk.R;

public class AllGroupMemberListFragment extends AllMemberListFragment {

	public static final String TAG = "AllListenerListFragment";
	@BindView(R.id.ivType)
	ImageView ivType;

	public AllGroupMemberListFragment() {
		// Required empty public constructor
	}

	public static AllGroupMemberListFragment newInstance(boolean isPad) {
		AllGroupMemberListFragment fragment = new AllGroupMemberListFragment();
		Bundle args = new Bundle();
		args.putBoolean("isPad", isPad);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// The parent never sets ivType's visibility, so this subclass turns it on after the
		// parent's setup has run.
		ivType.setVisibility(View.VISIBLE);

		GroupSetting groupSetting = DataManager.getInstance().getGroupSetting();
		// A null GroupSetting is treated as not split, so the controls stay visible. This runs
		// after the parent's initView, so it overrides the video icon's video-class rule.
		if (groupSetting != null && groupSetting.isSplit()) {
			ivPlatform.setVisibility(View.GONE);
			ivWriting.setVisibility(View.GONE);
			ivVideo.setVisibility(View.GONE);
			ivAudio.setVisibility(View.GONE);
		} else {
			ivPlatform.setVisibility(View.VISIBLE);
			ivWriting.setVisibility(View.VISIBLE);
			ivVideo.setVisibility(View.VISIBLE);
			ivAudio.setVisibility(View.VISIBLE);
		}

	}

	@Override
	protected void updateGroupButtonVisibility() {
		// Replaces the parent's count and role check. The parent calls this again on every user
		// update, so the button stays hidden.
		tvGroupBtn.setVisibility(View.GONE);
	}

	@OnClick(R.id.ivType)
	void onTypeClick() {
		GroupHelper.getInstance().navigateToGroups();
	}
}
