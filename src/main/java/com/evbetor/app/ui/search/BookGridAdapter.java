package com.evbetor.app.ui.search;

import android.content.Context;
import android.widget.ImageView;

import com.a.a.a.a.b_2;
import com.a.a.a.a.d_2;
import com.bumptech.glide.load.resource.b.c;
import com.bumptech.glide.request.f;
import com.evbetor.app.R;
import com.evbetor.app.data.pojo.Book;

import java.util.ArrayList;

import elritix.io.component.image.GlideApp;

/**
 * Grid cell with a book's cover and name. It starts with an empty list.
 */
public class BookGridAdapter extends b_2<Book, d_2> {
    public BookGridAdapter() {
        super(R.layout.book_grid_item, new ArrayList<>());
    }

    @Override
    protected void a(d_2 helper, Book book) {
        // Images load with the row view's own context.
        Context context = helper.itemView.getContext();
        ImageView imageView = (ImageView) helper.b(R.id.book_item_cover);

        GlideApp.with(context)
                .b(book.cover)
                .b(new f().e())
                .b(c.c())
                .a(imageView);

        helper.a(R.id.book_item_name, book.name);

    }

    @Override
    public long b(int position) {
        // The row id is the book's id. SearchHintFragment opens the detail screen with it.
        return g(position).id;
    }
}
