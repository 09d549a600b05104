/*
 * Shows at most the first three collection beans of a course. Each row is either a rounded image
 * that Glide loads from the bean's imglist string, or a placeholder layout when that string is
 * empty. onCreateViewHolder inflates one item layout holding both views, and onBindViewHolder
 * chooses which one is visible. getItemCount limits the rows to three.
 */
package com.wd.master_of_arts_app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.wd.master_of_arts_app.R;
import com.wd.master_of_arts_app.bean.MyCurse;

import java.util.List;

public class ImageViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Context context;
    List<MyCurse.DataBean.ListBean.CollectionBean> list;

    public ImageViewAdapter(Context context, List<MyCurse.DataBean.ListBean.CollectionBean> list) {
        this.context = context;
        this.list = list;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = View.inflate(context, R.layout.imgviewitem, null);
        return new ImageViewHorder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        MyCurse.DataBean.ListBean.CollectionBean collectionBean = list.get(position);
        String imglist = collectionBean.getImglist();
        // Each branch sets the visibility of both views because holders are recycled, and a row
        // reused from the other case would otherwise keep its old view showing.
        if (!collectionBean.getImglist().isEmpty()){
            ImageViewHorder hoder=(ImageViewHorder) holder;
            hoder.imv.setVisibility(View.VISIBLE);
            // If loading fails, the error drawable is shown instead. RoundedCorners rounds the
            // corners with a radius of 10 pixels.
            Glide.with(context)
                    .load(imglist)
                    .error(R.mipmap.icon_xlr)
                    .apply(RequestOptions.bitmapTransform(new RoundedCorners(10)))
                    .into(hoder.imv);
            hoder.llter.setVisibility(View.GONE);
        }else{
            ImageViewHorder hoder=(ImageViewHorder) holder;
            hoder.llter.setVisibility(View.VISIBLE);
            hoder.imv.setVisibility(View.GONE);
        }

    }

    @Override
    public int getItemCount() {

        // Limits the count to three, so a list of 5 gives 3 rows, a list of 2 gives 2 and an empty
        // list gives none.
        return list.size()>=3?3:list.size();
    }
    class ImageViewHorder extends RecyclerView.ViewHolder  {

        private final ImageView imv;
        private final LinearLayout llter;
        public ImageViewHorder(@NonNull View itemView) {
            super(itemView);
            imv = itemView.findViewById(R.id.imgviewiv);
            // The placeholder layout, shown in place of the image when imglist is empty.
            llter = itemView.findViewById(R.id.llter);
        }

    }
}
