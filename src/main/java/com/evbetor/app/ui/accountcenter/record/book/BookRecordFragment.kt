/*
 * Book record screen: hands the book presenter and adapter to the shared base fragment and pages
 * by cursor, passing the last loaded record's id to loadPage when the list asks for more.
 */
package com.evbetor.app.ui.accountcenter.record.book

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseSectionQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.evbetor.app.data.Injection
import com.evbetor.app.data.pojo.BookPackage
import com.evbetor.app.data.pojo.Record
import com.evbetor.app.ui.accountcenter.record.BaseRecordPresenter
import com.evbetor.app.ui.accountcenter.record.RecordBaseFragment
import com.evbetor.app.ui.accountcenter.record.presenter.BookRecordPresenter

class BookRecordFragment : RecordBaseFragment() {

    override fun initListeners() {
        mAdapter.setOnLoadMoreListener(object : BaseQuickAdapter.RequestLoadMoreListener {
            override fun onLoadMoreRequested() {
                // 用最后一条记录的 id 加载下一页
                val data = mAdapter.data
                // In each batch the presenter emits, a header is always followed by its record, so
                // the batch ends with an item and the cast below holds for it.
                val lastItem = data.last()
                presenter.loadPage((lastItem.t as BookPackage).id.toInt())
            }
        }, recyclerView)
    }

    override fun createPresenter(): BaseRecordPresenter<Record> {
        return BookRecordPresenter(Injection.provideDataSource(context))
    }

    override fun createAdapter(): BaseSectionQuickAdapter<Record, BaseViewHolder> {
        return BookRecordAdapter()
    }
}
