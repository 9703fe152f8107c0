/*
 * Finds the title row's three views through ButterKnife as soon as the holder is built, and names
 * the layout they come from.
 */
package com.evbetor.app.ui.bookstore.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evbetor.app.R;
import com.evbetor.app.ui.bookstore.widget.LimitChronometer;

/**
 * The title row of a store section, with the countdown of a limited-free section.
 */
public class TitleHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.store_title_name) TextView name;
    @BindView(R.id.store_title_chronometer) LimitChronometer chronometer;
    @BindView(R.id.store_title_hint) View hint;

    public TitleHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    public static int getLayoutId() {
        return R.layout.store_item_title;
    }
}
