/*
 * Base type for the bookstore book adapters: each subclass takes its books through setBooks and
 * may read a shared background colour.
 */
package com.evbetor.app.ui.bookstore.adapter;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.evbetor.app.data.pojo.Book;

import java.util.List;

public abstract class BookAdapter extends DelegateAdapter.Adapter<BookHolder> {

    private int backgroundColor = 0xff999999;

    public abstract void setBooks(List<Book> books);

    protected int getBackgroundColor() {
        return backgroundColor;
    }

}
