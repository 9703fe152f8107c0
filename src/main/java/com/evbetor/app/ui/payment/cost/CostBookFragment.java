package com.evbetor.app.ui.payment.cost;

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
import com.evbetor.app.R;
import com.evbetor.app.common.config.PageState;
import com.evbetor.app.data.RepositoryProvider;
import com.evbetor.app.data.pojo.PaymentCost;
import com.evbetor.app.ui.accountcenter.record.RecordActivity;
import com.evbetor.app.util.ToastUtil;
import com.evbetor.app.widget.DividerItemDecoration;
import com.evbetor.app.widget.StatusLayout;

import com.jakewharton.rxbinding2.support.v4.widget.RxSwipeRefreshLayout;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.List;

import elritix.io.component.util.DensityUtils;

/**
 * Lists purchased books and loads them by offset. Tapping a row opens that book's subscription
 * record.
 */
@Deprecated
public class CostBookFragment extends Fragment {
    public static final String TAG = CostBookFragment.class.getName();

    private CostBookPresenter presenter;
    private PaymentCostAdapter adapter;

    @BindView(R.id.payment_recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.swipe)
    SwipeRefreshLayout mRefreshLayout;
    @BindView(R.id.status_layout)
    StatusLayout mStatusLayout;

    private CompositeDisposable disposables = new CompositeDisposable();


    public static Fragment newInstance() {
        return new CostBookFragment();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        disposables.clear();
        presenter.dispose();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                  Bundle savedInstanceState) {

        // The first page is requested here, before bindObservers attaches the subscribers.
        presenter = new CostBookPresenter(RepositoryProvider.getRepository(getContext()));
        presenter.reload();

        View view = inflater.inflate(R.layout.payment_frag, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        adapter = new PaymentCostAdapter();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        DividerItemDecoration decoration =
                new DividerItemDecoration(getContext(), 1);
        int dp = DensityUtils.dpToPx(1, 8);
        decoration.setSize(dp, dp);
        mRecyclerView.addItemDecoration(decoration);
        mRecyclerView.setAdapter(adapter);
        adapter.bindToRecyclerView(mRecyclerView);
        adapter.disableLoadMoreIfNotFullPage();
        adapter.setEnableLoadMore(true);

        setupRecycler();
        bindObservers();
    }

    private void bindObservers() {
        Disposable listObservable = presenter.listObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((Consumer<List<PaymentCost>>) list -> adapter.addData(list));
        Disposable stateObservable = presenter.stateObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((Consumer<PageState>) this::showState);
        Disposable messageObservable = presenter.messageObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((Consumer<String>) message -> ToastUtil.show(getContext(), message));
        Disposable refresh =
                RxSwipeRefreshLayout.refreshes(mRefreshLayout)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe((Consumer<Object>) o -> refreshData());

        disposables.add(listObservable);
        disposables.add(stateObservable);
        disposables.add(messageObservable);
        disposables.add(refresh);
    }

    /**
     * Old rows are cleared first so the reloaded first page starts a fresh list. The reload is the
     * last step.
     */
    private void refreshData() {
        adapter.getData().clear();
        adapter.notifyDataSetChanged();
        mStatusLayout.setStatus(0);
        adapter.setEnableLoadMore(true);
        presenter.reload();
    }

    private void showState(PageState state) {
        // The spinner stops for every state, whatever the outcome.
        mRefreshLayout.setRefreshing(false);
        adapter.loadMoreComplete();
        switch (state) {
            case COMPLETE:
                mStatusLayout.setStatus(3);
                break;
            case EMPTY:
                // With no rows, the status layout shows the empty or error screen. With rows shown
                // they stay in place, and an error is reported only by the toast from the
                // presenter's message.
                if (adapter.getItemCount() == 0) {
                    mStatusLayout.setStatus(1);
                } else {
                    adapter.setEnableLoadMore(false);
                }
                break;
            case LOADING:
                mStatusLayout.setStatus(0);
                break;
            case ERROR:
                if (adapter.getItemCount() == 0) {
                    mStatusLayout.setStatus(2);
                }
                break;
            default:
                break;
        }
    }

    private void setupRecycler() {
        mRecyclerView.addOnItemTouchListener(new com.chad.library.adapter.base.listener.OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // positions include the header rows, so they are subtracted
                PaymentCost item =
                        CostBookFragment.this.adapter.getData().get(position - CostBookFragment.this.adapter.getHeaderLayoutCount());
                RecordActivity.startSubscribeRecord(CostBookFragment.this.getContext(), item.bookId);
            }
        });

        // the number of loaded entries is the offset of the next page
        adapter.setOnLoadMoreListener(() -> presenter.loadPage(adapter.getData().size()), mRecyclerView);
    }
}
