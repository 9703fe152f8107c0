/*
 * Loads pages of books for one ranking type and publishes each page, or an error resource, through
 * a subject that replays the latest value to new observers. loadType stores the type, drops
 * running loads and restarts at page 0. loadPage reads the stored type, so before loadType it
 * passes null.
 */
package com.evbetor.app.ui.bookrecommend.ranking

import com.evbetor.app.data.DataRepository
import com.evbetor.app.data.pojo.Book
import com.evbetor.app.domain.Resource
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.BehaviorSubject

class RankingDetailsPresenter(private val dataSource: DataRepository) {

    private val disposables = CompositeDisposable()
    private val rankingDetailsSubject = BehaviorSubject.create<Resource<List<Book>>>()
    private var type: String? = null

    fun clear() {
        disposables.clear()
    }

    fun loadType(type: String) {
        this.type = type
        clear()
        loadPage(0)
    }

    fun loadPage(page: Int) {
        disposables.add(dataSource.getBookList(type, page)
            .map(RankingListMapper)
            .onErrorReturn(RankingErrorMapper)
            .subscribe({ rankingDetailsSubject.onNext(it) }, Throwable::printStackTrace))
    }

    val rankingDetails: Observable<Resource<List<Book>>>
        get() = rankingDetailsSubject.hide()
}
