/*
 * Shows an array of image names as a scrolling list of pictures, each loaded by Glide from a fixed
 * base URL followed by the name. onCreateViewHolder inflates the item layout into an ImageHorder,
 * onBindViewHolder loads the picture and makes it clickable, and getItemCount gives one row per
 * array element. A click reports the row position to the listener set through OnImage.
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

public class ImageList extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Context context;
    /**
     * Image names, one per row, in display order.
     */
    String[] strings;



    public ImageList(Context context, String[] strings) {
        this.context = context;
        this.strings = strings;
    }




    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = View.inflate(context, R.layout.imglist, null);
        return new ImageHorder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The array element is appended to the base URL, so an element "a.jpg" is loaded from the
        // base URL followed by "a.jpg".
        RequestBuilder<Drawable> load = Glide.with(context).load("http://images.example/" + strings[position]);
        ImageHorder hoder=(ImageHorder) holder;
        load.into(hoder.imv);

        hoder.imv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reports the position this row was bound with to the listener last passed to
                // OnImage.
                onImage.Click(position);
            }
        });

    }

    @Override
    public int getItemCount() {

        return strings.length;
    }
    private OnImage onImage;


  /**
   * Replaces any earlier listener, since only one is kept.
   */
  public void OnImage(OnImage onImage){
      this.onImage = onImage;
  }
  public interface OnImage{
      void Click(int position);
  }



    class ImageHorder extends RecyclerView.ViewHolder {

        private final ImageView imv;

        public ImageHorder(@NonNull View itemView) {
            super(itemView);
            imv = itemView.findViewById(R.id.imglist);
        }
    }
}
