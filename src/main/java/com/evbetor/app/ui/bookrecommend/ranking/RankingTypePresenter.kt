package com.evbetor.app.ui.bookrecommend.ranking

import com.evbetor.app.data.DataRepository
import com.evbetor.app.data.pojo.RankingType
import io.reactivex.Observable

class RankingTypePresenter(private val dataSource: DataRepository) {

    private val disposables = io.reactivex.disposables.CompositeDisposable()
    private val rankingTypeSubject = io.reactivex.subjects.BehaviorSubject.create<List<RankingType>>()

    fun refresh() {
        clear()
        loadRankingTypes()
    }

    private fun loadRankingTypes() {
        // There is no onErrorReturn here; a failure only prints its stack trace and emits nothing.
        disposables.add(dataSource.getRankingTypes()
            .filter(RankingTypeFilter)
            .subscribe({ rankingTypeSubject.onNext(it) }, Throwable::printStackTrace))
    }

    fun clear() {
        disposables.clear()
    }

    val rankingTypes: Observable<List<RankingType>>
        get() = rankingTypeSubject.hide()
}
