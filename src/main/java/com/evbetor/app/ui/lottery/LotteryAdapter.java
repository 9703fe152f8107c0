package com.evbetor.app.ui.lottery;

import android.widget.ImageView;

import com.a.a.a.a.b_2;
import com.a.a.a.a.d_2;
import com.bumptech.glide.request.RequestOptions;
import com.evbetor.app.R;
import com.evbetor.app.data.pojo.Book;

import elritix.io.component.image.GlideApp;

import java.util.ArrayList;

/**
 * Grid adapter for recommended books using store_item_book_1. It starts with an empty list.
 */
public class LotteryAdapter
    extends b_2<Book, d_2> {

    public LotteryAdapter() {
        super(R.layout.store_item_book_1, new ArrayList<>());

    }

    @Override
    protected void a(d_2 helper, Book item) {
        helper.a(R.id.store_item_book_name, item.name);

        // Loads the cover with Glide into store_item_book_cover, with default_cover passed through
        // RequestOptions.
        GlideApp.with(b_4)
            .load(item.cover)
            .apply(new RequestOptions().b(R.drawable.default_cover))
            .into((ImageView) helper.b(R.id.store_item_book_cover));
    }

    /**
     * Returns the book id at position. position must be within e's bounds.
     */
    @Override
    public long b(int position) {
        return e.get(position).id;
    }
}
