/*
 * Creates and fills cells for a list of books without a RecyclerView. createViewHolder inflates
 * one cell, and bindViewHolder sets its name and loads its cover with Glide. The caller adds
 * holder.getView() to its parent itself.
 */
package com.evbetor.app.ui.reader.endpage;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.request.RequestOptions;
import com.evbetor.app.R;
import com.evbetor.app.data.pojo.Book;

import elritix.io.component.image.GlideApp;

/**
 * Cells of the author's other books on the end page (children of a GridFlowLayout): cover and
 * name.
 */
class EndPageAdapter {

    private final Context context;
    private final LayoutInflater inflater;

    EndPageAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    ViewHolder createViewHolder(ViewGroup parent) {
        // attachToRoot is false, so parent only supplies layout params and the new view is not
        // added to it here.
        return new ViewHolder(inflater.inflate(R.layout.end_page_author_book_item, parent, false));
    }

    void bindViewHolder(ViewHolder holder, Book book) {
        holder.name.setText(book.name);
        // The cover request is tied to context; default_cover is shown while the image loads and
        // again if the load fails.
        GlideApp.with(context)
                .load(book.cover)
                .apply(new RequestOptions().placeholder(R.drawable.default_cover).error(R.drawable.default_cover))
                .into(holder.cover);
    }

    /**
     * Keeps the cell's view and its two children, found once at creation, so binding never
     * searches the hierarchy again.
     */
    static class ViewHolder {
        private final View view;
        final ImageView cover;
        final TextView name;

        ViewHolder(View view) {
            this.view = view;
            this.cover = view.findViewById(R.id.end_page_book_cover);
            this.name = view.findViewById(R.id.end_page_book_name);
        }

        View getView() {
            return view;
        }
    }
}
