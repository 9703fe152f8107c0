package com.evbetor.app.ui.bookdetail

import android.app.Activity

/**
 * Opens the comment box from a screen, as the reader does:
 * CommentDialogLauncher.instance.create(activity).show(bookId, chapterId).
 */
class CommentDialogLauncher private constructor() {

    fun create(activity: Activity): CommentEditor = CommentEditor.with(activity)

    companion object {
        @JvmField
        val instance = CommentDialogLauncher()
    }
}
