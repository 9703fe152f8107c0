/*
 * Converts each list of the author's other books into rows for the detail list, keeping their
 * order, one item per book.
 */
package com.evbetor.app.ui.bookdetail

import com.evbetor.app.data.pojo.Book
import io.reactivex.functions.Function

object OtherBookMapper : Function<List<Book>, List<BookDetailAdapter.OtherBookItem>> {

    fun toOtherBookItems(list: List<Book>): List<BookDetailAdapter.OtherBookItem> {
        return list.map { BookDetailAdapter.OtherBookItem(it) }
    }

    override fun apply(t: List<Book>): List<BookDetailAdapter.OtherBookItem> {
        return toOtherBookItems(t)
    }

}
