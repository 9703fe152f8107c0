package com.evbetor.app.ui.bookrecommend.boutique

import com.evbetor.app.data.DataRepository
import com.evbetor.app.data.pojo.MainRecommends
import com.evbetor.app.domain.Resource
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.BehaviorSubject

class BoutiquePresenter(private val dataSource: DataRepository) {

    private val disposables = CompositeDisposable()
    private val recommendsSubject = BehaviorSubject.create<Resource<List<MainRecommends>>>()

    fun refresh() {
        clearDisposables()
        loadPage(0)
    }

    fun loadPage(page: Int) {
        // onErrorReturn turns a failure into an ERROR Resource, so the subject gets a value
        // instead of an error and can still receive later pages.
        disposables.add(dataSource.getMainRecommendsPage(page)
            // the first page comes as stored and then from the server (or stored again when the
            // server fails): only the last is handed on, as the list adds what it is handed
            .takeLast(1)
            .map(BoutiqueListMapper)
            .onErrorReturn(BoutiqueErrorMapper)
            .subscribe({ recommendsSubject.onNext(it) }, Throwable::printStackTrace))
    }

    fun clearDisposables() {
        disposables.clear()
    }

    val recommends: Observable<Resource<List<MainRecommends>>>
        get() = recommendsSubject.hide()
}
