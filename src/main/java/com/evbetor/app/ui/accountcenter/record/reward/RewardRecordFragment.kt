/*
 * Reward record screen: gives the base fragment a reward presenter and adapter, and when the list
 * asks for more, pages by passing the last loaded reward's id to loadPage.
 */
package com.evbetor.app.ui.accountcenter.record.reward

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseSectionQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.evbetor.app.data.Injection
import com.evbetor.app.data.pojo.Record
import com.evbetor.app.data.pojo.Reward
import com.evbetor.app.ui.accountcenter.record.BaseRecordPresenter
import com.evbetor.app.ui.accountcenter.record.RecordBaseFragment
import com.evbetor.app.ui.accountcenter.record.presenter.RewardRecordPresenter

class RewardRecordFragment : RecordBaseFragment() {
    override fun initListeners() {
        mAdapter.setOnLoadMoreListener(object : BaseQuickAdapter.RequestLoadMoreListener {
            override fun onLoadMoreRequested() {
                // 用最后一条记录的 id 加载下一页
                val data = mAdapter.data
                // Each emitted batch ends with an item, since every header is added just before
                // its reward, so the cast below holds for such a batch.
                val lastItem = data.last()
                presenter.loadPage((lastItem.t as Reward).id.toInt())
            }
        }, recyclerView)
    }

    override fun createPresenter(): BaseRecordPresenter<Record> {
        return RewardRecordPresenter(Injection.provideDataSource(context))
    }

    override fun createAdapter(): BaseSectionQuickAdapter<Record, BaseViewHolder> {
        return RewardRecordAdapter()
    }
}
