/*
 * Loads one book's payment cost details page by page and turns them into list items for the record
 * screen. Each fetch first reports an empty or complete page state. A non-empty result is then
 * grouped into month sections and pushed to recordSubject. Failures send the error message and an
 * error state.
 */
package com.evbetor.app.ui.accountcenter.record.subscribe

import com.evbetor.app.common.config.PageState
import com.evbetor.app.data.DataRepository
import com.evbetor.app.data.pojo.Record
import com.evbetor.app.ui.accountcenter.record.BaseRecordPresenter

class SubscribePresenter(mRepository: DataRepository, id: String) :
    BaseRecordPresenter<Record>(mRepository) {

    private val bookId = id

    private fun loadPage(id: String, page: Int) {
        disposables.add(
            mRepository.getPaymentCostDetails(id, page.toString())
                .filter {
                    // An empty page sets EMPTY and is filtered out, so subscribers get no empty
                    // record list. A non-empty page sets COMPLETE before its records are built.
                    if (it.isEmpty()) {
                        statusSubject.onNext(PageState.EMPTY)
                    } else {
                        statusSubject.onNext(PageState.COMPLETE)
                    }

                    it.isNotEmpty()
                }
                .subscribe({
                    val records = mutableListOf<Record>()

                    it.forEach {
                        val month = formatRecordMonth(it.time)
                        // months persists across pages, so a page whose first entries share the
                        // previous page's last month adds no duplicate header. For example, two
                        // June pages get a single June header.
                        if (months.contains(month).not()) {
                            months.add(month)
                            records.add(Record(true, month))
                        }
                        records.add(Record(it))
                    }
                    recordSubject.onNext(records)
                }, {
                    // A null error message becomes the text "null" through toString.
                    msgSubject.onNext(it.message.toString())
                    statusSubject.onNext(PageState.ERROR)
                })
        )
    }

    override fun loadPage(page: Int) {
        loadPage(bookId, page)
    }

    /**
     * The refresh always requests page value 0, after the base reset runs.
     */
    override fun reset() {
        super.reset()
        loadPage(bookId, 0)
    }
}
