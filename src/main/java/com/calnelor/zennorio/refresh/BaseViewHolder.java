package com.calnelor.zennorio.refresh;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Row holder of the paged lists. RecycleViewAdapter sets position and calls bind; bind hands the
 * item to bindData unless a subclass overrides bind itself.
 */
public class BaseViewHolder<T> extends RecyclerView.ViewHolder {

    public int position;

    public BaseViewHolder(@NonNull View itemView) {
        super(itemView);
    }

    public void bind(T item) {
        bindData(item);
    }

    public void bindData(T item) {

    }
}
