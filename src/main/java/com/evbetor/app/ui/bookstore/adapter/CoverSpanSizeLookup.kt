package com.evbetor.app.ui.bookstore.adapter

import com.alibaba.android.vlayout.a.g

// The first item takes the whole row, the others one column each
class CoverSpanSizeLookup(private val grid: g) : g.b() {

    /**
     * Only an offset of exactly zero from a() gets grid.d(); positions before a() also get 1.
     */
    override fun a(i: Int): Int {
        return if (i - a() == 0) grid.d() else 1
    }
}
