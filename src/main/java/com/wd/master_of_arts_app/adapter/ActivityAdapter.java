/*
 * Shows a CourseDetails list of mark entries in a RecyclerView, one row per entry displaying its
 * mark text. When a row is bound, its container gets a tap handler that hands the entry at that
 * row's position to the listener stored by Click. Click needs to be called before rows are tapped,
 * because the handler calls clickListener directly.
 */
package com.wd.master_of_arts_app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.wd.master_of_arts_app.R;
import com.wd.master_of_arts_app.bean.CourseDetails;

import java.util.List;

public class ActivityAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Context context;
    List<CourseDetails.DataBean.MarkBean> list;

    public ActivityAdapter(Context context, List<CourseDetails.DataBean.MarkBean> list) {
        this.context = context;
        this.list = list;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating without a parent means the row root's layout_width and layout_height are not
        // resolved against the RecyclerView.
        View view = View.inflate(context, R.layout.activityitem, null);
        return new AactivityViewHorder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        String s = list.get(position).getMark();
        ((AactivityViewHorder)holder).tv.setText(s);
        ((AactivityViewHorder)holder).activity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                  // position is the one captured at bind time, so the entry passed is whatever
                  // list holds at that index when the tap happens.
                  clickListener.OnClick(list.get(position));
            }
        });
    }

    @Override
    public int getItemCount() {
        // The row count follows list's current size; an empty list shows no rows.
        return list.size();
    }

    class AactivityViewHorder extends RecyclerView.ViewHolder{

        private final TextView tv;
        private final LinearLayout activity;

        public AactivityViewHorder(@NonNull View view) {
            super(view);
            tv = view.findViewById(R.id.ser_txt);
            activity = view.findViewById(R.id.activity);
        }
    }
    /**
     * Holds one listener at a time; each call to Click replaces the previous one.
     */
    private cnClick clickListener;
    public  void Click(cnClick listener){
        this.clickListener=listener;
    }
    public interface cnClick{
        void OnClick(CourseDetails.DataBean.MarkBean mark);
    }
}
