/*
 * Displays one image per entry of urls in a RecyclerView, loading each with Glide from a fixed
 * base address followed by the entry. Tapping an image reports the row's index to the listener
 * stored by OnChecked. That listener needs to be set before any tap arrives, because the click
 * handler calls it directly.
 */
package com.wd.master_of_arts_app.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.wd.master_of_arts_app.R;

public class CImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Context context;
    String urls[];

    public CImageAdapter(Context context, String[] urls) {
        this.context = context;
        this.urls = urls;
    }
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated without a parent, so the item root's layout size attributes are not resolved
        // against the list.
        View view = View.inflate(context, R.layout.cimglist, null);
        return new CViewHorder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        RequestBuilder<Drawable> load =
                Glide.with(context).load("http://media.example/" + urls[position]);
        load.into(((CViewHorder) holder).imv);
        ((CViewHorder)holder).imv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                  // The index matches urls, so the listener can look up urls[index] for the tapped
                  // image.
                  onClick.OnClick(position);
            }
        });
    }
    @Override
    public int getItemCount() {
        // The item count is the array length; an empty array shows nothing.
        return urls.length;
    }
    class CViewHorder extends RecyclerView.ViewHolder {

        private final ImageView imv;
        public CViewHorder(@NonNull View view) {
            super(view);
            imv=(ImageView) view.findViewById(R.id.cimglist);
        }
    }
   private OnClicked onClick;
    public void OnChecked(OnClicked onClick){
        this.onClick=onClick;
    }
    public interface OnClicked{
        void OnClick(int index);
    }
}
