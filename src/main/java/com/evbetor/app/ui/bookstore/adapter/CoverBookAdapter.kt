/*
 * Shows books as a three-column vlayout grid: the first book as a full-row card with intro,
 * subcategory and word count, and the rest as cover tiles with names. getItemViewType returns 2
 * for position 0 and 1 otherwise, createHolder picks the layout from that type, and
 * onBindViewHolder fills fields by the holder's type. setBooks replaces the whole list and redraws
 * every item.
 */
package com.evbetor.app.ui.bookstore.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import com.alibaba.android.vlayout.layout.GridLayoutHelper
import com.alibaba.android.vlayout.LayoutHelper
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.evbetor.app.R
import com.evbetor.app.data.pojo.Book
import com.evbetor.app.util.CountFormatter
import elritix.io.component.image.GlideApp
import elritix.io.component.util.DensityUtils

class CoverBookAdapter : BookAdapter() {

    private var books: List<Book> = listOf()

    override fun getItemCount() = books.size

    override fun getItemViewType(position: Int): Int {
        return if (position == 0) 2 else 1
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BookHolder {
        return createHolder(parent, viewType)
    }

    override fun onBindViewHolder(holder: BookHolder, position: Int) {
        val context = holder.itemView.context
        val book = books[position]
        holder.name?.text = book.name
        // cover!! requires every layout here to have a cover view, while ?. skips any name or
        // detail views a layout lacks.
        GlideApp.with(context)
            .load(book.cover)
            .transition(DrawableTransitionOptions.withCrossFade())
            .apply(RequestOptions().placeholder(R.drawable.default_cover))
            .into(holder.cover!!)

        if (holder.itemViewType == 2) {
            holder.desc?.text = book.intro
            holder.category?.text = book.subcategory
            holder.words?.text = String.format("%s字", CountFormatter.format(book.wordsCount))
        }
    }

    override fun setBooks(books: List<Book>) {
        this.books = books
        notifyDataSetChanged()
    }

    override fun getItemId(position: Int) = books[position].id.toLong()

    fun createHolder(parent: ViewGroup, viewType: Int): BookHolder {
        val layoutId = when (viewType) {
            // Type 2, and any type other than 1, gets store_item_book_2.
            1 -> R.layout.store_item_book_1
            else -> R.layout.store_item_book_2
        }
        val view = LayoutInflater.from(parent.context).inflate(layoutId, parent, false)
        view.isClickable = true
        return BookHolder(view)
    }

    override fun onCreateLayoutHelper(): LayoutHelper {
        val gridLayoutHelper = GridLayoutHelper(3)
        // CoverSpanSizeLookup gives the first item all three spans, matching the type-2 header
        // from getItemViewType.
        gridLayoutHelper.setSpanSizeLookup(CoverSpanSizeLookup(gridLayoutHelper))
        gridLayoutHelper.setMarginLeft(DensityUtils.dp(16))
        gridLayoutHelper.setMarginRight(DensityUtils.dp(16))
        gridLayoutHelper.setMarginBottom(DensityUtils.dp(8))
        gridLayoutHelper.setGap(DensityUtils.dp(22))
        // With auto-expand off, a last row holding fewer than three tiles keeps them one column
        // wide.
        gridLayoutHelper.setAutoExpand(false)
        return gridLayoutHelper
    }
}
