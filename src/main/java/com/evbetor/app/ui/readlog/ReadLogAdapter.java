/*
 * Binds each history Book to a book_list_item_3 row showing its name, intro, last-read chapter and
 * cover. It reports the book id as the row's item id, so click handlers can open that book without
 * reading the data list.
 */
package com.evbetor.app.ui.readlog;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.evbetor.app.R;
import com.evbetor.app.data.pojo.Book;

import java.util.List;

import elritix.io.component.image.GlideApp;

public class ReadLogAdapter extends BaseQuickAdapter<Book, BaseViewHolder> {
    public ReadLogAdapter(List<Book> data) {
        super(R.layout.book_list_item_3, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Book book) {
        helper.setText(R.id.book_item_name, book.name)
                .setText(R.id.book_item_desc, book.intro)
                .setText(R.id.book_item_progress,
                        String.format("已阅读到: %s", book.lastReadChapterTitle));
        // Glide loads the cover into the row's ImageView with a cross-fade, and a failed load
        // shows default_cover instead.
        GlideApp.with(mContext)
                .load(book.cover)
                .apply(new RequestOptions().error(R.drawable.default_cover))
                .transition(DrawableTransitionOptions.withCrossFade())
                .into((ImageView) helper.getView(R.id.book_item_cover));

    }

    @Override
    public long getItemId(int position) {
        // Returns the book id rather than the position; ReadLogActivity casts it to int to open
        // the reader.
        return mData.get(position).id;
    }
}
