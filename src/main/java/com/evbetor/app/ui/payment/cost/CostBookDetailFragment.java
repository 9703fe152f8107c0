package com.evbetor.app.ui.payment.cost;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evbetor.app.R;
import com.evbetor.app.common.config.PageState;
import com.evbetor.app.data.RepositoryProvider;
import com.evbetor.app.util.ToastUtil;
import com.evbetor.app.widget.DividerItemDecoration;
import com.evbetor.app.widget.StatusLayout;

import com.jakewharton.rxbinding2.support.v4.widget.RxSwipeRefreshLayout;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;

import java.util.List;

import elritix.io.component.util.DensityUtils;

/**
 * Shows one book's cost entries grouped under month headers. Each further page is requested with
 * the id of the last entry loaded.
 */
@Deprecated
public class CostBookDetailFragment extends Fragment {
    /**
     * The class name doubles as the tag under which the activity adds this fragment.
     */
    public static final String TAG = CostBookDetailFragment.class.getName();

    private CostDetailPresenter presenter;

    private String bookId;

    @BindView(R.id.payment_recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.swipe)
    SwipeRefreshLayout mRefreshLayout;
    @BindView(R.id.status_layout)
    StatusLayout mStatusLayout;

    private CostDetailAdapter adapter;

    /**
     * Holds every subscription made in bindEvents so teardown can end them together.
     */
    private CompositeDisposable disposables = new CompositeDisposable();

    private View mRoot;


    public static CostBookDetailFragment newInstance(String bookId) {
        CostBookDetailFragment fragment = new CostBookDetailFragment();
        Bundle bundle = new Bundle();
        // The "book_id" key must match the one read back from the arguments below.
        bundle.putString("book_id", bookId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Without arguments, bookId stays null and the presenter is built with null.
        if (args != null) {
            bookId = args.getString("book_id");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                  Bundle savedInstanceState) {
        // The first page is requested here, before the observers in bindEvents are attached.
        presenter = new CostDetailPresenter(RepositoryProvider.getRepository(getContext()), bookId);
        presenter.reload();
        View view = inflater.inflate(R.layout.payment_frag, container, false);
        mRoot = view;
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        adapter = new CostDetailAdapter();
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

        setupLoadMore();
        bindEvents();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        disposables.clear();
        presenter.dispose();
        ViewParent parent = mRoot.getParent();
        if (parent != null) {
            ((ViewGroup) parent).removeAllViews();
        }
    }

    /**
     * Old rows are cleared before the reload so the new first page does not append to them. The
     * reload runs last.
     */
    private void refreshData() {
        adapter.getData().clear();
        adapter.notifyDataSetChanged();
        mStatusLayout.setStatus(0);
        adapter.setEnableLoadMore(true);
        presenter.reload();
    }

    private void showState(PageState state) {
        // The pull-to-refresh spinner stops whatever state arrives.
        mRefreshLayout.setRefreshing(false);
        switch (state) {
            case COMPLETE:
                mStatusLayout.setStatus(3);
                break;
            case EMPTY:
                // With no rows yet, EMPTY and ERROR fill the status layout. With rows shown, the
                // list stays visible and only the adapter is notified.
                if (adapter.getItemCount() == 0) {
                    mStatusLayout.setStatus(1);
                } else {
                    adapter.loadMoreEnd();
                }
                break;
            case LOADING:
                mStatusLayout.setStatus(0);
                break;
            case ERROR:
                if (adapter.getItemCount() == 0) {
                    mStatusLayout.setStatus(2);
                } else {
                    adapter.loadMoreFail();
                }
                break;
            default:
                break;
        }
    }

    private void setupLoadMore() {
        // Every header the presenter adds is followed by an entry, so the last item of a filled
        // list is an entry carrying t.
        adapter.setOnLoadMoreListener(() -> {
            // the next page is requested after the id of the last loaded entry
            CostDetailAdapter.CostDetailItem lastItem =
                    (CostDetailAdapter.CostDetailItem) adapter.getData().get(adapter.getData().size() - 1);
            presenter.loadPage(lastItem.t.id);
        }, mRecyclerView);
    }

    private void bindEvents() {
        // Empty lists are dropped before they reach the adapter.
        Disposable listObservable = presenter.listObservable()
                .filter((Predicate<List<CostDetailAdapter.CostDetailItem>>) list -> !list.isEmpty())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext((Consumer<List<CostDetailAdapter.CostDetailItem>>) list -> adapter.addData(list))
                .doOnNext((Consumer<List<CostDetailAdapter.CostDetailItem>>) list -> adapter.loadMoreComplete())
                .subscribe();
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

}
