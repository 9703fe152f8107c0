/*
 * Loads book purchase records page by page and turns each page into a month-sectioned list. The
 * filter reports EMPTY or COMPLETE before data arrives and drops empty pages, so onSuccess sees
 * only non-empty lists; errors push the message, then ERROR.
 */
package com.evbetor.app.ui.accountcenter.record.presenter

import com.evbetor.app.common.config.PageState
import com.evbetor.app.data.DataRepository
import com.evbetor.app.data.pojo.BookPackage
import com.evbetor.app.data.pojo.Record
import com.evbetor.app.exception.ApiObserver
import com.evbetor.app.ui.accountcenter.record.BaseRecordPresenter

class BookRecordPresenter(mRepository: DataRepository) : BaseRecordPresenter<Record>(mRepository) {

    private fun loadBookPackages(id: Int) {
        // The id goes to the repository as a string: reset passes 0, later calls pass the last
        // loaded record's id.
        disposables.add(mRepository.getBookPackages(id.toString())
                .filter { packages ->
                    if (packages.isEmpty()) {
                        statusSubject.onNext(PageState.EMPTY)
                    } else {
                        statusSubject.onNext(PageState.COMPLETE)
                    }
                    packages.isNotEmpty()
                }
                .subscribeWith(object : ApiObserver<List<BookPackage>>() {
                    override fun onError(code: Int, msg: String) {
                        msgSubject.onNext(msg)
                        statusSubject.onNext(PageState.ERROR)
                    }

                    override fun onSuccess(t: List<BookPackage>) {
                        // 处理月份
                        val records = mutableListOf<Record>()
                        t.forEach {
                            // Example: on a fresh presenter, two packages from one earlier month
                            // give header, item, item; a third from that month on the next page
                            // adds only an item, because months still holds the key.
                            formatRecordMonth(it.costTime).run {
                                if (!months.contains(this)) {
                                    months.add(this)
                                    records.add(Record(true, this))
                                }
                                records.add(Record(it))
                            }
                        }
                        recordSubject.onNext(records)
                    }
                }))
    }

    override fun loadPage(page: Int) {
        loadBookPackages(page)
    }

    override fun reset() {
        super.reset()
        // Runs after super.reset() has cleared months, so the reloaded first page gets its headers
        // again.
        loadBookPackages(0)
    }
}
