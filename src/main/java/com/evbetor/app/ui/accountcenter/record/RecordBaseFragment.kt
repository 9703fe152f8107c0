/*
 * Base for the record list screens. Subclasses supply the adapter, the presenter and their own
 * listeners, and this class connects them to a RecyclerView, pull-to-refresh and a StatusLayout.
 * The presenter and adapter are created once in onCreate, where reset() starts the first load.
 * onViewCreated then subscribes to the presenter's record, message and status streams on the main
 * thread. Records are appended to the adapter, messages become toasts, and page states update the
 * status layout. A pull to refresh empties the list and calls reset() again.
 */
package com.evbetor.app.ui.accountcenter.record

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.chad.library.adapter.base.BaseSectionQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jakewharton.rxbinding2.support.v4.widget.RxSwipeRefreshLayout
import com.evbetor.app.R
import com.evbetor.app.common.config.PageState
import com.evbetor.app.data.pojo.Record
import com.evbetor.app.util.ToastUtil
import com.evbetor.app.widget.StatusLayout
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import kotterknife.bindView
import com.evbetor.app.ui.accountcenter.requireView

abstract class RecordBaseFragment : Fragment() {

    /**
     * kotterknife looks this view up lazily on first access; onViewCreated does its own
     * findViewById for the same id instead.
     */
    val recyclerView by bindView<RecyclerView>(R.id.record_recycler)
    lateinit var presenter: BaseRecordPresenter<Record>
    lateinit var adapter: BaseSectionQuickAdapter<Record, BaseViewHolder>
    /**
     * Read-only alias that returns the same adapter instance.
     */
    val mAdapter: BaseSectionQuickAdapter<Record, BaseViewHolder>
        get() = adapter

    private val disposables = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        presenter = createPresenter()
        adapter = createAdapter()
        // Starting the load here runs it once per fragment instance, not again each time the view
        // is recreated.
        presenter.reset()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.record_frag, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val recordList = view.findViewById<RecyclerView>(R.id.record_recycler)
        recordList.layoutManager = LinearLayoutManager(context)
        recordList.adapter = adapter
        // Binding gives the adapter its RecyclerView, which disableLoadMoreIfNotFullPage on the
        // next line works with.
        adapter.bindToRecyclerView(recordList)
        adapter.disableLoadMoreIfNotFullPage()

        // refreshData turns load-more back on in the same way after the EMPTY state has switched
        // it off.
        adapter.setEnableLoadMore(true)

        bindPresenter()
        initListeners()
    }

    abstract fun createAdapter(): BaseSectionQuickAdapter<Record, BaseViewHolder>

    abstract fun createPresenter(): BaseRecordPresenter<Record>

    abstract fun initListeners()

    override fun onDestroyView() {
        super.onDestroyView()
        disposables.clear()
        presenter.clearDisposables()
    }

    private fun bindPresenter() {
        val recordDisposable = presenter.observeRecords()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    if (it != null) {
                        // addData appends, so each emitted batch lengthens the list; only
                        // refreshData empties it.
                        adapter.addData(it)
                    }
                }

        val messageDisposable = presenter.observeMessages()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    if (it != null) {
                        ToastUtil.show(context, it)
                    }
                }

        val statusDisposable = presenter.observeStatus()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    if (it != null) {
                        applyPageState(it)
                    }
                }

        // Refresh gestures come from the SwipeRefreshLayout. The spinner keeps showing until
        // applyPageState receives the next state from the presenter.
        val refreshDisposable = RxSwipeRefreshLayout.refreshes(requireView().findViewById<SwipeRefreshLayout>(R.id.record_refresh))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    refreshData()
                }

        disposables.add(recordDisposable)
        disposables.add(messageDisposable)
        disposables.add(statusDisposable)
        disposables.add(refreshDisposable)
    }

    // Clears the list, shows the loading status and reloads from the start
    private fun refreshData() {
        // Emptying the backing list and notifying the adapter lets itemCount drop to 0. The EMPTY
        // branch relies on that count to choose between the empty status and ending load-more.
        adapter.data.clear()
        adapter.notifyDataSetChanged()
        requireView().findViewById<StatusLayout>(R.id.record_status).setStatus(0)
        adapter.setEnableLoadMore(true)
        presenter.reset()
    }

    private fun applyPageState(state: PageState) {
        val swipeRefreshLayout = requireView().findViewById<SwipeRefreshLayout>(R.id.record_refresh)
        // Every state stops both the pull-to-refresh spinner and the load-more footer, whichever
        // of the two started the load.
        swipeRefreshLayout.isRefreshing = false
        adapter.loadMoreComplete()
        when (state) {
            PageState.ERROR -> {
                requireView().findViewById<StatusLayout>(R.id.record_status).setStatus(2)
            }
            PageState.LOADING -> {
                throw NotImplementedError()
            }
            PageState.EMPTY -> {
                // Example: EMPTY after a refresh with no rows sets status 1. EMPTY after 20 rows
                // have loaded keeps the list and only disables load-more, so scrolling to the end
                // asks for nothing further.
                val size = adapter.itemCount
                if (size == 0) {
                    requireView().findViewById<StatusLayout>(R.id.record_status).setStatus(1)
                } else {
                    adapter.setEnableLoadMore(false)
                }
            }
            PageState.COMPLETE -> {
                requireView().findViewById<StatusLayout>(R.id.record_status).setStatus(3)
            }
            else -> {
            }
        }
    }
}
