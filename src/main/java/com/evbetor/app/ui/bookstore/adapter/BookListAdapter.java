/*
 * Shows books as a single-column list whose rows carry cover, name, intro and subcategory. It
 * follows the same setBooks, inflate and bind path as the grid adapter, but with a linear layout
 * and its own item layout.
 */
package com.evbetor.app.ui.bookstore.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.evbetor.app.R;
import com.evbetor.app.data.pojo.Book;

import java.util.ArrayList;
import java.util.List;

import elritix.io.component.image.GlideApp;
import elritix.io.component.util.DensityUtils;

class BookListAdapter extends BookAdapter {

    /**
     * Holds the list passed to setBooks itself, not a copy; starts empty, so the count is 0 until
     * then.
     */
    private List<Book> books = new ArrayList<>();

    public BookListAdapter() {}

    @Override
    public int getItemCount() {
        return books.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Constant type 2, matching this adapter's style number in the factory.
        return 2;
    }

    @Override
    public BookHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createBookHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(BookHolder holder, int position) {
        Context context = holder.itemView.getContext();
        Book book = books.get(position);

        // Unlike a grid cell, a list row also needs desc and category views; the four asserts
        // describe what store_item_book_2 must contain.
        assert holder.name != null;
        holder.name.setText(book.name);

        assert holder.cover != null;
        GlideApp.with(context).load(book.cover)
            .transition(DrawableTransitionOptions.withCrossFade())
            .apply(new RequestOptions().placeholder(R.drawable.default_cover))
            .into(holder.cover);

        assert holder.desc != null;
        // The description view shows the book's intro, and the category view shows its
        // subcategory.
        holder.desc.setText(book.intro);

        assert holder.category != null;
        holder.category.setText(book.subcategory);
    }

    @Override
    public void setBooks(List<Book> books) {
        this.books = books;
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        // The id comes from the book, so position must lie within the current list.
        return books.get(position).id;
    }


    public BookHolder createBookHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        final View itemView = inflater.inflate(R.layout.store_item_book_2, parent, false);
        itemView.setClickable(true);
        return new BookHolder(itemView);
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        // One column with 16dp side margins and 8dp below; no gap between rows is set.
        LinearLayoutHelper list = new LinearLayoutHelper();
        list.setMarginLeft(DensityUtils.dpToPx(16));
        list.setMarginRight(DensityUtils.dpToPx(16));
        list.setMarginBottom(DensityUtils.dpToPx(8));
        return list;
    }

}
