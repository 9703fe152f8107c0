package com.evbetor.app.ui.bookstore.adapter

import com.alibaba.android.vlayout.layout.GridLayoutHelper

// The first item takes the whole row, the others one column each
class CoverSpanSizeLookup(private val grid: GridLayoutHelper) : GridLayoutHelper.SpanSizeLookup() {

    /**
     * Only an offset of exactly zero from a() gets grid.d(); positions before a() also get 1.
     */
    override fun getSpanSize(position: Int): Int {
        return if (position - startPosition == 0) grid.spanCount else 1
    }
}
