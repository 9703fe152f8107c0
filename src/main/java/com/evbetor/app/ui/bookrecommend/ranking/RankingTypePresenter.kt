/*
 * Fetches the ranking types and hands each non-empty list to a subject that replays the latest one
 * to new observers. Because the filter drops empty lists, observers keep the previous list.
 */
package com.evbetor.app.ui.bookrecommend.ranking

import com.evbetor.app.data.DataRepository
import com.evbetor.app.data.pojo.RankingType
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.BehaviorSubject

class RankingTypePresenter(private val dataSource: DataRepository) {

    private val disposables = CompositeDisposable()
    private val rankingTypeSubject = BehaviorSubject.create<List<RankingType>>()

    fun refresh() {
        // Clearing first drops any fetch still running, so two overlapping refreshes cannot both
        // publish.
        clear()
        loadRankingTypes()
    }

    private fun loadRankingTypes() {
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
