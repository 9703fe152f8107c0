/*
 * Shows books in a three-column vlayout grid: the first three books as cover tiles on one row, and
 * every later book as a full-width row with intro, label tag and status badge. getItemViewType
 * gives type 1 to positions 0 to 2 and type 3 to the rest, and MixedSpanSizeLookup applies the
 * same cut-off of three, so the two must change together. setBooks replaces the list and redraws
 * everything.
 */
package com.evbetor.app.ui.bookstore.adapter

import android.support.v7.widget.RecyclerView
import android.text.Spannable
import android.text.SpannableString
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.alibaba.android.vlayout.layout.GridLayoutHelper
import com.alibaba.android.vlayout.LayoutHelper
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.evbetor.app.R
import com.evbetor.app.data.pojo.Book
import com.evbetor.app.ui.bookstore.widget.RoundedBackgroundSpan
import elritix.io.component.image.GlideApp
import elritix.io.component.util.DensityUtils

class MixedBookAdapter : BookAdapter() {

    private var books: List<Book> = listOf()

    override fun getItemCount() = books.size

    override fun getItemViewType(position: Int): Int {
        // With five books, positions 0, 1 and 2 are tiles sharing a row, and positions 3 and 4
        // each fill a row.
        return if (position < 3) 1 else 3
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BookHolder {
        return createHolder(parent, viewType)
    }

    override fun onBindViewHolder(holder: BookHolder, position: Int) {
        val context = holder.itemView.context
        val book = books[position]
        // The name binds for both types, but only type-1 tiles load a cover, so the row layout
        // needs no cover view.
        holder.name?.text = book.name
        if (holder.itemViewType == 1) {
            GlideApp.with(context).load(book.cover)
                .transition(DrawableTransitionOptions.withCrossFade())
                .apply(RequestOptions().placeholder(R.drawable.default_cover))
                .into(holder.cover!!)
        }
        if (holder.itemViewType == 3) {
            holder.desc?.text = book.intro
            if (book.label.isNullOrEmpty()) {
                // Plain text also replaces a span left on a recycled holder by an earlier labelled
                // book.
                holder.tag?.text = "言情"
            } else {
                val description = SpannableString(book.label)
                val span = RoundedBackgroundSpan(backgroundColor, backgroundColor)
                span.setRadii(
                    DensityUtils.dp(4),
                    DensityUtils.dp(1),
                    DensityUtils.dp(4),
                    DensityUtils.dp(1))
                description.setSpan(span, 0, description.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                holder.tag?.text = description
            }
            // Status 1 hides the badge; any other value shows it with the 完结 text.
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
            // Type 1 shares the tile layout of CoverBookAdapter; type 3 and any other value get
            // store_item_book_3.
            1 -> R.layout.store_item_book_1
            else -> R.layout.store_item_book_3
        }
        val view = LayoutInflater.from(parent.context).inflate(layoutId, parent, false)
        view.isClickable = true
        return BookHolder(view)
    }

    override fun onCreateLayoutHelper(): LayoutHelper {
        val gridLayoutHelper = GridLayoutHelper(3)
        gridLayoutHelper.setSpanSizeLookup(MixedSpanSizeLookup(gridLayoutHelper))
        gridLayoutHelper.setMarginLeft(DensityUtils.dp(16))
        gridLayoutHelper.setMarginRight(DensityUtils.dp(16))
        gridLayoutHelper.setGap(DensityUtils.dp(22))
        gridLayoutHelper.setMarginBottom(DensityUtils.dp(8))
        // With auto-expand off, tiles stay one column wide when fewer than three books fill the
        // first row.
        gridLayoutHelper.setAutoExpand(false)
        return gridLayoutHelper
    }
}
