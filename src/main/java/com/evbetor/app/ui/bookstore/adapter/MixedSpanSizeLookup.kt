package com.evbetor.app.ui.bookstore.adapter

import com.alibaba.android.vlayout.a.g

// The first three items take one column each, the others the whole row
class MixedSpanSizeLookup(private val grid: g) : g.b() {

    /**
     * Offsets below three, negative ones included, get 1; all later ones get grid.d().
     */
    override fun a(i: Int): Int {
        return if (i - a() < 3) 1 else grid.d()
    }
}
