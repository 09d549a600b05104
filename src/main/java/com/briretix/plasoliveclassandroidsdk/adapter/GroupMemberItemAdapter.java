/*
 * ListView adapter with one row per group. Each row shows the group's color bar, its name, an
 * online/total count, the summed star score, and a horizontal list of its members. The row's medal
 * button sends a score request for the group's online members. Rows reuse their views through a
 * ViewHolder stored in the view tag, and setData swaps in a new list and redraws.
 */
package com.briretix.plasoliveclassandroidsdk.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.briretix.data.Group;
import cn.briretix.data.User;
import cn.briretix.server.req.control.ScoreRequest;

import com.briretix.plasoliveclassandroidsdk.R;

import java.util.ArrayList;
import java.util.List;

public class GroupMemberItemAdapter extends android.widget.BaseAdapter {
    /**
     * The caller's list is kept as given, not copied, and a null list would make getCount throw.
     */
    private List<Group> list;
    private Context mContext;
    /**
     * Replaced on every getView call, so it holds only the member adapter of the last row drawn.
     */
    private HorizontalAdapter itemAdapter;

    public GroupMemberItemAdapter(List<Group> list, Context mContext) {
        this.list = list;
        this.mContext = mContext;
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
        ViewHolder viewHolder;
        Group bean = list.get(position);

        // Views are looked up and the horizontal layout manager is set only when a row is first
        // inflated; recycled rows take their holder from the tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_group_item, parent, false);

            viewHolder.group_color = convertView.findViewById(R.id.group_color);
            viewHolder.tv_group_order = convertView.findViewById(R.id.tv_group_order);
            viewHolder.tv_group_count = convertView.findViewById(R.id.tv_group_count);
            viewHolder.iv_platform = convertView.findViewById(R.id.iv_platform);
            viewHolder.tv_star_count = convertView.findViewById(R.id.tv_star_count);
            viewHolder.rv_group = convertView.findViewById(R.id.rv_group);
            viewHolder.llMedal = convertView.findViewById(R.id.llMedal);

            LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
            layoutManager.setOrientation(RecyclerView.HORIZONTAL);
            viewHolder.rv_group.setLayoutManager(layoutManager);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // The group color must be a string Color.parseColor accepts, or it throws
        // IllegalArgumentException.
        viewHolder.group_color.setBackgroundColor(Color.parseColor(bean.getColor()));
        viewHolder.tv_group_order.setText(bean.getGroupName());

        // Every member adds to the star total, but only members with getOnline() not 0 are
        // counted. For example, scores 2, 0 and 5 with two members online show 7 stars and "2/3".
        int count = 0;
        int starCount = 0;
        List<User> users = bean.getList();
        for (User user : users) {
            starCount += user.score;
            if (user.getOnline() != 0) {
                count++;
            }
        }
        viewHolder.tv_star_count.setText(String.valueOf(starCount));
        viewHolder.tv_group_count.setText(count + "/" + bean.getList().size());

        // A fresh member adapter is made on each bind, because the row's RecyclerView may be
        // reused for another group.
        itemAdapter = new HorizontalAdapter(mContext, bean.getList());
        viewHolder.rv_group.setAdapter(itemAdapter);

        // The listener is replaced on each bind, so a recycled row rewards the group it currently
        // shows.
        viewHolder.llMedal.setOnClickListener(view -> reward(bean.getList()));

        return convertView;
    }

    class ViewHolder {
        View group_color;
        TextView tv_group_order;
        TextView tv_group_count;

        ImageView iv_platform;
        TextView tv_star_count;

        LinearLayout llMedal;

        RecyclerView rv_group;
    }

    public void setData(List<Group> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * 发送奖励
     *
     * @param users
     */
    private void reward(List<User> users) {
        // Each online member becomes one entry of login name, 1 and 1, and offline members are
        // skipped. The request is built and sent even when no member is online.
        List<List<Object>> list = new ArrayList<>();
        for (User user : users) {
            if (!user.isOnline()) {
                continue;
            }
            List<Object> one = new ArrayList<>();
            one.add(user.getLoginName());
            one.add(1);
            one.add(1);
            list.add(one);
        }
        ScoreRequest scoreRequest = new ScoreRequest(2, list);
        scoreRequest.send();
    }
}
