/*
 * Shows the user's subscription records as a paged list with pull-to-refresh and a status layout.
 * onCreateView creates the presenter and starts the first load; onViewCreated then builds the
 * adapter, wires item clicks and load-more, and subscribes to the presenter's data, state and
 * message streams on the main thread. Pages are appended to the adapter, load-more requests the
 * next page starting at the current item count, and refresh empties the list and starts over.
 * onDestroyView cancels these subscriptions and detaches the presenter.
 */
package com.evbetor.app.ui.accountcenter.record.subscribe;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.jakewharton.rxbinding2.support.v4.widget.RxSwipeRefreshLayout;
import com.evbetor.app.R;
import com.evbetor.app.common.config.PageState;
import com.evbetor.app.data.DataRepository;
import com.evbetor.app.data.RepositoryProvider;
import com.evbetor.app.data.pojo.SubscribeRecord;
import com.evbetor.app.ui.accountcenter.record.RecordActivity;
import com.evbetor.app.util.ToastUtil;
import com.evbetor.app.widget.StatusLayout;
import elritix.io.component.util.DensityUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public class SubscribeRecordFragment extends Fragment {
    public static final String TAG = SubscribeRecordFragment.class.getName();
    @BindView(R.id.payment_recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.swipe)
    SwipeRefreshLayout mRefreshLayout;
    @BindView(R.id.status_layout)
    StatusLayout mStatusLayout;

    private SubscribeRecordAdapter adapter;

    private SubscribeRecordPresenter presenter;

    /**
     * Holds the four subscriptions from bindEvents so onDestroyView can cancel them together.
     */
    private CompositeDisposable disposables = new CompositeDisposable();

    private void bindEvents() {
        // Data is appended, never replaced, which is why refresh must clear the adapter first.
        Disposable dataDisposable = presenter.observeData().observeOn(AndroidSchedulers.mainThread())
                .subscribe(list -> {
                    adapter.addData(list);
                });
        Disposable stateDisposable = presenter.observeState().observeOn(AndroidSchedulers.mainThread())
                .subscribe(state -> {
                    showState(state);
                });
        Disposable titleDisposable = presenter.observeMessage().observeOn(AndroidSchedulers.mainThread())
                .subscribe(title -> {
                    ToastUtil.show(getContext(), title);
                });
        // Each pull-to-refresh gesture triggers a full reload.
        Disposable refreshDisposable = RxSwipeRefreshLayout.refreshes(mRefreshLayout)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> {
                    refresh();
                });

        disposables.add(dataDisposable);
        disposables.add(stateDisposable);
        disposables.add(titleDisposable);
        disposables.add(refreshDisposable);
    }

    /**
     * Resets to a first-page load: empties the list, shows the loading status and re-enables
     * load-more, which an EMPTY state may have turned off, before the presenter asks for offset 0
     * again.
     */
    private void refresh() {
        adapter.getData().clear();
        adapter.notifyDataSetChanged();
        mStatusLayout.setStatus(0);
        adapter.setEnableLoadMore(true);
        presenter.load();
    }

    public static Fragment newInstance() {
        return new SubscribeRecordFragment();
    }


    // Status codes: 0 loading, 1 empty, 2 error, 3 content.
    private void showState(PageState state) {
        // Every state ends the refresh spinner and the pending load-more, so neither stays active
        // after a response.
        mRefreshLayout.setRefreshing(false);
        adapter.loadMoreComplete();
        switch (state) {
            case LOADING:
                mStatusLayout.setStatus(0);
                break;
            case COMPLETE:
                mStatusLayout.setStatus(3);
                break;
            case EMPTY:
                // An empty page while rows are already shown means the last page was reached, so
                // load-more is turned off instead of showing the empty status.
                if (adapter.getItemCount() == 0) {
                    mStatusLayout.setStatus(1);
                } else {
                    adapter.setEnableLoadMore(false);
                }
                break;
            case ERROR:
                // Errors replace the list with the error status only when nothing is shown;
                // otherwise the loaded rows stay.
                if (adapter.getItemCount() == 0) {
                    mStatusLayout.setStatus(2);
                }
                break;
        }
    }

    private void initRecyclerView() {
        mRecyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The touch position counts header rows, so the header count is subtracted to get
                // the data index; only records with wholeSubscribe 0 open the per-book record
                // screen.
                SubscribeRecord subscribeRecord = SubscribeRecordFragment.this.adapter.getData().get(position - SubscribeRecordFragment.this.adapter.getHeaderLayoutCount());
                if (subscribeRecord.getWholeSubscribe() == 0) {
                    RecordActivity.startSubscribeRecord(getContext(), subscribeRecord.getBookId());
                }
            }
        });
        adapter.setOnLoadMoreListener(() -> {
            // The current item count is the offset of the next page, e.g. after 20 rows the
            // request uses offset 20.
            presenter.loadPage(adapter.getData().size());
        }, mRecyclerView);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        DataRepository repository = RepositoryProvider.getRepository(getContext());
        // The presenter must exist before onViewCreated, where initRecyclerView and bindEvents use
        // it.
        presenter = new SubscribeRecordPresenter(repository);
        presenter.load();
        View root = inflater.inflate(R.layout.payment_frag, container, false);
        ButterKnife.bind(this, root);
        return root;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        adapter = new SubscribeRecordAdapter();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Adds 12dp above each row and 16dp on both sides, plus 16dp under the last row.
        mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view,
                                       RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.top = DensityUtils.dpToPx(12);
                outRect.left = DensityUtils.dpToPx(16);
                outRect.right = DensityUtils.dpToPx(16);
                if (parent.getChildAdapterPosition(view) == parent.getAdapter().getItemCount() - 1) {
                    outRect.bottom = DensityUtils.dpToPx(16);
                }
            }
        });
        mRecyclerView.setAdapter(adapter);
        adapter.bindToRecyclerView(mRecyclerView);
        adapter.disableLoadMoreIfNotFullPage();
        adapter.setEnableLoadMore(true);

        initRecyclerView();
        bindEvents();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels the view's stream subscriptions, then detaches the presenter; clear, unlike
        // dispose, leaves the container able to accept new subscriptions for a later view.
        disposables.clear();
        presenter.detach();
    }
}
