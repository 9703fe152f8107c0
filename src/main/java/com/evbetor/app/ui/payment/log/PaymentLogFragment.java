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

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evbetor.app.R;
import com.evbetor.app.common.config.PageState;
import com.evbetor.app.data.RepositoryProvider;
import com.evbetor.app.data.pojo.PaymentOrder;
import com.evbetor.app.widget.StatusLayout;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.List;

import elritix.io.component.util.DensityUtils;

/**
 * Lists payment orders page by page, with pull-to-refresh. initViews subscribes to presenter, so
 * b(Bundle) must have created it before the view is built.
 */
public class PaymentLogFragment extends Fragment {

    @BindView(R.id.status_layout)
    StatusLayout mStatusLayout;
    @BindView(R.id.swipe_container)
    SwipeRefreshLayout mRefreshLayout;
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    private View rootView;
    private PaymentLogAdapter adapter;
    private PaymentLogPresenter presenter;
    private CompositeDisposable subscriptions = new CompositeDisposable();

    public PaymentLogFragment() {
    }

    public static PaymentLogFragment newInstance() {
        return new PaymentLogFragment();
    }

    /**
     * Every state stops the refresh spinner. EMPTY and ERROR change the status layout only while
     * adapter.getItemCount() is 0, so a failed or empty later page leaves the rows already shown.
     */
    private void updateState(PageState state) {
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
        // The view is inflated and bound once. Later calls return the cached rootView, so
        // initViews and its subscriptions are not set up twice.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.payment_frag, container, false);
            ButterKnife.bind(this, rootView);

            initViews(savedInstanceState);
        }
        return rootView;
    }

    public void initViews(Bundle savedInstanceState) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(c_());
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.a((new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // The sides get twice the vertical offset; a margin8 of 24 px gives 48 px left and
                // right and 24 px top and bottom.
                int margin8 = DensityUtils.applyDimension(1, 8);
                outRect.set(margin8 * 2, margin8, margin8 * 2, margin8);
            }
        }));
        adapter = new PaymentLogAdapter();
        mRecyclerView.setAdapter(adapter);

        // All presenter streams are observed on the same scheduler and kept in subscriptions, so
        // y() can release them together.
        Disposable ordersDisposable = presenter.orders()
                .a(io.reactivex.a.b.a.a())
                .b(items -> adapter.addData(items))
                .l();
        subscriptions.a(ordersDisposable);

        Disposable stateDisposable = presenter.state()
                .a(io.reactivex.a.b.a.a())
                .d(this::updateState);
        subscriptions.a(stateDisposable);

        Disposable errorDisposable = presenter.errors()
                .a(io.reactivex.a.b.a.a())
                .d(System.out::println);
        subscriptions.a(errorDisposable);

        // A pull empties the list from adapter.getData() and reloads from the first page;
        // loadOrders(null) sends id "0".
        com.jakewharton.rxbinding2.a.a.a.a.a(mRefreshLayout)
                .a(io.reactivex.a.b.a.a())
                .d(o -> {
                    adapter.getData().clear();
                    presenter.loadOrders(null);
                });

        adapter.bindToRecyclerView(mRecyclerView);
        adapter.disableLoadMoreIfNotFullPage();
        adapter.setEnableLoadMore(true);
        // Load the next page starting after the id of the last loaded order
        adapter.setOnLoadMoreListener(() -> {
            List<PaymentOrder> items = adapter.getData();
            // Assumes at least one order is loaded; with an empty list, get(size - 1) throws
            // IndexOutOfBoundsException.
            String id = items.get(items.size() - 1).id;
            presenter.loadOrders(id);
        }, mRecyclerView);
    }

    @Override
    public void b(Bundle savedInstanceState) {
        super.b(savedInstanceState);
        presenter = new PaymentLogPresenter(RepositoryProvider.getRepository(c_()));
        presenter.start();
    }

    @Override
    public void h() {
        super.h();
        // Detach the cached root view so it can be attached again later
        ViewGroup parent = (ViewGroup) rootView.getParent();
        // The parent is null when the view was never attached or has already been removed.
        if (parent != null) {
            parent.removeAllViews();
        }
    }

    @Override
    public void w() {
        super.w();
        MobclickAgent.a("payment log");
    }

    @Override
    public void x() {
        super.x();
        MobclickAgent.b("payment log");
    }

    @Override
    public void y() {
        super.y();
        subscriptions.a();
        presenter.stop();
    }

}
