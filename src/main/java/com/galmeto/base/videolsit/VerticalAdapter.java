package com.galmeto.base.videolsit;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

/** Pages of a vertical pager; past the last item the pages go round the items again. */
public abstract class VerticalAdapter<T> extends BaseQuickAdapter<T, BaseViewHolder> {

    public VerticalAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        if (!mData.isEmpty()) {
            convert(holder, mData.get(position % mData.size()));
        }
    }
}
