/*
 * Loads pages of comments of one type for one book and publishes each as a Resource through a
 * BehaviorSubject the view observes. refresh() cancels pending loads and fetches from start 0,
 * while loadPage() with a later start feeds further pages into the same stream.
 */
package com.evbetor.app.ui.comment

import com.evbetor.app.data.DataRepository
import com.evbetor.app.data.pojo.Comment
import com.evbetor.app.domain.Resource
import com.evbetor.app.domain.ResourceState
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.BehaviorSubject

class CommentListPresenter(private val dataSource: DataRepository,
                           private val commentType: Int,
                           private val bookId: Int) {
  private val commentList
      = BehaviorSubject.create<Resource<List<Comment>>>()

  private val disposables = CompositeDisposable()

  fun commentList(): Observable<Resource<List<Comment>>> {
    return commentList.hide()
  }

  fun refresh() {
    clearDisposables()
    loadPage(0)
  }

  /**
   * Passes the comment id to the repository's setNotificationEnabled with true.
   */
  fun likeComment(commentId: String) {
    dataSource.setNotificationEnabled(commentId, true)
  }

  /**
   * Requests 40 comments. Errors become an ERROR Resource with a fixed message, so the subject
   * never terminates and later pages can still be emitted.
   */
  fun loadPage(start: Int) {
    disposables.add(dataSource.getCommentsPage(bookId, start, 40, commentType)
        .map { Resource(it) }
        .onErrorReturn { Resource(ResourceState.ERROR, "获取评论列表失败") }
        .subscribe({ commentList.onNext(it) }, Throwable::printStackTrace))
  }

  fun clearDisposables() {
    disposables.clear()
  }

  fun isLoggedIn():Boolean {
    return dataSource.isLoggedIn()
  }
}
