/*
 * Supplies a single header row for a page section. It shows a title and, when counting down, a
 * chronometer and a hint fed with the given time. The values are fixed at construction, so
 * changing them needs a new adapter.
 */
package com.evbetor.app.ui.bookstore.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.SingleLayoutHelper;

public class TitleAdapter extends DelegateAdapter.Adapter {

    private boolean countingDown;
    private long elapseTime;
    private String title;

    public TitleAdapter(String title, boolean countingDown, long elapseTime) {
        this.title = title;
        this.countingDown = countingDown;
        this.elapseTime = elapseTime;
    }

    @Override
    public int getItemCount() {
        // There is always exactly one row, laid out by the single-item helper below.
        return 1;
    }

    @Override
    public int getItemViewType(int position) {
        return 5;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createTitleHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The raw Adapter base passes a plain ViewHolder, so this cast relies on createTitleHolder
        // being the only source of holders.
        bindTitle((TitleHolder) holder, position);
    }

    public void bindTitle(TitleHolder holder, int position) {
        holder.name.setText(title);
        // When not counting down, both views are set to GONE, so they take no space in the row.
        holder.chronometer.setVisibility(countingDown ? View.VISIBLE : View.GONE);
        holder.hint.setVisibility(countingDown ? View.VISIBLE : View.GONE);
        if (countingDown) {
            holder.chronometer.setElapseTime(elapseTime);
        }
    }


    public TitleHolder createTitleHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        final View itemView = inflater.inflate(TitleHolder.getLayoutId(), parent, false);
        return new TitleHolder(itemView);
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return new SingleLayoutHelper();
    }

}
