/*
 * Backs a list of video thumbnails where each row shows the thumbnail, a duration label and one of
 * two overlay frames for the chosen or not-chosen state. Taps on the thumbnail or either overlay
 * are passed to a ClickListener as a type code plus the row position. Chosen rows are kept as
 * positions in mPictureChoose, which getView reads to pick the overlay and getPictureChoosePath
 * maps back to items. The shared holder field is set by getView, so add and remove take effect
 * only after at least one row has been built.
 */
package net.evtatec.image.picturelib.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.evtatec.image.picturelib.R;
import net.evtatec.image.picturelib.model.VideoMessage;

public class VideoChooseAdapter extends BaseAdapter {

    /**
     * Type codes passed to ClickListener.click so one callback can tell thumbnail, chosen-overlay
     * and unchosen-overlay taps apart.
     */
    public static final int SELECT_IMAGE_TYPE = 4;
    public static final int UNSELECT_ICON_TYPE = 3;
    public static final int SELECT_ICON_TYPE = 2;
    /**
     * Holds list positions rather than items, in the order they were added; duplicates are not
     * rejected.
     */
    public List<Integer> mPictureChoose;
    ClickListener mListener;
    Context mContext;
    int mMaxPictureCount;
    List<VideoMessage> mPictureList;
    static String TAG = "VideoChooseAdapter";
    public VideoChooseAdapter(Context context, List<VideoMessage> pictureList, int maxPictureCount) {
        this.mContext = context;
        this.mPictureList = pictureList;
        this.mMaxPictureCount = maxPictureCount;
        mPictureChoose = new ArrayList<Integer>();
    }

    @Override
    public int getCount() {
        return mPictureList == null ? 0 : mPictureList.size();
    }

    @Override
    public VideoMessage getItem(int position) {
        return mPictureList == null ? null : mPictureList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            holder = new ViewHolder();
            LayoutInflater layoutInflater = LayoutInflater.from(mContext);
            convertView = layoutInflater.inflate(R.layout.listview_video_choose_item, null);
            holder.mPictureView = (ImageView) convertView.findViewById(R.id.pi_video_choose_item_image);
            holder.mPictureSelect = (FrameLayout) convertView.findViewById(R.id.pi_video_choose_item_select);
            holder.mPictureUnSelect = (FrameLayout) convertView.findViewById(R.id.pi_video_choose_item_unselect);
            holder.duration = (TextView) convertView.findViewById(R.id.tv_duration);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if (holder.mPictureView != null && holder.mPictureSelect != null && holder.mPictureUnSelect != null) {
            holder.mPictureView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mListener.click(SELECT_IMAGE_TYPE,position);
                }
            });
            holder.mPictureSelect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mListener.click(SELECT_ICON_TYPE,position);
                }
            });
            holder.mPictureUnSelect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mListener.click(UNSELECT_ICON_TYPE,position);
                }
            });
        }

        VideoMessage videoMessage = getItem(position);
        holder.mPictureView.setImageBitmap(videoMessage.getBitmap());
        long intVideoDuration = videoMessage.getDuration();
        Log.i(TAG,"postition:"+position+",getView: "+videoMessage.toString());

        holder.duration.setText(durationFormat(intVideoDuration));

        if (holder.mPictureView != null && holder.mPictureSelect != null && holder.mPictureUnSelect != null) {
            // Only one of the two overlays is visible at a time, so checking the chosen frame's
            // visibility is enough to skip redundant updates.
            if (mPictureChoose.contains(position)) {
                if (holder.mPictureSelect.getVisibility() != View.VISIBLE) {
                    holder.mPictureSelect.setVisibility(View.VISIBLE);
                    holder.mPictureUnSelect.setVisibility(View.INVISIBLE);
                }
            } else {
                if (holder.mPictureSelect.getVisibility() != View.INVISIBLE) {
                    holder.mPictureSelect.setVisibility(View.INVISIBLE);
                    holder.mPictureUnSelect.setVisibility(View.VISIBLE);
                }
            }
        }
        return convertView;
    }

    // Formats a duration in seconds as mm:ss
    private String durationFormat(long duration) {
        long min = duration / 60;
        long sec = duration % 60;
        StringBuilder sb = new StringBuilder();
        if(min < 10){
            sb.append("0");
        }
        sb.append(min);
        sb.append(":");
        if(sec < 10){
            sb.append("0");
        }
        sb.append(sec);
        return sb.toString();
    }

    ViewHolder holder;

    /**
     * Does nothing until getView has assigned holder. Adding a position twice stores it twice.
     */
    public void addPictureChoose(int j) {
        if (holder != null) {
            mPictureChoose.add(j);
            notifyDataSetChanged();
        }
    }

    /**
     * Taking Object selects List.remove(Object), so a boxed position is removed by value rather
     * than used as an index; only its first occurrence is removed.
     */
    public void removePictureChoose(Object key) {
        if (holder != null) {
            mPictureChoose.remove(key);
            notifyDataSetChanged();
        }
    }

    /**
     * Unlike add and remove, this does not call notifyDataSetChanged, so visible rows keep their
     * overlays until the next refresh.
     */
    public void clearPictureChoose() {
        mPictureChoose.clear();
    }

    public int pictureChooseSize() {
        return mPictureChoose.size();
    }

    /**
     * Returns items in the order their positions were chosen; positions added more than once yield
     * repeated items.
     */
    public ArrayList<VideoMessage> getPictureChoosePath() {
        ArrayList<VideoMessage> pictures = new ArrayList<VideoMessage>();
        for (Integer position:mPictureChoose) {
            pictures.add(getItem(position));
        }
        return pictures;
    }

    public boolean contains(int position){
        return mPictureChoose.contains(position);
    }

    public void setListener(ClickListener listener) {
        this.mListener = listener;
    }

    public interface ClickListener {
        public void click(int type, int postition);
    }


    static class ViewHolder {
        public ImageView mPictureView;
        public FrameLayout mPictureSelect;
        public FrameLayout mPictureUnSelect;
        public TextView duration;

    }
}
