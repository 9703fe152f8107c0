/*
 * Shows one book's subscription payment details in the shared record list screen. It supplies a
 * SubscribePresenter for the book id passed in arguments and a RecordDetailAdapter. It also wires
 * load-more so each further page is requested from the last loaded detail.
 */
package com.evbetor.app.ui.accountcenter.record.subscribe

import com.chad.library.adapter.base.BaseSectionQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.evbetor.app.data.Injection
import com.evbetor.app.data.pojo.PaymentCostDetail
import com.evbetor.app.data.pojo.Record
import com.evbetor.app.ui.accountcenter.record.BaseRecordPresenter
import com.evbetor.app.ui.accountcenter.record.RecordBaseFragment

class RecordDetailFragment : RecordBaseFragment() {

    override fun initListeners() {
        mAdapter.setOnLoadMoreListener(
            {
                val datas = mAdapter.data
                // the last entry is always a detail; section headers carry no detail
                val record = datas.last().t as PaymentCostDetail
                // The id of the last detail is passed as the page value, so the next request
                // continues after that record instead of from a page count.
                presenter.loadPage(record.id.toInt())
            }, recyclerView
        )
    }

    override fun createPresenter(): BaseRecordPresenter<Record> {
        val repository = Injection.provideDataSource(context)
        // This requires arguments with a "bookId" entry; a fragment created without arguments
        // throws here.
        val bookId = arguments!!.getString("bookId")
        return SubscribePresenter(
            repository,
            bookId
        )
    }

    override fun createAdapter(): BaseSectionQuickAdapter<Record, BaseViewHolder> {
        return RecordDetailAdapter()
    }

}
