/*
 * Lists users in a ListView, each row showing a text avatar made from the name, drawn in grey when
 * the user is offline. In add mode, tapping a row's add icon emits that user on a PublishSubject
 * and removes it from the list. In delete mode the delete icon instead passes the row position to
 * a DeleteInterface callback.
 */
package com.briretix.plasoliveclassandroidsdk.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.briretix.data.User;

import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;
import com.briretix.plasoliveclassandroidsdk.R;
import com.briretix.plasoliveclassandroidsdk.util.Res;
import com.briretix.plasoliveclassandroidsdk.view.CircleImage;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.subjects.PublishSubject;

import java.util.List;

public class AddToRightAdapter extends android.widget.BaseAdapter {
    /**
     * Held by reference, so the removals done in this adapter change the caller's list.
     */
    private List<User> list;
    private Context mContext;
    /**
     * Must be set before a delete icon is tapped, because the click handler calls it without a
     * null check.
     */
    public DeleteInterface deleteInterface;
    /**
     * A PublishSubject, so subscribers receive only the users tapped after they subscribe.
     */
    PublishSubject<User> addToRightUser;
    private boolean showDelete;
    public AddToRightAdapter(List<User> list, Context mContext, boolean showDelete) {
        this.list = list;
        this.mContext = mContext;
        this.showDelete = showDelete;
        addToRightUser = PublishSubject.create();
    }

    public Observable<User> getUser() {
        return addToRightUser;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        View rowView = convertView;
        final User listBean = list.get(position);

        // Inflates and caches the child views once per row view, then reuses them when the list
        // recycles that row.
        if (rowView == null) {
            viewHolder = new ViewHolder();
            rowView = LayoutInflater.from(mContext).inflate(R.layout.layout_grouping_listener_item, parent, false);
            viewHolder.head = rowView.findViewById(R.id.iv_head);
            viewHolder.name = rowView.findViewById(R.id.tv_name);
            viewHolder.iv_addToRight = rowView.findViewById(R.id.iv_addtoright);
            viewHolder.iv_delete = rowView.findViewById(R.id.iv_delete_member);

            rowView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) rowView.getTag();
        }
        // showDelete is fixed per adapter, so recycled rows always get the same visibility.
        if(showDelete){
            viewHolder.iv_addToRight.setVisibility(View.GONE);
            viewHolder.iv_delete.setVisibility(View.VISIBLE);
        }
        BitmapDrawable bd = new BitmapDrawable(mContext.getResources(), Res.createTextImage(listBean.getName()));
        // The URL is empty, so the text avatar given as the default drawable is what gets shown.
        UrlImageViewHelper.setUrlDrawable(viewHolder.head, "", bd);

        // An online value of 0 means offline; any other value counts as online.
        Boolean on_line = listBean.getOnline() != 0 ;
        if (!on_line) {
            viewHolder.head.setDrawingCacheEnabled(true);
            Bitmap bmp = bd.getBitmap();
            bmp = Res.grey(bmp);
            viewHolder.head.setImageBitmap(bmp);
        }
        viewHolder.name.setText(listBean.getName());
        viewHolder.iv_addToRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Emits first and then removes by object, not by index, so the removal hits the
                // right user even if the list has shifted since bind.
                addToRightUser.onNext(listBean);
                list.remove(listBean);
                notifyDataSetChanged();
            }
        });
        viewHolder.iv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the position captured at bind time; notifyDataSetChanged rebinds rows,
                // which refreshes it.
                deleteInterface.delete(position);
            }
        });
        return rowView;
    }

    /**
     * Removes by index and throws IndexOutOfBoundsException when the position is out of range.
     */
    public void addToRight(int position) {
        list.remove(position);
        notifyDataSetChanged();
    }

    public interface DeleteInterface{
        void delete(int position);
    }
    class ViewHolder {
        CircleImage head;
        TextView name;
        ImageView iv_addToRight;
        ImageView iv_delete;
    }

    public void setData(List<User> list){
        this.list = list;
        notifyDataSetChanged();
    }

    public void setDeleteInterface(DeleteInterface i){
        deleteInterface = i;
    }
}
