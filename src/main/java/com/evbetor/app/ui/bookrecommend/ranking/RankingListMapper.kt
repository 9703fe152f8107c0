/*
 * Wraps a page of books in a resource unchanged, and wraps an empty page like any other.
 */
package com.evbetor.app.ui.bookrecommend.ranking

import com.evbetor.app.data.pojo.Book
import com.evbetor.app.domain.Resource
import io.reactivex.functions.Function

object RankingListMapper : Function<List<Book>, Resource<List<Book>>> {

    override fun apply(it: List<Book>): Resource<List<Book>> {
        return Resource(it)
    }
}
