/*
 * Backs a RecyclerView with a list of items and hands view-type choice and holder creation to the
 * owner of a PageAdapter. The concrete subclass must be a PageAdapter or those casts throw
 * ClassCastException. Items must be Serializable for getItemType. Binding goes through
 * BaseViewHolder.
 */
package com.calnelor.zennorio.refresh;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.refresh.PageAdapter;

import java.io.Serializable;
import java.util.List;

public abstract class RecycleViewAdapter<IM> extends RecyclerView.Adapter {
    public List<IM> items;
    @Override
    public int getItemCount() {
        // A null list counts as empty, so RecyclerView asks for no positions and the other methods
        // never touch the null list.
        if (items == null) {
            return 0;
        }
        return items.size();
    }


    @Override
    public int getItemViewType(int position) {
        IM item = items.get(position);
        // This only works when the runtime instance is a PageAdapter, and the item cast needs IM
        // to be Serializable.
        PageAdapter pageAdapter = (PageAdapter)this;
        return pageAdapter.owner.getItemType((Serializable) item);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
      BaseViewHolder baseViewHolder = (BaseViewHolder) holder;
      // The position is set before bind so bind can read it.
      baseViewHolder.position = position;
      baseViewHolder.bind(items.get(position));
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        PageAdapter pageAdapter = (PageAdapter)this;
       // The holder returned by the owner must be a BaseViewHolder, or onBindViewHolder's cast
       // fails.
       return pageAdapter.owner.onCreateViewHolder(parent, viewType);
    }



}
