/*
 * Fetches one book's info and its comment count from the repository and republishes each result
 * through a BehaviorSubject, so a new observer gets the latest value when it subscribes. refresh()
 * disposes pending loads before starting both again, and clearDisposables() stops them when the
 * view goes away.
 */
package com.evbetor.app.ui.comment

import com.evbetor.app.data.DataRepository
import com.evbetor.app.data.pojo.Book
import com.evbetor.app.data.pojo.CommentCount
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.BehaviorSubject

class BookInfoPresenter(private val dataSource: DataRepository, private val bookId: Int) {

  /**
   * Clearing first stops an earlier load that is still running from pushing a stale value after
   * the new one.
   */
  fun refresh() {
    clearDisposables()
    loadBook()
    loadCommentCount()
  }

  private fun loadCommentCount() {
    // Errors are only printed, so the subject keeps its previous value.
    disposables.add(dataSource.getCommentCount(bookId, 0)
        .subscribe({ commentCountSubject.onNext(it) }, Throwable::printStackTrace))
  }

  private fun loadBook() {
    disposables.add(dataSource.getBookInfo(bookId)
        .subscribe({ bookSubject.onNext(it) }, Throwable::printStackTrace))
  }

  fun clearDisposables() {
    disposables.clear()
  }

  fun isLoggedIn(): Boolean {
    return dataSource.isLoggedIn()
  }

  private val disposables = CompositeDisposable()

  private val commentCountSubject = BehaviorSubject.create<CommentCount>()

  fun commentCountSubjectOf(): Observable<CommentCount> = commentCountSubject.hide()

  private val bookSubject = BehaviorSubject.create<Book>()

  fun book(): Observable<Book> {
    return bookSubject.hide()
  }
}
