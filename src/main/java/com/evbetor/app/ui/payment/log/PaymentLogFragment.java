/*
 * Shows the paged list of payment orders. onCreate builds a PaymentLogPresenter and starts its
 * first load. initViews subscribes to the presenter's orders, state and error streams on the main
 * thread, appending each page to the adapter and switching the status layout. Pull-to-refresh
 * clears the list and reloads from the start, and reaching the end requests the page after the
 * last loaded order id. The inflated view is cached in rootView and reused when the view is
 * recreated, and the subscriptions and presenter are released only in onDestroy.
 */
package com.evbetor.app.ui.payment.log;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jakewharton.rxbinding2.support.v4.widget.RxSwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evbetor.app.R;
import com.evbetor.app.common.config.PageState;
import com.evbetor.app.data.RepositoryProvider;
import com.evbetor.app.data.pojo.PaymentOrder;
import com.evbetor.app.widget.StatusLayout;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.List;

import elritix.io.component.util.DensityUtils;

public class PaymentLogFragment extends Fragment {

    @BindView(R.id.status_layout)
    StatusLayout mStatusLayout;
    @BindView(R.id.swipe)
    SwipeRefreshLayout mRefreshLayout;
    @BindView(R.id.payment_recyclerView)
    RecyclerView mRecyclerView;
    /**
     * Cached so the list and its subscriptions survive onDestroyView; onCreateView inflates and
     * binds it only once.
     */
    private View rootView;
    private PaymentLogAdapter adapter;
    private PaymentLogPresenter presenter;
    /**
     * Holds the stream subscriptions made in initViews. It is cleared in onDestroy rather than
     * onDestroyView, which matches the lifetime of the cached view.
     */
    private CompositeDisposable subscriptions = new CompositeDisposable();

    public PaymentLogFragment() {
    }

    public static PaymentLogFragment newInstance() {
        return new PaymentLogFragment();
    }

    /**
     * Maps each presenter state to a status layout code. EMPTY and ERROR change the status only
     * when the adapter has no rows, so a failed or empty next page keeps the rows already shown.
     * An empty next page marks load-more as ended instead.
     */
    private void updateState(PageState state) {
        // Both indicators stop first in every state, so a finished refresh or page load leaves no
        // spinner running.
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
                if (adapter.getItemCount() == 0) {
                    mStatusLayout.setStatus(1);
                } else {
                    adapter.loadMoreEnd();
                }
                break;
            case ERROR:
                if (adapter.getItemCount() == 0) {
                    mStatusLayout.setStatus(2);
                }
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // onCreate has already run by this point, so presenter exists when initViews subscribes to
        // it.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.payment_frag, container, false);
            ButterKnife.bind(this, rootView);

            initViews(savedInstanceState);
        }
        return rootView;
    }

    public void initViews(Bundle savedInstanceState) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.addItemDecoration((new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Insets each row with left and right margins twice the vertical one: if
                // applyDimension returns 16, the offsets are 32, 16, 32, 16.
                int margin8 = DensityUtils.applyDimension(1, 8);
                outRect.set(margin8 * 2, margin8, margin8 * 2, margin8);
            }
        }));
        adapter = new PaymentLogAdapter();
        mRecyclerView.setAdapter(adapter);

        Disposable ordersDisposable = presenter.orders()
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(items -> adapter.addData(items))
                .subscribe();
        subscriptions.add(ordersDisposable);

        Disposable stateDisposable = presenter.state()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::updateState);
        subscriptions.add(stateDisposable);

        Disposable errorDisposable = presenter.errors()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(System.out::println);
        subscriptions.add(errorDisposable);

        RxSwipeRefreshLayout.refreshes(mRefreshLayout)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> {
                    // Clearing first means the reloaded first page, requested with a null id that
                    // the presenter sends as "0", is appended to an empty list.
                    adapter.setNewData(null);
                    presenter.loadOrders(null);
                });

        adapter.bindToRecyclerView(mRecyclerView);
        adapter.disableLoadMoreIfNotFullPage();
        adapter.setEnableLoadMore(true);
        // Load the next page starting after the id of the last loaded order
        adapter.setOnLoadMoreListener(() -> {
            List<PaymentOrder> items = adapter.getData();
            String id = items.get(items.size() - 1).id;
            presenter.loadOrders(id);
        }, mRecyclerView);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new PaymentLogPresenter(RepositoryProvider.getRepository(getContext()));
        presenter.start();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detach the cached root view so it can be attached again later
        ViewGroup parent = (ViewGroup) rootView.getParent();
        // The parent is null when the view is already detached, and removeAllViews clears every
        // child of that container, not only rootView.
        if (parent != null) {
            parent.removeAllViews();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page timing for analytics is bracketed by onResume and onPause under the same page name.
        MobclickAgent.onPageStart("payment log");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("payment log");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stream subscriptions are dropped first, and then stop() clears the presenter's pending
        // requests.
        subscriptions.clear();
        presenter.stop();
    }

}
