/*
 * Base for presenters that load paged account records for a view. Subclasses implement loadPage
 * and feed the three subjects, which callers read only through the observe methods; months and
 * disposables are shared state that reset clears.
 */
package com.evbetor.app.ui.accountcenter.record

import com.evbetor.app.common.config.PageState
import com.evbetor.app.data.DataRepository
import com.evbetor.app.util.DateUtils2
import com.evbetor.app.util.MonthUtils
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject

abstract class BaseRecordPresenter<T>(val mRepository: DataRepository) {
    /**
     * 记录所有月份，避免重复
     */
    val months = mutableSetOf<String>()
    val disposables = CompositeDisposable()
    val recordSubject = BehaviorSubject.create<List<T>>()
    val statusSubject = BehaviorSubject.create<PageState>()
    /**
     * A publish subject replays nothing, so a message reaches only current subscribers.
     */
    val msgSubject = PublishSubject.create<String>()

    /**
     * 格式化记录时间
     */
    fun formatRecordMonth(date: String): String {
        val millis = DateUtils2.parseTime(date, "yyyy-MM-dd")
        val month = DateUtils2
                .format(millis, "yyyy-MM")
        val thisMonth = DateUtils2.format(System.currentTimeMillis(), "yyyy-MM")
        // Gives the this-month label for the current month, otherwise the yyyy-MM key, which
        // doubles as header text.
        return if (MonthUtils.isEqual(month, thisMonth)) {
            "本月"
        } else {
            month
        }
    }

    open fun reset() {
        months.clear()
        disposables.clear()
    }

    open fun clearDisposables() {
        disposables.clear()
    }

    abstract fun loadPage(page: Int)

    fun observeRecords(): Observable<List<T>> = recordSubject.hide()

    fun observeStatus(): Observable<PageState> = statusSubject.hide()

    fun observeMessages(): Observable<String> = msgSubject.hide()

}
