package com.evbetor.app.ui.bookstore.adapter;

import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evbetor.app.R;

/**
 * A book of a store section, in one of the layouts store_item_book_1, _2 or _3. Each layout has
 * only some of the views, so every field may be null.
 */
public class BookHolder extends RecyclerView.ViewHolder {
    @Nullable @BindView(R.id.store_item_book_cover) ImageView cover;
    @Nullable @BindView(R.id.store_item_book_name) TextView name;
    @Nullable @BindView(R.id.store_item_book_tag) TextView tag;
    @Nullable @BindView(R.id.store_item_book_status) TextView status;
    @Nullable @BindView(R.id.store_item_book_desc) TextView desc;
    @Nullable @BindView(R.id.store_item_book_category) TextView category;
    @Nullable @BindView(R.id.store_item_book_words) TextView words;

    public BookHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }
}
