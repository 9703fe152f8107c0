package com.evbetor.app.ui.bookstore.adapter

import com.alibaba.android.vlayout.layout.GridLayoutHelper

// The first three items take one column each, the others the whole row
class MixedSpanSizeLookup(private val grid: GridLayoutHelper) : GridLayoutHelper.SpanSizeLookup() {

    /**
     * Offsets below three, negative ones included, get 1; all later ones get grid.d().
     */
    override fun getSpanSize(position: Int): Int {
        return if (position - startPosition < 3) 1 else grid.spanCount
    }
}
