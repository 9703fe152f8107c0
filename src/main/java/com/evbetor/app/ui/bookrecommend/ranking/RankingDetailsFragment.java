/*
 * Shows one ranking's book list, chosen by the type string in the fragment arguments, with
 * pull-to-refresh, load-more paging and a status layout. The adapter, presenter and disposable
 * container are created in onCreate, where the type reaches the presenter before any view exists;
 * onCreateView then subscribes to the presenter's Resource stream and routes each state to the
 * loading, error or books handler. Refresh asks for page 0 and load-more for the current data
 * size, and results replace or extend the list depending on whether the refresh spinner is
 * showing. The inflated root is cached and reused across view recreation.
 */
package com.evbetor.app.ui.bookrecommend.ranking;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.evbetor.app.R;
import com.evbetor.app.data.Injection;
import com.evbetor.app.data.pojo.Book;
import com.evbetor.app.domain.Resource;
import com.evbetor.app.ui.reader.ReaderActivity;
import com.evbetor.app.util.ToastUtil;
import com.evbetor.app.widget.ScrollChildSwipeRefreshLayout;
import com.evbetor.app.widget.StatusLayout;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

import elritix.io.component.util.DensityUtils;

public class RankingDetailsFragment extends Fragment {
    private View rootView;
    @BindView(R.id.swipeRefresh)
    ScrollChildSwipeRefreshLayout mViewRefresh;
    @BindView(R.id.statusLayout)
    StatusLayout mViewStatus;

    @BindView(R.id.list)
    RecyclerView mViewList;

    /**
     * Set only from the arguments; it stays null if no arguments were supplied.
     */
    private String type;
    private CompositeDisposable disposables;
    private RankingDetailsAdapter adapter;
    private RankingDetailsPresenter presenter;

    /**
     * The type travels in the argument bundle, so it is available again when the fragment is
     * recreated from saved state.
     */
    public static RankingDetailsFragment newInstance(String type) {
        RankingDetailsFragment fragment = new RankingDetailsFragment();
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        adapter = new RankingDetailsAdapter();
        presenter = new RankingDetailsPresenter(Injection.provideRepository(getContext()));
        disposables = new CompositeDisposable();

        // Must run after the presenter is constructed, because readArguments calls
        // presenter.loadType.
        readArguments();
    }

    private void readArguments() {
        Bundle args = getArguments();
        if (args != null) {
            // A bundle without the key yields an empty type string, which is still passed to the
            // presenter.
            type = args.getString("type", "");
            presenter.loadType(type);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.ranking_details_frag, container, false);
            ButterKnife.bind(this, rootView);

            initViews();
            requestData(false);
        } else {
            requestData(true);
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Presenter cleanup waits until the fragment is destroyed, so its loading survives view
        // recreation.
        presenter.clear();
    }

    // isWarm is true when the already inflated view is reused
    private void requestData(boolean isWarm) {
        // When isWarm is true the first emission is dropped, so the reused list keeps its rows and
        // that item is not applied to it; handling moves to the main thread because the handlers
        // touch views.
        Disposable disposable = presenter.getRankingDetails()
                .skip(isWarm ? 1L : 0L)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::handleResult);

        disposables.add(disposable);
    }

    private void initViews() {
        // The list starts empty, so the first page is appended and the size checks in showBooks
        // read zero until then.
        adapter.setNewData(new ArrayList<>());

        mViewRefresh.setScollUpChild(mViewList);
        // Pull-to-refresh asks for page 0; its result replaces the list because the spinner is
        // still showing when it arrives.
        mViewRefresh.setOnRefreshListener(() -> presenter.loadPage(0));

        mViewList.setAdapter(adapter);
        mViewList.setLayoutManager(new LinearLayoutManager(getContext()));
        mViewList.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Rows get 13dp of inset on left and right, with no vertical gap.
                outRect.right = outRect.left = DensityUtils.dp(13);
            }
        });

        mViewList.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The outer adapter is named explicitly because the callback parameter shadows it;
                // its long item id is cast to int for the reader.
                ReaderActivity.start(getContext(), (int) RankingDetailsFragment.this.adapter.getItemId(position), -1, true);
                //统计
                MobclickAgent.onEvent(getContext(),"ranking_details");
            }
        });

        // If dataSize() reports 20, load-more calls loadPage(20), while refresh always uses 0.
        adapter.setOnLoadMoreListener(() -> presenter.loadPage(adapter.dataSize()), mViewList);
    }

    private void handleResult(Resource<List<Book>> result) {
        switch (result.getState()) {
            case SUCCESS:
                showBooks(result.getData());
                break;
            case ERROR:
                showError(result.getMessage());
                break;
            case LOADING:
                showLoading();
                break;
        }
    }

    private void showLoading() {
        mViewStatus.setStatus(0);
    }

    private void showError(String message) {
        // The error status is set even when rows are already listed, and both the load-more footer
        // and the spinner are reset.
        mViewStatus.setStatus(2);
        adapter.loadMoreFail();
        mViewRefresh.setRefreshing(false);
        ToastUtil.show(getContext(), message);
    }

    private void showBooks(List<Book> result) {
        // A null list marks the end of paging: the footer switches to no-more and nothing is
        // added.
        if (result == null) {
            adapter.loadMoreEnd();
        } else {
            adapter.loadMoreComplete();
            if (result.isEmpty()) {
                if (adapter.getData().size() == 0) {
                    // An empty page with no rows yet means the first load returned nothing, so the
                    // empty status replaces the list.
                    mViewStatus.setStatus(1);
                } else {
                    // load more no data
                    mViewStatus.setStatus(3);
                    adapter.loadMoreEnd();
                }
            } else {
                mViewStatus.setStatus(3);
                // A page arriving during pull-to-refresh replaces the list; a load-more page is
                // appended.
                if (mViewRefresh.isRefreshing())
                    adapter.setNewData(result);
                else
                    adapter.addData(result);
            }
        }
        mViewRefresh.setRefreshing(false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ViewParent viewParent = rootView.getParent();
        if (viewParent != null)
            ((ViewGroup) viewParent).removeView(rootView);
        // Stops a spinner left running, because the cached view would otherwise return with it.
        mViewRefresh.setRefreshing(false);
        // clear() rather than dispose() keeps the container usable for the next onCreateView
        // subscription.
        disposables.clear();
    }
}
