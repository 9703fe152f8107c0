/*
 * Passes list-diff updates on to a BaseQuickAdapter, shifting every position by the adapter's
 * current header count. Data indices therefore land on the adapter rows that follow the headers.
 */
package com.evbetor.app.util;

import android.support.v7.util.ListUpdateCallback;

import com.chad.library.adapter.base.BaseQuickAdapter;

public class OffsetListUpdateCallback implements ListUpdateCallback {
    private BaseQuickAdapter adapter;

    public OffsetListUpdateCallback(BaseQuickAdapter adapter) {
        this.adapter = adapter;
    }

    @Override public void onInserted(int position, int count) {
        // The header count is read on each call, so headers added later are honoured. For example,
        // with one header, an insert at position 0 of count 2 notifies rows 1–2.
        adapter.notifyItemRangeInserted(adapter.getHeaderLayoutCount() + position, count);
    }

    @Override public void onChanged(int position, int count, Object payload) {
        adapter.notifyItemRangeChanged(adapter.getHeaderLayoutCount() + position, count, payload);
    }

    @Override public void onRemoved(int position, int count) {
        adapter.notifyItemRangeRemoved(adapter.getHeaderLayoutCount() + position, count);
    }

    @Override public void onMoved(int fromPosition, int toPosition) {
        adapter.notifyItemMoved(adapter.getHeaderLayoutCount() + fromPosition, adapter.getHeaderLayoutCount() + toPosition);
    }
}
