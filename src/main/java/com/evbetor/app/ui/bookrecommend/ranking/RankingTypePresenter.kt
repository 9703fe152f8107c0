package com.evbetor.app.ui.bookrecommend.ranking

import com.evbetor.app.data.DataRepository
import com.evbetor.app.data.pojo.RankingType
import io.reactivex.Observable

class RankingTypePresenter(private val dataSource: DataRepository) {

    private val disposables = io.reactivex.disposables.a()
    private val rankingTypeSubject = io.reactivex.subjects.a.a<List<RankingType>>()

    fun refresh() {
        clear()
        loadRankingTypes()
    }

    private fun loadRankingTypes() {
        // There is no onErrorReturn here; a failure only prints its stack trace and emits nothing.
        disposables.a(dataSource.getRankingTypes()
            .filter(RankingTypeFilter)
            .subscribe({ rankingTypeSubject.onNext(it) }, Throwable::printStackTrace))
    }

    fun clear() {
        disposables.a()
    }

    val rankingTypes: Observable<List<RankingType>>
        get() = rankingTypeSubject.f()
}
