/*
 * Loads reward records page by page and turns each page into a month-sectioned list. Status is set
 * inside the filter, ahead of the data, and empty pages stop there, leaving recordSubject
 * unchanged; on error the message goes out before ERROR.
 */
package com.evbetor.app.ui.accountcenter.record.presenter

import com.evbetor.app.common.config.PageState
import com.evbetor.app.data.DataRepository
import com.evbetor.app.data.pojo.Record
import com.evbetor.app.data.pojo.Reward
import com.evbetor.app.exception.ApiObserver
import com.evbetor.app.ui.accountcenter.record.BaseRecordPresenter

class RewardRecordPresenter(mRepository: DataRepository) : BaseRecordPresenter<Record>(mRepository) {

    private fun loadRewards(id: Int) {
        // The id is sent as a string: 0 from reset, otherwise the last loaded reward's id.
        disposables.add(mRepository.getRewardList(id.toString())
                .filter { rewards ->
                    if (rewards.isEmpty()) {
                        statusSubject.onNext(PageState.EMPTY)
                    } else {
                        statusSubject.onNext(PageState.COMPLETE)
                    }
                    rewards.isNotEmpty()
                }
                .subscribeWith(object : ApiObserver<List<Reward>>() {
                    override fun onError(code: Int, msg: String) {
                        msgSubject.onNext(msg)
                        statusSubject.onNext(PageState.ERROR)
                    }

                    override fun onSuccess(t: List<Reward>) {
                        // 处理月份
                        val records = mutableListOf<Record>()
                        t.forEach {
                            // Example: rewards from this month then from an earlier one yield
                            // this-month header, item, yyyy-MM header, item; a later page
                            // repeating either month adds only items.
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
        loadRewards(page)
    }

    override fun reset() {
        super.reset()
        // Clearing months before reloading lets the first page add its headers again.
        loadRewards(0)
    }
}
