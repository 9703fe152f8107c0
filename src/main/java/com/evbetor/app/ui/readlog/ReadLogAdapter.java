package com.evbetor.app.ui.readlog;

import android.widget.ImageView;

import com.a.a.a.a.b_2;
import com.a.a.a.a.d_2;
import com.bumptech.glide.load.resource.b.c;
import com.bumptech.glide.request.f;
import com.evbetor.app.R;
import com.evbetor.app.data.pojo.Book;

import java.util.List;

import elritix.io.component.image.GlideApp;

/**
 * One row per book from book_list_item_3, showing name, intro, last-read chapter and cover.
 */
public class ReadLogAdapter extends b_2<Book, d_2> {
    public ReadLogAdapter(List<Book> data) {
        super(R.layout.book_list_item_3, data);
    }

    @Override
    protected void a(d_2 helper, Book book) {
        helper.a(R.id.book_item_name, book.name)
                .a(R.id.book_item_desc, book.intro)
                .a(R.id.book_item_progress,
                        String.format("已阅读到: %s", book.lastReadChapterTitle));
        GlideApp.with(b_4)
                .b(book.cover)
                .b(new f().b(R.drawable.default_cover))
                .b(c.c())
                .a((ImageView) helper.b(R.id.book_item_cover));

    }

    @Override
    public long b(int position) {
        // Throws if position is outside the current list.
        return e.get(position).id;
    }
}
