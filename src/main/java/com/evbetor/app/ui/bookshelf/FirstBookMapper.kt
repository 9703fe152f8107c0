/*
 * Takes a book list's first element; first() throws NoSuchElementException on an empty list.
 */
package com.evbetor.app.ui.bookshelf

import com.evbetor.app.data.pojo.Book
import io.reactivex.functions.Function

object FirstBookMapper: Function<List<Book>, Book> {
    override fun apply(t: List<Book>): Book {
        return t.first()
    }

}
