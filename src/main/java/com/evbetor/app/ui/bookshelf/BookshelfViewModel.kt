/*
 * Feeds the bookshelf screen from a DataRepository: each private subscribe method pipes one
 * repository stream into its own BehaviorSubject, and each getter returns its subject through
 * hide() so callers can only observe it. Late observers still get each subject's latest value.
 * Nothing loads until start(), and the subjects keep their values across stop().
 */
package com.evbetor.app.ui.bookshelf

import com.evbetor.app.data.DataRepository
import com.evbetor.app.data.pojo.Book
import com.evbetor.app.data.pojo.DailyTips
import com.evbetor.app.data.pojo.User
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.BehaviorSubject

class BookshelfViewModel(private val dataSource: DataRepository) {

    /**
     * stop() calls clear(), which disposes the held subscriptions but leaves the container open
     * for the next start().
     */
    private val disposables = CompositeDisposable()

    private val userSubject = BehaviorSubject.create<User>()
    private val bookshelfSubject = BehaviorSubject.create<List<Book>>()
    private val bookshelfPushSubject = BehaviorSubject.create<List<Book>>()
    private val lastReadSubject = BehaviorSubject.create<Book>()
    private val dailyTipsSubject = BehaviorSubject.create<DailyTips>()


    private fun subscribeUser() {
        disposables.add(dataSource.observeUser().subscribe(userSubject::onNext, FunctionConsumer(Throwable::printStackTrace)))
    }

    // Publishes the first book of a non-empty reading history
    private fun subscribeLastRead() {
        // filter makes this a Maybe, so an empty history completes with no value and
        // lastReadSubject keeps what it last held; the success consumer is empty because
        // doOnSuccess has already published.
        disposables.add(dataSource.getBookHistory()
            .filter(NonEmptyBooksPredicate)
            .map(FirstBookMapper)
            .doOnSuccess(lastReadSubject::onNext)
            .subscribe(FunctionConsumer {}, FunctionConsumer(Throwable::printStackTrace)))
    }

    private fun subscribeBookshelfPush() {
        disposables.add(dataSource.getBookshelfObservable().subscribe(bookshelfPushSubject::onNext, FunctionConsumer(Throwable::printStackTrace)))
    }

    private fun subscribeBookshelf() {
        // Only on this stream does a load error reach the subject, so getBookshelf observers
        // receive it; an RxJava subject that has errored ignores later values.
        disposables.add(dataSource.loadBookshelf().subscribe(
            bookshelfSubject::onNext,
            bookshelfSubject::onError))
    }

    // Falls back to a fixed tip when none can be loaded
    private fun subscribeDailyTips() {
        disposables.add(dataSource.getDailyTips()
            .onErrorReturnItem(DailyTips("人生路漫漫,好书能做伴"))
            .onErrorReturn(FallbackTipsMapper)
            .subscribe(
                dailyTipsSubject::onNext,
                FunctionConsumer(Throwable::printStackTrace)))
    }

    // Drops earlier subscriptions before subscribing again
    fun start() {
        stop()
        subscribeUser()
        subscribeDailyTips()
        subscribeBookshelf()
        subscribeLastRead()
        subscribeBookshelfPush()
    }

    fun stop() {
        disposables.clear()
    }

    fun getUser() = userSubject.hide()

    fun getBookshelf() = bookshelfSubject.hide()

    fun getLastRead() = lastReadSubject.hide()

    fun getBookshelfPush() = bookshelfPushSubject.hide()

    fun getDailyTips() = dailyTipsSubject.hide()

}
