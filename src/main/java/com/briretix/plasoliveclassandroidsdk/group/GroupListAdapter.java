/*
 * RecyclerView adapter that shows each Group of a GroupSetting as a GroupView and diffs updates
 * through DiffUtil. updateGroupSetting stores the split flag and submits the groups, and each
 * bound row receives that flag along with its group.
 */
package com.briretix.plasoliveclassandroidsdk.group;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import cn.briretix.data.Group;
import cn.briretix.data.GroupSetting;

import com.briretix.plasoliveclassandroidsdk.adapter.BaseAdapter;
import com.briretix.plasoliveclassandroidsdk.view.v2.GroupView;

public class GroupListAdapter extends BaseAdapter<Group, GroupListAdapter.VH> {

	private static final DiffUtil.ItemCallback<Group> DIFF_CALLBACK =
			new DiffUtil.ItemCallback<Group>() {
				@Override
				public boolean areItemsTheSame(@NonNull Group oldItem, @NonNull Group newItem) {
					// Groups are matched by name, so two groups with equal names count as the same
					// item when diffing.
					return TextUtils.equals(oldItem.getGroupName(), newItem.getGroupName());
				}

				@Override
				public boolean areContentsTheSame(@NonNull Group oldItem, @NonNull Group newItem) {
					// Content comparison is delegated to Group's own two-argument method.
					return oldItem.areContentsTheSame(oldItem, newItem);
				}
			};
	private boolean isSplit;

	public GroupListAdapter() {
		super(DIFF_CALLBACK);
	}

	public void updateGroupSetting(GroupSetting groupSetting) {
		// groupSetting must not be null. The flag is stored before submitList so that rows bound
		// from the new list read the new value.
		this.isSplit = groupSetting.isSplit();
		submitList(groupSetting.getGroups());
	}

	@NonNull
	@Override
	public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		GroupView groupView = new GroupView(parent.getContext());
		groupView.setLayoutParams(
				new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
		);
		return new VH(groupView);
	}

	@Override
	public void onBindViewHolder(@NonNull VH holder, int position) {
		Group group = getItem(position);
		// If getItem returns null, the row is left as it was.
		if (group != null) {
			((GroupView)holder.itemView).bind(group, isSplit);
		}
	}

	class VH extends RecyclerView.ViewHolder {

		public VH(@NonNull View itemView) {
			super(itemView);
		}
	}
}
