/*
 * Converts each list of comments from the presenter into comment rows for the detail list, keeping
 * their order, one item per comment.
 */
package com.evbetor.app.ui.bookdetail

import com.evbetor.app.data.pojo.Comment
import io.reactivex.functions.Function

object CommentMapper : Function<List<Comment>, List<BookDetailAdapter.CommentItem>> {
    fun toCommentItems(list: List<Comment>): List<BookDetailAdapter.CommentItem> {
        return list.map { BookDetailAdapter.CommentItem(it) }
    }

    override fun apply(t: List<Comment>): List<BookDetailAdapter.CommentItem> {
        return toCommentItems(t)
    }

}
