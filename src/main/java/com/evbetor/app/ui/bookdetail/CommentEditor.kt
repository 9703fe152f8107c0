package com.evbetor.app.ui.bookdetail

import android.content.Context
import com.evbetor.app.data.RepositoryProvider
import com.evbetor.app.exception.ApiObserver
import com.evbetor.app.util.ToastUtil
import io.reactivex.android.schedulers.AndroidSchedulers

/**
 * Writing a comment: opens CommentDialog for a book (chapterId 0) or one of its chapters, and sends
 * what is written to the server's comment endpoint through the repository's postComment. The
 * callers check the sign-in first.
 */
class CommentEditor private constructor(private val context: Context) {

    fun open(bookId: Int, chapterId: Int) {
        val dialog = CommentDialog(context)
        dialog.setListener { _, text -> post(bookId, chapterId, text) }
        dialog.show()
    }

    /**
     * The reader's name for open (CommentDialogLauncher.instance.create(activity).show(...)).
     */
    fun show(bookId: Int, chapterId: Int) = open(bookId, chapterId)

    private fun post(bookId: Int, chapterId: Int, content: String) {
        RepositoryProvider.getRepository(context).postComment(bookId, chapterId, content)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ApiObserver<Any>() {
                    override fun onSuccess(result: Any?) {
                        ToastUtil.show(context, "评论已发表")
                    }

                    override fun onFailure(code: Int, msg: String?) {
                        ToastUtil.show(context, msg)
                    }
                })
    }

    companion object {
        fun with(context: Context) = CommentEditor(context)
    }
}
