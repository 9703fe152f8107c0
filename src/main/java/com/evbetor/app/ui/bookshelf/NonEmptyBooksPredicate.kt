/*
 * RxJava predicate that passes only book lists holding at least one element.
 */
package com.evbetor.app.ui.bookshelf

import com.evbetor.app.data.pojo.Book
import io.reactivex.functions.Predicate

object NonEmptyBooksPredicate : Predicate<List<Book>> {

        override fun test(t: List<Book>): Boolean {
            return t.isNotEmpty()
        }

}
