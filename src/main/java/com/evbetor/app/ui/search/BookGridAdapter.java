/*
 * Renders recommended books as grid cells with a center-cropped cover and the book name, starting
 * from an empty list that callers replace. Item ids are book ids, which SearchHintFragment's click
 * listener passes to the book detail page.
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

public class BookGridAdapter extends BaseQuickAdapter<Book, BaseViewHolder> {
    public BookGridAdapter() {
        super(R.layout.book_grid_item, new ArrayList<>());
    }

    @Override
    protected void convert(BaseViewHolder helper, Book book) {
        // The context comes from the row's own view instead of the adapter's mContext field.
        Context context = helper.itemView.getContext();
        ImageView imageView = helper.getView(R.id.book_item_cover);

        GlideApp.with(context)
                .load(book.cover)
                .apply(new RequestOptions().centerCrop())
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(imageView);

        helper.setText(R.id.book_item_name, book.name);

    }

    @Override
    public long getItemId(int position) {
        // Returns the Book's id for the position, so a tap yields the book rather than its index.
        return getItem(position).id;
    }
}
