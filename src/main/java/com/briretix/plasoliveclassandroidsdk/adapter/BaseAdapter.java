/*
 * Generic RecyclerView adapter that keeps its items in an AsyncListDiffer, so subclasses get
 * diff-based row updates and only have to create and bind holders. getItem and getItemCount read
 * the differ's current list. That list changes only after a submitted list has been diffed off the
 * main thread and the result posted back.
 */
package com.briretix.plasoliveclassandroidsdk.adapter;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.AsyncListDiffer;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public abstract class BaseAdapter<DATA,T extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<T> {
    @NonNull
    private final AsyncListDiffer<DATA> differ;

    public BaseAdapter(DiffUtil.ItemCallback<DATA> diffCallback) {
        this.differ = new AsyncListDiffer<>(this, diffCallback);
    }

    public DATA getItem(int position) {
        return differ.getCurrentList().get(position);
    }

    @Override
    public int getItemCount() {
        return differ.getCurrentList().size();
    }

    /**
     * The new list becomes current only after the diff finishes, so getItem still sees the old
     * list right after this call. A list passed here should not be changed afterwards.
     */
    public void submitList(List<DATA>data){
        differ.submitList(data);
    }
}
