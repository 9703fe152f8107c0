/*
 * Binds each search result Book to an item_search_result row: a center-cropped cover plus title,
 * intro, category, author and a status label. It starts with an empty list that SearchFragment
 * appends pages to and clears when the keyword changes. getItemId is not overridden, so
 * SearchFragment finds the clicked book by reading the adapter's data at the position.
 */
package com.evbetor.app.ui.search;

import android.content.Context;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.evbetor.app.R;
import com.evbetor.app.data.pojo.Book;

import java.util.ArrayList;

import elritix.io.component.image.GlideApp;

public class SearchResultAdapter extends BaseQuickAdapter<Book, BaseViewHolder> {

    public SearchResultAdapter() {
        super(R.layout.item_search_result, new ArrayList<>());
    }

    @Override
    protected void convert(BaseViewHolder helper, Book book) {
        Context context = helper.itemView.getContext();
        ImageView imageView = helper.getView(R.id.item_search_result_cover);

        GlideApp.with(context)
                .load(book.cover)
                .apply(new RequestOptions().centerCrop())
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(imageView);

        // Each setText returns the helper, so the five fields chain in one statement.
        helper.setText(R.id.item_search_result_title, book.name)
                .setText(R.id.item_search_result_desc, book.intro)
                .setText(R.id.item_search_result_category, book.category)
                .setText(R.id.item_search_result_author, book.authorName)
                .setText(R.id.item_search_result_status, book.status == 1 ? "连载作品" : "完结作品");
    }

}
