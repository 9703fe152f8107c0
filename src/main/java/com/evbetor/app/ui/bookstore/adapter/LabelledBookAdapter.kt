/*
 * Shows books as a single vlayout column: the first book as a card with cover, subcategory and
 * word count, and every later book as a row with intro, a label tag and a status badge.
 * getItemViewType returns 2 for position 0 and 3 for the rest, createHolder inflates the matching
 * layout, and onBindViewHolder branches on the holder's type. setBooks replaces the whole list and
 * redraws all rows.
 */
package com.evbetor.app.ui.bookstore.adapter

import android.support.v7.widget.RecyclerView
import android.text.Spannable
import android.text.SpannableString
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.alibaba.android.vlayout.layout.LinearLayoutHelper
import com.alibaba.android.vlayout.LayoutHelper
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.evbetor.app.R
import com.evbetor.app.data.pojo.Book
import com.evbetor.app.ui.bookstore.widget.RoundedBackgroundSpan
import com.evbetor.app.util.CountFormatter
import elritix.io.component.image.GlideApp
import elritix.io.component.util.DensityUtils

class LabelledBookAdapter : BookAdapter() {

    private var books: List<Book> = listOf()

    override fun getItemCount() = books.size

    override fun getItemViewType(position: Int): Int {
        return if (position == 0) 2 else 3
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BookHolder {
        return createHolder(parent, viewType)
    }

    override fun onBindViewHolder(holder: BookHolder, position: Int) {
        val context = holder.itemView.context
        val book = books[position]
        holder.name?.text = book.name
        holder.desc?.text = book.intro
        if (holder.itemViewType == 2) {
            // Only the type-2 card loads a cover, so the row layout needs no cover view for
            // cover!! to hold.
            GlideApp.with(context).load(book.cover)
                .transition(DrawableTransitionOptions.withCrossFade())
                .apply(RequestOptions().placeholder(R.drawable.default_cover))
                .into(holder.cover!!)
            holder.category?.text = book.subcategory
            holder.words?.text = String.format("%s字", CountFormatter.format(book.wordsCount))
        } else {
            if (book.label.isNullOrEmpty()) {
                // Setting plain text here also replaces a span left on a recycled holder by an
                // earlier labelled book.
                holder.tag?.text = "言情"
            } else {
                val description = SpannableString(book.label)
                val span = RoundedBackgroundSpan(backgroundColor, backgroundColor)
                span.setRadii(
                    DensityUtils.dp(4),
                    DensityUtils.dp(1),
                    DensityUtils.dp(4),
                    DensityUtils.dp(1))
                // The span covers the whole label, from index 0 to its length, and both of its
                // colors are backgroundColor.
                description.setSpan(span, 0, description.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                holder.tag?.text = description
            }
            // Status 1 hides the badge; any other value, 0 included, shows it with the 完结 text.
            holder.status?.visibility = if (book.status == 1) View.GONE else View.VISIBLE
            holder.status?.text = if (book.status == 1) "连载" else "完结"
        }
    }

    override fun setBooks(books: List<Book>) {
        this.books = books
        notifyDataSetChanged()
    }

    override fun getItemId(position: Int) = books[position].id.toLong()

    fun createHolder(parent: ViewGroup, viewType: Int): BookHolder {
        val layoutId = when (viewType) {
            // Type 2, and any type other than 3, reuses store_item_book_2, the layout of
            // CoverBookAdapter's header.
            3 -> R.layout.store_item_book_3
            else -> R.layout.store_item_book_2
        }
        val view = LayoutInflater.from(parent.context).inflate(layoutId, parent, false)
        view.isClickable = true
        return BookHolder(view)
    }

    override fun onCreateLayoutHelper(): LayoutHelper {
        // No span lookup is needed, because a linear helper gives each item the full width.
        val linearLayoutHelper = LinearLayoutHelper()
        linearLayoutHelper.setMarginLeft(DensityUtils.dp(16))
        linearLayoutHelper.setMarginRight(DensityUtils.dp(16))
        linearLayoutHelper.setMarginBottom(DensityUtils.dp(8))
        return linearLayoutHelper
    }
}
