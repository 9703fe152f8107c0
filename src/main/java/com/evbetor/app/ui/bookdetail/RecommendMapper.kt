/*
 * Converts each list of recommended books into rows for the detail list, keeping their order, one
 * item per book.
 */
package com.evbetor.app.ui.bookdetail

import com.evbetor.app.data.pojo.Book
import io.reactivex.functions.Function

object RecommendMapper : Function<List<Book>, List<BookDetailAdapter.RecommendItem>> {
    fun toRecommendItems(list: List<Book>): List<BookDetailAdapter.RecommendItem> {
        return list.map { BookDetailAdapter.RecommendItem(it) }
    }

    override fun apply(t: List<Book>): List<BookDetailAdapter.RecommendItem> {
        return toRecommendItems(t)
    }

}
